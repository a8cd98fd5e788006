/*
 * Shared base for table, row and cell layout that holds span, depth and style state and does two
 * kinds of table work. measureTable walks a parsed table body and reads the column counts declared
 * by three element types. It also places every cell of each nested row list into a ragged grid of
 * FlagHolder slots, so the widest grid row or the largest declared count becomes the column count.
 * clearLayout walks the same structure recursively and caps cell row spans. The collapse methods
 * merge one side's border of two elements into the first element using a hidden-wins, wider-wins,
 * higher-style-wins order. applyCollapsedBorders uses them to give a table's edge cells the
 * table's own border.
 */
package com.dravomex.dynamicpdf.pageelements.html;

 class HtmlBlockElement4 extends HtmlLayoutBase
{
    private HtmlStyleList layoutBox = null;
    private BoxProperty paint = null;
    /**
     * Set to true by the row and cell subclasses in their constructors.
     */
    private boolean bordered = false;
    private int colSpan = 0;
    private int rowSpan = 0;
    private int nextTableRowSpan = 0;
    private int depth = 0;
    private int nextRowSpan = 0;
    private com.dravomex.dynamicpdf.pageelements.html.HtmlTableStyle tableStyle;

     HtmlBlockElement4()
    {
    }

     HtmlBlockElement4(ElementList content)
    {
        super.setContainer(content);
    }

    boolean isBordered()
    {
        return this.bordered;
    }

    void setBordered(boolean value)
    {
        this.bordered = value;
    }

    int getColSpan()
    {
        return this.colSpan;
    }

    void setColSpan(int value)
    {
        this.colSpan = value;
    }

    int getRowSpan()
    {
        return this.rowSpan;
    }

    void setRowSpan(int value)
    {
        this.rowSpan = value;
    }

    int getNextRowSpan()
    {
        return this.nextRowSpan;
    }

    void setNextRowSpan(int value)
    {
        this.nextRowSpan = value;
    }

    int getNextTableRowSpan()
    {
        return this.nextTableRowSpan;
    }

    void setNextTableRowSpan(int value)
    {
        this.nextTableRowSpan = value;
    }

    int getDepth()
    {
        return this.depth;
    }

    void setDepth(int value)
    {
        this.depth = value;
    }

    com.dravomex.dynamicpdf.pageelements.html.HtmlTableStyle getStyle()
    {
        return this.tableStyle;
    }

    void setStyle(com.dravomex.dynamicpdf.pageelements.html.HtmlTableStyle value)
    {
        this.tableStyle = value;
    }

    HtmlStyleList getLayoutBox()
    {
        return this.layoutBox;
    }

    void setLayoutBox(HtmlStyleList value)
    {
        this.layoutBox = value;
    }

    BoxProperty getPaint()
    {
        return this.paint;
    }

    void setPaint(BoxProperty value)
    {
        this.paint = value;
    }

    /**
     * Allocates one grid row per entry in the body, and the rows themselves are created only when
     * cells land in them. A body with no declared counts and no nested rows gives 0.
     */
    int measureTable(ElementCellList tableBody)
    {
        FlagHolder[][] grid = new FlagHolder[tableBody.getCount()][];
        return this.measureTableCells(tableBody, grid);
    }

