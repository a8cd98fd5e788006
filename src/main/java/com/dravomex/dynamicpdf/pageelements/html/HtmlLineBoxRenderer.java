/*
 * Lays out a block cell as a replaced inline element through a fresh span element. It follows the
 * same steps as the break-element renderer: set style, push, attach when visible, handle display,
 * style, lay out and pop one registry level. It differs in three ways. It does not lock the style,
 * and it pushes no selector query. Once layout is resolved, it picks the text decoration from the
 * first decoration value and the static negated flag.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlLineBoxRenderer extends HtmlLayoutBase {

    private BlockTagElement cell = null;
    private TargetTagParser layout = null;
    private boolean flagged = false;
    private boolean visible = true;

    HtmlLineBoxRenderer(BlockTagElement cell) {
        super(null);

        this.cell = cell;
        this.layout = new TargetTagParser(this.cell.getKind());
    }

    HtmlLineBoxRenderer(BlockTagElement cell,
            ElementList list,
            HtmlReader reader,
            RenderContext context) {
        super(null);

        this.cell = cell;
        this.layout = new TargetTagParser(reader, list, context);

        // Content is parsed eagerly here. The kind-only constructor leaves the parser unparsed.
        this.layout.parseContent();
    }

    @Override
    BoxModel getBox() {

        return this.layout;
    }

    @Override
    BaseHtmlElement getLayoutContext() {

        return this.cell;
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

        HtmlSpanElement3 rootElement = new HtmlSpanElement3();

        // Read once, before any context call, and used only by the decoration switch.
        boolean isPartial = BaseHtmlElement.getNegatedFlag() != 0;

        context.setStyle(this.getLayoutContext());

        context.pushElement(rootElement);

        HtmlBlockStyle blockData = ((HtmlBlockStyle) rootElement.getStyleData());

        rootElement.getBorders().getBoxSpacing().setDefaultColor(blockData.getColor());

        if (this.visible) {

            context.attach(rootElement);
        }

        boolean visible = true;

        boolean alignSelf = false;

        // Null display becomes -1 (default branch). Value 0 makes the method return null. Value 2
        // sets alignSelf.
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

            rootElement.setParentElement(previous);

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

            // This switch relies on fall-through. For value 0, nothing changes unless autoSize is
            // set. If it is, underline is set, and when isPartial is false the case falls on and
            // sets it again. Values 2 and 3 set underline only when isPartial is false. Any other
            // value always sets underline. For example, value 3 with isPartial true leaves the
            // decoration unchanged.
            switch (blockData.getDecorations()[0].getValue()) {

                case 0:

                    if (!blockData.isAutoSize()) {

                        break;
                    }

                    blockData.setDecoration(TextDecoration.Underline, 0);

                    if (isPartial) {

                        break;
                    }

                case 2:

                case 3:

                    if (isPartial) {

                        break;
                    }

                default:

                    blockData.setDecoration(TextDecoration.Underline, 0);

                    break;
            }

            this.layoutBlock(rootElement, context);
        }

        // Runs even when display 0 dropped the element, so each call pops at most one level.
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
