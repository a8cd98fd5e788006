/*
 * Lays out a table for paged output: it places cells into a [column][row] grid, resolves a format
 * per grid position by layering the table default cell, column, row and cell settings, groups rows
 * and columns that spanning cells tie together, and finds where a page or column break falls.
 * Dirty flags cache the grid, the row layout, the span groups and the frozen-row and frozen-column
 * sizes, and the lazy getters, findRowBreak and findColumnEnd rebuild whatever is flagged before
 * they measure. placeRow either searches with findRowBreak from startRow or first lays out a given
 * row through layoutRowHeight and then fills the height left below it. When a row or span group
 * does not fit, findSplitRow and its helpers cut splittable cells by text lines and keep
 * unsplittable spanning cells whole. Results come back both as returned row indices and as fields
 * such as overflow, fitsOnPage, minBreakRow and continuation, which later calls read, so the order
 * of calls on one instance matters.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * Instances keep both the table model and the results of the last layout pass in fields, so
 * interleaved layout runs on one instance would overwrite each other's overflow, fitsOnPage and
 * cell line ranges.
 */
public class Table3 {
  private Column2List columns = new Column2List();

  private Row2List rows = new Row2List();

  /**
   * Cell grid indexed [column][row] and filled by buildCellGrid; it is null until the first build,
   * and a position stays null where no row placed a cell.
   */
  private Cell2[][] cells = (Cell2[][]) null;

  /**
   * Number of leading columns that recomputeColumnWidths and findColumnEnd treat as frozen; a span
   * group that crosses this count is taken whole.
   */
  private int frozenColumns = 0;

  /**
   * First column index after the frozen span groups, set by recomputeColumnWidths; findColumnEnd
   * resumes measuring here when startCol is 0.
   */
  private int lastColumn = 0;

  /**
   * Total width of the frozen column groups, cached until columnWidthsDirty is set again.
   */
  private float columnsWidth = 0.0F;

  /**
   * Number of leading rows counted by recomputeRowHeights and skipped by findRowBreak on the first
   * page, since their height is added separately.
   */
  private int frozenRows = 0;

  /**
   * First row index after the frozen span groups, set by recomputeRowHeights and used by
   * findRowBreak as its starting row when startRow is 0.
   */
  private int lastRow = 0;

  /**
   * Total height of the frozen row groups; findRowBreak and layoutRowHeight add it to the height
   * already used before measuring body rows.
   */
  private float rowsHeight = 0.0F;

  private boolean rowsSplitting = true;

  private boolean columnsSplitting = true;

  /**
   * The dirty flags start true so the first measurement builds everything: cellsDirty guards
   * buildCellGrid, rowLayoutDirty guards layoutRows, the span flags guard computeRowSpans and
   * computeColumnSpans, and the height and width flags guard the frozen-size caches.
   */
  private boolean rowLayoutDirty = true;

  private boolean cellsDirty = true;

  private boolean columnSpansDirty = true;

  private boolean rowSpansDirty = true;

  private boolean rowHeightsDirty = true;

  private boolean columnWidthsDirty = true;

  /**
   * Gap added after each column group in findColumnEnd and after rows in some span sums;
   * findRowBreak subtracts it twice from the page height.
   */
  private float cellSpacing = 0.0F;

  private Border border;

  private CellDefault defaultCell = null;

  private boolean autoFitRows = true;

  private boolean autoFitColumns = true;

  /**
   * Per-column formats needed only while ensureStyles builds cellStyles; reset to null afterward.
   */
  private CellFormat[] columnStyles = null;

  /**
   * Resolved format per grid position, [column][row]; ensureStyles builds it only while it is
   * null, so setting it to null is what forces a rebuild after the grid changes.
   */
  private CellFormat[][] cellStyles = (CellFormat[][]) null;

  /**
   * Set when the row a break search returns is cut so that part of it continues; many search
   * helpers set or clear it as a side result that placeRow and the caller read.
   */
  private boolean overflow = false;

  private boolean fitsOnPage = true;

  /**
   * Integer.MIN_VALUE means no break row recorded; findSplitRowWithin stores the value reported by
   * fitSplittableRow, and fitSplittableRowSpan resets it to 0.
   */
  private int minBreakRow = Integer.MIN_VALUE;

  /**
   * Row span of the splittable cell picked in fitSplittableRow; findRowBreak resets it to
   * Integer.MIN_VALUE at the start of a search.
   */
  private int splitSpan = Integer.MIN_VALUE;

  /**
   * When false, placeRow measures row heights again from startRow and restores a given row's own
   * height from its measured height before laying it out.
   */
  private boolean fixedRowHeights = true;

  /**
   * True while placeRow fills the space left below a laid-out row; findRowBreak then skips forced
   * placement of the first row and, on overflow, returns the overflowing row instead of the one
   * before it.
   */
  private boolean continuation = false;

  /**
   * Height limit of the latest search, stored by placeRow, layoutRowHeight and findRowBreak;
   * setRowHeightFromCells and fitSplittableRowSpan use it as the lower bound of a cut row's
   * height.
   */
  private float minRowHeight = 0.0F;

  /**
   * Sets the table-level defaults that buildColumnStyles later merges beneath column, row and cell
   * settings: a 1-point solid black border for the table and the default cell, 2-point padding,
   * left and top alignment, 12-point Helvetica in black, left-to-right text, no underline and
   * automatic leading.
   */
  Table3() {
    this.border = new Border(this);
    this.border.setWidth(1.0F);
    this.border.setLineStyle(LineStyle.getSolid());
    this.border.setColor(Grayscale.getBlack());
    // Both lists receive a back reference to this table.
    this.rows.setTable(this);
    this.columns.setTable(this);
    this.defaultCell = new CellDefault(this);
    this.defaultCell.getBorder().setWidth(1.0F);
    this.defaultCell.getBorder().setColor(Grayscale.getBlack());
    this.defaultCell.getBorder().setLineStyle(LineStyle.getSolid());
    this.defaultCell.getPadding().setValue(2.0F);
    this.defaultCell.setAlign(TextAlign.LEFT);
    this.defaultCell.setVAlign(VAlign.TOP);
    this.defaultCell.setFont(Font.getHelvetica());
    this.defaultCell.setFontSize(12.0F);
    this.defaultCell.setTextColor(Grayscale.getBlack());
    this.defaultCell.setRightToLeft(InheritableBoolean.FALSE);
    this.defaultCell.setUnderline(InheritableBoolean.FALSE);
    this.defaultCell.setLeading(Float.MIN_VALUE);
    this.defaultCell.setAutoLeading(InheritableBoolean.TRUE);
    this.defaultCell.setParagraphIndent(0.0F);
    this.defaultCell.setParagraphSpacing(0.0F);
  }

  boolean getFitsOnPage() {
    return this.fitsOnPage;
  }

  void setFitsOnPage(boolean value) {
    this.fitsOnPage = value;
  }

  Column2List getColumns() {
    return this.columns;
  }

  Row2List getRows() {
    return this.rows;
  }

  Cell2[][] getCells2() {
    return this.cells;
  }

  int getFrozenColumns() {
    return this.frozenColumns;
  }

  void setFrozenColumns(int value) {
    this.frozenColumns = value;
  }

  int getLastColumn() {
    return this.lastColumn;
  }

  int getFrozenRows() {
    return this.frozenRows;
  }

  void setFrozenRows(int value) {
    this.frozenRows = value;
  }

  int getLastRow() {
    return this.lastRow;
  }

  boolean getRowsSplitting() {
    return this.rowsSplitting;
  }

  void setRowsSplitting(boolean value) {
    this.rowsSplitting = value;
  }

  boolean getColumnsSplitting() {
    return this.columnsSplitting;
  }

  void setColumnsSplitting(boolean value) {
    this.columnsSplitting = value;
  }

  boolean getRowLayoutDirty() {
    return this.rowLayoutDirty;
  }

  void setRowLayoutDirty(boolean value) {
    this.rowLayoutDirty = value;
  }

  boolean getCellsDirty() {
    return this.cellsDirty;
  }

  void setCellsDirty(boolean value) {
    this.cellsDirty = value;
  }

  boolean getRowHeightsDirty() {
    return this.rowHeightsDirty;
  }

  void setRowHeightsDirty(boolean value) {
    this.rowHeightsDirty = value;
  }

  boolean getColumnWidthsDirty() {
    return this.columnWidthsDirty;
  }

  void setColumnWidthsDirty(boolean value) {
    this.columnWidthsDirty = value;
  }

  Border getBorder2() {
    return this.border;
  }

  float getCellSpacing() {
    return this.cellSpacing;
  }

  void setCellSpacing(float value) {
    this.cellSpacing = value;
  }

  CellDefault getDefaultCell() {
    if (this.defaultCell == null)
      this.defaultCell = new CellDefault(this);
    return this.defaultCell;
  }

  boolean getAutoFitRows() {
    return this.autoFitRows;
  }

  void setAutoFitRows(boolean value) {
    this.autoFitRows = value;
  }

  boolean getAutoFitColumns() {
    return this.autoFitColumns;
  }

  void setAutoFitColumns(boolean value) {
    this.autoFitColumns = value;
  }

  float getRowsHeight() {
    // Refreshes the frozen-row height on demand: column span counts are brought up to date first,
    // then recomputeRowHeights runs, which refreshes row spans itself through getRowSpanHeight.
    if (this.rowHeightsDirty) {
      if (this.columnSpansDirty)
        computeColumnSpans();
      recomputeRowHeights();
    }
    return this.rowsHeight;
  }

  float getColumnsWidth() {
    // Refreshes the frozen-column width on demand, bringing row spans up to date first;
    // getColumnWidth refreshes column spans inside recomputeColumnWidths.
    if (this.columnWidthsDirty) {
      if (this.rowSpansDirty)
        computeRowSpans();
      recomputeColumnWidths();
    }
    return this.columnsWidth;
  }

  CellFormat[][] getCellStyles() {
    return this.cellStyles;
  }

  void setCellStyles(CellFormat[][] value) {
    this.cellStyles = value;
  }

  boolean getOverflow() {
    return this.overflow;
  }

  void setOverflow(boolean value) {
    this.overflow = value;
  }

  int getMinBreakRow() {
    return this.minBreakRow;
  }

  int getSplitSpan() {
    return this.splitSpan;
  }

  boolean getRowSpansDirty() {
    return this.rowSpansDirty;
  }

  void setRowSpansDirty(boolean value) {
    this.rowSpansDirty = value;
  }

  boolean getColumnSpansDirty() {
    return this.columnSpansDirty;
  }

  void setColumnSpansDirty(boolean value) {
    this.columnSpansDirty = value;
  }

  boolean getFixedRowHeights() {
    return this.fixedRowHeights;
  }

  void setFixedRowHeights(boolean value) {
    this.fixedRowHeights = value;
  }

  // Sums the heights of the frozen (repeated) rows.
  void recomputeRowHeights() {
    // Advances by the row's span-group size (getIndex), so a group that begins inside the frozen
    // count is added whole; e.g. frozenRows 1 with row 0 heading a two-row group adds rows 0 and 1
    // and leaves lastRow at 2.
    float height = 0.0F;
    int jj = TaggablePageElement.idleFlag();
    int i = 0;
    while (i < this.frozenRows && i < this.rows.size()) {
      height += getRowSpanHeight(i);
      i += this.rows.getRow2(i).getIndex() - 1;
      i++;
      if (jj != 0)
        break;
    }
    this.rowsHeight = height;
    this.lastRow = i;
    this.rowHeightsDirty = false;
  }