    /**
     * Scans each entry's fragments once. Each of the three declared counts keeps only the last
     * value seen for its type, and each nested row list uses up one grid row, tracked by y.
     */
    private int measureTableCells(ElementCellList rowList, FlagHolder[][] grid)
    {
        ValueNode contentNode = rowList.getHead();
        int rowColumns = 0;
        int groupColumns = 0;
        int tableColumns = 0;
        int y = 0;
        for (; contentNode != null && contentNode.getValue() != null; contentNode = contentNode.getNext())
        {
            for (FragmentNode lineNode = contentNode.getValue().getContent().getHead(); lineNode != null && lineNode.getFragment() != null; lineNode = lineNode.getNext())
            {
                // Every fragment is cast to HtmlLayoutElement so its type code can pick how it is
                // handled; codes not listed are ignored.
                HtmlLayoutElement line = (HtmlLayoutElement)lineNode.getFragment();

                switch (line.getElementType())
                {
                    case 889490394:
                        rowColumns = ((HtmlTableRow)line).getSpacing();
                        break;
                    case 718642778:
                        groupColumns = ((TableRowElement2)line).getColumnCount();
                        break;
                    case 442866842:
                        tableColumns = ((HtmlTable2)line).getSpacing();
                        break;
                    case 1946:
                        // Nested rows are placed into the grid row by row.
                        if (line.getLines() != null)
                        {
                            int left = 0;
                            // head is the sum of the column spans in the nested list's first row,
                            // and it sizes the grid row the first time that row is touched. Cells
                            // with spans 2 and 1 give 3 slots.
                            int head = this.countCells(line.getLines().getHead().getValue());
                            if (grid[y] == null)
                            {
                                grid[y] = new FlagHolder[head];
                            }
                            else
                            {
                                // A grid row already created by a row span from above keeps its
                                // slots, and placement starts just past them.
                                left = grid[y].length;
                            }

                            this.placeCells(line.getLines(), grid, y, left);
                            ++y;
                        }
                        break;
                }
            }
        }

        // The result is the largest declared count, raised to the widest grid row when any nested
        // row list was placed.
        int maxCells = rowColumns;
        if (maxCells < groupColumns)
            maxCells = groupColumns;
        if (maxCells < tableColumns)
            maxCells = tableColumns;

        if (y > 0)
        {
            return this.maxCellCount(grid, maxCells);
        }

        return maxCells;
    }

    // Marks the grid slots taken by each cell, including the slots it spans across rows and columns.
    private void placeCells(ElementCellList items, FlagHolder[][] grid, int y, int x)
    {
        ValueNode rowNode = items.getHead();
        // column is shared by every row of items, so all their cells are marked one after another
        // in grid row y.
        int column = x;
        for (; rowNode != null && rowNode.getValue() != null; rowNode = rowNode.getNext())
        {
            FragmentNode cellNode = rowNode.getValue().getContent().getHead();
            while (cellNode != null && cellNode.getFragment() != null)
            {
                HtmlLayoutElement layout = (HtmlLayoutElement)cellNode.getFragment();
                switch (layout.getElementType())
                {
                    // Only fragments with these two type codes are placed; any other fragment
                    // leaves column unchanged.
                    case 3034:
                    case 3418:
                        HtmlBlockStyle tableCell = (HtmlBlockStyle)layout.getStyleData();
                        int rowSpan = tableCell.getRows();
                        int colSpan = tableCell.getColumns();
                        // flagOne marks an occupied slot. flagTwo additionally marks a slot taken
                        // by a row span from above, and flagThree one taken by a column span to
                        // the left.
                        FlagHolder fh = new FlagHolder();
                        fh.setFlagOne(true);
                        // Grows the row by one slot when column has reached its length.
                        if (grid[y].length <= column)
                        {
                            grid[y] = this.growCellArray(grid[y]);
                        }
                        grid[y][column] = fh;
                        // Slots covered by a row span are marked in the rows below, stopping at
                        // the grid's last row. A span of 3 at y 0 marks rows 1 and 2.
                        int rr = y + 1;
                        if (rowSpan > 1)
                        {
                            while (rr < (y + rowSpan) && rr < grid.length)
                            {
                                fh = new FlagHolder();
                                fh.setFlagOne(true);
                                fh.setFlagTwo(true);
                                if (grid[rr] == null)
                                {
                                    grid[rr] = new FlagHolder[1];
                                }

                                // A row below may be shorter than column, so it grows one slot at
                                // a time until column fits.
                                while (grid[rr].length <= column)
                                {
                                    grid[rr] = this.growCellArray(grid[rr]);
                                }
                                grid[rr][column] = fh;
                                rr++;
                            }
                        }

                        ++column;
                        if (colSpan > 1)
                        {
                            // end is the column just past the span. A cell at column 2 with span 3
                            // has column 3 after the increment and end 5, so slots 3 and 4 are
                            // marked.
                            int end = (column + colSpan) - 1;
                            while (column < end)
                            {
                                fh = new FlagHolder();
                                fh.setFlagOne(true);
                                if (grid[y].length == column)
                                {
                                    grid[y] = this.growCellArray(grid[y]);
                                }
                                grid[y][column] = fh;
                                fh.setFlagThree(true);
                                ++column;
                            }
                        }

                        break;
                }

                cellNode = cellNode.getNext();
            }
        }
    }

