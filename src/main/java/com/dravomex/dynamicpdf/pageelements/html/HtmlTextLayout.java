package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTextLayout
extends HtmlLayoutBase {
    private HtmlSpanElement2 source = null;
    private TargetTagParser layout = null;
    private boolean suppressed = false;
    private boolean rendered = true;

    HtmlTextLayout(HtmlSpanElement2 textElement) {
        super(null);
        this.source = textElement;
        this.layout = new TargetTagParser(this.source.getKind());
    }

    HtmlTextLayout(HtmlSpanElement2 textElement, ElementList list, HtmlReader layoutInfo, RenderContext renderContext) {
        super(null);
        this.source = textElement;
        this.layout = new TargetTagParser(layoutInfo, list, renderContext);
        this.layout.parseContent();
    }

    @Override
    HtmlFlow getBox() {
        return this.layout;
    }

    @Override
    BaseHtmlElement getLayoutContext() {
        return this.source;
    }

    @Override
    boolean isNewLine() {
        return this.suppressed;
    }

    @Override
    void setNewLine(boolean bl) {
        this.suppressed = bl;
    }

    @Override
    boolean isReplaced() {
        return true;
    }

    @Override
    boolean isVisible() {
        return this.rendered;
    }

    @Override
    void setVisible(boolean bl) {
        this.rendered = bl;
    }

    @Override
    HtmlElement layoutInline(RenderContext renderContext, HtmlElement htmlElement) {
        boolean bl;
        HtmlInlineLayout htmlInlineLayout = new HtmlInlineLayout();
        renderContext.enter(this.getLayoutContext());
        renderContext.setCurrentElement(htmlInlineLayout);
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle)htmlInlineLayout.getStyleData();
        htmlInlineLayout.getElementStyle().getBoxSpacing().setDefaultColor(htmlBlockStyle.getColor());
        if (this.rendered) {
            renderContext.addElement(htmlInlineLayout);
        }
        bl = true;
        boolean bl2 = false;
        int n = -1;
        if (htmlInlineLayout.getElementStyle().getDisplay() != null) {
            n = htmlInlineLayout.getElementStyle().getDisplay().getValue();
        }
        switch (n) {
            case 2: {
                bl2 = true;
                break;
            }
            case 0: {
                htmlInlineLayout = null;
                bl = false;
                renderContext.setStyleLocked(false);
            }
        }
        if (bl) {
            htmlInlineLayout.setParentElement(htmlElement);
            renderContext.setStyleLocked(true);
            SelectorList selectorList = HtmlStyles.styleForTag(htmlInlineLayout);
            Attribute[] attributeArray = new Attribute[1];
            int n2 = 0;
            attributeArray[n2] = new Attribute(6968946, selectorList);
            ParsedElement parsedElement = new ParsedElement(attributeArray);
            renderContext.putElement(this.getLayoutContext().getKind(), parsedElement);
            HtmlStyles.resolveRelativeSize(htmlInlineLayout);
            HtmlStyles.applyElementStyle(htmlInlineLayout, renderContext);
            UnitConverter.resolveLayout(htmlBlockStyle, htmlInlineLayout.getElementStyle(), bl2);
            if (htmlInlineLayout.getElementStyle().getTextStyle().getImageSource() != null) {
                htmlInlineLayout.setLayoutInfo(ImageCache.load(renderContext, htmlInlineLayout.getElementStyle().getTextStyle().getImageSource(), renderContext.getBaseUriString()));
            }
            this.layoutBlock(htmlInlineLayout, renderContext);
        }
        if (renderContext.getStyleRegistry().size() > 0) {
            renderContext.getRootNode().addNode(renderContext.getStyleRegistry().size(), renderContext);
            renderContext.getStyleRegistry().setDepth(renderContext.getStyleRegistry().size());
            renderContext.getStyleRegistry().setCount(renderContext.getStyleRegistry().size() - 1);
        }
        return htmlInlineLayout;
    }
}