  // Sums the widths of the frozen (repeated) columns.
  void recomputeColumnWidths() {
    // Advances by the column's span count, so lastColumn lands on the first column after the last
    // frozen group; e.g. frozenColumns 2 with span counts 1 and 3 adds columns 0 to 3 and leaves
    // lastColumn at 4.
    float width = 0.0F;
    int jj = TaggablePageElement.activeFlag();
    int i = 0;
    while (i < this.frozenColumns && i < this.columns.size()) {
      width += getColumnWidth(i);
      i += this.columns.getColumn2(i).getSpanCount() - 1;
      i++;
      if (jj == 0)
        break;
    }
    this.columnsWidth = width;
    this.lastColumn = i;
    this.columnWidthsDirty = false;
  }

  /**
   * Groups rows that row-spanning cells tie together and stores with setIndex how many rows remain
   * in the group from that row: the first row of a group holds the group size and the rows after
   * it count down to 1.
   */
  void computeRowSpans() {
    int jj = TaggablePageElement.activeFlag();
    int i = 0;
    while (i < this.rows.size()) {
      Row2 row = this.rows.getRow2(i);
      row.setIndex(1);
      int original = i;
      int j = i;
      while (j <= i) {
        int k = 0;
        while (k < this.rows.getRow2(j).getCells().size()) {
          Cell2 cell = this.rows.getRow2(j).getCells().getCell2(k);
          // Cells whose column start is -1 are not placed and do not widen a group.
          if (cell != null && cell.getColumnStart() != -1) {
            int rowSpan = cell.getRowSpan();
            // Clamps the span so the cell ends on the last table row at most; a span of 5 starting
            // at row 8 of a 10-row table drops to 2.
            if (j - 1 + rowSpan > this.rows.size() - 1) {
              do {
                if (j - 1 + rowSpan <= this.rows.size() - 1)
                  break;
                rowSpan--;
              } while (jj != 0);
            }
            // A span that reaches past the group's current end widens the group and pushes i
            // forward, so the j loop also scans the newly included rows; e.g. row 0 spanning 2 and
            // row 1 spanning 3 give one group of rows 0 to 3.
            if (j - original + rowSpan > row.getIndex()) {
              row.setIndex(j - original + rowSpan);
              if (original + row.getIndex() - 1 > i)
                i = original + row.getIndex() - 1;
            }
          }
          k++;
          if (jj == 0)
            break;
        }
        j++;
        if (jj == 0)
          break;
      }
      // Numbers the trailing rows of the group downward; a group of 4 rows stores 4, 3, 2 and 1.
      if (i > original) {
        int nestedRow = row.getIndex() - 1;
        int nestedRow2 = original + 1;
        do {
          if (nestedRow2 > i)
            break;
          this.rows.getRow2(nestedRow2).setIndex(nestedRow--);
          nestedRow2++;
        } while (jj != 0);
      }
      // i stands on the group's last row here, so the increment moves to the first row of the next
      // group.
      i++;
      if (jj == 0)
        break;
    }
    this.rowSpansDirty = false;
  }

  /**
   * Column counterpart of computeRowSpans that reads the cell grid rather than the row lists, so
   * buildCellGrid must have run; setSpanCount records how many columns remain in the group from
   * that column.
   */
  void computeColumnSpans() {
    int jj = TaggablePageElement.idleFlag();
    int i = 0;
    while (i <= this.columns.size() - 1) {
      Column2 column = this.columns.getColumn2(i);
      column.setSpanCount(1);
      int original = i;
      int j = i;
      while (j <= i) {
        int k = 0;
        while (k < this.rows.size()) {
          Cell2 cell = this.cells[j][k];
          // Only the grid position matching the cell's own column and row start counts toward the
          // group.
          if (cell != null && cell.getColumnStart() != -1 &&
              cell.getColumnStart() == j && cell
              .getRowStart() == k) {
            int colSpan = cell.getColumnSpan();
            // Clamps the span so the cell ends on the last column at most.
            if (j - 1 + colSpan > this.columns.size() - 1) {
              do {
                if (j - 1 + colSpan <= this.columns.size() - 1)
                  break;
                colSpan--;
              } while (jj == 0);
            }
            if (j - original + colSpan > column.getSpanCount()) {
              column.setSpanCount(j - original + colSpan);
              if (original + column.getSpanCount() - 1 > i)
                i = original + column.getSpanCount() - 1;
            }
          }
          k++;
          if (jj != 0)
            break;
        }
        j++;
        if (jj != 0)
          break;
      }
      if (i > original) {
        int nestedColumn = column.getSpanCount() - 1;
        int nestedColumn2 = original + 1;
        do {
          if (nestedColumn2 > i)
            break;
          this.columns.getColumn2(nestedColumn2).setSpanCount(nestedColumn--);
          nestedColumn2++;
        } while (jj == 0);
      }
      i++;
      if (jj != 0)
        break;
    }
    this.columnSpansDirty = false;
  }

  /**
   * Reallocates the grid to the current column and row counts and lets the rows write their cells
   * in at their own row index; styles are then built only if cellStyles is still null.
   */
  void buildCellGrid() {
    int idx = 0;
    int jj = TaggablePageElement.activeFlag();
    this.cells = new Cell2[this.columns.size()][this.rows.size()];
    int i = 0;
    while (i < this.rows.size()) {
      this.rows.getRow2(i).placeCells(idx++, this.cells);
      i++;
      if (jj == 0)
        break;
    }
    this.cellsDirty = false;
    ensureStyles();
  }

  /**
   * Computes row heights in a first pass and only afterward lets rows expand over the rows their
   * spanning cells cover, so the second pass sees heights already computed.
   */
  void layoutRows() {
    ensureStyles();
    int idx = 0;
    int jj = TaggablePageElement.idleFlag();
    int i = 0;
    while (i < this.rows.size()) {
      this.rows.getRow2(i).computeHeight();
      i++;
      if (jj != 0)
        break;
    }
    int k = 0;
    while (k < this.rows.size()) {
      this.rows.getRow2(k).expandSpannedRows(idx++);
      k++;
      if (jj != 0)
        break;
    }
    this.rowLayoutDirty = false;
  }

  /**
   * Returns the index of the last row that goes on the current page, starting at startRow within
   * height. Without headerRow this is a plain findRowBreak; with it, that row is laid out first at
   * index repeatRowCount and any room left below it is filled by findFittingRowEnd or
   * findRowBreak. overflow afterward tells whether the returned row is cut.
   */
  int placeRow(int startRow, float height, Row2 headerRow, int repeatRowCount, IntHolder overflowRow) {
    // Kept as the floor that setRowHeightFromCells and fitSplittableRowSpan use for a cut row.
    this.minRowHeight = height;
    int jj = TaggablePageElement.idleFlag();
    int result;
    place: {
      if (headerRow == null) {
        this.continuation = false;
        if (this.cellsDirty)
          buildCellGrid();
        // With variable row heights, the rows from startRow on are measured again before the
        // search.
        if (!this.fixedRowHeights)
          resetRowLayout(startRow);
        result = findRowBreak(startRow, height, overflowRow);
        this.fitsOnPage = true;
        if (jj == 0)
          break place;
      }
      // Restores the row's own height from its measured height before measuring it against the
      // page.
      if (!this.fixedRowHeights)
        headerRow.setOwnHeight(headerRow.getActualRowHeight());
      this.fitsOnPage = false;
      FloatHolder cellHeight = new FloatHolder(0.0F);
      // The result is repeatRowCount or, when spans or cuts are involved, a later row; cellHeight
      // receives the height used when the row fits or has spanning cells.
      result = layoutRowHeight(headerRow, height, repeatRowCount, cellHeight);
      float usedHeight = cellHeight.value;
      int continued = 0;
      // A result past repeatRowCount means spanned rows were placed; once their splittable cells
      // are fully shown the search continues after the last row start in that row, and a negative
      // nextRowAfter value (row without cells) keeps the earlier result.
      if (result > repeatRowCount) {
        if (allSplittableShown(this.rows.getRow2(result))) {
          int previous = result;
          result = nextRowAfter(this.rows.getRow2(result));
          if (result < 0)
            return previous;
        }
      } else if (allSplittableShown(headerRow)) {
        // A fully shown headerRow moves on past the last row its cells start on, and a row without
        // cells advances by one; reaching the row count means nothing overflows and the last row
        // index is returned.
        if (headerRow.getCells().size() > 0) {
          result = nextRowAfter(headerRow);
          if (jj != 0)
            result++;
        } else {
          result++;
        }
        if (result == this.rows.size()) {
          this.overflow = false;
          return result - 1;
        }
      }
      fit: {
        // fitsOnPage is still false here unless layoutRowHeight took its spanning path, which sets
        // it.
        if (!this.fitsOnPage) {
          // If the row fit with room to spare, the following rows are tried: a row with cells
          // passes the remaining height to findFittingRowEnd, one without cells restarts
          // findRowBreak with the full height.
          if (!this.overflow && usedHeight < height) {
            this.fitsOnPage = true;
            if (result == this.rows.size()) {
              this.fitsOnPage = false;
              return result - 1;
            }
            this.continuation = true;
            if (headerRow.getCells().size() > 0)
              return findFittingRowEnd(result, height - usedHeight, overflowRow);
            result = findRowBreak(result, height, overflowRow);
            continued = 1;
            if (jj == 0)
              break fit;
          }
          this.fitsOnPage = false;
          this.continuation = false;
          if (jj == 0)
            break fit;
        }
        // On the spanning path the leftover height goes to findRowBreak, with continuation set
        // only for the duration of that call.
        if (!this.overflow && usedHeight < height) {
          if (result == this.rows.size())
            return result - 1;
          this.continuation = true;
          result = findRowBreak(result, height - usedHeight, overflowRow);
          this.continuation = false;
          continued = 1;
        }
      }
      if (this.fitsOnPage && !this.overflow && continued == 0)
        return result - 1;
    }
    // Reaching the row count means the table ends on this page, so overflow is cleared and the
    // last row index returned.
    if (result == this.rows.size()) {
      this.overflow = false;
      return result - 1;
    }
    return result;
  }

