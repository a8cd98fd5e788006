/*
 * Lays out italic inline content as an HtmlInlineBlock. The body parser is either built empty from
 * the context's kind or filled from an HtmlReader as soon as the element is constructed.
 * layoutInline pushes the context node, starts the element, adds a style rule for the tag and
 * forces an italic font style. It then lays the element out as a block and finally unwinds one
 * style registry level.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class ItalicElement extends HtmlLayoutBase {

    private VariableElement context = null;
    private TargetTagParser body = null;

    private boolean active = false;
    /**
     * Defaults to true; when false, layoutInline skips registerElement but still lays the element
     * out.
     */
    private boolean stacked = true;


    /**
     * Starts from an empty parser keyed by the context's kind, so nothing is read from markup.
     */
    ItalicElement(VariableElement context) {
        super(null);
        this.context = context;
        body = new TargetTagParser(this.context.getKind());
    }

    /**
     * Parses the tag's content immediately, so the reader must be positioned at this element's
     * content.
     */
    ItalicElement(VariableElement context, ElementList elements, HtmlReader reader, RenderContext options) {
        super(null);
        this.context = context;
        body = new TargetTagParser(reader, elements, options);
        body.parseContent();
    }

    @Override
    BoxModel getBox() {
        return body;
    }

    @Override
    BaseHtmlElement getLayoutContext() {
        return context;
    }

    @Override
    boolean isNewLine() {
        return active;
    }

    @Override
    void setNewLine(boolean value) {
        active = value;
    }

    @Override
    boolean isVisible() {
        return stacked;
    }

    @Override
    void setVisible(boolean value) {
        stacked = value;
    }

    @Override
    HtmlElement layoutInline(RenderContext options, HtmlElement parent) {
        HtmlLayoutElement e = new HtmlInlineBlock();
        options.pushNode(getLayoutContext());

        options.startElement(e);

        HtmlBlockStyle bs = (HtmlBlockStyle) e.getStyleData();
        e.getBorders().getBoxSpacing().setDefaultColor(bs.getColor());

        if (stacked) {
            options.registerElement(e);
        }

        boolean tblret = true;
        boolean centered = false;
        LayoutElement box = e.getBorders();
        // A missing display counts as -1 and takes the default branch. Value 0 unlocks styles and
        // makes the method return null, and value 2 sets the centered flag passed to
        // resolveLayout.
        int display = box.getDisplay() != null ? box.getDisplay().getValue() : -1;
        switch (display) {
            case 0:
                tblret = false;
                e = null;
                options.setStyleLocked(tblret);
                break;
            case 2:
                centered = true;
                break;
            default:
                break;

        }


        if (tblret == true) {
            options.setStyleLocked(true);
            e.setParentElement(parent);

            if (box.getTextStyle().getImage() != null) {
                e.setBackground(
                        com.dravomex.dynamicpdf.pageelements.html.ImageCache.load(options,
                                box.getTextStyle().getImage(), options.getBaseUriString()));
            }

            SelectorList sl = HtmlStyles.styleForTag(e);

            HtmlAttribute[] attrs = new HtmlAttribute[1];
            attrs[0] = new HtmlAttribute(6968946, sl);
            ParsedElement parsed = new ParsedElement(attrs);
            // Registers the tag's selector list as a rule under the context's kind before the
            // italic style and element styles are applied.
            options.addRule(getLayoutContext().getKind(), parsed);

            bs.getBorder().setFontStyle(FontStyle.Italic);
            HtmlStyles.resolveRelativeSize(e);
            HtmlStyles.applyElementStyle(e, options);
            UnitConverter.resolveLayout(bs, box, centered);
            layoutBlock(e, options);
        }

        // This runs on every path, including the null-return one: at level n it restores the node
        // stack to n, clears n and steps back to n-1.
        if (options.getStyleRegistry().getLevel() > 0) {
            options.getNodeStack().restore(options.getStyleRegistry().getLevel(), options);
            options.getStyleRegistry().clearLevel(options.getStyleRegistry().getLevel());
            options.getStyleRegistry().setLevel(options.getStyleRegistry().getLevel() - 1);
        }

        return e;
    }
}