    /**
     * Adds up the column spans of a row's fragments, giving the row's width in slots; a null row
     * gives 0.
     */
    private int countCells(HtmlLayoutBox line)
    {
        int total = 0;

        if (line != null)
        {
            FragmentNode tag = line.getContent().getHead();
            while (tag != null && tag.getFragment() != null)
            {
                total += ((HtmlBlockStyle)tag.getFragment().getStyleData()).getColumns();
                tag = tag.getNext();
            }
        }

        return total;
    }

    /**
     * Counts the non-null slots in each grid row rather than the array length, skips null rows,
     * and returns the largest count or columnCount if that is larger.
     */
    private int maxCellCount(FlagHolder[][] grid, int columnCount)
    {
        for (int r = 0; r < grid.length; ++r)
        {
            int size = 0;
            if (grid[r] != null)
            {
                for (int c = 0; c < grid[r].length; ++c)
                {
                    if (grid[r][c] != null)
                    {
                        size++;
                    }
                }

                if (columnCount < size)
                {
                    columnCount = size;
                }
            }
        }

        return columnCount;
    }

    /**
     * Returns a copy that is one slot longer, with the new last slot null.
     */
    private FlagHolder[] growCellArray(FlagHolder[] source)
    {
        FlagHolder[] holder = new FlagHolder[source.length + 1];
        System.arraycopy(source, 0, holder, 0, source.length);
        return holder;
    }

    /**
     * Looks only at the first row of the list and lowers any cell row span above rowCount to
     * rowCount. A null list, head or row leaves everything unchanged.
     */
    private void clampRowSpans(int rowCount, ElementCellList table)
    {
        if (table != null)
        {
            if (table.getHead() != null)
            {
                HtmlLayoutBox row = table.getHead().getValue();
                if (row != null)
                {
                    FragmentNode cellNode = row.getContent().getHead();
                    while (cellNode != null && cellNode.getFragment() != null)
                    {
                        if (((HtmlBlockStyle)cellNode.getFragment().getStyleData()).getRows() > rowCount)
                            ((HtmlBlockStyle)cellNode.getFragment().getStyleData()).setRows(rowCount);

                        cellNode = cellNode.getNext();
                    }
                }
            }
        }
    }

    /**
     * Descends into the containers of the three declared-count types. For each nested row list it
     * caps spans at r, which starts at the size of mainList and drops by one per list. With 3
     * entries the first list caps at 3 and the next at 2.
     */
    void clearLayout(ElementCellList mainList)
    {
        int r = 0;
        if (mainList != null)
        {
            ValueNode rowNode = mainList.getHead();
            r = mainList.getCount();
            while (rowNode != null && rowNode.getValue() != null)
            {
                FragmentNode cellNode = rowNode.getValue().getContent().getHead();
                while (cellNode != null && cellNode.getFragment() != null)
                {
                    HtmlLayoutElement layout = (HtmlLayoutElement)cellNode.getFragment();
                    switch (layout.getElementType())
                    {
                        case 442866842:
                        case 718642778:
                        case 889490394:
                            this.clearLayout(layout.getLines());
                            break;
                        case 1946:
                            this.clampRowSpans(r, layout.getLines());
                            --r;
                            break;
                    }

                    cellNode = cellNode.getNext();
                }

                rowNode = rowNode.getNext();
            }
        }
    }