  /**
   * Measures row, at index idx, plus the frozen-row height against maxHeight and returns the last
   * row index it places. rowHeight receives the total when the row fits or spans further rows, and
   * keeps its value when a single row is cut.
   */
  int layoutRowHeight(Row2 row, float maxHeight, int idx, FloatHolder rowHeight) {
    this.minRowHeight = maxHeight;
    int jj = TaggablePageElement.activeFlag();
    this.overflow = false;
    this.rowsSplitting = false;
    float start = 0.0F;
    float splitStart = 0.0F;
    float previousHeight = rowHeight.value;
    FloatHolder split = new FloatHolder(splitStart);
    float h = start + this.rowsHeight;
    boolean first = true;
    BooleanHolder hasSplit = new BooleanHolder(first);
    int saved = this.lastRow;
    // spanOverflowRows gives how many rows past idx the row's spans reach, or Integer.MIN_VALUE
    // when none do.
    int spanRows = spanOverflowRows(row, idx);
    if (spanRows == Integer.MIN_VALUE) {
      float height = h + row.getOwnHeight();
      // Heights up to 0.001 over the limit are not treated as overflow, which keeps float rounding
      // in summed heights from forcing a cut.
      if (height > maxHeight + 0.001F) {
        this.overflow = true;
        IntHolder splitSpanRows = new IntHolder(Integer.MIN_VALUE);
        layout: {
          // A row of only splittable cells is cut by text lines through layoutCellsInRow;
          // otherwise fitSplittableRowSpan picks a cut height and fitCellLines fills the
          // splittable cells up to it.
          if (allCellsSplittable(row)) {
            layoutCellsInRow(row, height - row.getOwnHeight(), maxHeight, true, idx, hasSplit);
            if (jj != 0)
              break layout;
          }
          if (fitSplittableRowSpan(row, splitSpanRows, split, idx)) {
            float rowH = split.value;
            row.setOwnHeight(rowH);
            if (rowH == 0.0F) {
              fitCellLines(rowH, row, maxHeight - this.rowsHeight);
              if (jj == 0)
                fitCellLines(rowH, row, maxHeight);
            } else {
              fitCellLines(rowH, row, maxHeight);
            }
          }
        }
        if (jj != 0)
          return idx;
      }
      // The whole row fits, so its cells are marked fully shown with their last line at the full
      // line count, leaving nothing for allSplittableShown to report as pending.
      if (height <= maxHeight) {
        int j = 0;
        while (j < row.getCells().size()) {
          if (row.getCells().getCell2(j) != null) {
            row.getCells().getCell2(j).setFullyShown(true);
            if (row.getCells().getCell2(j).getTextLines2() != null)
              row.getCells().getCell2(j).setLastLine(row
                  .getCells().getCell2(j).getTextLines2().getCount());
          }
          j++;
          if (jj == 0)
            break;
        }
        rowHeight.value = height;
        return idx;
      }
      return idx;
    }
    this.fitsOnPage = true;
    // With spanning cells the height runs through the spanned rows via computeSpannedHeight, and
    // fitsOnPage is set, which placeRow reads to choose its follow-up search.
    float height = h + computeSpannedHeight(row, idx, spanRows);
    // Too tall: findSplitRowFromRow chooses the break row inside the span.
    if (height > maxHeight + 0.001F) {
      int noRow = Integer.MIN_VALUE;
      int firstRow = idx;
      IntHolder splitRow = new IntHolder(noRow);
      int result = findSplitRowFromRow(row, idx, maxHeight, this.rowsHeight, splitRow);
      rowHeight.value = height;
      return result;
    }
    rowHeight.value = height;
    // Fits whole: the last row any of its cells covers is returned.
    return lastSpannedRow(row);
  }

  /**
   * Fills availHeight with whole span groups from startRow after a laid-out row and returns the
   * last row index on the page. A group that does not fit is cut when its cells allow, and
   * fitsOnPage turns false when not even the first group could be placed.
   */
  private int findFittingRowEnd(int startRow, float availHeight, IntHolder overflowRow) {
    this.overflow = false;
    this.rowsSplitting = false;
    float rh = 0.0F;
    boolean first = true;
    int jj = TaggablePageElement.activeFlag();
    BooleanHolder innerSplit = new BooleanHolder(first);
    int i = startRow;
    int rowCount = 0;
    int noRow = Integer.MIN_VALUE;
    while (i < this.rows.size()) {
      rh += getRowSpanHeight(i);
      if (rh > availHeight + 0.001F) {
        if (allCellsSplittable(this.rows.getRow2(i))) {
          // A multi-row group is left to findSplitRow; if that gives no row, the group moves to
          // the next page and fitsOnPage is cleared.
          if (this.rows.getRow2(i).getIndex() > 1) {
            this.overflow = true;
            int result = findSplitRow(i, availHeight, rh - getRowSpanHeight(i), false, overflowRow);
            if (result != Integer.MIN_VALUE)
              return result;
            this.fitsOnPage = false;
            return i;
          }
          // A single-row group has its text cut to the space left; when no cell reports a split
          // the row moves whole to the next page and the row before it is returned.
          int result = layoutCellsInRow(this.rows.getRow2(i), rh - getRowSpanHeight(i), availHeight, false, i, innerSplit);
          if (!innerSplit.value) {
            if (startRow == result)
              this.fitsOnPage = false;
            return result - 1;
          }
          this.overflow = true;
          rowCount++;
          return result;
        }
        // A group with an unsplittable cell is not cut: the page breaks before it.
        if (rowCount == 0)
          this.fitsOnPage = false;
        return i - 1;
      }
      // An exact fit ends the page on the group's last row.
      if (rh == availHeight) {
        rowCount++;
        return i + this.rows.getRow2(i).getIndex() - 1;
      }
      rowCount++;
      i = i + this.rows.getRow2(i).getIndex() - 1;
      i++;
      if (jj == 0)
        break;
    }
    if (i == startRow)
      this.fitsOnPage = false;
    return i - 1;
  }

  /**
   * Brings grid, row layout, spans and frozen heights up to date, then adds span-group heights
   * from startRow until the page height is passed and returns the last row index on the page. A
   * group that would come first on a fresh page is placed anyway, cut when possible and otherwise
   * whole with overflow; a later group is cut only when its cells are splittable and is otherwise
   * moved to the next page.
   */
  int findRowBreak(int startRow, float maxHeight, IntHolder overflowRow) {
    this.minRowHeight = maxHeight;
    this.overflow = false;
    int jj = TaggablePageElement.activeFlag();
    this.fitsOnPage = true;
    this.minBreakRow = Integer.MIN_VALUE;
    int noRow = Integer.MIN_VALUE;
    this.splitSpan = Integer.MIN_VALUE;
    if (this.cellsDirty)
      buildCellGrid();
    if (this.rowLayoutDirty)
      layoutRows();
    this.rowsSplitting = false;
    float rh = 0.0F;
    if (this.rowHeightsDirty) {
      if (this.columnSpansDirty)
        computeColumnSpans();
      recomputeRowHeights();
    }
    // Frozen rows repeat on the page, so their height is counted unless this is a continuation
    // without frozen rows.
    if (!this.continuation || this.frozenRows > 0)
      rh += this.rowsHeight;
    // Cell spacing is reserved twice; e.g. a 500-point page with spacing 3 leaves 494.
    float availHeight = maxHeight - getCellSpacing() * 2.0F;
    FloatHolder cutRowHeight = new FloatHolder(0.0F);
    BooleanHolder innerSplit = new BooleanHolder(true);
    // On the first page the frozen rows are already in rh, so measuring starts at lastRow, the
    // first row after them.
    if (this.frozenRows > 0 && startRow == 0) {
      int i = this.lastRow;
      while (i < this.rows.size()) {
        rh += getRowSpanHeight(i);
        if (rh > availHeight + 0.001F) {
          // The first body group overflows: a multi-row group tries findSplitRow, a fully
          // splittable row is cut by text lines, a mixed row gets a cut height from
          // setRowHeightFromCells, and as a last resort the whole group is placed.
          if (i == this.lastRow) {
            if (this.rows.getRow2(i).getIndex() > 1) {
              this.overflow = true;
              int result = findSplitRow(i, availHeight, rh - getRowSpanHeight(i), true, overflowRow);
              if (result != Integer.MIN_VALUE)
                return result;
            }
            if (allCellsSplittable(this.rows.getRow2(i))) {
              // The frozen-row height is taken out of both the used and the available height, so
              // the row is cut against body space only.
              int result = layoutCellsInRow(this.rows.getRow2(i), rh -
                  getRowSpanHeight(i) - this.rowsHeight, availHeight - this.rowsHeight, true, i, innerSplit);
              if (!innerSplit.value)
                return result - 1;
              this.overflow = true;
              return result;
            }
            if (setRowHeightFromCells(cutRowHeight, i)) {
              fitCellLines(cutRowHeight.value, this.rows.getRow2(i), availHeight);
              if (!allSplittableShown(this.rows.getRow2(i))) {
                this.overflow = true;
                if (jj == 0)
                  this.overflow = false;
              } else {
                this.overflow = false;
              }
              // Returns through rowEndAt, which ends at the shortest span among the row's
              // unsplittable cells.
              return rowEndAt(this.rows.getRow2(i), i);
            }
            return i + this.rows.getRow2(i).getIndex() - 1;
          }
          if (this.rows.getRow2(i).getIndex() > 1) {
            if (allCellsSplittable(this.rows.getRow2(i))) {
              this.overflow = true;
              int result = findSplitRow(i, availHeight, rh - getRowSpanHeight(i), false, overflowRow);
              if (result != Integer.MIN_VALUE)
                return result;
            }
          } else if (allCellsSplittable(this.rows.getRow2(i))) {
            int result = layoutCellsInRow(this.rows.getRow2(i), rh -
                getRowSpanHeight(i) - this.rowsHeight, availHeight - this.rowsHeight, false, i, innerSplit);
            if (!innerSplit.value)
              return result - 1;
            this.overflow = true;
            return result;
          }
          // Any other overflowing group moves to the next page, so the page breaks before it.
          return i - 1;
        }
        if (rh == availHeight)
          return i + this.rows.getRow2(i).getIndex() - 1;
        i = i + this.rows.getRow2(i).getIndex() - 1;
        i++;
        if (jj == 0)
          break;
      }
      return i - 1;
    }
    // Same search without the frozen-row skip, for later pages or tables without frozen rows.
    int rowCount = startRow;
    while (rowCount < this.rows.size()) {
      rh += getRowSpanHeight(rowCount);
      if (rh > availHeight + 0.001F) {
        // Forced placement applies only to the first group of a fresh page; in a continuation the
        // group may move to the next page instead.
        if (rowCount == startRow && !this.continuation) {
          if (this.rows.getRow2(rowCount).getIndex() > 1) {
            this.overflow = true;
            int result = findSplitRow(rowCount, availHeight, rh - getRowSpanHeight(rowCount), true, overflowRow);
            if (result != Integer.MIN_VALUE)
              return result;
          }
          if (allCellsSplittable(this.rows.getRow2(rowCount))) {
            int result = layoutCellsInRow(this.rows.getRow2(rowCount), rh -
                getRowSpanHeight(rowCount), availHeight, true, rowCount, innerSplit);
            this.overflow = true;
            return result;
          }
          if (setRowHeightFromCells(cutRowHeight, rowCount)) {
            fitCellLines(cutRowHeight.value, this.rows.getRow2(rowCount), availHeight);
            if (!allSplittableShown(this.rows.getRow2(rowCount))) {
              this.overflow = true;
              if (jj == 0)
                this.overflow = false;
            } else {
              this.overflow = false;
            }
            return rowEndAt(this.rows.getRow2(rowCount), rowCount);
          }
          return rowCount + this.rows.getRow2(rowCount).getIndex() - 1;
        }
        // A later group is cut only when all its cells are splittable: a single row by text lines,
        // a multi-row group through findSplitRow.
        if (allCellsSplittable(this.rows.getRow2(rowCount))) {
          if (this.rows.getRow2(rowCount).getIndex() <= 1) {
            int result = layoutCellsInRow(this.rows.getRow2(rowCount), rh -
                getRowSpanHeight(rowCount), availHeight, false, rowCount, innerSplit);
            if (!innerSplit.value)
              return result - 1;
            this.overflow = true;
            float remaining = availHeight - getCellSpacing();
            return result;
          }
          this.overflow = true;
          int result = findSplitRow(rowCount, availHeight, rh - getRowSpanHeight(rowCount), false, overflowRow);
          if (result != Integer.MIN_VALUE)
            return result;
        }
        // In a continuation the overflowing row index itself is returned, one past what a fresh
        // page returns.
        if (this.continuation)
          return rowCount;
        return rowCount - 1;
      }
      if (rh == availHeight)
        return rowCount + this.rows.getRow2(rowCount).getIndex() - 1;
      rowCount = rowCount + this.rows.getRow2(rowCount).getIndex() - 1;
      rowCount++;
      if (jj == 0)
        break;
    }
    return rowCount - 1;
  }

