/*
 * Holds one table row's cells and settings, and takes part in the table's two-phase work.
 * placeCells puts each cell into the shared slot grid, and computeHeight and distributeHeight then
 * size this row and the rows a spanning cell covers. draw or drawWithTags then walks the grid,
 * either as the layout pass (draw false) or the output pass (draw true). Two heights are kept:
 * height is what the caller asked for, and layoutHeight is what layout settled on and what drawing
 * advances by. Setters that change measured size flag the owning TableMeasure, and
 * getActualRowHeight uses those flags to refresh the table before answering.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A series of Cell objects side by side on a Table.
 */
public class Row
{
  /**
   * Requested height; the constructor stores 0 for any non-positive value, meaning automatic.
   */
  private float height;
  /**
   * Height after layout: it starts at height, grows to fit the cells, and is what draw adds to the
   * cursor's Y.
   */
  private float layoutHeight;
  private TableMeasure table;
  private CellList cellList;
  private Color textColor;
  private Color backgroundColor;
  private Font font;
  private float fontSize;
  /**
   * NaN until setPadding is called, which stores 0 for any non-positive value.
   */
  private float padding = Float.NaN;
  private CellAlign align = CellAlign.INHERIT;
  private CellVAlign vAlign = CellVAlign.INHERIT;
  /**
   * False only when the constructor got a non-positive height; when spanned rows mix fixed and
   * automatic heights, distributeHeight grows only rows with this false.
   */
  private boolean heightSpecified = true;
  /**
   * Number of rows this row reaches over, default 1; RowList reads it to widen the run of frozen
   * rows.
   */
  private int span = 1;
  private Tag tag;
  private int tagOrder = 0;

  /**
   * The table must already hold its columns, because the cell list is sized from the column count;
   * index is this row's position and is passed on to the cell list.
   */
  Row(TableMeasure table, float height, Font font, float fontSize, Color textColor, Color backgroundColor, int index)
  {
    // A zero or negative height, such as the 0 passed by RowList.add(), marks the row as
    // automatic.
    if(height <= 0)
    {
      height = 0;
      heightSpecified = false;
    }
    this.height = height;
    layoutHeight = height;
    this.table = table;
    this.font = font;
    this.fontSize = fontSize;
    this.textColor = textColor;
    this.backgroundColor = backgroundColor;

    cellList = new CellList(this, table.columns.size(), index);
  }

  int getSpan()
  {
    return span;
  }

  void setSpan(int span)
  {
    this.span = span;
  }

  /**
   * Lays out (draw false) or draws (draw true) each cell anchored in grid row row, then moves the
   * cursor down by layoutHeight and back to the table's left edge.
   */
  public void draw(CellContext output, boolean draw, int row)
  {
    // When the view starts past column 0, the frozen leading columns are repeated first.
    if (output.getTable().getState().frozenColumns > 0 && output.getTable().getStartColumn() > 0)
    {
      int frozenEnd = output.getTable().getState().frozenColumns - 1;
      for (int n = 0; n <= frozenEnd && n < output.getTable().getState().columns.size(); n++)
      {
        int i = n;
        output.getTable().getState().getColumnWidth(i);
        // A frozen column that spans further widens the frozen range; with frozenColumns 2 and
        // column 1 spanning 3, colEnd is 3, so columns 0 to 3 are repeated.
        int colEnd = i + (output.getTable().getState().columns.getColumn(i).getSpan() - 1);
        if(colEnd > frozenEnd)
        {
          frozenEnd = colEnd;
        }
        Cell c = output.getTable().getState().grid[n][row];
        // Only the cell whose own indices match this slot is handled; disposed cells (index -1)
        // are ignored.
        if(c != null && c.getColumnIndex() != -1 && c.getColumnIndex() == n && c.getRowIndex() == row)
        {
          if(!draw)
          {
            c.layout(output, n);
          }
          else
          {
            c.draw(output, n);
          }
        }
        else if(c != null && c.getColumnIndex() != -1 && c.getRowIndex() != row)
        {
          // The slot belongs to a cell anchored in an earlier row through its row span, so the
          // cursor just steps over this column's width.
          output.setX(output.getX() + table.columns.getColumn(n).getWidth());
        }
      }
    }
    // Then the visible columns, endColumn inclusive.
    for (int x = output.getTable().getStartColumn(); x <= output.getTable().getEndColumn(); x++)
    {
      Cell c = output.getTable().getState().grid[x][row];
      if(c != null && c.getColumnIndex() != -1 && c.getColumnIndex() == x && c.getRowIndex() == row)
      {
        if(!draw)
        {
          c.layout(output, x);
        }
        else
        {
          c.draw(output, x);
        }
      }
      else if(c != null && c.getColumnIndex() != -1 && c.getRowIndex() != row)
      {
        output.setX(output.getX() + table.columns.getColumn(x).getWidth());
      }
    }

    // The cursor moves by the laid-out height, so rows grown by distributeHeight push later rows
    // down.
    output.setY(output.getY() + layoutHeight);
    output.setX(output.getTable().getX());
  }

