/*
 * Wraps one table row for layout. The constructor parses its children through a
 * NestedDelegatingParser straight away. layoutInline builds a TableCellElement3 for the row, then
 * registers and applies a style rule built from the row's alignment, width and span. It then lays
 * out each child cell. Callers set the row index and firstColumn before layoutInline. Each child
 * CellLayout receives the row index and its starting column, its element is collected in getCells,
 * and getCellsEnd then gives the column just past the last cell.
 */
package com.dravomex.dynamicpdf.pageelements.html;

 class RowLayout extends HtmlBlockElement4
{
    private HtmlCellElement row = null;
    private NestedDelegatingParser rowLayout = null;
    private int rowIndex = 0;
    private int firstColumn = 0;
    private int cellsEnd = 0;
    /**
     * Holds the laid-out cell elements in order; layoutInline fills it and getCells exposes it.
     */
    private java.util.ArrayList arrayList = new java.util.ArrayList();

     RowLayout(HtmlCellElement row, HtmlReader reader, BoxModel aux, RenderContext context)
    {
        this.row = row;
        this.rowLayout = new NestedDelegatingParser(reader, aux, context);
        this.rowLayout.parseContent();
        super.setBordered(true);
    }

    @Override
    BoxModel getBox()
    {
        return this.rowLayout;
    }

    @Override
    BaseHtmlElement getLayoutContext()
    {
        return this.row;
    }

    @Override
    boolean isNewLine()
    {
        return false;
    }

    int getIndex()
    {
        return this.rowIndex;
    }

    void setIndex(int value)
    {
        this.rowIndex = value;
    }

    // The first column of the group.
    void setFirstColumn(int value)
    {
        this.firstColumn = value;
    }

    java.util.ArrayList getCells()
    {
        return this.arrayList;
    }

    @Override
    ListStyleType getDisplayType()
    {
        return ListStyleType.STYLE_3;
    }

    int getCellsEnd()
    {
        return this.cellsEnd;
    }

    void setCellsEnd(int value)
    {
        this.cellsEnd = value;
    }

    /**
     * Same shape as the cell rule, but row rules are registered with last argument 0 and keyed on
     * rowIndex and firstColumn.
     */
    private IntegerAttribute buildRowStyle(RenderContext context)
    {
        TextAlignProperty horizontalAlign = null;
        VerticalAlignStyle verticalAlign = null;
        AutoLengthStyle tableSize = null;

        IntegerAttribute columnCount = new IntegerAttribute();
        columnCount.setValue(1);
        int count = 0;
        if (this.row.getHorizontalAlign() != TextAlign2.None)
        {
            horizontalAlign = new TextAlignProperty();
            horizontalAlign.setUnit(new UnitHolder(this.row.getHorizontalAlign()));
            ++count;
        }

        if (this.row.getVerticalAlign() != VerticalAlign.None)
        {
            verticalAlign = new VerticalAlignStyle();
            verticalAlign.setValue(new WeightedHolder(this.row.getVerticalAlign(), 0.0f));
            ++count;
        }

        if (this.row.getWidth().getTarget().getIndent() != 0.0f)
        {
            TableCellStyle cellTable = new TableCellStyle(UnitConverter.toPoints(this.row.getWidth()));
            // Only a percentage width sets the visible flag on the size; the cell version has no
            // such step.
            if (this.row.getWidth().getTarget().getElement() == CssUnit.Percentage)
            {
                cellTable.setVisible(true);
            }
            tableSize = new AutoLengthStyle();
            tableSize.setValue(cellTable);
            ++count;
        }

        if (this.row.getSpan() != java.lang.Integer.MIN_VALUE)
        {
            columnCount.setValue(this.row.getSpan());
        }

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

        al[attributeIndex] = new HtmlAttribute(9705568, columnCount);

        SelectorQuery sel = new SelectorQuery(al);
        context.addStyleRule(this.getLayoutContext().getKind(), sel, this.rowIndex, this.firstColumn, 0);
        return columnCount;
    }

    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement parent)
    {
        TableCellElement3 tableRow = new TableCellElement3();
        
        tableRow.setParentElement(parent);
        tableRow.setRowIndex(this.firstColumn);
        tableRow.setColumnIndex(this.getColSpan());
        IntegerAttribute columnCount = this.buildRowStyle(context);
        // Uses the same keys as the rule just added, so that rule is among the rules applied.
        context.applyCellRules(this.getLayoutContext(), this.rowIndex, this.firstColumn, 0);
        context.applyStyles(tableRow);
        context.registerElement(tableRow);
        HtmlStyles.resolveRelativeSize(tableRow);
        HtmlStyles.applyElementStyle(tableRow, context);
        HtmlBlockStyle style = (HtmlBlockStyle)tableRow.getStyleData();
        UnitConverter.resolveLayout(style, tableRow.getBorders(), false);
        if (tableRow.getBorders().getTextStyle().getImage() != null)
            tableRow.setBackground(ImageCache.load(context, tableRow.getBorders().getTextStyle().getImage(), context.getBaseUrl()));

        // The row's span is stored before the children are laid out, and it is used below when the
        // row has no cells.
        style.setColumns(columnCount.getValue2());
        int cellIndex = 0;
        // cellsEnd and the first cell's column both start at firstColumn.
        this.cellsEnd = (cellIndex = this.firstColumn);
        if (this.getBox() != null && this.getBox().getCount() > 0)
        {
            // Each cell starts at the column where the previous one ended.
            for (int i = 0; (i < this.getBox().getCount()); ++i)
            {
                ((CellLayout)this.getBox().getItem(i)).setRowIndex(this.rowIndex);
                ((CellLayout)this.getBox().getItem(i)).setIndex(cellIndex);
                // The row and starting column are set on the CellLayout just above because its
                // style rule is keyed on them. Every item is cast to CellLayout, so the parser
                // must yield only cells.
                HtmlElement cell = this.getBox().getItem(i).layoutInline(context, tableRow);
                // Folds the row's borders into each cell, with the cell as the element that keeps
                // the result.
                this.collapseAllBorders(cell, tableRow);
                this.arrayList.add(cell);
                // Cells with spans 1, 2 and 1 starting from firstColumn 0 begin at columns 0, 1 and 3,
                // which leaves cellsEnd at 4.
                cellIndex += ((HtmlBlockStyle)cell.getStyleData()).getColumns();
            }

            this.cellsEnd = cellIndex;
        }
        else
        {
            // A row with no cells still advances by its own span, so cellsEnd becomes firstColumn plus
            // that span.
            this.cellsEnd += columnCount.getValue2();
        }

        return tableRow;
    }
}