  /**
   * Sums the measured heights of the rows in row's span group, without cell spacing; e.g. row 3
   * with group size 2 and heights 20 and 15 gives 35. Row spans are recomputed first if flagged.
   */
  float getRowSpanHeight(int row) {
    int jj = TaggablePageElement.idleFlag();
    if (this.rowSpansDirty)
      computeRowSpans();
    float result = 0.0F;
    int spanCount = this.rows.getRow2(row).getIndex();
    int i = row;
    while (i < row + spanCount) {
      result += this.rows.getRow2(i).getActualRowHeight();
      i++;
      if (jj != 0)
        break;
    }
    return result;
  }

  /**
   * Column counterpart of findRowBreak: adds column-group widths plus cell spacing from startCol
   * and returns the last column index that fits availWidth. A group that overflows while being the
   * first one measured is still returned whole, so at least one group is placed.
   */
  int findColumnEnd(int startCol, float availWidth) {
    int jj = TaggablePageElement.activeFlag();
    if (this.cellsDirty)
      buildCellGrid();
    if (this.rowLayoutDirty)
      layoutRows();
    this.columnsSplitting = false;
    float width = 0.0F;
    if (this.columnWidthsDirty) {
      if (this.rowSpansDirty)
        computeRowSpans();
      recomputeColumnWidths();
    }
    width += this.columnsWidth;
    if (this.frozenColumns > 0 && startCol == 0) {
      int i = this.lastColumn;
      while (i < this.columns.size()) {
        width += getColumnWidth(i) + this.cellSpacing;
        if (width > availWidth + 0.001F) {
          if (i == this.lastColumn)
            return i + (this.columns.getColumn2(i).getSpanCount() - 1);
          return i - 1;
        }
        if (width == availWidth)
          return i + this.columns.getColumn2(i).getSpanCount() - 1;
        i = i + this.columns.getColumn2(i).getSpanCount() - 1;
        i++;
        if (jj == 0)
          break;
      }
      return i - 1;
    }
    int i = startCol;
    while (i < this.columns.size()) {
      width += getColumnWidth(i) + this.cellSpacing;
      // E.g. availWidth 200, no frozen columns, spacing 2 and group widths 60, 60 and 80 give 62,
      // 124 and then 206, so the last column of the second group is returned.
      if (width > availWidth + 0.001F) {
        if (i == startCol)
          return i + (this.columns.getColumn2(i).getSpanCount() - 1);
        return i - 1;
      }
      if (width == availWidth)
        return i + this.columns.getColumn2(i).getSpanCount() - 1;
      i = i + this.columns.getColumn2(i).getSpanCount() - 1;
      i++;
      if (jj == 0)
        break;
    }
    return i - 1;
  }

  /**
   * Sums the widths of the columns in col's span group, without spacing, after refreshing column
   * spans if flagged.
   */
  float getColumnWidth(int col) {
    int jj = TaggablePageElement.idleFlag();
    if (this.columnSpansDirty)
      computeColumnSpans();
    float result = 0.0F;
    int spanCount = this.columns.getColumn2(col).getSpanCount();
    int i = col;
    while (i < col + spanCount) {
      result += this.columns.getColumn2(i).getWidth();
      i++;
      if (jj != 0)
        break;
    }
    return result;
  }

  /**
   * Builds per-position formats once: column formats first, because buildCellStyles layers row and
   * cell settings over them, then the column formats are dropped. The cell grid must exist, since
   * buildCellStyles reads it.
   */
  void ensureStyles() {
    if (this.cellStyles == null) {
      buildColumnStyles();
      buildCellStyles();
      this.columnStyles = null;
    }
  }

  /**
   * The table default cell's style, border and padding, completed with defaults, form one format
   * object; columns without their own default share that same object, while the others get a new
   * format whose parts merge the column default over it.
   */
  private void buildColumnStyles() {
    CellFormat defpad = new CellFormat();
    int jj = TaggablePageElement.activeFlag();
    defpad.setStyle(this.defaultCell.peekTextStyle().withDefaults(true));
    defpad.setBorder(this.defaultCell.getBorder().copyWithDefaults(true));
    defpad.setPadding(this.defaultCell.getPadding().copyWithDefault(true));
    this.columnStyles = new CellFormat[getColumns().size()];
    int i = 0;
    while (i < getColumns().size()) {
      style: {
        if (getColumns().getColumn2(i).peekCellDefault() == null) {
          this.columnStyles[i] = defpad;
          if (jj != 0)
            break style;
        }
        this.columnStyles[i] = new CellFormat();
        this.columnStyles[i].setStyle(mergeSpacing(this.columns.getColumn2(i).peekCellDefault().peekTextStyle(), defpad
              .getStyle()));
        this.columnStyles[i].setPadding(mergePadding(this.columns.getColumn2(i).peekCellDefault().
              getPadding(), defpad
              .getPadding()));
        this.columnStyles[i].setBorder(mergeBorder(this.columns.getColumn2(i).peekCellDefault().
              getBorder(), defpad
              .getBorder()));
      }
      i++;
      if (jj == 0)
        break;
    }
  }

  /**
   * Returns the fallback object itself when no override is given, so callers may receive a shared
   * Border; otherwise a new Border is built from both.
   */
  private Border mergeBorder(Border bor, Border defbor) {
    if (bor == null)
      return defbor;
    return new Border(bor, defbor);
  }

  /**
   * Same rule as mergeBorder for padding: the fallback itself when pad is null, else a new
   * CellPadding from both.
   */
  private CellPadding mergePadding(CellPadding pad, CellPadding defpad) {
    if (pad == null)
      return defpad;
    return new CellPadding(pad, defpad);
  }

  /**
   * Same rule for text styles: the fallback itself when ts is null, else a new TextStyle2 from
   * both.
   */
  private static TextStyle2 mergeSpacing(TextStyle2 ts, TextStyle2 defstyle) {
    if (ts == null)
      return defstyle;
    return new TextStyle2(ts, defstyle);
  }

  /**
   * Runs the two passes of layoutRows only on rows from startRow on, so earlier rows keep their
   * heights; rowLayoutDirty is cleared all the same.
   */
  private void resetRowLayout(int startRow) {
    ensureStyles();
    int jj = TaggablePageElement.activeFlag();
    int idx = startRow;
    int j = startRow;
    while (j < this.rows.size()) {
      this.rows.getRow2(j).computeHeight();
      j++;
      if (jj == 0)
        break;
    }
    int k = startRow;
    while (k < this.rows.size()) {
      this.rows.getRow2(k).expandSpannedRows(idx++);
      k++;
      if (jj == 0)
        break;
    }
    this.rowLayoutDirty = false;
  }

  // Merges column, row and cell formats into one format per grid position.
  void buildCellStyles() {
    // Needs cells and columnStyles to be built; grid positions without a cell stay null.
    this.cellStyles = new CellFormat[this.columns.size()][this.rows.size()];
    int jj = TaggablePageElement.idleFlag();
    int i = 0;
    while (i < getColumns().size()) {
      int j = 0;
      while (j < getRows().size()) {
        style: {
          if (this.cells[i][j] != null) {
            // A cell with no own style, border or padding, in a row without its own default,
            // shares its column's format object.
            if (this.cells[i][j].getStyle() == null && this.cells[i][j]
              .getBorderField() == null && this.cells[i][j]
              .getPaddingField() == null && this.rows
              .getRow2(j).peekCellDefault() == null) {
              this.cellStyles[i][j] = this.columnStyles[i];
              if (jj == 0)
                break style;
            }
            // Otherwise each part is merged from column, row and cell, passing null for a row that
            // has no default.
            this.cellStyles[i][j] = new CellFormat();
            this.cellStyles[i][j].setStyle(mergeSpacings(this.columnStyles[i].getStyle(), (this.rows
                  .getRow2(j).peekCellDefault() == null) ? null : this.rows
                  .getRow2(j).peekCellDefault().peekTextStyle(), this.cells[i][j]
                  .getStyle()));
            this.cellStyles[i][j].setPadding(mergePaddings(this.columnStyles[i].getPadding(), (this.rows
                  .getRow2(j).peekCellDefault() == null) ? null : this.rows
                  .getRow2(j).peekCellDefault().peekPadding(), this.cells[i][j]
                  .getPaddingField()));
            this.cellStyles[i][j].setBorder(mergeBorders(this.columnStyles[i].getBorder(), (this.rows
                  .getRow2(j).peekCellDefault() == null) ? null : this.rows
                  .getRow2(j).peekCellDefault().peekBorder(), this.cells[i][j]
                  .getBorderField()));
          }
        }
        j++;
        if (jj != 0)
          break;
      }
      i++;
      if (jj != 0)
        return;
    }
  }

  /**
   * Combines cell, row and column borders with the more specific level passed first: with only one
   * of cell and row present it is combined with the column border, and with both the cell-row
   * combination is then merged with the column border.
   */
  private static Border mergeBorders(Border colb, Border rowb, Border cellb) {
    if (cellb == null && rowb == null)
      return colb;
    if (cellb == null)
      return new Border(rowb, colb);
    if (rowb == null)
      return new Border(cellb, colb);
    Border cb = new Border(cellb, rowb);
    cb.mergeFrom(colb);
    return cb;
  }

  /**
   * Same layering as mergeBorders for padding, finishing with mergeDefaults from the column
   * padding when both cell and row padding exist.
   */
  private static CellPadding mergePaddings(CellPadding colp, CellPadding rowp, CellPadding cellp) {
    if (cellp == null && rowp == null)
      return colp;
    if (cellp == null)
      return new CellPadding(rowp, colp);
    if (rowp == null)
      return new CellPadding(cellp, colp);
    CellPadding cp = new CellPadding(cellp, rowp);
    cp.mergeDefaults(colp);
    return cp;
  }

  /**
   * Same layering as mergeBorders for text styles, finishing with inheritFrom the column style
   * when both cell and row styles exist.
   */
  private static TextStyle2 mergeSpacings(TextStyle2 colStyle, TextStyle2 rowStyle, TextStyle2 cellStyle) {
    if (cellStyle == null && rowStyle == null)
      return colStyle;
    if (cellStyle == null)
      return new TextStyle2(rowStyle, colStyle);
    if (rowStyle == null)
      return new TextStyle2(cellStyle, colStyle);
    TextStyle2 cs = new TextStyle2(cellStyle, rowStyle);
    cs.inheritFrom(colStyle);
    return cs;
  }

  /**
   * Returns false on the first splittable cell that still has content to show; a row without cells
   * counts as shown. placeRow uses it to decide whether to move past a row.
   */
  boolean allSplittableShown(Row2 row) {
    int jj = TaggablePageElement.activeFlag();
    int i = 0;
    while (i < row.getCells().size()) {
      if (row.getCells().getCell2(i).getSplittable() &&
        !row.getCells().getCell2(i).isFullyShown())
        return false;
      i++;
      if (jj == 0)
        break;
    }
    return true;
  }

