/*
 * Lays out a table element: the constructor parses its children into an InlineElementParser at
 * once, and the display type reported is STYLE_11. layoutInline follows the same order as the row
 * block. It stores alignment attributes, creates and registers an HtmlTable2 and drops it for
 * display value 0. Otherwise it copies a fixed size from the parent, resolves styles and the
 * background image and lays out each child with the inherited settings. The results are collected
 * into an ElementCellList for lines and spacing, and border collapse is applied to the first and
 * last counted cells. Unlike the row and cell, applyStyle stores nothing when no alignment is set.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTableBlock
extends HtmlBlockElement4 {
    private HtmlParagraphElement2 source = null;
    /**
     * Parsed children of the table; getBox returns it, and applyChildren lays them out in index
     * order.
     */
    private InlineElementParser layout = null;

    HtmlTableBlock(HtmlParagraphElement2 htmlParagraphElement2, HtmlReader htmlReader, BoxModel htmlFlow, RenderContext renderContext) {
        super(null);
        this.source = htmlParagraphElement2;
        this.layout = new InlineElementParser(htmlReader, htmlFlow, renderContext);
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

    @Override
    ListStyleType getDisplayType() {
        return ListStyleType.STYLE_11;
    }

    /**
     * As in the row block, the row span returned by each child becomes the span given to the next
     * one, and the last value goes to setNextTableRowSpan. Children of element type 1946 are
     * numbered from 0 through setLineCount.
     */
    private void applyChildren(HtmlTable2 htmlTable2, RenderContext renderContext) {
        ElementCellList elementCellList = null;
        Object pending = null;
        int n = this.getRowSpan();
        int n2 = 0;
        int n3 = BaseHtmlElement.getNegatedFlag();
        if (this.getBox() != null && this.getBox().size() > 0) {
            int i = 0;
            while (i < this.getBox().size()) {
                child: {
                    if (pending == null) {
                        ((HtmlBlockElement4)this.getBox().get(i)).setLayoutBox(this.getLayoutBox());
                        ((HtmlBlockElement4)this.getBox().get(i)).setPaint(this.getPaint());
                        ((HtmlBlockElement4)this.getBox().get(i)).setColSpan(this.getColSpan());
                        ((HtmlBlockElement4)this.getBox().get(i)).setRowSpan(n);
                        ((HtmlBlockElement4)this.getBox().get(i)).setStyle(this.getStyle());
                        // Each child is laid out with the table as its parent element.
                        HtmlDocument htmlBoxElement = (HtmlDocument)this.getBox().get(i).layoutInline(renderContext, htmlTable2);
                        if (htmlBoxElement == null) {
                            // A null layout result removes the child, and i steps back so the
                            // child that moves into its slot is handled next.
                            this.getBox().removeAt(i);
                            --i;
                            if (n3 != 0) break child;
                        }
                        n = ((HtmlBlockElement4)this.getBox().get(i)).getNextRowSpan();
                        if (htmlBoxElement.getElementType() == 1946) {
                            htmlBoxElement.setLineCount(n2++);
                        }
                        htmlBoxElement.setParentElement(htmlTable2);
                        // Results are wrapped and chained in child order; the first creates the
                        // list.
                        HtmlLayoutBox htmlLayoutBox = new HtmlLayoutBox(htmlBoxElement);
                        append: {
                            if (elementCellList != null) {
                                elementCellList.appendElement(htmlLayoutBox);
                                if (n3 != 0) break append;
                            }
                            elementCellList = new ElementCellList(htmlLayoutBox);
                        }
                        pending = null;
                    }
                }
                ++i;
                if (n3 == 0) break;
            }
            // Lines, cleared layout and spacing come from the same list, and collapse is checked
            // only when the table's borders have a width.
            htmlTable2.setLines(elementCellList);
            this.clearLayout(elementCellList);
            htmlTable2.setSpacing(this.measureTable(elementCellList));
            if (htmlTable2.getBorders().isHasBorderWidth()) {
                this.applyCollapse(elementCellList, htmlTable2, n2);
            }
        }
        this.setNextTableRowSpan(n);
    }

    /**
     * Fills slots by count instead of a running index. With both alignments set, horizontal goes
     * to slot 0 and vertical to slot 1. With one set, whichever exists goes to slot 0.
     */
    private void applyStyle(RenderContext renderContext) {
        int n = 0;
        int n2 = BaseHtmlElement.getFlag();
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
        int n3 = 0;
        fill: {
            if (n == 2) {
                if (boxModel != null) {
                    attributeArray[0] = new HtmlAttribute(1982903832, boxModel);
                }
                if (verticalAlignStyle != null) {
                    attributeArray[1] = new HtmlAttribute(202920309, verticalAlignStyle);
                }
                n3 = 1;
                if (n2 == 0) break fill;
            }
            if (n == 1) {
                if (boxModel != null) {
                    attributeArray[0] = new HtmlAttribute(1982903832, boxModel);
                }
                if (verticalAlignStyle != null) {
                    attributeArray[0] = new HtmlAttribute(202920309, verticalAlignStyle);
                }
                n3 = 1;
            }
        }
        // With neither alignment set, nothing is stored and the style is not locked, so a table
        // without align attributes leaves the render context as it was.
        if (n3 != 0) {
            ParsedElement parsedElement = new ParsedElement(attributeArray);
            renderContext.putElement(this.getLayoutContext().getKind(), parsedElement);
            renderContext.setStyleLocked(true);
        }
    }

    /**
     * Runs only under the Collapse border-collapse style. The first cell is collapsed, and its
     * last flag is true only when n is 1. When n > 1, the cell at index n - 1 also gets the
     * collapsed borders.
     */
    private void applyCollapse(ElementCellList elementCellList, HtmlTable2 htmlTable2, int n) {
        boolean bl;
        if (this.getStyle() != null && this.getStyle().getBorderCollapse() == BorderCollapse.Collapse) {
            HtmlDocument htmlBoxElement = (HtmlDocument)elementCellList.getHead().getValue().getContent().getHead().getFragment();
            boolean bl2 = true;
            boolean bl3 = false;
            if (n == 1) {
                bl3 = true;
            }
            this.collapseBorders(htmlBoxElement, htmlTable2, bl2, bl3);
            this.applyCollapsedBorders((HtmlLayoutElement) htmlBoxElement, htmlTable2.getSpacing());
            if (n > 1) {
                htmlBoxElement = (HtmlDocument)elementCellList.getElementAt(n - 1).getContent().getHead().getFragment();
                bl = false;
                boolean bl4 = true;
                this.applyCollapsedBorders((HtmlLayoutElement) htmlBoxElement, htmlTable2.getSpacing());
            }
        }
    }

    /**
     * applyStyle runs before enter and addElement so that any stored attributes apply to the new
     * table. A display value of 0 unlocks the style and returns null.
     */
    @Override
    HtmlElement layoutInline(RenderContext renderContext, HtmlElement htmlElement) {
        HtmlTable2 htmlTable2 = new HtmlTable2();
        this.applyStyle(renderContext);
        renderContext.enter(this.getLayoutContext());
        renderContext.setCurrentElement(htmlTable2);
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle)htmlTable2.getStyleData();
        htmlTable2.getBorders().getBoxSpacing().setDefaultColor(htmlBlockStyle.getColor());
        renderContext.addElement(htmlTable2);
        boolean bl = true;
        boolean bl2 = false;
        // The table's border layout is used for the display check, for resolveLayout and for the
        // background image.
        LayoutElement htmlLayoutStyle = htmlTable2.getBorders();
        int n = -1;
        if (htmlLayoutStyle.getDisplay() != null) {
            n = htmlLayoutStyle.getDisplay().getValue();
        }
        switch (n) {
            case 2: {
                bl2 = true;
                break;
            }
            case 0: {
                htmlTable2 = null;
                bl = false;
                renderContext.setStyleLocked(false);
            }
        }
        if (bl) {
            htmlTable2.setParentElement(htmlElement);
            htmlTable2.setSizeFixed(htmlElement.isSizeFixed());
            if (htmlTable2.isSizeFixed()) {
                htmlTable2.setHeight(htmlElement.getHeight());
                htmlTable2.setLeftEdge(htmlElement.getLeftEdge());
                htmlTable2.setTopEdge(htmlElement.getTopEdge());
            }
            HtmlStyles.resolveRelativeSize(htmlTable2);
            HtmlStyles.applyElementStyle(htmlTable2, renderContext);
            UnitConverter.resolveLayout(htmlBlockStyle, htmlLayoutStyle, bl2);
            if (htmlLayoutStyle.getTextStyle().isImageSet() && htmlLayoutStyle.getTextStyle().getImage() != null) {
                htmlTable2.setBackground(ImageCache.load(renderContext, htmlLayoutStyle.getTextStyle().getImage(), renderContext.getBaseUriString()));
            }
            this.applyChildren(htmlTable2, renderContext);
            // The block's style is applied as the background after the children are laid out.
            htmlTable2.setBackground(this.getStyle());
        }
        // When the registry depth is positive, nodes are restored at that depth, the index is set
        // to it and the depth drops by one.
        if (renderContext.getStyleRegistry().getDepth() > 0) {
            renderContext.getNodeStack().restore(renderContext.getStyleRegistry().getDepth(), renderContext);
            renderContext.getStyleRegistry().setIndex(renderContext.getStyleRegistry().getDepth());
            renderContext.getStyleRegistry().setDepth(renderContext.getStyleRegistry().getDepth() - 1);
        }
        return htmlTable2;
    }
}
