/*
 * Lays out an inline span element. One constructor builds a TargetTagParser from the source kind
 * alone, without parsing. The other parses a given element list at once. The newline and visible
 * flags are plain fields that callers can change, and isReplaced is always true. layoutInline
 * creates an HtmlInlineElement and registers it only while visible. It drops the element for
 * display value 0, and otherwise locks the style and stores a single attribute holding the tag's
 * selector list. Then it resolves styles and the background image and runs layoutBlock. The
 * registry is adjusted afterwards in every case.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTextLayout
extends HtmlLayoutBase {
    private HtmlSpanElement2 source = null;
    private TargetTagParser layout = null;
    /**
     * False by default, so isNewLine reports false until setNewLine changes it.
     */
    private boolean suppressed = false;
    /**
     * True by default; when false, layoutInline still builds and lays out the element but does not
     * add it to the render context.
     */
    private boolean rendered = true;

    /**
     * No content is parsed here, so the box holds only what the parser builds from the kind.
     */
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
    BoxModel getBox() {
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

    /**
     * Unlike the block layouts, the style attribute is stored after enter and after the display
     * check, so a dropped element stores nothing.
     */
    @Override
    HtmlElement layoutInline(RenderContext renderContext, HtmlElement htmlElement) {
        boolean bl;
        HtmlInlineElement htmlInlineLayout = new HtmlInlineElement();
        renderContext.enter(this.getLayoutContext());
        renderContext.setCurrentElement(htmlInlineLayout);
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle)htmlInlineLayout.getStyleData();
        htmlInlineLayout.getBorders().getBoxSpacing().setDefaultColor(htmlBlockStyle.getColor());
        if (this.rendered) {
            renderContext.addElement(htmlInlineLayout);
        }
        bl = true;
        boolean bl2 = false;
        int n = -1;
        if (htmlInlineLayout.getBorders().getDisplay() != null) {
            n = htmlInlineLayout.getBorders().getDisplay().getValue();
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
            // The style is locked before the selector attribute is stored and stays locked after
            // this method returns.
            renderContext.setStyleLocked(true);
            SelectorList selectorList = HtmlStyles.styleForTag(htmlInlineLayout);
            HtmlAttribute[] attributeArray = new HtmlAttribute[1];
            int n2 = 0;
            attributeArray[n2] = new HtmlAttribute(6968946, selectorList);
            ParsedElement parsedElement = new ParsedElement(attributeArray);
            renderContext.putElement(this.getLayoutContext().getKind(), parsedElement);
            HtmlStyles.resolveRelativeSize(htmlInlineLayout);
            HtmlStyles.applyElementStyle(htmlInlineLayout, renderContext);
            UnitConverter.resolveLayout(htmlBlockStyle, htmlInlineLayout.getBorders(), bl2);
            // The background is loaded whenever an image is present; the image-set flag that the
            // block layouts check is not consulted here.
            if (htmlInlineLayout.getBorders().getTextStyle().getImage() != null) {
                htmlInlineLayout.setBackground(ImageCache.load(renderContext, htmlInlineLayout.getBorders().getTextStyle().getImage(), renderContext.getBaseUriString()));
            }
            this.layoutBlock(htmlInlineLayout, renderContext);
        }
        // Runs even when the element was dropped. The depth is computed from the size after
        // removeEntry, so it reflects the registry after the removal.
        if (renderContext.getStyleRegistry().size() > 0) {
            renderContext.getLayoutNodes().layoutAt(renderContext.getStyleRegistry().size(), renderContext);
            renderContext.getStyleRegistry().removeEntry(renderContext.getStyleRegistry().size());
            renderContext.getStyleRegistry().setDepth(renderContext.getStyleRegistry().size() - 1);
        }
        return htmlInlineLayout;
    }
}