  /**
   * Largest rowStart + rowSpan - 1 among the row's cells, or -1 for a row without cells; e.g.
   * cells starting at 4 with spans 1 and 3 give 6.
   */
  private int lastSpannedRow(Row2 row) {
    int maxrow = -1;
    int jj = TaggablePageElement.idleFlag();
    int i = 0;
    while (i < row.getCells().size()) {
      if (row.getCells().getCell2(i).getRowStart() +
        row.getCells().getCell2(i).getRowSpan() - 1 > maxrow)
        maxrow = row.getCells().getCell2(i).getRowSpan() + row
          .getCells().getCell2(i).getRowStart() - 1;
      i++;
      if (jj != 0)
        break;
    }
    return maxrow;
  }

  /**
   * Chooses the break when row, at startRow, and the rows its cells span do not fit into height
   * with accHeight already used, and returns the last row index on the page. It keeps as many
   * following rows as fit, cuts the row itself when none fit, then moves the break so unsplittable
   * spanning cells stay whole and splittable ones are fitted to the rows kept.
   */
  private int findSplitRowFromRow(Row2 setColHeight, int startRow, float height, float accHeight, IntHolder splitSpanRow) {
    int endRow = startRow;
    float usedHeight = accHeight;
    FloatHolder split = new FloatHolder(0.0F);
    IntHolder tbreakRow = new IntHolder(this.minBreakRow);
    int jj = TaggablePageElement.idleFlag();
    BooleanHolder hasBreak = new BooleanHolder(false);
    int rowCount = 0;
    // Following rows are added only while the total stays within height, bounded by the span group
    // of startRow + 1.
    float rh = usedHeight + setColHeight.getOwnHeight();
    if (rh < height) {
      int j = startRow + 1;
      while (j < startRow + 1 + this.rows.getRow2(startRow + 1).getIndex() &&
        rh + this.rows.getRow2(j).getActualRowHeight() <= height) {
        rh += this.rows.getRow2(j).getActualRowHeight();
        endRow = j;
        j++;
        if (jj != 0)
          break;
      }
      if (jj != 0)
        endRow = startRow;
    } else {
      endRow = startRow;
    }
    // No following row fits: the row itself is cut when possible, otherwise the break moves after
    // the next row.
    if (startRow == endRow) {
      if (allCellsSplittable(setColHeight)) {
        int innerBreak = layoutCellsInRow(setColHeight, accHeight, height, true, startRow, hasBreak);
        this.overflow = true;
        this.fitsOnPage = false;
        return innerBreak;
      }
      if (fitSplittableRow(setColHeight, tbreakRow, startRow, split)) {
        float rowH;
        // Without a recorded break row or cut height, the row falls back to its tallest
        // unsplittable content.
        if (tbreakRow.value == Integer.MIN_VALUE && split.value == 0.0F) {
          rowH = computeRowMinHeight(setColHeight);
          if (jj != 0)
            rowH = split.value;
        } else {
          rowH = split.value;
        }
        setColHeight.setOwnHeight(rowH);
        fitCellLines(rowH, setColHeight, height - accHeight);
        this.overflow = true;
        this.fitsOnPage = false;
        return startRow;
      }
      endRow = startRow + 1;
    }
    int end = endRow;
    int k = startRow + 1;
    // Extend the break past unsplittable cells that span beyond it.
    while (k <= endRow) {
      int j = 0;
      while (j < this.rows.getRow2(k).getCells().size()) {
        if (this.rows.getRow2(k).getCells().getCell2(j).getColumnIndex() != -1 && this.rows
          .getRow2(k).getCells().getCell2(j).getRowSpan() + k - 1 > endRow &&
          !this.rows.getRow2(k).getCells().getCell2(j).getSplittable()) {
          endRow = this.rows.getRow2(k).getCells().getCell2(j).getRowSpan() + k - 1;
          if (endRow >= this.rows.size() - 1) {
            endRow = this.rows.size() - 1;
            k = endRow + 1;
            this.overflow = false;
            if (jj == 0)
              break;
          }
        }
        j++;
        if (jj != 0)
          break;
      }
      k++;
      if (jj != 0)
        break;
    }
    // If unsplittable spans pushed the break forward, the whole span group of startRow is placed.
    if (end != endRow && endRow >= setColHeight.getIndex())
      return startRow + this.rows.getRow2(startRow).getIndex() - 1;
    // Splittable cells that span beyond the break have their lines fitted to the heights of their
    // rows through endRow, and that height becomes their explicit height; splitSpanRow keeps the
    // first such row.
    int r = startRow + 1;
    while (r <= endRow) {
      int j = 0;
      while (j < this.rows.getRow2(r).getCells().size()) {
        if (this.rows.getRow2(r).getCells().getCell2(j).getColumnIndex() != -1 && this.rows
          .getRow2(r).getCells().getCell2(j).getRowSpan() + r - 1 > endRow &&
          this.rows.getRow2(r).getCells().getCell2(j).getSplittable()) {
          if (splitSpanRow.value == Integer.MIN_VALUE)
            splitSpanRow.value = r;
          float height2 = sumRowHeights(r, endRow);
          this.rows.getRow2(r).getCells().getCell2(j).fitLinesToHeight(height2, height - accHeight, false);
          this.rows.getRow2(r).getCells().getCell2(j).setExplicitHeight(height2);
        }
        j++;
        if (jj != 0)
          break;
      }
      r++;
      if (jj != 0)
        break;
    }
    // No row beyond startRow kept means the content did not fit on this page.
    if (endRow == startRow)
      this.fitsOnPage = false;
    return endRow;
  }

  /**
   * Adds to the row's own height the measured height plus cell spacing of rowCount rows after the
   * highest row start among its cells; e.g. own height 30, highest start 4, rowCount 2 and rows 5
   * and 6 at 10 and 12 with spacing 1 give 54. startRow is not read.
   */
  private float computeSpannedHeight(Row2 row, int startRow, int rowCount) {
    float sheight = 0.0F;
    int jj = TaggablePageElement.activeFlag();
    float total = sheight + row.getOwnHeight();
    int j = -1;
    int k = 0;
    while (k < row.getCells().size()) {
      if (row.getCells().getCell2(k).getRowStart() > j)
        j = row.getCells().getCell2(k).getRowStart();
      k++;
      if (jj == 0)
        break;
    }
    int r = j + 1;
    while (r <= j + rowCount) {
      total += this.rows.getRow2(r).getActualRowHeight() + this.cellSpacing;
      r++;
      if (jj == 0)
        break;
    }
    return total;
  }

  /**
   * Counts how many rows past startRow are reached by chains of row-spanning cells, hopping to the
   * last row reached to look for longer spans there; returns Integer.MIN_VALUE when no span leaves
   * startRow. E.g. a cell at row 2 spanning 3 rows gives endRow 4 and a result of 2 when row 4
   * starts no longer span.
   */
  private int spanOverflowRows(Row2 row, int startRow) {
    int maxSpan = 0;
    int endCount = 0;
    int jj = TaggablePageElement.activeFlag();
    int endRow = startRow;
    Row2 thisrow = row;
    int i = endRow;
    while (i <= endRow) {
      int k = endRow;
      int j = 0;
      while (j < thisrow.getCells().size()) {
        if (thisrow.getCells().getCell2(j).getRowSpan() > 1 && thisrow
          .getCells().getCell2(j).getRowSpan() + thisrow
          .getCells().getCell2(j).getRowStart() > k) {
          int span = thisrow.getCells().getCell2(j).getRowSpan() + thisrow
            .getCells().getCell2(j).getRowStart() - 1 - k;
          if (maxSpan < span)
            maxSpan = span;
          endRow = k + maxSpan;
        }
        j++;
        if (jj == 0)
          break;
      }
      // The hop target is clamped to the last table row.
      if (endRow >= this.rows.size())
        endRow = this.rows.size() - 1;
      if (endRow > startRow)
        thisrow = this.rows.getRow2(endRow);
      if (i == endRow)
        break;
      i++;
      if (jj == 0)
        break;
    }
    if (endRow > startRow)
      return endRow - startRow;
    return Integer.MIN_VALUE;
  }

  /**
   * Decides the height of a row cut at a page break from its tallest splittable and unsplittable
   * content. If unsplittable content is at least as tall, the row takes that height and false says
   * no cut is needed; otherwise the row is cut at the larger of the unsplittable height and
   * minRowHeight and true is returned. E.g. unsplittable 40, splittable 120 and minRowHeight 100
   * give 100.
   */
  private boolean setRowHeightFromCells(FloatHolder cutRowHeight, int rowCount) {
    float splitHeight = 0.0F;
    float splitw = 0.0F;
    int jj = TaggablePageElement.idleFlag();
    float fixHeight = 0.0F;
    float fixw = 0.0F;
    // Starts from the tallest placed content that cannot be split; computeRowMinHeight also marks
    // empty and unplaced cells as fully shown.
    cutRowHeight.value = computeRowMinHeight(this.rows.getRow2(rowCount));
    this.rows.getRow2(rowCount).setOwnHeight(cutRowHeight.value);
    int j = 0;
    while (j < this.rows.getRow2(rowCount).getCells().size()) {
      measure: {
        if (this.rows.getRow2(rowCount).getCells().getCell2(j).getSplittable()) {
          float h = this.rows.getRow2(rowCount).getCells().getCell2(j).getContentHeight();
          if (!(h >= splitHeight))
            break measure;
          splitHeight = h;
          if (jj == 0)
            break measure;
        }
        float nh = this.rows.getRow2(rowCount).getCells().getCell2(j).getContentHeight();
        if (nh >= fixHeight)
          fixHeight = nh;
      }
      j++;
      if (jj != 0)
        break;
    }
    if (fixHeight >= splitHeight) {
      cutRowHeight.value = fixHeight;
      this.rows.getRow2(rowCount).setOwnHeight(cutRowHeight.value);
      return false;
    }
    if (splitHeight > fixHeight) {
      if (fixHeight >= this.minRowHeight) {
        cutRowHeight.value = fixHeight;
        this.rows.getRow2(rowCount).setOwnHeight(cutRowHeight.value);
        return true;
      }
      cutRowHeight.value = this.minRowHeight;
      this.rows.getRow2(rowCount).setOwnHeight(cutRowHeight.value);
      return true;
    }
    cutRowHeight.value = 0.0F;
    if (cutRowHeight.value == 0.0F)
      return true;
    int k = 0;
    while (k < this.rows.getRow2(rowCount).getCells().size()) {
      if (this.rows.getRow2(rowCount).getCells().getCell2(k).getSplittable() &&
        !(cutRowHeight.value > this.rows.getRow2(rowCount).getCells().getCell2(k).getContentHeight()))
        return true;
      k++;
      if (jj != 0)
        break;
    }
    return false;
  }