    /**
     * Top and right are always merged; bottom is merged only when lastRow is set, and left only
     * when firstRow is set.
     */
    void collapseBorders(HtmlElement previousCell, HtmlElement cell, boolean lastRow, boolean firstRow)
    {
        this.collapseTopBorder(previousCell, cell);
        this.collapseRightBorder(previousCell, cell);

        if (lastRow)
            this.collapseBottomBorder(previousCell, cell);

        if (firstRow)
            this.collapseLeftBorder(previousCell, cell);
    }

    /**
     * Merges all four sides of cell into previousCell; RowLayout uses this to fold the row's
     * borders into each laid-out cell.
     */
    void collapseAllBorders(HtmlElement previousCell, HtmlElement cell)
    {
        this.collapseTopBorder(previousCell, cell);
        this.collapseRightBorder(previousCell, cell);
        this.collapseBottomBorder(previousCell, cell);
        this.collapseLeftBorder(previousCell, cell);
    }

    /**
     * Only edge cells take the table's border: top for row 0, bottom for cells whose row span
     * reaches the last row, right for cells whose columns reach columnCount - 1, and left for
     * column 0.
     */
    void applyCollapsedBorders(HtmlLayoutElement table, int columnCount)
    {
        if (table.getLines() != null)
        {
            ValueNode blockNode = table.getLines().getHead();
            int rowIndex = 0;
            int rowCount = table.getLines().getCount();
            while (blockNode != null && blockNode.getValue() != null)
            {
                FragmentNode cellNode = blockNode.getValue().getContent().getHead();
                int index = 0;
                while (cellNode != null && cellNode.getFragment() != null)
                {
                    // Every fragment is cast to TableCell2, so the table's lines must hold only
                    // cells.
                    TableCell2 tableCell = (TableCell2)cellNode.getFragment();
                    // The top edge is taken only for cells in the first row.
                    if (rowIndex == 0)
                    {
                        this.collapseTopBorder(tableCell, table);
                    }

                    // A cell at row 1 with row span 2 in a 3-row table ends at row 2, so 1 + 2 - 1
                    // equals 2 and it takes the bottom border.
                    if (rowIndex == rowCount - 1 ||
                        rowIndex + ((HtmlBlockStyle)tableCell.getStyleData()).getRows() - 1 == rowCount - 1)
                    {
                        this.collapseBottomBorder(tableCell, table);
                    }

                    // A cell at column 1 spanning 2 columns in a 3-column table ends at column 2,
                    // so it takes the right border.
                    if (tableCell.getColumnIndex() == columnCount - 1 ||
                        tableCell.getColumnIndex() + ((HtmlBlockStyle)tableCell.getStyleData()).getColumns() - 1 == columnCount - 1)
                    {
                        this.collapseRightBorder(tableCell, table);
                    }

                    if (tableCell.getColumnIndex() == 0)
                    {
                        this.collapseLeftBorder(tableCell, table);
                    }

                    cellNode = cellNode.getNext();

                    ++index;
                }

                blockNode = blockNode.getNext();
                ++rowIndex;
            }
        }
    }

    // A hidden border on the second element wins; otherwise the wider border, then the higher style, is kept.
    private void collapseTopBorder(HtmlElement previousCell, HtmlElement cell)
    {
        // A hidden side on cell zeroes previousCell's width and marks it hidden, whatever
        // previousCell had before.
        if (cell.getBorders().getBoxSpacing().getTopStyle() == BorderStyle2.Hidden)
        {
            previousCell.getBorders().getBoxSpacing().setTopWidth(0.0f);
            previousCell.getBorders().getBoxSpacing().setTopStyle(BorderStyle2.Hidden);
            return;
        }

        // An existing border on previousCell is replaced only by a strictly wider one, or by one
        // of equal width with a higher style value; otherwise it is kept.
        if (previousCell.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None)
        {
            if (previousCell.getBorders().getBoxSpacing().getTopWidth() < cell.getBorders().getBoxSpacing().getTopWidth())
            {
                this.copyTopBorder(previousCell, cell);
                return;
            }
            if (previousCell.getBorders().getBoxSpacing().getTopWidth() == cell.getBorders().getBoxSpacing().getTopWidth() && 
                previousCell.getBorders().getBoxSpacing().getTopStyle().getValue() < cell.getBorders().getBoxSpacing().getTopStyle().getValue())
            {
                this.copyTopBorder(previousCell, cell);
                return;
            }
            return;
        }
        else if (cell.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None)
        {
            // previousCell has no border but cell has one, so cell's border is copied over whole.
            this.copyTopBorder(previousCell, cell);
            return;
        }

        // Neither element has a border on this side, so the width is forced to 0.
        previousCell.getBorders().getBoxSpacing().setTopWidth(0.0f);
    }

