/*
 * Wraps one table cell for layout. The constructor parses the cell's content through a
 * DelegatingParser straight away, and layoutInline later turns the cell into a TableCellElement3.
 * During layoutInline, buildCellStyle registers a style rule built from the cell's alignment, size
 * and span. That rule is keyed on the row index and column index that RowLayout sets through
 * setRowIndex and setIndex before calling layoutInline. The context then applies the matching
 * rules and styles, and the cell's borders, background and column span are resolved last.
 */
package com.dravomex.dynamicpdf.pageelements.html;

 class CellLayout extends HtmlBlockElement4
{
    private SizedAlignedElement cell = null;
    private DelegatingParser cellLayout = null;
    private int index = 0;
    /**
     * Starts at -1 and holds that value until RowLayout assigns the row index, which it does just
     * before laying the cell out.
     */
    private int rowIndex = -1;

     CellLayout(SizedAlignedElement cell, HtmlReader reader, BoxModel aux, RenderContext context)
    {
        this.cell = cell;
        this.cellLayout = new DelegatingParser(reader, aux, context);
        this.cellLayout.parseContent();
        super.setBordered(true);
    }

    @Override
    BoxModel getBox()
    {
        return this.cellLayout;
    }

    @Override
    BaseHtmlElement getLayoutContext()
    {
        return this.cell;
    }

    @Override
    boolean isNewLine()
    {
        return false;
    }

    int getIndex()
    {
        return this.index;
    }

    void setIndex(int value)
    {
        this.index = value;
    }

    int getRowIndex()
    {
        return this.rowIndex;
    }

    void setRowIndex(int value)
    {
        this.rowIndex = value;
    }

    @Override
    ListStyleType getDisplayType()
    {
        return ListStyleType.STYLE_2;
    }

    /**
     * Counts the optional attributes first so the array is sized exactly. There is one slot each
     * for a set horizontal alignment, a set vertical alignment and a non-zero size, plus one slot
     * that always holds the span. A cell with only a vertical alignment gives count 2, so the
     * array holds the vertical alignment and then the span.
     */
    private IntegerAttribute buildCellStyle(RenderContext context)
    {
        TextAlignProperty horizontalAlign = null;
        VerticalAlignStyle verticalAlign = null;
        AutoLengthStyle tableSize = null;

        IntegerAttribute columnCount = new IntegerAttribute();
        columnCount.setValue(1);
        int count = 0;
        if (this.cell.getHorizontalAlign() != TextAlign2.None)
        {
            horizontalAlign = new TextAlignProperty();
            horizontalAlign.setUnit(new UnitHolder(this.cell.getHorizontalAlign()));
            ++count;
        }

        if (this.cell.getVerticalAlign() != VerticalAlign.None)
        {
            verticalAlign = new VerticalAlignStyle();
            verticalAlign.setValue(new WeightedHolder(this.cell.getVerticalAlign(), 0.0f));
            ++count;
        }

        if (this.cell.getSize().getTarget().getIndent() != 0.0f)
        {
            TableCellStyle cellTable = new TableCellStyle(UnitConverter.toPoints(this.cell.getSize()));
            tableSize = new AutoLengthStyle();
            tableSize.setValue(cellTable);
            ++count;
        }

        // Integer.MIN_VALUE marks an unset span, and in that case the default of 1 stays.
        if (this.cell.getSpan() != java.lang.Integer.MIN_VALUE)
        {
            columnCount.setValue(this.cell.getSpan());
        }

        // The span slot is always counted, so the array has at least one element.
        ++count;

        HtmlAttribute[] al = new HtmlAttribute[count];
        int attributeIndex = 0;

        if (horizontalAlign != null)
        {
            al[attributeIndex] = new HtmlAttribute(1982903832, horizontalAlign);
            ++attributeIndex;
        }

        if (verticalAlign != null)
        {
            al[attributeIndex] = new HtmlAttribute(202920309, verticalAlign);
            ++attributeIndex;
        }

        if (tableSize != null)
        {
            al[attributeIndex] = new HtmlAttribute(795562982, tableSize);
            ++attributeIndex;
        }

        // attributeIndex now points at the last slot, because the span was counted last.
        al[attributeIndex] = new HtmlAttribute(9705568, columnCount);

        SelectorQuery sel = new SelectorQuery(al);
        // The rule is keyed on the element kind, row index and column index, with a last argument
        // of 1 where RowLayout passes 0.
        context.addStyleRule(this.getLayoutContext().getKind(), sel, this.getRowIndex(), this.getIndex(), 1);
        return columnCount;
    }

    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement parent)
    {
        TableCellElement3 cellElement = new TableCellElement3();
        cellElement.setParentElement(parent);
        cellElement.setColumnIndex(this.getColSpan());
        cellElement.setRowIndex(this.index);
        IntegerAttribute columnCount = this.buildCellStyle(context);
        // buildCellStyle runs first, so the rule it adds under these same keys is already
        // registered when the cell rules are applied.
        context.applyCellRules(this.getLayoutContext(), this.getRowIndex(), this.getIndex(), 1);
        context.applyStyles(cellElement);
        context.registerElement(cellElement);
        HtmlStyles.resolveRelativeSize(cellElement);
        HtmlStyles.applyElementStyle(cellElement, context);
        HtmlBlockStyle style = (HtmlBlockStyle)cellElement.getStyleData();
        UnitConverter.resolveLayout(style, cellElement.getBorders(), false);
        // A background image is loaded only when the border text style names one, and it is
        // resolved against the context's base URL.
        if (cellElement.getBorders().getTextStyle().getImage() != null)
            cellElement.setBackground(ImageCache.load(context, cellElement.getBorders().getTextStyle().getImage(), context.getBaseUrl()));

        // Stores the span as the column count so that RowLayout can add it to its running column
        // position.
        style.setColumns(columnCount.getValue2());
        return cellElement;
    }
}