  /**
   * Finds a break inside a multi-row span group starting at row that overflows maxHeight with rh
   * already used. It keeps the group's rows that fit, tries a cut inside the first row when none
   * fit, then looks for a row boundary that no unsplittable spanning cell crosses and fits the
   * splittable cells crossing it; failing all that, the whole group is returned. first is passed
   * on as findSplitRowWithin's splitFlag.
   */
  private int findSplitRow(int row, float maxHeight, float rh, boolean first, IntHolder splitSpanRow) {
    float rh2 = rh;
    int jj = TaggablePageElement.idleFlag();
    int noRow = Integer.MIN_VALUE;
    int endRow = row;
    int i = row;
    // endRow ends on the first row that does not fit; e.g. row 5 with rows of 20, 20 and 50 after
    // rh 400 in 450 keeps rows 5 and 6 and gives endRow 7.
    while (i < row + this.rows.getRow2(row).getIndex() &&
      rh2 + this.rows.getRow2(i).getActualRowHeight() <= maxHeight) {
      rh2 += this.rows.getRow2(i).getActualRowHeight();
      endRow = i + 1;
      i++;
      if (jj != 0)
        break;
    }
    if (row == endRow) {
      int result = findSplitRowWithin(row, maxHeight, rh, first);
      if (result != Integer.MIN_VALUE)
        return result;
    }
    int k = endRow;
    // With no unsplittable cell crossing endRow, a row with cells is cut through findRowSpanBreak
    // and a row without cells through findSplitRowDown.
    if (rowsAllowBreak(endRow, row)) {
      if (this.rows.getRow2(k).getCells().size() != 0)
        return findRowSpanBreak(row, endRow, splitSpanRow, maxHeight - rh);
      int result = findSplitRowDown(row, k, maxHeight - rh, splitSpanRow);
      if (result != Integer.MIN_VALUE)
        return result;
    } else {
      // Otherwise the row before endRow is tried as the boundary.
      if (k > row)
        k--;
      if (this.rows.getRow2(k).getCells().size() == 0) {
        int result = findSplitRowDown(row, k, maxHeight - rh, splitSpanRow);
        if (result != Integer.MIN_VALUE)
          return result;
      } else {
        int result = findSplitRowSpan(row, maxHeight, rh, k, splitSpanRow);
        if (result != Integer.MIN_VALUE)
          return result;
      }
    }
    // Next attempt: move the boundary to the end of the unsplittable spans found from row.
    int lastSpan = findLastSpanRow(row, endRow);
    int spanRow = lastSpan;
    if (lastSpan < row + this.rows.getRow2(row).getIndex() - 1) {
      if (this.rows.getRow2(spanRow).getCells().size() == 0) {
        int result = findSplitRowDown(row, spanRow, maxHeight - rh, splitSpanRow);
        if (result != Integer.MIN_VALUE)
          return result;
      } else {
        int result = findSplitRowUp(row, maxHeight - rh, spanRow, splitSpanRow);
        if (result != Integer.MIN_VALUE)
          return result;
      }
    }
    // Fallback: the whole span group goes on the page.
    return row + this.rows.getRow2(row).getIndex() - 1;
  }

  /**
   * Steps the candidate boundary up from endRow toward row until a splittable cell crosses it,
   * then sets overflow and lets getSplitRowEnd adjust the break; Integer.MIN_VALUE when no
   * boundary works.
   */
  private int findSplitRowDown(int row, int endRow, float availHeight, IntHolder splitSpanRow) {
    int jj = TaggablePageElement.activeFlag();
    int noRow = Integer.MIN_VALUE;
    while (endRow >= row) {
      int r = findSplitRowUpAt(row, endRow, splitSpanRow, availHeight);
      if (r != Integer.MIN_VALUE) {
        this.overflow = true;
        return getSplitRowEnd(r, endRow);
      }
      endRow--;
      if (jj == 0)
        break;
    }
    return Integer.MIN_VALUE;
  }

  /**
   * Pushes endRow to the end of an unsplittable cell in rows startRow to endRow that reaches
   * endRow, because such a cell cannot be cut there; reaching the last table row clamps endRow and
   * clears overflow.
   */
  private int findLastSpanRow(int startRow, int endRow) {
    int jj = TaggablePageElement.idleFlag();
    int i = startRow;
    while (i <= endRow) {
      int j = 0;
      while (j < this.rows.getRow2(i).getCells().size()) {
        if (this.rows.getRow2(i).getCells().getCell2(j).getColumnIndex() != -1 && this.rows
          .getRow2(i).getCells().getCell2(j).getRowSpan() + i - 1 >= endRow &&
          !this.rows.getRow2(i).getCells().getCell2(j).getSplittable()) {
          endRow = this.rows.getRow2(i).getCells().getCell2(j).getRowSpan() + i - 1;
          if (endRow >= this.rows.size() - 1) {
            endRow = this.rows.size() - 1;
            i = endRow + 1;
            this.overflow = false;
            if (jj == 0)
              break;
          }
        }
        j++;
        if (jj != 0)
          break;
      }
      i++;
      if (jj != 0)
        return endRow;
    }
    return endRow;
  }

  /**
   * Fits the splittable cells that reach endRow into limit, then marks the rows from startRow up
   * to the returned end as not split. fitSpanningSplitCells returns its endRow, so the first
   * candidate is the one taken.
   */
  private int findSplitRowUp(int startRow, float limit, int endRow, IntHolder splitSpanRow) {
    int jj = TaggablePageElement.idleFlag();
    int noRow = Integer.MIN_VALUE;
    while (endRow >= startRow) {
      int r = fitSpanningSplitCells(startRow, endRow, splitSpanRow, limit);
      if (r != Integer.MIN_VALUE) {
        this.overflow = true;
        int end = getSplitRowEnd(r, endRow);
        if (end > startRow) {
          int j = startRow;
          do {
            if (j >= end)
              return end;
            this.rows.getRow2(j).setSplit(false);
            j++;
          } while (jj == 0);
        }
        return end;
      }
      endRow--;
      if (jj != 0)
        break;
    }
    return Integer.MIN_VALUE;
  }

  /**
   * Like findSplitRowUp, but a candidate boundary is used only when columnAllowsBreak accepts it;
   * otherwise the boundary steps up one row.
   */
  private int findSplitRowSpan(int startRow, float availableHeight, float accHeight, int endRow, IntHolder splitSpanRow) {
    int jj = TaggablePageElement.idleFlag();
    int noRow = Integer.MIN_VALUE;
    while (endRow >= startRow) {
      if (columnAllowsBreak(endRow, startRow)) {
        int r = fitSpanningSplitCells(startRow, endRow, splitSpanRow, availableHeight - accHeight);
        if (r != Integer.MIN_VALUE) {
          this.overflow = true;
          int end = getSplitRowEnd(r, endRow);
          if (end > startRow) {
            int j = startRow;
            do {
              if (j >= end)
                return end;
              this.rows.getRow2(j).setSplit(false);
              j++;
            } while (jj == 0);
          }
          return end;
        }
      }
      endRow--;
      if (jj != 0)
        break;
    }
    return Integer.MIN_VALUE;
  }

  /**
   * Cuts the single row rowCount itself. A fully splittable row is cut by text lines; if no cell
   * splits, the row before it is returned unless splitFlag is set, in which case Integer.MIN_VALUE
   * lets the caller try other breaks. A mixed row gets its cut height from fitSplittableRow and
   * ends at rowEndAt.
   */
  private int findSplitRowWithin(int rowCount, float maxHeight, float accHeight, boolean splitFlag) {
    FloatHolder cutRowHeight = new FloatHolder(0.0F);
    BooleanHolder hasSplit = new BooleanHolder(false);
    IntHolder lines = new IntHolder(this.minBreakRow);
    if (allCellsSplittable(this.rows.getRow2(rowCount))) {
      int result = layoutCellsInRow(this.rows.getRow2(rowCount), accHeight, maxHeight, splitFlag, rowCount, hasSplit);
      if (!hasSplit.value) {
        if (!splitFlag)
          return result - 1;
        return Integer.MIN_VALUE;
      }
      this.overflow = true;
      return result;
    }
    if (fitSplittableRow(this.rows.getRow2(rowCount), lines, rowCount, cutRowHeight)) {
      // No break row and no cut height: fall back to the tallest unsplittable content.
      if (lines.value == Integer.MIN_VALUE && cutRowHeight.value == 0.0F)
        cutRowHeight.value = computeRowMinHeight(this.rows.getRow2(rowCount));
      this.minBreakRow = lines.value;
      this.rows.getRow2(rowCount).setOwnHeight(cutRowHeight.value);
      fitCellLines(cutRowHeight.value, this.rows.getRow2(rowCount), maxHeight - accHeight);
      this.overflow = true;
      return rowEndAt(this.rows.getRow2(rowCount), rowCount);
    }
    return Integer.MIN_VALUE;
  }

  /**
   * Returns false when a placed unsplittable cell would be cut at endRow: one starting in startRow
   * to endRow - 1 that reaches endRow or further, or one in endRow whose span is at least 1. The
   * parameters come endRow first.
   */
  private boolean rowsAllowBreak(int endRow, int startRow) {
    int jj = TaggablePageElement.activeFlag();
    int i = startRow;
    while (i < endRow) {
      int j = 0;
      while (j < this.rows.getRow2(i).getCells().size()) {
        if (this.rows.getRow2(i).getCells().getCell2(j).getColumnIndex() != -1 && this.rows
          .getRow2(i).getCells().getCell2(j).getRowSpan() + i - 1 >= endRow &&
          !this.rows.getRow2(i).getCells().getCell2(j).getSplittable())
          return false;
        j++;
        if (jj == 0)
          break;
      }
      i++;
      if (jj == 0)
        break;
    }
    int j = 0;
    while (j < this.rows.getRow2(endRow).getCells().size()) {
      if (this.rows.getRow2(endRow).getCells().getCell2(j).getColumnIndex() != -1 && this.rows
        .getRow2(endRow).getCells().getCell2(j).getRowSpan() + endRow - 1 >= endRow &&
        !this.rows.getRow2(endRow).getCells().getCell2(j).getSplittable())
        return false;
      j++;
      if (jj == 0)
        break;
    }
    return true;
  }

  /**
   * Same test as rowsAllowBreak except that an unsplittable cell in endRow blocks only when it
   * continues past endRow.
   */
  private boolean columnAllowsBreak(int endRow, int startRow) {
    int jj = TaggablePageElement.activeFlag();
    int i = startRow;
    while (i < endRow) {
      int j = 0;
      while (j < this.rows.getRow2(i).getCells().size()) {
        if (this.rows.getRow2(i).getCells().getCell2(j).getColumnIndex() != -1 && this.rows
          .getRow2(i).getCells().getCell2(j).getRowSpan() + i - 1 >= endRow &&
          !this.rows.getRow2(i).getCells().getCell2(j).getSplittable())
          return false;
        j++;
        if (jj == 0)
          break;
      }
      i++;
      if (jj == 0)
        break;
    }
    int j = 0;
    while (j < this.rows.getRow2(endRow).getCells().size()) {
      if (this.rows.getRow2(endRow).getCells().getCell2(j).getColumnIndex() != -1 && this.rows
        .getRow2(endRow).getCells().getCell2(j).getRowSpan() + endRow - 1 > endRow &&
        !this.rows.getRow2(endRow).getCells().getCell2(j).getSplittable())
        return false;
      j++;
      if (jj == 0)
        break;
    }
    return true;
  }

