/*
 * Wraps a table element for layout. The constructor parses its content through an InlineTagParser.
 * layoutInline creates a BlockStyledElement for the table, applies styles, and reads the display
 * value to decide whether to lay the table out. When the table is shown, the box is attached to
 * the parent, aligned by alignCell, given the parent's nesting data and has its children laid out.
 * After that, any open counter level is closed and lowered by one.
 */
package com.dravomex.dynamicpdf.pageelements.html;

 class TableLayout extends HtmlBlockElement4
{
    private HtmlListElement2 element = null;
    private InlineTagParser tableLayout = null;

     TableLayout(HtmlListElement2 element, HtmlReader reader, BoxModel aux, RenderContext context)
    {
        this.element = element;
        this.tableLayout = new InlineTagParser(reader, aux.getElements(), context);
        this.tableLayout.parseContent();
    }

    @Override
    BoxModel getBox()
    {
        return this.tableLayout;
    }

    @Override
    BaseHtmlElement getLayoutContext()
    {
        return this.element;
    }

    @Override
    boolean isNewLine()
    {
        return true;
    }

    public ListStyleType getDefaultAlignment()
    {
        return ListStyleType.STYLE_6;
    }

    /**
     * If the enabled flag is set, the text alignment is switched to centered and the flag is
     * cleared, so later calls leave it alone. A caption side that is still unset is chosen from
     * the element's kind: values 1 to 4 give top, 5 gives bottom, and any other value leaves it
     * unset.
     */
    private void alignCell(BlockStyledElement cell, RenderContext context, boolean padZero)
    {
        if (((HtmlBlockStyle)cell.getStyleData()).isEnabled())
        {
            ((HtmlBlockStyle)cell.getStyleData()).setTextAlign(TextAlign2.Center);
            ((HtmlBlockStyle)cell.getStyleData()).setEnabled(false);
        }

        if (cell.getBackground().getCaptionAlign() == BoxSide.None)
        {
            switch (this.element.getKind2().getValue())
            {
                case 1:
                case 2:
                case 3:
                case 4:
                    cell.getBackground().setCaptionAlign(BoxSide.Top);
                    break;
                case 5:
                    cell.getBackground().setCaptionAlign(BoxSide.Bottom);
                    break;
            }
        }

        HtmlStyles.resolveRelativeSize(cell);
        HtmlStyles.applyElementStyle(cell, context);
        UnitConverter.resolveLayout((HtmlBlockStyle)cell.getStyleData(), cell.getBorders(), padZero);
    }

    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement parent)
    {
        BlockStyledElement tableBox = new BlockStyledElement();
        context.setSourceElement(this.getLayoutContext());
        context.registerElement(tableBox);
        HtmlBlockStyle tableLayout = (HtmlBlockStyle)tableBox.getStyleData();
        // The default border color comes from the style's color before styles are applied.
        tableBox.getBorders().getBoxSpacing().setDefaultColor(tableLayout.getColor());
        context.applyStyles(tableBox);

        boolean displayData = true;
        boolean displayCell = false;

        // A missing display value counts as -1, which, like any value other than 0 or 2, keeps the
        // defaults: shown and padZero false.
        switch (tableBox.getBorders().getDisplay() != null ? tableBox.getBorders().getDisplay().getValue() : -1)
        {
            // Display value 0 hides the table: the context is marked as not displayed and null is
            // returned.
            case 0:
                displayData = false;
                displayCell = false;
                context.setDisplayed(displayData);
                tableBox = null;
                break;
            // Display value 2 shows the table and passes true as padZero to alignCell.
            case 2:
                displayData = true;
                displayCell = true;
                break;
        }

        if (displayData)
        {
            tableBox.setParentElement(parent);
            context.setCurrentElement(tableBox);
            this.alignCell(tableBox, context, displayCell);
            tableBox.setNested(parent.isNested());

            // The nesting level and the left and right offsets are copied only when the parent is
            // nested.
            if (tableBox.isNested())
            {
                tableBox.setNestingLevel(parent.getNestingLevel());
                tableBox.setNestedLeft(parent.getNestedLeft());
                tableBox.setNestedRight(parent.getNestedRight());
            }

            this.layoutChildren(tableBox, context);
        }

        // Runs whether or not the table was shown; it closes the current counter level and steps
        // the level down by one.
        if (context.getCounters().getLevel() > 0)
        {
            context.getCounterHandler().closeLevel(context.getCounters().getLevel(), context);
            context.getCounters().resetLevel(context.getCounters().getLevel());
            context.getCounters().setLevel(context.getCounters().getLevel() - 1);
        }

        return tableBox;
    }
}
