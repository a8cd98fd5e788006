/*
 * Lays out one table row: the constructor parses the row's children into a SpanElementParser at
 * once. layoutInline stores the row's alignment attributes through applyStyle, creates and
 * registers an HtmlTableRow and drops it when its display value is 0. Otherwise it copies a fixed
 * size from the parent and resolves styles and the background image. applyChildren then lays out
 * each child block in order, handing each the layout box, paint, column span, current row span and
 * style. The results are collected into an ElementCellList for the row's lines and spacing, with
 * border collapse applied to the first and last counted cells.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlRowBlock
extends HtmlBlockElement4 {
    private HtmlDivisionElement source = null;
    /**
     * Parsed children of the row; getBox returns it, and applyChildren walks it in index order.
     */
    private SpanElementParser layout = null;

    HtmlRowBlock(HtmlDivisionElement htmlDivisionElement, HtmlReader htmlReader, BoxModel htmlFlow, RenderContext renderContext) {
        this.source = htmlDivisionElement;
        this.layout = new SpanElementParser(htmlReader, htmlFlow, renderContext);
        this.layout.parseContent();
    }

    @Override
    BoxModel getBox() {
        return this.layout;
    }

    @Override
    BaseHtmlElement getLayoutContext() {
        return this.source;
    }

    @Override
    boolean isNewLine() {
        return true;
    }

    /**
     * The row span is threaded through the children: each child gets the current value, and after
     * layout the child's next row span replaces it. The final value is passed to
     * setNextTableRowSpan. n2 numbers the children of element type 1946 from 0, so three such
     * children get line counts 0, 1 and 2 and n2 ends at 3.
     */
    private void applyChildren(HtmlTableRow htmlTableRow, RenderContext renderContext) {
        ElementCellList elementCellList = null;
        int n3 = BaseHtmlElement.getNegatedFlag();
        int n = this.getRowSpan();
        int n2 = 0;
        // The row box is prepared before any child is laid out.
        this.prepareBox(htmlTableRow);
        if (this.getBox() != null && this.getBox().size() > 0) {
            int i = 0;
            while (i < this.getBox().size()) {
                HtmlBlockElement4 htmlBlockElement4 = (HtmlBlockElement4)this.getBox().get(i);
                htmlBlockElement4.setLayoutBox(this.getLayoutBox());
                htmlBlockElement4.setPaint(this.getPaint());
                htmlBlockElement4.setColSpan(this.getColSpan());
                htmlBlockElement4.setRowSpan(n);
                htmlBlockElement4.setStyle(this.getStyle());
                HtmlDocument htmlBoxElement = (HtmlDocument)this.getBox().get(i).layoutInline(renderContext, htmlTableRow);
                child: {
                    if (htmlBoxElement == null) {
                        // A child that lays out to null is removed from the box, and i steps back
                        // so the child that moves into slot i is not skipped.
                        this.getBox().removeAt(i);
                        --i;
                        if (n3 != 0) break child;
                    }
                    n = htmlBlockElement4.getNextRowSpan();
                    if (htmlBoxElement.getElementType() == 1946) {
                        htmlBoxElement.setLineCount(n2++);
                    }
                    htmlBoxElement.setParentElement(htmlTableRow);
                    // Each result is wrapped in an HtmlLayoutBox; the first one creates the list
                    // and later ones are appended, so the list keeps child order.
                    HtmlLayoutBox htmlLayoutBox = new HtmlLayoutBox(htmlBoxElement);
                    append: {
                        if (elementCellList != null) {
                            elementCellList.appendElement(htmlLayoutBox);
                            if (n3 != 0) break append;
                        }
                        elementCellList = new ElementCellList(htmlLayoutBox);
                    }
                }
                ++i;
                if (n3 == 0) break;
            }
            // The row's lines, cleared layout and measured spacing all come from the same list.
            htmlTableRow.setLines(elementCellList);
            this.clearLayout(elementCellList);
            htmlTableRow.setSpacing(this.measureTable(elementCellList));
            // Collapse is only considered when the row's borders have a width, and it uses the
            // count of type-1946 cells.
            if (htmlTableRow.getBorders().isHasBorderWidth()) {
                this.applyCollapse(elementCellList, htmlTableRow, n2);
            }
        }
        this.setNextTableRowSpan(n);
    }

    /**
     * Uses the same two-pass build as the cell: at most two attributes, with horizontal alignment
     * always before vertical alignment. A row with only vertical alignment gets a one-slot array
     * holding that attribute.
     */
    private void applyStyle(RenderContext renderContext) {
        int n = 0;
        TextAlignProperty boxModel = null;
        VerticalAlignStyle verticalAlignStyle = null;
        if (this.source.getHorizontalAlign() != TextAlign2.None) {
            boxModel = new TextAlignProperty();
            boxModel.setUnit(new UnitHolder(this.source.getHorizontalAlign()));
            ++n;
        }
        if (this.source.getVerticalAlign() != VerticalAlign.None) {
            verticalAlignStyle = new VerticalAlignStyle();
            verticalAlignStyle.setValue(new WeightedHolder(this.source.getVerticalAlign(), 0.0f));
            ++n;
        }
        HtmlAttribute[] attributeArray = new HtmlAttribute[n];
        int n2 = 0;
        if (boxModel != null) {
            attributeArray[n2] = new HtmlAttribute(1982903832, boxModel);
            ++n2;
        }
        if (verticalAlignStyle != null) {
            attributeArray[n2] = new HtmlAttribute(202920309, verticalAlignStyle);
            ++n2;
        }
        ParsedElement parsedElement = new ParsedElement(attributeArray);
        renderContext.putElement(this.getLayoutContext().getKind(), parsedElement);
        renderContext.setStyleLocked(true);
    }

    /**
     * Runs only under the Collapse border-collapse style. The first cell's fragment goes through
     * collapseBorders, and its last flag is true when n is 1, because a single counted cell is
     * also the last. When n > 1, the cell at index n - 1 also gets the collapsed borders; for
     * example, n = 3 adjusts the cells at 0 and 2.
     */
    private void applyCollapse(ElementCellList elementCellList, HtmlTableRow htmlTableRow, int n) {
        HtmlDocument htmlBoxElement;
        boolean bl;
        if (this.getStyle() != null && this.getStyle().getBorderCollapse() == BorderCollapse.Collapse) {
            htmlBoxElement = (HtmlDocument)elementCellList.getHead().getValue().getContent().getHead().getFragment();
            boolean bl2 = true;
            bl = false;
            if (n == 1) {
                bl = true;
            }
            this.collapseBorders(htmlBoxElement, htmlTableRow, bl2, bl);
            this.applyCollapsedBorders((HtmlLayoutElement) htmlBoxElement, htmlTableRow.getSpacing());
            if (n > 1) {
                htmlBoxElement = (HtmlDocument)elementCellList.getElementAt(n - 1).getContent().getHead().getFragment();
                bl = false;
                boolean bl3 = true;
                this.applyCollapsedBorders((HtmlLayoutElement) htmlBoxElement, htmlTableRow.getSpacing());
            }
        }
    }

    /**
     * applyStyle runs before enter and addElement so that the stored attributes apply to the new
     * row. A display value of 0 unlocks the style and returns null.
     */
    @Override
    HtmlElement layoutInline(RenderContext renderContext, HtmlElement htmlElement) {
        HtmlTableRow htmlTableRow = new HtmlTableRow();
        this.applyStyle(renderContext);
        renderContext.enter(this.getLayoutContext());
        renderContext.setCurrentElement(htmlTableRow);
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle)htmlTableRow.getStyleData();
        htmlTableRow.getBorders().getBoxSpacing().setDefaultColor(htmlBlockStyle.getColor());
        renderContext.addElement(htmlTableRow);
        boolean bl = true;
        boolean bl2 = false;
        int n = -1;
        if (htmlTableRow.getBorders().getDisplay() != null) {
            n = htmlTableRow.getBorders().getDisplay().getValue();
        }
        switch (n) {
            case 2: {
                bl2 = true;
                break;
            }
            case 0: {
                htmlTableRow = null;
                bl = false;
                renderContext.setStyleLocked(false);
            }
        }
        if (bl) {
            htmlTableRow.setParentElement(htmlElement);
            // Inside a fixed-size parent the row copies the parent's height and left and top
            // edges.
            htmlTableRow.setSizeFixed(htmlElement.isSizeFixed());
            if (htmlTableRow.isSizeFixed()) {
                htmlTableRow.setHeight(htmlElement.getHeight());
                htmlTableRow.setLeftEdge(htmlElement.getLeftEdge());
                htmlTableRow.setTopEdge(htmlElement.getTopEdge());
            }
            HtmlStyles.resolveRelativeSize(htmlTableRow);
            HtmlStyles.applyElementStyle(htmlTableRow, renderContext);
            UnitConverter.resolveLayout(htmlBlockStyle, htmlTableRow.getBorders(), bl2);
            if (htmlTableRow.getBorders().getTextStyle().isImageSet() && htmlTableRow.getBorders().getTextStyle().getImage() != null) {
                htmlTableRow.setBackground(ImageCache.load(renderContext, htmlTableRow.getBorders().getTextStyle().getImage(), renderContext.getBaseUriString()));
            }
            this.applyChildren(htmlTableRow, renderContext);
            // The block's style is applied as the background after the children are laid out, so
            // an image loaded above may be replaced here.
            htmlTableRow.setBackground(this.getStyle());
        }
        // When the registry depth is positive, the node stack is restored at that depth, the index
        // is set to it and the depth drops by one; for example, depth 3 restores at 3, sets index
        // 3 and leaves depth 2.
        if (renderContext.getStyleRegistry().getDepth() > 0) {
            renderContext.getNodeStack().restore(renderContext.getStyleRegistry().getDepth(), renderContext);
            renderContext.getStyleRegistry().setIndex(renderContext.getStyleRegistry().getDepth());
            renderContext.getStyleRegistry().setDepth(renderContext.getStyleRegistry().getDepth() - 1);
        }
        return htmlTableRow;
    }
}