  /**
   * Starts at startRow; when a spanned cell in startRow reaches later rows and the row's own
   * height exceeds its measured height, the surplus is handed to following rows without spanning
   * cells, and a row whose measured height fits in what is left gets that as its own height and
   * moves the result down one row. E.g. a surplus of 50 absorbs a 30-point row and leaves 20.
   */
  private int getSplitRowEnd(int startRow, int endRow) {
    int result = startRow;
    int jj = TaggablePageElement.activeFlag();
    int j = 0;
    while (j < this.rows.getRow2(startRow).getCells().size()) {
      float restHeight = this.rows.getRow2(startRow).getOwnHeight();
      if (this.rows.getRow2(startRow).getCells().getCell2(j).isSpanned() && this.rows
        .getRow2(startRow).getCells().getCell2(j).getRowSpan() + this.rows
        .getRow2(startRow).getCells().getCell2(j).getRowStart() - 1 > startRow && restHeight > this.rows
        .getRow2(startRow).getActualRowHeight()) {
        float rest = restHeight - this.rows.getRow2(startRow).getActualRowHeight();
        int i = startRow;
        do {
          if (i > endRow)
            break;
          spread: {
            if (rest >= this.rows.getRow2(i).getActualRowHeight() && !hasRowSpan(i)) {
              rest -= this.rows.getRow2(i).getActualRowHeight();
              this.rows.getRow2(i).setOwnHeight(this.rows
                  .getRow2(i).getActualRowHeight());
              result++;
              if (jj != 0)
                break spread;
            }
            // The first row that cannot take the surplus ends the scan of the cells.
            j = this.rows.getRow2(startRow).getCells().size();
            if (jj != 0)
              break;
          }
          i++;
        } while (jj != 0);
      }
      j++;
      if (jj == 0)
        break;
    }
    return result;
  }

  /**
   * True when any cell in the row has a row span above 1.
   */
  private boolean hasRowSpan(int row) {
    int jj = TaggablePageElement.activeFlag();
    int j = 0;
    while (j < this.rows.getRow2(row).getCells().size()) {
      if (this.rows.getRow2(row).getCells().getCell2(j).getRowSpan() > 1)
        return true;
      j++;
      if (jj == 0)
        break;
    }
    return false;
  }

  /**
   * Breaks a span group before endRow: the heights of rows startRow to endRow - 1 with spacing,
   * less the last spacing, count as used, endRow's cells are laid out into the rest, and
   * splittable cells from earlier rows that reach endRow are refitted to their rows before endRow.
   * lastSplit keeps the first such row, overflow is set and the row before endRow is returned.
   */
  private int findRowSpanBreak(int startRow, int endRow, IntHolder lastSplit, float height) {
    float sourceHeight = 0.0F;
    int jj = TaggablePageElement.idleFlag();
    boolean containsSpan = false;
    BooleanHolder hasSplit = new BooleanHolder(containsSpan);
    int j = startRow;
    while (j < endRow) {
      sourceHeight += this.rows.getRow2(j).getActualRowHeight() + this.cellSpacing;
      j++;
      if (jj != 0)
        break;
    }
    // E.g. rows of 20 and 30 with spacing 2 add up to 54, reduced to 52.
    float cutHeight = sourceHeight - this.cellSpacing;
    layoutCellsInRow(this.rows.getRow2(endRow), cutHeight, height, false, endRow, hasSplit);
    this.overflow = true;
    float restHeight = 0.0F;
    int maxLine = Integer.MIN_VALUE;
    int k = startRow;
    while (k < endRow) {
      int c = 0;
      while (c < this.rows.getRow2(k).getCells().size()) {
        if (this.rows.getRow2(k).getCells().getCell2(c).getColumnIndex() != -1 && this.rows
          .getRow2(k).getCells().getCell2(c).getRowSpan() + k - 1 >= endRow &&
          this.rows.getRow2(k).getCells().getCell2(c).getSplittable()) {
          if (lastSplit.value == Integer.MIN_VALUE)
            lastSplit.value = k;
          float h;
          if (!containsSpan) {
            h = sumRowHeightsTo(k, endRow - 1);
            if (jj != 0)
              h = sumRowHeightsTo(k, endRow);
          } else {
            h = sumRowHeightsTo(k, endRow);
          }
          this.rows.getRow2(k).getCells().getCell2(c).fitLinesToHeight(h, height, false);
          if (maxLine == Integer.MIN_VALUE || maxLine < k)
            maxLine = k;
        }
        c++;
        if (jj != 0)
          break;
      }
      k++;
      if (jj != 0)
        break;
    }
    if (!containsSpan)
      return endRow - 1;
    return endRow;
  }

  /**
   * Row heights of startRow to endRow - 1 plus the own height of endRow, so a cut last row counts
   * with the height set on it; e.g. 10 and 12 plus an own height of 8 give 30.
   */
  private float sumRowHeightsTo(int startRow, int endRow) {
    float rh = 0.0F;
    int jj = TaggablePageElement.idleFlag();
    int i = startRow;
    while (i < endRow) {
      rh += this.rows.getRow2(i).getRowHeight();
      i++;
      if (jj != 0)
        break;
    }
    return rh + this.rows.getRow2(endRow).getOwnHeight();
  }

  /**
   * Fits splittable cells of rows startRow to endRow whose span reaches endRow into height,
   * measured over their rows through endRow, records the first such row in lastSplit, and returns
   * endRow whether or not a cell was found.
   */
  private int fitSpanningSplitCells(int startRow, int endRow, IntHolder lastSplit, float height) {
    float maxHeight = 0.0F;
    int jj = TaggablePageElement.idleFlag();
    int maxLine = Integer.MIN_VALUE;
    int i = startRow;
    while (i <= endRow) {
      int c = 0;
      while (c < this.rows.getRow2(i).getCells().size()) {
        if (this.rows.getRow2(i).getCells().getCell2(c).getColumnIndex() != -1 && this.rows
          .getRow2(i).getCells().getCell2(c).getRowSpan() + i - 1 >= endRow &&
          this.rows.getRow2(i).getCells().getCell2(c).getSplittable()) {
          if (lastSplit.value == Integer.MIN_VALUE)
            lastSplit.value = i;
          float h = sumRowHeights(i, endRow);
          this.rows.getRow2(i).getCells().getCell2(c).fitLinesToHeight(h, height, false);
          if (maxLine == Integer.MIN_VALUE || maxLine < i)
            maxLine = i;
        }
        c++;
        if (jj != 0)
          break;
      }
      i++;
      if (jj != 0)
        return endRow;
    }
    return endRow;
  }

  /**
   * Same as fitSpanningSplitCells but only for cells extending past endRow; returns the last row
   * holding such a cell, or Integer.MIN_VALUE when there is none, which findSplitRowDown treats as
   * a failed boundary.
   */
  private int findSplitRowUpAt(int startRow, int endRow, IntHolder lastSplit, float height) {
    float maxHeight = 0.0F;
    int jj = TaggablePageElement.idleFlag();
    int maxLine = Integer.MIN_VALUE;
    int i = startRow;
    while (i <= endRow) {
      int c = 0;
      while (c < this.rows.getRow2(i).getCells().size()) {
        if (this.rows.getRow2(i).getCells().getCell2(c).getColumnIndex() != -1 && this.rows
          .getRow2(i).getCells().getCell2(c).getRowSpan() + i - 1 > endRow &&
          this.rows.getRow2(i).getCells().getCell2(c).getSplittable()) {
          if (lastSplit.value == Integer.MIN_VALUE)
            lastSplit.value = i;
          float h = sumRowHeights(i, endRow);
          this.rows.getRow2(i).getCells().getCell2(c).fitLinesToHeight(h, height, false);
          if (maxLine == Integer.MIN_VALUE || maxLine < i)
            maxLine = i;
        }
        c++;
        if (jj != 0)
          break;
      }
      i++;
      if (jj != 0)
        return maxLine;
    }
    return maxLine;
  }

  /**
   * Inclusive sum of row heights from startRow through endRow.
   */
  private float sumRowHeights(int startRow, int endRow) {
    float h = 0.0F;
    int jj = TaggablePageElement.activeFlag();
    int i = startRow;
    while (i <= endRow) {
      h += this.rows.getRow2(i).getRowHeight();
      i++;
      if (jj == 0)
        break;
    }
    return h;
  }

  /**
   * Ends a cut row at the shortest span among its unsplittable cells; e.g. row 7 with unsplittable
   * spans 3 and 2 gives 8.
   */
  private int rowEndAt(Row2 row, int rowCount) {
    int minSpan = Integer.MAX_VALUE;
    int jj = TaggablePageElement.activeFlag();
    int j = 0;
    while (j < row.getCells().size()) {
      if (!row.getCells().getCell2(j).getSplittable() && minSpan > row
        .getCells().getCell2(j).getRowSpan())
        minSpan = row.getCells().getCell2(j).getRowSpan();
      j++;
      if (jj == 0)
        break;
    }
    return rowCount + minSpan - 1;
  }

  /**
   * One past the largest rowStart among the row's cells, or Integer.MIN_VALUE for a row without
   * cells, which placeRow treats as no next row.
   */
  private int nextRowAfter(Row2 setColHeight) {
    int maxrow = Integer.MIN_VALUE;
    int jj = TaggablePageElement.activeFlag();
    int i = 0;
    while (i < setColHeight.getCells().size()) {
      if (maxrow < setColHeight.getCells().getCell2(i).getRowStart())
        maxrow = setColHeight.getCells().getCell2(i).getRowStart();
      i++;
      if (jj == 0)
        break;
    }
    if (maxrow >= 0)
      return maxrow + 1;
    return maxrow;
  }

  /**
   * Tallest content among placed cells that are unsplittable with text or hold an element; cells
   * with neither text nor element, or not placed (column index -1), are marked fully shown on the
   * way. E.g. an unsplittable text cell of 40 beside a splittable text cell of 90 gives 40.
   */
  private float computeRowMinHeight(Row2 setColHeight) {
    float fixHeight = 0.0F;
    int jj = TaggablePageElement.activeFlag();
    float splitHeight = 0.0F;
    maxSplitSpan(setColHeight);
    int i = 0;
    while (i < setColHeight.getCells().size()) {
      if (setColHeight.getCells().getCell2(i).getColumnIndex() != -1 && ((!setColHeight
        .getCells().getCell2(i).getSplittable() && setColHeight
        .getCells().getCell2(i).getText() != null) || setColHeight
        .getCells().getCell2(i).getElement() != null)) {
        float h2 = setColHeight.getCells().getCell2(i).getContentHeight();
        if (fixHeight < h2)
          fixHeight = h2;
      }
      if ((setColHeight.getCells().getCell2(i).getText() == null && setColHeight
        .getCells().getCell2(i).getElement() == null) || setColHeight
        .getCells().getCell2(i).getColumnIndex() == -1)
        setColHeight.getCells().getCell2(i).setFullyShown(true);
      i++;
      if (jj == 0)
        break;
    }
    return fixHeight;
  }

  /**
   * Largest row span among unsplittable cells, at least 1.
   */
  private int maxSplitSpan(Row2 setColHeight) {
    int maxRow = 1;
    int jj = TaggablePageElement.idleFlag();
    int i = 0;
    while (i < setColHeight.getCells().size()) {
      if (!setColHeight.getCells().getCell2(i).getSplittable() && setColHeight
        .getCells().getCell2(i).getRowSpan() > maxRow)
        maxRow = setColHeight.getCells().getCell2(i).getRowSpan();
      i++;
      if (jj != 0)
        break;
    }
    return maxRow;
  }