  /**
   * Same walk as draw, but when drawing into a tagged document it first sets up the row's
   * structure: a generated hidden table-row element, the caller's structured tag, or an artifact.
   * Each cell receives structuredRow as its parent, which stays null in the layout pass and for
   * artifacts.
   */
  void drawWithTags(CellContext output, boolean draw, int row, StructureElement parent)
  {
    int index;
    int frozenEnd;
    StructureElement structuredRow = null;
    TagOptions rowTag =null;
    if(draw && output.getWriter().getDocument().getTag() != null)
    {
      PageWriter pw = output.getWriter();
      // With no tag from the caller, a hidden row element is created under parent and ordered by
      // tagOrder.
      if(tag == null)
      {
        structuredRow = new StructureElement(TagType.getTableRow());
        structuredRow.setVisible(false);
        structuredRow.setParent(parent);
        structuredRow.setOrder(tagOrder);
        pw.getDocument().getStructureTree().addElement(structuredRow);
      }
      else if(tag.isStructured())
      {        
        structuredRow = (StructureElement) tag;
        // A structured tag is registered and opened only while its attributes are not yet applied;
        // after that it is reopened only if it has mappings.
        if(!structuredRow.isAttributesApplied())
        {
          if (structuredRow.getParent() == null)
          {
            structuredRow.setParent(parent);
          }
          if (output.getTable().getTag() == null)
          {
            output.getTable().setTag(parent);
          }
          pw.getDocument().getStructureTree().addElement(structuredRow);
          structuredRow.beginRow(output, this);
        }
        else if (((StructureElement) tag).getMappings() != null && ((StructureElement) tag).getMappings().size() > 0)
        {
          structuredRow.beginRow(output, this);
        }
      }
      else
      {
        // An artifact row suspends the document tag until the row has been drawn
        pw.setTextMode();
        ((Artifact) getTag()).writeWithRow(pw, null, this, null, output);
        rowTag = output.getWriter().getDocument().getTag();
        output.getWriter().getDocument().setTag(null);
      }
      // With frozen columns the pending-layout flag is cleared for each drawn row and set again
      // below once x reaches the first unfrozen column.
      if(table.frozenColumns > 0)
      {
        table.hasPendingLayout = false;
      }
    }

    if(output.getTable().getState().frozenColumns > 0 && output.getTable().getStartColumn() > 0)
    {
      frozenEnd = output.getTable().getState().frozenColumns - 1;
      for (int n = 0; n <= frozenEnd && n < output.getTable().getState().columns.size(); n++)
      {
        index = n;
        output.getTable().getState().getColumnWidth(index);
        int colEnd = index + (output.getTable().getState().columns.getColumn(index).getSpan() - 1);
        if(colEnd > frozenEnd)
        {
          frozenEnd = colEnd;
        }
        Cell c = output.getTable().getState().grid[n][row];
        if(c != null && c.getColumnIndex() != -1 && c.getColumnIndex() == n && c.getRowIndex() == row)
        {
          if(!draw)
          {
            c.layout(output, n);
          }
          else
          {
            c.drawWithTags(output, n, structuredRow);
          }
        }
        else if(c != null && c.getColumnIndex() != -1 && c.getRowIndex() != row)
        {
          output.setX(output.getX() + table.columns.getColumn(n).getWidth());
        }
      }
    }
    for (int x = output.getTable().getStartColumn(); x <= output.getTable().getEndColumn(); x++)
    {
      // The flag is set only while a document tag is active, so never during an artifact row,
      // whose branch above clears the document tag.
      if(output.getWriter().getDocument().getTag() != null && !table.hasPendingLayout && draw && table.frozenColumns - x <= 0)
      {
        table.hasPendingLayout = true;
      }
      Cell c = output.getTable().getState().grid[x][row];
      if(c != null && c.getColumnIndex() != -1 && c.getColumnIndex() == x && c.getRowIndex() == row)
      {
        if(!draw)
        {
          c.layout(output, x);
        }
        else
        {
          c.drawWithTags(output, x, structuredRow);
        }
      }
      else if(c != null && c.getColumnIndex() != -1 && c.getRowIndex() != row)
      {
        output.setX(output.getX() + table.columns.getColumn(x).getWidth());
      }
    }
    output.setY(output.getY() + layoutHeight);
    output.setX(output.getTable().getX());

    // Only the artifact branch sets rowTag, so only that case closes its tag and gives the
    // document back its saved tag.
    if (draw && rowTag != null && tag != null && !tag.isStructured())
    {
      Tag.closeTag(output.getWriter());
      output.getWriter().getDocument().setTag(rowTag);
    }
  }

