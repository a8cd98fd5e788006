/*
 * Lays out underlined inline content as an HtmlInline. The body parser is either empty, keyed by
 * the context's kind, or filled from an HtmlReader when the element is constructed. layoutInline
 * pushes the context node, starts the element, and registers it only when it is visible. When
 * auto-size is on, it also adds an underline decoration rule. After applying styles it decides,
 * from the first decoration value and a global flag, whether to force Underline. It then lays the
 * element out and unwinds one style registry level.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class UnderlineElement extends HtmlLayoutBase {

    private UnderlineElement2 context = null;
    private TargetTagParser body = null;

    private boolean active = false;
    private boolean stacked = true;


    /**
     * Starts from an empty parser keyed by the context's kind.
     */
    UnderlineElement(UnderlineElement2 context) {
        super(null);
        this.context = context;
        body = new TargetTagParser(this.context.getKind());
    }

    /**
     * Parses content at once, consuming the reader's input for this tag.
     */
    UnderlineElement(UnderlineElement2 context, ElementList elements, HtmlReader reader, RenderContext options) {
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
        HtmlInline e = new HtmlInline();
        options.pushNode(getLayoutContext());

        options.startElement(e);
        // The negated flag is read after startElement and is only used to pick the decoration
        // branches below.
        int savedStackSize = BaseHtmlElement.getNegatedFlag();

        HtmlBlockStyle bs = (HtmlBlockStyle) e.getStyleData();
        e.getBorders().getBoxSpacing().setDefaultColor(bs.getColor());
        int stackSize = savedStackSize;

        if (stacked) {
            options.registerElement(e);
        }

        boolean tblret = true;
        boolean centered = false;
        LayoutElement box = e.getBorders();
        // A missing display counts as -1. Value 0 unlocks styles and returns null, and value 2
        // centers the layout.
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
            e.setParentElement(parent);

            if (box.getTextStyle().getImage() != null) {
                e.setBackground(
                        com.dravomex.dynamicpdf.pageelements.html.ImageCache.load(options,
                                box.getTextStyle().getImage(), options.getBaseUriString()));
            }

            // The underline rule is added only for auto-size styles, and the style is locked
            // before the rule is registered.
            if (bs.isAutoSize()) {
                options.setStyleLocked(true);

                TextDecorationProperty styles = new TextDecorationProperty();
                SizeHolder[] decorations = new SizeHolder[1];
                decorations[0] = new SizeHolder(TextDecoration.Underline);
                styles.setHolders(decorations);
                HtmlAttribute[] attrs = new HtmlAttribute[1];
                attrs[0] = new HtmlAttribute(633671921, styles);
                ParsedElement parsed = new ParsedElement(attrs);
                options.addRule(getLayoutContext().getKind(), parsed);
            }

            HtmlStyles.resolveRelativeSize(e);
            HtmlStyles.applyElementStyle(e, options);
            UnitConverter.resolveLayout(bs, box, centered);

            // Resets the underline decoration depending on the first decoration and the stack flag
            decorationDone: {
                resetDecoration: {
                    switch (bs.getDecorations()[0].getValue()) {
                        case 0:
                            if (bs.isAutoSize()) {
                                bs.setDecoration(TextDecoration.Underline, 0);
                                if (stackSize == 0) {
                                    break;
                                }
                            }
                            break decorationDone;
                        case 2:
                        case 3:
                            break;
                        default:
                            break resetDecoration;
                    }
                    if (stackSize != 0) {
                        break decorationDone;
                    }
                }
                bs.setDecoration(TextDecoration.Underline, 0);
            }
            layoutBlock(e, options);
        }

        // This runs even when the method returns null: at level n it restores the node stack to n,
        // clears n and steps down to n-1.
        if (options.getStyleRegistry().getLevel() > 0) {
            options.getNodeStack().restore(options.getStyleRegistry().getLevel(), options);
            options.getStyleRegistry().clearLevel(options.getStyleRegistry().getLevel());
            options.getStyleRegistry().setLevel(options.getStyleRegistry().getLevel() - 1);
        }

        return e;
    }

}