    /**
     * Follows the same rules as the top side, applied to the right edge.
     */
    private void collapseRightBorder(HtmlElement previousCell, HtmlElement cell)
    {
        if (cell.getBorders().getBoxSpacing().getRightStyle() == BorderStyle2.Hidden)
        {
            previousCell.getBorders().getBoxSpacing().setRightWidth(0.0f);
            previousCell.getBorders().getBoxSpacing().setRightStyle(BorderStyle2.Hidden);
            return;
        }

        if (previousCell.getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None)
        {
            if (previousCell.getBorders().getBoxSpacing().getRightWidth() < cell.getBorders().getBoxSpacing().getRightWidth())
            {
                this.copyRightBorder(previousCell, cell);
                return;
            }
            if (previousCell.getBorders().getBoxSpacing().getRightWidth() == cell.getBorders().getBoxSpacing().getRightWidth() && 
                previousCell.getBorders().getBoxSpacing().getRightStyle().getValue() < cell.getBorders().getBoxSpacing().getRightStyle().getValue())
            {
                this.copyRightBorder(previousCell, cell);
                return;
            }
            return;
        }
        else if (cell.getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None)
        {
            this.copyRightBorder(previousCell, cell);
            return;
        }

        previousCell.getBorders().getBoxSpacing().setRightWidth(0.0f);
    }

    /**
     * Follows the same rules as the top side, applied to the bottom edge.
     */
    private void collapseBottomBorder(HtmlElement previousCell, HtmlElement cell)
    {
        if (cell.getBorders().getBoxSpacing().getBottomStyle() == BorderStyle2.Hidden)
        {
            previousCell.getBorders().getBoxSpacing().setBottomWidth(0.0f);
            previousCell.getBorders().getBoxSpacing().setBottomStyle(BorderStyle2.Hidden);
            return;
        }

        if (previousCell.getBorders().getBoxSpacing().getBottomStyle() != BorderStyle2.None)
        {
            if (previousCell.getBorders().getBoxSpacing().getBottomWidth() < cell.getBorders().getBoxSpacing().getBottomWidth())
            {
                this.copyBottomBorder(previousCell, cell);
                return;
            }
            if (previousCell.getBorders().getBoxSpacing().getBottomWidth() == cell.getBorders().getBoxSpacing().getBottomWidth() && 
                previousCell.getBorders().getBoxSpacing().getBottomStyle().getValue() < cell.getBorders().getBoxSpacing().getBottomStyle().getValue())
            {
                this.copyBottomBorder(previousCell, cell);
                return;
            }
            return;
        }
        else if (cell.getBorders().getBoxSpacing().getBottomStyle() != BorderStyle2.None)
        {
            this.copyBottomBorder(previousCell, cell);
            return;
        }

        previousCell.getBorders().getBoxSpacing().setBottomWidth(0.0f);
    }