  /**
   * Resets layoutHeight to the requested height, then raises it to the tallest placed single-row
   * cell measured with getRequiredHeight(true). Cells spanning rows are left to distributeHeight,
   * and an automatic row with no such cell stays at 0.
   */
  void computeHeight()
  {
	Cell c;
	float cellHeight;

    layoutHeight = height;

    for (int n = 0; n < cellList.size(); n++)
    {
      c = cellList.getCell(n);

      if(c != null && c.getColumnIndex() != -1 && c.getRowSpan() == 1)
      {

        cellHeight = c.getRequiredHeight(true);

        if (cellHeight > layoutHeight)
        {
          layoutHeight = cellHeight;
        }
      }
    }
  }

  /**
   * Single-row cells can raise this row again, measured with getRequiredHeight(false). For each
   * placed cell spanning rows from index row, any shortfall against the spanned rows' total height
   * is spread over those rows through table.rows.
   */
  void distributeHeight(int row)
  {
	Cell c;
	float cellHeight;

    for (int n = 0; n < cellList.size(); n++)
    {
      c = cellList.getCell(n);

      if (c != null && c.getColumnIndex() != -1)
      {
        if (c.getRowSpan() == 1)
        {
          cellHeight = c.getRequiredHeight(false);

          if (cellHeight > layoutHeight)
          {
            layoutHeight = cellHeight;
          }
          continue;
        }
        cellHeight = c.getRequiredHeight(true);

        // cellHeight is the height the spanning cell needs; checkSpanHeights tells
        // if equal distribution or distribution based on row height should be used.

        FloatHolder fixedHeight = new FloatHolder(0.0f);
        FloatHolder autoHeight = new FloatHolder(0.0f);
        // fixedHeight receives the total layout height of all spanned rows, and autoHeight the
        // part coming from automatic rows.
        boolean equalDist = checkSpanHeights(c, row, fixedHeight, autoHeight);

        if (cellHeight > fixedHeight.value)
        {
          // If there isn't enough room to add the overflow to all rows, add it to the
          // rows without a specified height.
          float extra = cellHeight - fixedHeight.value;

          if (equalDist)
          {
            // When all spanned rows have zero height, the overflow is split evenly among them.
            int spanned = Math.min(row + c.getRowSpan(), table.rows.size()) - row;
            for (int n1 = row; n1 < row + c.getRowSpan(); n1++)
            {
              if (n1 < table.rows.size())
              {
                // A nonzero total makes each row grow in proportion to its height: rows of 10 and
                // 30 (total 40) under a cell needing 60 become 10 + 10/40*20 = 15 and 30 +
                // 30/40*20 = 45, summing to 60.
                if (fixedHeight.value != 0)
                {
                  table.rows.getRow(n1).setLayoutHeight(table.rows.getRow(n1).getLayoutHeight() + (table.rows.getRow(n1).getLayoutHeight() / fixedHeight.value) * extra);
                }
                else
                {
                  // When every spanned row is at 0, the extra is split evenly over the rows that
                  // exist, spanned being clipped at the table's last row; 30 over 3 rows adds 10
                  // to each.
                  table.rows.getRow(n1).setLayoutHeight(table.rows.getRow(n1).getLayoutHeight() + extra / spanned);
                }
              }
            }
          }
          else
          {
            // With mixed rows only automatic rows grow, by their share of the automatic total:
            // fixed 20 plus automatic 10 and 30 under a cell needing 100 gives extra 40, so 10 +
            // 10/40*40 = 20 and 30 + 30/40*40 = 60, total 100.
            for (int n1 = row; n1 < row + c.getRowSpan(); n1++)
            {
              if (n1 < table.rows.size() && !table.rows.getRow(n1).isHeightSpecified())
              {
                table.rows.getRow(n1).setLayoutHeight(table.rows.getRow(n1).getLayoutHeight() + (table.rows.getRow(n1).getLayoutHeight() / autoHeight.value) * extra);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Puts this row's cells, in list order, into the first free slots of slots[column][row], so
   * slots already held by row spans from earlier rows are passed over. A spanning cell fills every
   * slot of its rectangle that lies inside the table, and each placed cell then gets
   * prepareLayout.
   */
  void placeCells(int row, Cell[][] slots)
  {
	Cell c;
	int n1;
	int n2;
	int n3;

    for (int n = 0; n < cellList.size(); n++)
    {
      c = cellList.getCell(n);

      if (c != null)
      {
        n1 = findFreeColumn(row, slots);

        if (n1 == -1)
        {
          // There's not enough room to place the cell so declare it to be disposed
          c.setColumnIndex(-1);
          c.setRowIndex(-1);
          continue;
        }

        if (c.getRowSpan() == 1 && c.getColumnSpan() == 1)
        {
          c.setColumnIndex(n1);
          c.setRowIndex(row);
          slots[n1][row] = c;
        }
        else if (c.getRowSpan() > 1 || c.getColumnSpan() > 1)
        {
          c.setColumnIndex(n1);
          c.setRowIndex(row);

          // Columns and rows past the table's edge are clipped, so a span reaching beyond the
          // table fills only existing slots.
          for (n2 = n1; n2 < n1 + c.getColumnSpan(); n2++)
          {
            if (n2 < table.columns.size())
            {
              for (n3 = row; n3 < row + c.getRowSpan(); n3++)
              {
                if (n3 < table.rows.size())
                {
                  slots[n2][n3] = c;
                }
              }
            }
          }

        }

        c.prepareLayout();
      }
    }
  }

  /**
   * Adds into the holders rather than resetting them, so callers pass fresh zeroed ones; an
   * automatic total of 0 also arises when the automatic rows are still at height 0.
   */
  private boolean checkSpanHeights(Cell c, int row, FloatHolder sumHeights, FloatHolder sumAutoHeights)
  {
    /*
            Returns   true if none or all of the spanned rows have automatic height,
	                    false if only some of them have automatic height
	    */
    for (int n = row; n < row + c.getRowSpan(); n++)
    {
      if (n < table.rows.size())
      {
        sumHeights.value += table.rows.getRow(n).getLayoutHeight();

        if (!table.rows.getRow(n).isHeightSpecified())
        {
          sumAutoHeights.value += table.rows.getRow(n).getLayoutHeight();
        }
      }
    }
    if (sumAutoHeights.value == 0 || sumAutoHeights.value == sumHeights.value)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Scans the row from column 0 and returns the first empty slot, or -1 once every column is
   * taken; with 3 columns and slots 0 and 1 filled it returns 2.
   */
  private int findFreeColumn(int row, Cell[][] slots)
  {
    int column = 0;

    while(slots[column][row] != null)
    {
      column++;
      if(column == table.columns.size())
      {
        return -1;
      }
    }

    return column;
  }

  public Font getFont()
  {
    return font;
  }

  /**
   * Setters for font, font size, padding and height flag the table so the next getActualRowHeight
   * reassigns row indices.
   */
  public void setFont(Font value)
  {
    font = value;
    table.layoutDone = true;
    table.rowIndexDirty = true;
  }

  public float getFontSize()
  {
    return fontSize;
  }

  public void setFontSize(float value)
  {
    fontSize = value;
    table.layoutDone = true;
    table.rowIndexDirty = true;
  }

  public Color getTextColor()
  {
    return textColor;
  }

  /**
   * Colour setters do not flag the table.
   */
  public void setTextColor(Color value)
  {
    textColor = value;
  }

  public Color getBackgroundColor()
  {
    return backgroundColor;
  }

  public void setBackgroundcolor(Color value)
  {
    backgroundColor = value;
  }

  public CellAlign getAlign()
  {
    return align;
  }
  public void setAlign(CellAlign value)
  {
    align = value;
  }

  public CellVAlign getVAlign()
  {
    return vAlign;
  }
  public void setVAlign(CellVAlign value)
  {
    vAlign = value;
  }

  public float getPadding()
  {
    return padding;
  }
  public void setPadding(float value)
  {
    if(value <= 0)
    {
      padding = 0;
    }
    else
    {
      padding = value;
    }
    table.layoutDone = true;
    table.rowIndexDirty = true;
  }

  public float getHeight()
  {
    return height;
  }

  /**
   * Any value, including 0, marks the height as specified, so distributeHeight's mixed case no
   * longer grows this row.
   */
  public void setHeight(float value)
  {
    height = value;
    table.layoutDone = true;
    table.rowIndexDirty = true;
    heightSpecified = true;
  }

  public CellList getCellList()
  {
    return cellList;
  }

  /**
   * Answers layoutHeight after refreshing a flagged table: the cell grid is rebuilt first if rows
   * were added, then the row indices are reassigned.
   */
  public float getActualRowHeight()
  {
    if (table.rowIndexDirty)
    {
      if (table.gridDirty)
      {
        table.buildCellGrid();
      }
      table.assignRowIndices();
    }

    return layoutHeight;
  }

  TableMeasure getTable()
  {
    return table;
  }

  float getLayoutHeight()
  {
    return layoutHeight;
  }

  /**
   * distributeHeight also calls this on the other rows a cell spans.
   */
  void setLayoutHeight(float value)
  {
    layoutHeight = value;
  }

  boolean isHeightSpecified()
  {
    return heightSpecified;
  }

  public Tag getTag()
  {
    return tag;
  }

  public void setTag(Tag value)
  {
    tag = value;
  }

  public int getTagOrder()
  {
    return tagOrder;
  }

  public void setTagOrder(int value)
  {
    tagOrder = value;
  }
}
