/*
 * Keeps a table's rows in insertion order, creates them through the add overloads, and drives
 * row-by-row layout and drawing. Each add builds a Row for the table given by setTable and marks
 * the table's grid dirty, so setTable must run before the first add. drawRows and drawWithTags
 * repeat the frozen rows when the view starts past row 0, then visit startRow to endRow inclusive.
 * drawWithTags also supplies the table structure element the rows are tagged under and attaches
 * table attributes after the rows.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of rows on a table.
 */
public class RowList
{
  private ArrayList rows = new ArrayList();
  private TableMeasure table;

  RowList()
  {
  }

  public Row add()
  {
    // A height of 0 makes the row automatic, and a NaN font size means none was given.
    return add(0, null, Float.NaN, null, null);
  }

  public Row add(float height)
  {
    return add(height, null, Float.NaN, null, null);
  }

  public Row add(Font font, float fontSize)
  {
    return add(0, font, fontSize, null, null);
  }

  public Row add(float height, Font font, float fontSize)
  {
    return add(height, font, fontSize, null, null);
  }

  public Row add(Font font, float fontSize, Color textColor, Color backgroundcolor)
  {
    return add(0, font, fontSize, textColor, backgroundcolor);
  }

  public Row add(float height, Font font, float fontSize, Color textColor, Color backgroundColor)
  {
    // The new row's index is its position in the list.
    Row r = new Row(table, height, font, fontSize, textColor, backgroundColor, rows.size());
    rows.add(r);
    table.gridDirty = true;
    return r;
  }

  void drawRows(CellContext output, boolean draw)
  {

    if (output.getTable().getState().frozenRows > 0 && output.getTable().getStartRow() > 0)
    {
      int frozenEnd = output.getTable().getState().frozenRows - 1;
      // frozenEnd grows when a frozen row spans past it, as Row.draw does for columns.
      for(int n = 0; n<=frozenEnd; n++)
      {
        int i = n;
        output.getTable().getState().getRowHeight(i);
        int rowEnd = i + (output.getTable().getState().rows.getRow(i).getSpan() - 1);
        if(rowEnd > frozenEnd)
        {
          frozenEnd = rowEnd;
        }
        getRow(n).draw(output, draw, n);
      }
    }
    for(int n = output.getTable().getStartRow(); n <= output.getTable().getEndRow(); n++)
    {
      getRow(n).draw(output, draw, n);
    }
  }

  void drawWithTags(CellContext output, boolean draw)
  {
    PageWriter pw = output.getWriter();
    StructureElement st = null;

    if(draw && pw.getDocument().getTag() != null)
    {
      if(output.getTable().getTag() ==null)
      {
        // Without a table tag a fresh table element is made; it gets its layout attributes after
        // the rows are drawn.
        st = new StructureElement(TagType.getTable());
      }
      else
      {
        st = (StructureElement)output.getTable().getTag();
      }

      if(table.frozenRows > 0)
      {
        table.hasPendingDraw = false;
      }
    }
    if (output.getTable().getState().frozenRows > 0 && output.getTable().getStartRow() > 0)
    {
      int frozenEnd = output.getTable().getState().frozenRows - 1;
      for(int n = 0; n<=frozenEnd; n++)
      {
        int i = n;
        output.getTable().getState().getRowHeight(i);
        int rowEnd = i + (output.getTable().getState().rows.getRow(i).getSpan() - 1);
        if(rowEnd > frozenEnd)
        {
          frozenEnd = rowEnd;
        }
        getRow(n).drawWithTags(output, draw, n, st);
      }
    }
    for (int n = output.getTable().getStartRow(); n<=output.getTable().getEndRow(); n++)
    {
      // Set once n reaches the first unfrozen row while drawing into a tagged document, after
      // being cleared above.
      if(output.getWriter().getDocument().getTag() != null && !table.hasPendingDraw && draw && table.frozenRows - n <= 0)
      {
        table.hasPendingDraw = true;
      }
        getRow(n).drawWithTags(output, draw, n, st);
    }

    if (draw && pw.getDocument().getTag()!=null)
    {
      // A generated element gets a new layout attribute object filled from the table, while an
      // existing tag applies the table attributes itself.
      if(output.getTable().getTag() == null)
      {
        AttributeObject attrObj = new AttributeObject(AttributeOwner.LAYOUT);
        attrObj.addTableAttributes(output.getTable(), pw);
        st.getAttributeLists().add(attrObj);
      }
      else
      {
        ((StructureElement)output.getTable().getTag()).applyTableAttributes(output, pw, output.getTable(), pw.getDocument().getStructureTree());
      }
    }

  }

  public Row getRow(int index)
  {
    return (Row)rows.get(index);
  }

  public int size()
  {
    return rows.size();
  }

  public Iterator getIterator()
  {
    return rows.iterator();
  }

  TableMeasure getTable()
  {
    return table;
  }

  void setTable(TableMeasure value)
  {
    table = value;
  }

}