    /**
     * Follows the same rules as the top side, applied to the left edge.
     */
    private void collapseLeftBorder(HtmlElement previousCell, HtmlElement cell)
    {
        if (cell.getBorders().getBoxSpacing().getLeftStyle() == BorderStyle2.Hidden)
        {
            previousCell.getBorders().getBoxSpacing().setLeftWidth(0.0f);
            previousCell.getBorders().getBoxSpacing().setLeftStyle(BorderStyle2.Hidden);
            return;
        }

        if (previousCell.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None)
        {
            if (previousCell.getBorders().getBoxSpacing().getLeftWidth() < cell.getBorders().getBoxSpacing().getLeftWidth())
            {
                this.copyLeftBorder(previousCell, cell);
                return;
            }
            if (previousCell.getBorders().getBoxSpacing().getLeftWidth() == cell.getBorders().getBoxSpacing().getLeftWidth() && 
                previousCell.getBorders().getBoxSpacing().getLeftStyle().getValue() < cell.getBorders().getBoxSpacing().getLeftStyle().getValue())
            {
                this.copyLeftBorder(previousCell, cell);
                return;
            }
            return;
        }
        else if (cell.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None)
        {
            this.copyLeftBorder(previousCell, cell);
            return;
        }

        previousCell.getBorders().getBoxSpacing().setLeftWidth(0.0f);
    }

    /**
     * Copies the width, style and color, and sets previousCell's spacing to cell's spacing plus
     * one, so a cell spacing of 2 becomes 3.
     */
    private void copyTopBorder(HtmlElement previousCell, HtmlElement cell)
    {
        previousCell.getBorders().getBoxSpacing().setTopWidth(cell.getBorders().getBoxSpacing().getTopWidth());
        previousCell.getBorders().getBoxSpacing().setTopStyle(cell.getBorders().getBoxSpacing().getTopStyle());
        previousCell.getBorders().getBoxSpacing().setTopColor(cell.getBorders().getBoxSpacing().getTopColor());
        previousCell.getBorders().getBoxSpacing().setSpacingTop(cell.getBorders().getBoxSpacing().getSpacingTop() + 1);
    }

    /**
     * The right-side counterpart of copyTopBorder, with the same plus-one spacing.
     */
    private void copyRightBorder(HtmlElement previousCell, HtmlElement cell)
    {
        previousCell.getBorders().getBoxSpacing().setRightWidth(cell.getBorders().getBoxSpacing().getRightWidth());
        previousCell.getBorders().getBoxSpacing().setRightStyle(cell.getBorders().getBoxSpacing().getRightStyle());
        previousCell.getBorders().getBoxSpacing().setRightColor(cell.getBorders().getBoxSpacing().getRightColor());
        previousCell.getBorders().getBoxSpacing().setSpacingRight(cell.getBorders().getBoxSpacing().getSpacingRight() + 1);
    }

    /**
     * The bottom-side counterpart of copyTopBorder, with the same plus-one spacing.
     */
    private void copyBottomBorder(HtmlElement previousCell, HtmlElement cell)
    {
        previousCell.getBorders().getBoxSpacing().setBottomWidth(cell.getBorders().getBoxSpacing().getBottomWidth());
        previousCell.getBorders().getBoxSpacing().setBottomStyle(cell.getBorders().getBoxSpacing().getBottomStyle());
        previousCell.getBorders().getBoxSpacing().setBottomColor(cell.getBorders().getBoxSpacing().getBottomColor());
        previousCell.getBorders().getBoxSpacing().setSpacingBottom(cell.getBorders().getBoxSpacing().getSpacingBottom() + 1);
    }

    /**
     * The left-side counterpart of copyTopBorder, with the same plus-one spacing.
     */
    private void copyLeftBorder(HtmlElement previousCell, HtmlElement cell)
    {
        previousCell.getBorders().getBoxSpacing().setLeftWidth(cell.getBorders().getBoxSpacing().getLeftWidth());
        previousCell.getBorders().getBoxSpacing().setLeftStyle(cell.getBorders().getBoxSpacing().getLeftStyle());
        previousCell.getBorders().getBoxSpacing().setLeftColor(cell.getBorders().getBoxSpacing().getLeftColor());
        previousCell.getBorders().getBoxSpacing().setSpacingLeft(cell.getBorders().getBoxSpacing().getSpacingLeft() + 1);
    }
}
