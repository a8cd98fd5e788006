package com.dravomex.dynamicpdf.pageelements.html;

class HtmlRowBlock
extends HtmlBlockElement4 {
    private HtmlDivisionElement source = null;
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

    private void applyChildren(HtmlTableRow htmlTableRow, RenderContext renderContext) {
        ElementCellList elementCellList = null;
        int n3 = BaseHtmlElement.getNegatedFlag();
        int n = this.getRowSpan();
        int n2 = 0;
        this.configure(htmlTableRow);
        if (this.getBox() != null && this.getBox().size() > 0) {
            int i = 0;
            while (i < this.getBox().size()) {
                HtmlBlockElement4 htmlBlockElement4 = (HtmlBlockElement4)this.getBox().get(i);
                htmlBlockElement4.setCellBorderStyle(this.getCellBorderStyle());
                htmlBlockElement4.setPaint(this.getPaint());
                htmlBlockElement4.setColSpan(this.getColSpan());
                htmlBlockElement4.setRowSpan(n);
                htmlBlockElement4.setStyle(this.getStyle());
                HtmlBoxElement htmlBoxElement = (HtmlBoxElement)this.getBox().get(i).layoutInline(renderContext, htmlTableRow);
                child: {
                    if (htmlBoxElement == null) {
                        this.getBox().removeAt(i);
                        --i;
                        if (n3 != 0) break child;
                    }
                    n = htmlBlockElement4.getHeight();
                    if (htmlBoxElement.getElementType() == 1946) {
                        htmlBoxElement.setLineCount(n2++);
                    }
                    htmlBoxElement.setParentElement(htmlTableRow);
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
            htmlTableRow.setLines(elementCellList);
            this.applyMargins(elementCellList);
            htmlTableRow.setSpacing(this.computeSpacing(elementCellList));
            if (htmlTableRow.getElementStyle().isBorderSet()) {
                this.applyCollapse(elementCellList, htmlTableRow, n2);
            }
        }
        this.setWidth(n);
    }

    private void applyStyle(RenderContext renderContext) {
        int n = 0;
        BoxModel boxModel = null;
        VerticalAlignStyle verticalAlignStyle = null;
        if (this.source.getOverflow() != TextAlign2.None) {
            boxModel = new BoxModel();
            boxModel.setValue(new OverflowProperty(this.source.getOverflow()));
            ++n;
        }
        if (this.source.getSpacing() != WhiteSpace.None) {
            verticalAlignStyle = new VerticalAlignStyle();
            verticalAlignStyle.setValue(new WeightedHolder(this.source.getSpacing(), 0.0f));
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

    private void applyCollapse(ElementCellList elementCellList, HtmlTableRow htmlTableRow, int n) {
        HtmlBoxElement htmlBoxElement;
        boolean bl;
        if (this.getStyle() != null && this.getStyle().getCollapse() == BorderCollapse.Collapse) {
            htmlBoxElement = (HtmlBoxElement)elementCellList.getHead().getElement().getLines().getHead().getValue();
            boolean bl2 = true;
            bl = false;
            if (n == 1) {
                bl = true;
            }
            this.applyClearSide(htmlBoxElement, htmlTableRow, bl2, bl);
            this.applyBorderCollapse(htmlBoxElement, htmlTableRow.getSpacing());
            if (n > 1) {
                htmlBoxElement = (HtmlBoxElement)elementCellList.getElementAt(n - 1).getLines().getHead().getValue();
                bl = false;
                boolean bl3 = true;
                this.applyBorderCollapse(htmlBoxElement, htmlTableRow.getSpacing());
            }
        }
    }

    @Override
    HtmlElement layoutInline(RenderContext renderContext, HtmlElement htmlElement) {
        HtmlTableRow htmlTableRow = new HtmlTableRow();
        this.applyStyle(renderContext);
        renderContext.enter(this.getLayoutContext());
        renderContext.setCurrentElement(htmlTableRow);
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle)htmlTableRow.getStyleData();
        htmlTableRow.getElementStyle().getBoxSpacing().setDefaultColor(htmlBlockStyle.getColor());
        renderContext.addElement(htmlTableRow);
        boolean bl = true;
        boolean bl2 = false;
        int n = -1;
        if (htmlTableRow.getElementStyle().getDisplay() != null) {
            n = htmlTableRow.getElementStyle().getDisplay().getValue();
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
            htmlTableRow.setFixed(htmlElement.isFixed());
            if (htmlTableRow.isFixed()) {
                htmlTableRow.setFixedWidth(htmlElement.getFixedWidth());
                htmlTableRow.setMaxWidth(htmlElement.getMaxWidth());
                htmlTableRow.setMinWidth(htmlElement.getMinWidth());
            }
            HtmlStyles.resolveRelativeSize(htmlTableRow);
            HtmlStyles.applyElementStyle(htmlTableRow, renderContext);
            UnitConverter.resolveLayout(htmlBlockStyle, htmlTableRow.getElementStyle(), bl2);
            if (htmlTableRow.getElementStyle().getTextStyle().isImageSet() && htmlTableRow.getElementStyle().getTextStyle().getImage() != null) {
                htmlTableRow.setBackground(ImageCache.load(renderContext, htmlTableRow.getElementStyle().getTextStyle().getImage(), renderContext.getBaseUriString()));
            }
            this.applyChildren(htmlTableRow, renderContext);
            htmlTableRow.setStyle(this.getStyle());
        }
        if (renderContext.getStyleRegistry().size() > 0) {
            renderContext.getRootNode().addNode(renderContext.getStyleRegistry().size(), renderContext);
            renderContext.getStyleRegistry().setDepth(renderContext.getStyleRegistry().size());
            renderContext.getStyleRegistry().setCount(renderContext.getStyleRegistry().size() - 1);
        }
        return htmlTableRow;
    }
}
