/*
 * Lays out one node as a replaced inline element by building a fresh break element, styling it
 * through the render context and handing it to layoutBlock. One constructor only creates a
 * TargetTagParser from the node's kind. The other builds the parser from a reader, list and
 * context, and parses content at once. The flagged and visible fields are plain state exposed
 * through the overrides. Every layoutInline call ends by popping one style-registry level when the
 * depth is above zero.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlInlineStyleRenderer extends HtmlLayoutBase {

    private BaseHtmlElement node = null;
    private TargetTagParser layout = null;
    private boolean flagged = false;
    /**
     * Defaults to true, so a new renderer attaches its element unless setVisible(false) is called
     * first.
     */
    private boolean visible = true;

    HtmlInlineStyleRenderer(BaseHtmlElement node) {
        super(null);

        this.node = node;
        this.layout = new TargetTagParser(this.node.getKind());
    }

    HtmlInlineStyleRenderer(BaseHtmlElement node,
            ElementList list,
            HtmlReader reader,
            RenderContext context) {
        super(null);

        this.node = node;
        this.layout = new TargetTagParser(reader, list, context);

        // Only this constructor parses content at construction.
        this.layout.parseContent();
    }

    @Override
    BoxModel getBox() {

        return this.layout;
    }

    @Override
    BaseHtmlElement getLayoutContext() {

        return this.node;
    }

    @Override
    boolean isNewLine() {

        return this.flagged;
    }

    @Override
    void setNewLine(boolean set) {

        this.flagged = set;
    }

    @Override
    boolean isReplaced() {

        return true;
    }

    @Override
    boolean isVisible() {

        return this.visible;
    }

    @Override
    void setVisible(boolean set) {

        this.visible = set;
    }

    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement previous) {

        HtmlBreakElement2 rootElement = new HtmlBreakElement2();

        context.setStyle(this.getLayoutContext());

        context.pushElement(rootElement);

        HtmlBlockStyle blockData = ((HtmlBlockStyle) rootElement.getStyleData());

        // Box spacing takes its default color from the block style's color.
        rootElement.getBorders().getBoxSpacing().setDefaultColor(blockData.getColor());

        // When hidden, the element is still pushed and styled but not attached to the context.
        if (this.visible) {

            context.attach(rootElement);
        }

        boolean visible = true;

        boolean alignSelf = false;

        // A null display maps to -1 and takes the default branch. Value 0 drops the element, so
        // the method returns null and the style lock is released. Value 2 sets alignSelf for
        // resolveLayout.
        switch (rootElement.getBorders().getDisplay() != null ? rootElement.getBorders().getDisplay().getValue() : -1) {

            case 0:

                visible = false;
                rootElement = null;
                context.setStyleLocked(false);

                break;

            case 2:

                alignSelf = true;

                break;

            default:

                break;
        }

        if (visible) {

            context.setStyleLocked(true);

            rootElement.setParentElement(previous);

            SelectorList props = HtmlStyles.styleForTag(rootElement);

            // The tag's selector list is wrapped in a one-attribute query and pushed under the
            // node's kind before styles are applied.
            HtmlAttribute[] attrs = { new HtmlAttribute(6968946, props), };

            SelectorQuery query = new SelectorQuery(attrs);

            context.pushQuery(this.getLayoutContext().getKind(), query);

            HtmlStyles.resolveRelativeSize(rootElement);

            HtmlStyles.applyElementStyle(rootElement, context);

            UnitConverter.resolveLayout(blockData,
                    rootElement.getBorders(), alignSelf);

            if (rootElement.getBorders().getTextStyle().getImage() != null) {

                rootElement.setBackground(ImageCache.load(
                        context,
                        rootElement.getBorders().getTextStyle().getImage(),
                        context.getBaseUriString()));
            }

            // An unmatched element whose border has no style set falls back to italic.
            if (!rootElement.isMatched() && !blockData.getBorder().isStyleSet()) {
                blockData.getBorder().setFontStyle(FontStyle.Italic);
            }

            this.layoutBlock(rootElement, context);
        }

        // Runs on both the visible and dropped paths. For example, depth 3 restores the node stack
        // to level 3, removes level 3 and leaves depth 2.
        if (context.getStyleRegistry().getDepth() > 0) {

            context.getNodeStack().restore(
                    context.getStyleRegistry().getDepth(), context);

            context.getStyleRegistry().removeLevel(context.getStyleRegistry().getDepth());

            context.getStyleRegistry().setDepth(
                    context.getStyleRegistry().getDepth() - 1);
        }

        return rootElement;
    }
}