  /**
   * Reports whether the row must be cut at its splittable cells and prepares its height. A row
   * without splittable cells, or whose splittable cells span fewer rows than its longest
   * unsplittable cell, is not cut. fitSplittableRowSpan decides first; when it declines, a
   * splittable cell matching the span count in spanRows makes the spanned rows measured again, and
   * true comes back if its content is taller than those rows together.
   */
  private boolean fitSplittableRow(Row2 row, IntHolder spanRows, int startRow, FloatHolder splitHeight) {
    boolean hasSplittable = false;
    int jj = TaggablePageElement.activeFlag();
    int i = 0;
    while (i < row.getCells().size()) {
      if (row.getCells().getCell2(i).getSplittable()) {
        hasSplittable = true;
        if (jj != 0)
          break;
      }
      i++;
      if (jj == 0)
        break;
    }
    if (!hasSplittable)
      return hasSplittable;
    if (!hasSplittableSpanAtMax(row))
      return false;
    boolean split = false;
    float unusedHeight = 0.0F;
    if (fitSplittableRowSpan(row, spanRows, splitHeight, startRow))
      return true;
    int c = 0;
    while (c < row.getCells().size()) {
      float cutHeight = 0.0F;
      if (row.getCells().getCell2(c).getSplittable() && !split && (row
        .getCells().getCell2(c).getRowSpan() == spanRows.value || (row
        .getCells().getCell2(c).getRowSpan() > spanRows.value &&
        spanRows.value > 1))) {
        this.splitSpan = row.getCells().getCell2(c).getRowSpan();
        int j = startRow;
        while (j < startRow + spanRows.value) {
          this.rows.getRow2(j).computeHeight();
          j++;
          if (jj == 0)
            break;
        }
        row.expandUnsplittableRows(startRow);
        int k = startRow;
        while (k < startRow + spanRows.value) {
          cutHeight += this.rows.getRow2(k).getOwnHeight() + this.cellSpacing;
          k++;
          if (jj == 0)
            break;
        }
        // E.g. two rows with own heights 20 and 25 and spacing 2 give 45, so content of 60 needs
        // cutting.
        float spanHeight = cutHeight - this.cellSpacing;
        if (row.getCells().getCell2(c).getContentHeight() > spanHeight) {
          new FloatHolder(spanHeight);
          int found = 1;
          return true;
        }
      }
      c++;
      if (jj == 0)
        break;
    }
    if (!split)
      return split;
    float cutHeight = 0.0F;
    int j = startRow;
    while (j < startRow + spanRows.value) {
      cutHeight += this.rows.getRow2(j).getOwnHeight();
      j++;
      if (jj == 0)
        break;
    }
    splitHeight.value = cutHeight;
    int k = 0;
    while (k < row.getCells().size()) {
      if (row.getCells().getCell2(k).getSplittable()) {
        if (row.getCells().getCell2(k).getRowSpan() == spanRows.value && row
          .getCells().getCell2(k).getContentHeight() > cutHeight)
          return true;
        if (row.getCells().getCell2(k).getContentHeight() > cutHeight)
          return true;
      }
      k++;
      if (jj == 0)
        break;
    }
    return false;
  }

  /**
   * True when a splittable cell spans at least as many rows as the longest unsplittable cell,
   * taken as 0 when there is none; e.g. an unsplittable span of 2 with a splittable span of 1
   * gives false.
   */
  private boolean hasSplittableSpanAtMax(Row2 row) {
    int maxRow = 0;
    int jj = TaggablePageElement.idleFlag();
    int i = 0;
    while (i < row.getCells().size()) {
      if (!row.getCells().getCell2(i).getSplittable() && maxRow < row
        .getCells().getCell2(i).getRowSpan())
        maxRow = row.getCells().getCell2(i).getRowSpan();
      i++;
      if (jj != 0)
        break;
    }
    boolean result = false;
    int k = 0;
    while (k < row.getCells().size()) {
      if (row.getCells().getCell2(k).getSplittable()) {
        if (row.getCells().getCell2(k).getRowSpan() > maxRow)
          return true;
        if (row.getCells().getCell2(k).getRowSpan() == maxRow) {
          result = true;
          if (jj == 0)
            return result;
        }
        if (row.getCells().getCell2(k).getRowSpan() < maxRow) {}
      }
      k++;
      if (jj != 0)
        break;
    }
    return result;
  }

  /**
   * Same height decision as setRowHeightFromCells applied to row directly: false when unsplittable
   * content is at least as tall as splittable content, otherwise true with the cut height set to
   * the larger of the unsplittable height and minRowHeight. It also resets minBreakRow to 0.
   */
  private boolean fitSplittableRowSpan(Row2 row, IntHolder spanRows, FloatHolder splitHeight, int startRow) {
    this.minBreakRow = 0;
    int jj = TaggablePageElement.idleFlag();
    float splitw = 0.0F;
    float unusedSplit = 0.0F;
    float fixw = 0.0F;
    float unusedFix = 0.0F;
    splitHeight.value = computeRowMinHeight(row);
    row.setOwnHeight(splitHeight.value);
    int i = 0;
    while (i < row.getCells().size()) {
      measure: {
        if (row.getCells().getCell2(i).getSplittable()) {
          float w = row.getCells().getCell2(i).getContentHeight();
          if (!(w >= splitw))
            break measure;
          splitw = w;
          if (jj == 0)
            break measure;
        }
        float nw = row.getCells().getCell2(i).getContentHeight();
        if (nw >= fixw)
          fixw = nw;
      }
      i++;
      if (jj != 0)
        break;
    }
    if (fixw >= splitw) {
      splitHeight.value = fixw;
      row.setOwnHeight(splitHeight.value);
      return false;
    }
    if (splitw > fixw) {
      if (fixw >= this.minRowHeight) {
        splitHeight.value = fixw;
        row.setOwnHeight(splitHeight.value);
        return true;
      }
      splitHeight.value = this.minRowHeight;
      row.setOwnHeight(splitHeight.value);
      return true;
    }
    splitHeight.value = 0.0F;
    if (splitHeight.value == 0.0F)
      return true;
    int j = 0;
    while (j < row.getCells().size()) {
      if (row.getCells().getCell2(j).getSplittable() && row
        .getCells().getCell2(j).getRowSpan() >= spanRows.value) {
        if (row.getCells().getCell2(j).getRowSpan() == spanRows.value) {
          if (spanRows.value == 1 &&
            !(splitHeight.value > row.getCells().getCell2(j).getContentHeight()))
            return true;
        } else if (row.getCells().getCell2(j).getRowSpan() > spanRows.value &&
          spanRows.value == 1) {
          return true;
        }
      }
      j++;
      if (jj != 0)
        break;
    }
    return false;
  }

  /**
   * False for a row without cells or with an unsplittable cell.
   */
  private boolean allCellsSplittable(Row2 row) {
    int jj = TaggablePageElement.idleFlag();
    int j = 0;
    while (j < row.getCells().size()) {
      if (!row.getCells().getCell2(j).getSplittable())
        return false;
      j++;
      if (jj != 0)
        break;
    }
    if (row.getCells().size() == 0)
      return false;
    return true;
  }

  /**
   * Fits the content of a cut row into rowHeight: splittable text cells go through
   * fitLinesToHeight, only the first with firstsplit set, and are marked spanned and not fully
   * shown when lines remain; a splittable element cell raises the row's own height to its content
   * height if needed. Empty and unplaced cells count as fully shown.
   */
  private void fitCellLines(float rowHeight, Row2 row, float maxheight) {
    boolean firstsplit = true;
    int jj = TaggablePageElement.idleFlag();
    float h = 0.0F;
    int i = 0;
    while (i < row.getCells().size()) {
      if (row.getCells().getCell2(i).getColumnIndex() != -1) {
        fit: {
          if (row.getCells().getCell2(i).getSplittable()) {
            if (row.getCells().getCell2(i).getText() != null) {
              row.getCells().getCell2(i).fitLinesToHeight(rowHeight, maxheight, firstsplit);
              row.getCells().getCell2(i).setSpanned(true);
              if (row.getCells().getCell2(i).getLastLine() != row
                .getCells().getCell2(i).getTextLines2().getCount())
                row.getCells().getCell2(i).setFullyShown(false);
              firstsplit = false;
              if (jj == 0)
                break fit;
            }
            if (row.getCells().getCell2(i).getElement() != null) {
              float contentHeight = row.getCells().getCell2(i).getContentHeight();
              row.getCells().getCell2(i).setSpanned(true);
              if (row.getOwnHeight() < contentHeight) {
                row.setOwnHeight(contentHeight);
                if (jj != 0)
                  row.getCells().getCell2(i).setFullyShown(true);
              } else {
                row.getCells().getCell2(i).setFullyShown(true);
              }
            }
          }
        }
        if (row.getCells().getCell2(i).getText() == null && row
          .getCells().getCell2(i).getElement() == null) {
          row.getCells().getCell2(i).setFullyShown(true);
          if (jj != 0)
            row.getCells().getCell2(i).setFullyShown(true);
        }
      } else {
        row.getCells().getCell2(i).setFullyShown(true);
      }
      i++;
      if (jj != 0)
        break;
    }
  }

  /**
   * Cuts a row of text and element cells against maxHeight with accHeight already used. The first
   * pass asks text cells how much fits, and one that cannot split makes the method return at once,
   * leaving the row whole for the caller to move. The tallest fitted height then becomes the row
   * height, and shorter text cells are refitted to it so the cells of the cut row end level. The
   * return value is rowCount in all cases; hasSplit carries the outcome.
   */
  private int layoutCellsInRow(Row2 row, float accHeight, float maxHeight, boolean splitFlag, int rowCount, BooleanHolder hasSplit) {
    float splitHeight = 0.0F;
    int jj = TaggablePageElement.idleFlag();
    float h = 0.0F;
    int i = 0;
    while (i < row.getCells().size()) {
      if (row.getCells().getCell2(i).getColumnIndex() != -1) {
        fit: {
          if (row.getCells().getCell2(i).getText() != null) {
            h = row.getCells().getCell2(i).fitLinesInRange(accHeight, maxHeight, splitFlag, hasSplit);
            // A cell that reports no split stops the layout; callers then treat the row as not
            // fitting.
            if (!hasSplit.value)
              return rowCount;
            row.getCells().getCell2(i).setSpanned(true);
            if (row.getCells().getCell2(i).getLastLine() == row
              .getCells().getCell2(i).getTextLines2().getCount())
              break fit;
            row.getCells().getCell2(i).setFullyShown(false);
            if (jj == 0)
              break fit;
          }
          if (row.getCells().getCell2(i).getElement() != null) {
            h = row.getCells().getCell2(i).getContentHeight();
            row.getCells().getCell2(i).setSpanned(true);
            row.getCells().getCell2(i).setFullyShown(true);
          }
        }
        if (splitHeight < h)
          splitHeight = h;
        if (row.getCells().getCell2(i).getText() == null && row
          .getCells().getCell2(i).getElement() == null) {
          row.getCells().getCell2(i).setFullyShown(true);
          if (jj != 0)
            row.getCells().getCell2(i).setFullyShown(true);
        }
      } else {
        row.getCells().getCell2(i).setFullyShown(true);
      }
      i++;
      if (jj != 0)
        break;
    }
    boolean splittableUsed = true;
    // Without splitFlag and with nothing fitted, the row is left as it is.
    if (!splitFlag && splitHeight == 0.0F)
      return rowCount;
    int j = 0;
    while (j < row.getCells().size()) {
      if (row.getCells().getCell2(j).getColumnIndex() != -1 && row
        .getCells().getCell2(j).getText() != null && row
        .getCells().getCell2(j).getMinHeight() < splitHeight) {
        row.getCells().getCell2(j).setFirstLine(0);
        row.getCells().getCell2(j).fitLinesToHeight(splitHeight, maxHeight, splittableUsed);
        splittableUsed = false;
      }
      j++;
      if (jj != 0)
        break;
    }
    row.setOwnHeight(splitHeight);
    return rowCount;
  }
}
