/*
 * Computes table layout measures on demand: a column-by-row grid of placed cells, how rows and
 * columns join into groups through cell spans, the total size of frozen rows and columns, and how
 * many rows or columns fit within a given height or width. Dirty flags mark which cached results
 * are out of date, and each query recomputes only what is dirty, in dependency order: the grid and
 * row indices before a search, spans before the sizes that sum over them. The constructor gives
 * the row and column lists a back-reference to this measure.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

class TableMeasure {
    ColumnList columns;
    RowList rows;
    /**
     * Indexed as grid[column][row]; null until buildCellGrid runs, and empty slots are skipped
     * where it is read.
     */
    Cell[][] grid;
    TextAlign textAlign;
    Color fillColor;
    Font font;
    float fontSize;
    float cellPadding;
    Color textColor;
    VAlign vAlign;

    int frozenColumns;
    /**
     * Index just past the frozen columns after rounding up to whole span groups, so it can exceed
     * frozenColumns when a span crosses the frozen boundary.
     */
    int fittedColumns;
    /**
     * Combined width of the frozen columns, valid only while columnWidthsDirty is false.
     */
    private float totalWidth;

    int frozenRows;
    int fittedRows;
    private float totalHeight;

    float borderWidth;
    Color borderColor;

    boolean layoutDone;
    boolean columnIndexDone;
    boolean rowIndexDirty;
    boolean gridDirty;
    boolean columnSpansDirty;
    boolean rowSpansDirty;
    boolean rowHeightsDirty;
    boolean columnWidthsDirty;
    boolean hasPendingLayout;
    boolean hasPendingDraw;

    TableMeasure() {
        this.columns = new ColumnList();
        this.rows = new RowList();
        this.grid = null;
        this.textAlign = TextAlign.LEFT;
        this.fillColor = null;
        this.font = Font.getHelvetica();
        this.fontSize = 12.0F;
        this.cellPadding = 2.0F;
        this.textColor = Grayscale.getBlack();
        this.vAlign = VAlign.TOP;
        this.frozenColumns = 0;
        this.fittedColumns = 0;
        this.totalWidth = 0.0F;
        this.frozenRows = 0;
        this.fittedRows = 0;
        this.totalHeight = 0.0F;
        this.borderWidth = 1.0F;
        this.borderColor = Grayscale.getBlack();
        this.layoutDone = true;
        this.columnIndexDone = true;
        // These dirty flags start true so the first query builds every cached result.
        this.rowIndexDirty = true;
        this.gridDirty = true;
        this.columnSpansDirty = true;
        this.rowSpansDirty = true;
        this.rowHeightsDirty = true;
        this.columnWidthsDirty = true;
        this.hasPendingLayout = true;
        this.hasPendingDraw = true;
        this.rows.setTable(this);
        this.columns.setTable(this);
    }

    /**
     * Returns the frozen rows' height, recomputing it only when rowHeightsDirty is set.
     */
    float getTotalHeight() {
        if (this.rowHeightsDirty) {
            if (this.columnSpansDirty)
                this.computeColumnSpans();
            this.computeRowHeights();
        }
        return this.totalHeight;
    }

    float getTotalWidth() {
        if (this.columnWidthsDirty) {
            if (this.rowSpansDirty)
                this.computeRowSpans();
            this.computeColumnWidths();
        }
        return this.totalWidth;
    }

    /**
     * Sums the frozen rows one span group at a time, so a merged group counts once even if it runs
     * past frozenRows; e.g. with frozenRows 1 and row 0 spanning rows of 20 and 15, the total is
     * 35 and fittedRows becomes 2.
     */
    void computeRowHeights() {
        float height = 0.0f;
        int flag = TaggablePageElement.getCheckState();
        int i = 0;
        while ((i < this.frozenRows) && (i < this.rows.size()))
        {
            height += this.getRowHeight(i);
            i = i + (this.rows.getRow(i).getSpan() - 1);
            i++;
            if (flag != 0) break;
        }

        this.totalHeight = height;
        this.fittedRows = i;
        this.rowHeightsDirty = false;
    }

    /**
     * Column counterpart of computeRowHeights, producing totalWidth and fittedColumns.
     */
    void computeColumnWidths() {
        float width = 0.0f;
        int flag = TaggablePageElement.getCheckState();
        int i = 0;
        while ((i < this.frozenColumns) && (i < this.columns.size()))
        {
            width += this.getColumnWidth(i);
            i += (this.columns.getColumn(i).getSpan() - 1);
            i++;
            if (flag != 0) break;
        }
        this.totalWidth = width;
        this.fittedColumns = i;
        this.columnWidthsDirty = false;
    }

    /**
     * Gives each row the number of rows from it to the end of its span group. Starting a group at
     * row t, it scans rows t..i and pushes i down whenever a cell reaches further, so chained
     * spans join one group. Example with four rows, a two-row cell in row 0 and another in row 1:
     * row 0 gets span 3, rows 1 and 2 get 2 and 1, and the outer loop resumes at row 3.
     */
    void computeRowSpans() {
        int flag = TaggablePageElement.getCheckState();
        for (int i = 0; i < this.rows.size(); i++)
        {
            Row row = this.rows.getRow(i);
            row.setSpan(1);
            int t = i;
            // i grows while a cell spans further down, widening the group of linked rows
            for (int p = i; p <= i; p++)
            {
                for (int j = 0; j < rows.getRow(p).getCellList().size(); j++)
                {
                    Cell cell = rows.getRow(p).getCellList().getCell(j);
                    // Cells with column index -1 take no part in the span calculation.
                    if ((cell != null) && (cell.getColumnIndex() != -1))
                    {
                        int rowSpan = cell.getRowSpan();
                        // Clips the span so it ends at the last row; e.g. a three-row span
                        // starting in row 2 of four rows is cut to 2.
                        do
                        {
                            if (p - 1 + rowSpan <= rows.size() - 1) break;
                            rowSpan--;
                        } while (flag == 0);
                        if (p - t + rowSpan > row.getSpan())
                        {

                            row.setSpan(p - t + rowSpan);
                            if (t + row.getSpan() - 1 > i)
                                i = t + row.getSpan() - 1;
                        }
                    }
                    if (flag != 0) break;
                }
                if (flag != 0) break;
            }

            // Rows after the group start get spans counting down, so each row's span still reaches
            // the group's end.
            if (i > t)
            {
                int q = row.getSpan() - 1;
                int k = t + 1;
                do
                {
                    if (k > i) break;
                    rows.getRow(k).setSpan(q--);
                    k++;
                } while (flag == 0);
            }
            if (flag != 0) break;
        }

        this.rowSpansDirty = false;
    }

    /**
     * Mirrors computeRowSpans for columns but reads the grid, so buildCellGrid must have run
     * first. A cell is counted only at its origin slot, where its column and row index match the
     * slot, so a merged cell that fills several slots adds its span once.
     */
    void computeColumnSpans() {
        int flag = TaggablePageElement.getCheckState();
        for (int i = 0; i <= this.columns.size() - 1; i++)
        {
            Column column = this.columns.getColumn(i);
            column.setSpan(1);
            int k = i;
            // i grows while a cell spans further right, widening the group of linked columns
            for (int t = i; t <= i; t++)
            {
                for (int j = 0; j < rows.size(); j++)
                {
                    Cell cell = this.grid[t][j];
                    if ((cell != null) &&
                            (cell.getColumnIndex() != -1) &&
                            (cell.getColumnIndex() == t && cell.getRowIndex() == j))
                    {
                        int columnSpan = cell.getColumnSpan();
                        do
                        {
                            // Clips the span so it ends at the last column.
                            if (t - 1 + columnSpan <= this.columns.size() - 1) break;
                            columnSpan--;
                        } while (flag == 0);
                        if (t - k + columnSpan > column.getSpan())
                        {

                            column.setSpan(t - k + columnSpan);
                            if (k + column.getSpan() - 1 > i)
                                i = k + column.getSpan() - 1;
                        }
                    }
                    if (flag != 0) break;
                }
                if (flag != 0) break;
            }

            if (i > k)
            {
                int q = column.getSpan() - 1;
                int l = k + 1;
                do
                {
                    if (l > i) break;
                    this.columns.getColumn(l).setSpan(q--);
                    l++;
                } while (flag == 0);
            }
            if (flag != 0) break;
        }

        this.columnSpansDirty = false;
    }

    /**
     * Allocates a grid sized columns by rows and lets each row place its cells, passing the row's
     * index.
     */
    void buildCellGrid() {
        int rowIndex = 0;
        this.grid = new Cell[this.columns.size()][this.rows.size()];
        for (int flag = TaggablePageElement.getCheckState(), i = 0; i < this.rows.size(); i++)
        {
            this.rows.getRow(i).placeCells(rowIndex++, this.grid);
            if (flag != 0) break;
        }

        this.gridDirty = false;
    }

    /**
     * Runs two separate passes: every row's computeHeight comes before any row's distributeHeight,
     * which also receives the row's index.
     */
    void assignRowIndices() {
        int rowIndex = 0;
        int flag = TaggablePageElement.getCheckCode();
        for (int i = 0; i < this.rows.size(); i++)
        {
            this.rows.getRow(i).computeHeight();
            if (flag == 0) break;
        }
        for (int j = 0; j < this.rows.size(); j++)
        {
            this.rows.getRow(j).distributeHeight(rowIndex++);
            if (flag == 0) break;
        }
        this.rowIndexDirty = false;
    }

    /**
     * Returns the index of the last row that fits within targetY, with the frozen rows' height
     * counted first for any offset. With frozen rows and offset 0 the search starts after the
     * frozen group, otherwise at offset, and it moves one span group at a time. A tolerance of
     * 0.001 keeps a row that overflows only by rounding. If the first group already overflows, the
     * end of that group is still returned, so at least one group is taken.
     */
    int rowAtHeight(int offset, float targetY) {
        int flag = TaggablePageElement.getCheckCode();
        if (this.gridDirty)
            this.buildCellGrid();
        if (this.rowIndexDirty)
            this.assignRowIndices();
        this.layoutDone = false;
        float cumHeight = 0.0f;

        if (this.rowHeightsDirty)
        {
            if (this.columnSpansDirty)
                this.computeColumnSpans();
            this.computeRowHeights();
        }

        cumHeight += this.totalHeight;

        if ((this.frozenRows > 0) && (offset == 0))
        {
            int i = this.fittedRows;
            while (i < this.rows.size())
            {
                cumHeight += this.getRowHeight(i);
                // Example with no frozen rows, offset 0, heights 20, 30, 40 and targetY 55: the
                // sums 20 and 50 fit, 90 does not, so row 1 is returned.
                if (cumHeight > targetY + 0.001f)
                {
                    return i == this.fittedRows ? i + this.rows.getRow(i).getSpan() - 1 : i - 1;
                }

                // An exact fit takes in the whole group that starts at this row.
                if (cumHeight == targetY)
                {
                    return i + this.rows.getRow(i).getSpan() - 1;
                }
                i = i + (this.rows.getRow(i).getSpan() - 1) + 1;
                if (flag == 0) break;
            }
            return i - 1;
        }

        int i2 = offset;
        while (i2 < this.rows.size())
        {
            cumHeight += this.getRowHeight(i2);
            if (cumHeight > targetY + 0.001f)
            {
                return i2 == offset ? i2 + this.rows.getRow(i2).getSpan() - 1 : i2 - 1;
            }
            if (cumHeight == targetY)
            {
                return i2 + this.rows.getRow(i2).getSpan() - 1;
            }
            i2 = i2 + (rows.getRow(i2).getSpan() - 1) + 1;
            if (flag == 0) break;
        }

        return i2 - 1;
    }

    /**
     * Width counterpart of rowAtHeight, stepping through column span groups and starting after the
     * frozen columns only when offset is 0.
     */
    int columnAtWidth(int offset, float targetX) {
        int flag = TaggablePageElement.getCheckCode();
        if (this.gridDirty)
            this.buildCellGrid();
        if (this.rowIndexDirty)
            this.assignRowIndices();
        this.columnIndexDone = false;
        float cumWidth = 0.0f;
        if (this.columnWidthsDirty)
        {
            if (this.rowSpansDirty)
                this.computeRowSpans();
            this.computeColumnWidths();
        }
        cumWidth += this.totalWidth;
        if ((this.frozenColumns > 0) && (offset == 0))
        {
            int i = this.fittedColumns;
            while (i < this.columns.size())
            {
                cumWidth += this.getColumnWidth(i);
                if (cumWidth > targetX + 0.001f)
                {
                    return i == this.fittedColumns ? i + (this.columns.getColumn(i).getSpan() - 1) : i - 1;
                }

                if (cumWidth == targetX)
                {
                    return i + this.columns.getColumn(i).getSpan() - 1;
                }
                i = i + (this.columns.getColumn(i).getSpan() - 1) + 1;
                if (flag == 0) break;
            }
            return i - 1;
        }

        int i2 = offset;
        while (i2 < this.columns.size())
        {
            cumWidth += this.getColumnWidth(i2);
            if (cumWidth > targetX + 0.001f)
            {
                return i2 == offset ? i2 + (this.columns.getColumn(i2).getSpan() - 1) : i2 - 1;
            }
            if (cumWidth == targetX)
            {
                return i2 + this.columns.getColumn(i2).getSpan() - 1;
            }
            i2 = i2 + (columns.getColumn(i2).getSpan() - 1) + 1;
            if (flag == 0) break;
        }

        return i2 - 1;
    }

    /**
     * Returns the combined height of the row and the rows after it in its span group, which for a
     * group start is the whole group's height; row spans are refreshed first if dirty.
     */
    float getRowHeight(int rowIndex) {
        int flag = TaggablePageElement.getCheckState();
        if (this.rowSpansDirty)
            this.computeRowSpans();
        float computedHeight = 0.0f;
        int spanSize = this.rows.getRow(rowIndex).getSpan();
        for (int i = 0; i < spanSize; i++)
        {
            computedHeight += this.rows.getRow(rowIndex + i).getActualRowHeight();
            if (flag != 0) break;
        }
        return computedHeight;
    }

    /**
     * Sums widths across the column's span, refreshing column spans first if they are dirty.
     */
    float getColumnWidth(int columnIndex) {
        int flag = TaggablePageElement.getCheckCode();
        if (this.columnSpansDirty)
            this.computeColumnSpans();
        float computedWidth = 0.0f;
        int spanSize = this.columns.getColumn(columnIndex).getSpan();
        for (int i = 0; i < spanSize; i++)
        {
            computedWidth += this.columns.getColumn(columnIndex + i).getWidth();
            if (flag == 0) break;
        }
        return computedWidth;
    }
}
