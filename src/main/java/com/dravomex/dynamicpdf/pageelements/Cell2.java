/*
 * Models one table cell holding wrapped text, a page element, or both, attached to a Row2 and that
 * row's table. Layout and drawing read formatting from the table's resolved cell-style grid at
 * [column index][rowStart]. This cell's own style, border and padding are only inputs, and their
 * setters clear that grid and mark rows dirty. measureContentHeight wraps text once
 * computeColumnWidth has set the width, and the two fit methods choose the drawn line range and
 * flag row splits. For each row, a border method sets the height field and draws first; then
 * drawContent or drawTagged uses that height, and every draw method advances the layout's X by the
 * cell width.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ImportedPageArea;
import com.dravomex.dynamicpdf.merger.ImportedPageData;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.text.TextLineList;

public class Cell2 
{
  /**
   * Non-text content drawn inside the cell, null for a text-only cell; drawTagged casts it to
   * TaggablePageElement whenever it reports isLicensed.
   */
  private PageElement element = null;
  /**
   * Owning row; every layout lookup goes through its table, so it must be set for any method
   * except the constructors.
   */
  private Row2 row; 
  /**
   * Cell width in points, set by computeColumnWidth or setWidthField from the spanned columns and
   * the table's cell spacing.
   */
  private float width;
  /**
   * Height used while drawing; each border method assigns it before drawing, so drawContent
   * depends on a border method having run first for the same row.
   */
  private float height;
  /**
   * Larger of the measured text and element heights, padding and top/bottom borders included; zero
   * until measureContentHeight(true) runs, and computeSpanHeight falls back to the row's own
   * height while it is zero.
   */
  private float contentHeight;
  private int columnSpan;
  private int rowSpan;
  /**
   * Grid position of the first spanned column and row; rowStart is the second index into the
   * table's cell-style grid in every layout method.
   */
  private int columnStart;
  private int rowStart;
  private String text;
  /**
   * Wrapped text built by measureContentHeight; setText clears it so the next measurement rewraps
   * from the new string.
   */
  private TextLineList textLines = null;
  /**
   * Created lazily by the constructor or by any style setter; while null, the style getters return
   * null, Float.MIN_VALUE or a default.
   */
  private TextStyle2 style;
  private Border border = null;
  private CellPadding padding = null;
  /**
   * Cell tag: a structured tag marks tagged content, any other kind is written as an Artifact
   * around the content in drawTagged.
   */
  private Tag tag;
  /**
   * Order value copied onto the cell and paragraph structure elements that drawTagged creates.
   */
  private int tagOrder = 0;
  /**
   * Tag taken from the element on the first tagged draw; while it stays null, drawTagged resets
   * the element's tag to null after drawing it.
   */
  private Tag elementTag = null;
  /**
   * Becomes true at the end of each drawTagged; on later draws, a row that has a tag gets an empty
   * artifact written before the text.
   */
  private boolean tagged = false;
  /**
   * Border segments recorded by computeBorderLines, each running half a border width inside its
   * cell edge.
   */
  private BoxBorder leftLine = null;
  private BoxBorder rightLine = null;
  private BoxBorder topLine = null;
  private BoxBorder bottomLine = null;
  private boolean splittable = false;
  /**
   * Half-open range of text lines drawn, lines firstLine through lastLine - 1; drawContent draws
   * no text while lastLine is zero or less.
   */
  private int firstLine = 0;
  private int lastLine = 0;
  /**
   * Tells whether the drawn range ends at the last wrapped line; the fit methods update it.
   */
  private boolean fullyShown = true;
  /**
   * Height of the lines placed by the last fit plus padding and borders; computeSpanHeight uses it
   * instead of the row's own height when that is smaller.
   */
  private float minHeight = 0;
  /**
   * Wrapping width last used by measureContentHeight.
   */
  private float textWidth = 0;
  private boolean spanned = false;
  /**
   * Float.MIN_VALUE means no explicit height; any other value makes the border methods skip
   * computeSpanHeight.
   */
  private float explicitHeight = Float.MIN_VALUE;
  /**
   * Line cap read by measureContentHeight; zero or less means no cap.
   */
  private int maxLines = 0;

  /**
   * Builds a text cell; a style object is created only when at least one of font, size or colors
   * is supplied, and a fontSize of Float.MIN_VALUE counts as not supplied. The fill color is what
   * getTextColor reads and the stroke color is what getBackgroundColor reads.
   */
  public Cell2(Row2 row, String text, Font font, float fontSize, Color fillColor, Color strokeColor, int columnSpan, int rowSpan)
  {
	this.row = row;
    this.columnSpan = columnSpan;
    this.rowSpan = rowSpan;
    this.text = text;
    if (font != null)
    {
      if (style == null)
      {
        style = new TextStyle2();
      }
      style.setFont(font);
    }
    if (fontSize != Float.MIN_VALUE)
    {
      if (style == null)
      {
        style = new TextStyle2();
      }
      style.setFontSize(fontSize);
    }
    if (fillColor != null)
    {
      if (style == null)
      {
        style = new TextStyle2();
      }
      style.setFillColor(fillColor);
    }
    if (strokeColor != null)
    {
      if (style == null)
      {
        style = new TextStyle2();
      }
      style.setStrokeColor(strokeColor);
    }
  }
  
  /**
   * Builds a cell whose content is a page element; no style object is created, so the style
   * getters return their defaults.
   */
  public Cell2(Row2 row, PageElement element, int columnSpan, int rowSpan)
  {
	this.row = row;
    this.element = element;
    this.columnSpan = columnSpan;
    this.rowSpan = rowSpan;
  }
  
  /**
   * Fills the background and records the four BoxBorder segments without stroking them, then
   * leaves X past the cell. The background color is the resolved style's stroke color; b of zero
   * adds the table's left border width to the starting X, and c is the row index handed to
   * computeSpanHeight.
   */
  void computeBorderLines(PageElementLayout layout, int b, Integer c)
  {
	int breakcode = TaggablePageElement.getCheckState(); 
    Color backgroundColor = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrokeColor();
    // An explicit height wins; otherwise the height comes from the rows the cell spans.
    if (getExplicitHeight() != Float.MIN_VALUE)
    {
      this.height = getExplicitHeight();
    }
    else
    {
      this.height = this.computeSpanHeight(layout, c);
    }
    // Cell spacing is added before each cell, so neighbouring cells sit one spacing apart along
    // the row.
    float cellSpacing = layout.getTable().getCellSpacing();
    float borderWidthLeft = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getWidth();
    float borderWidthRight = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getWidth();
    float borderWidthTop = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth();
    float borderWidthBottom = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth();
    float headerBorderWidthLeft = 0;
    float headerBorderWidthTop = layout.getTable().getBorder().getTop().getWidth();
    if (b == 0)
    {
      headerBorderWidthLeft = layout.getTable().getBorder().getLeft().getWidth();
    }
    // Moves X to the cell's left edge: the spacing plus, when b is zero, the table's left border
    // width.
    layout.setX(layout.getX() + cellSpacing + headerBorderWidthLeft);
    // Graphics mode is entered only when something can be drawn: a background or any side whose
    // line style is not none.
    if (backgroundColor != null || !row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()) || 
        !row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getLineStyle().equals(LineStyle.getNone()) ||
        !row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getLineStyle().equals(LineStyle.getNone()) ||
        !row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getLineStyle().equals(LineStyle.getNone()))
    {
      layout.getWriter().setGraphicsMode();
    }
    if (backgroundColor != null)
    {
      layout.getWriter().setFillColor(backgroundColor);
      // With a left border, the fill starts after it and also shrinks by the right border when
      // that side is drawn. Example: width 100, left 2 and right 2 give a rectangle starting at X
      // + 2 that is 96 wide.
      if (!row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()))
      {
        float rectWidth = this.width - borderWidthLeft;
        if (!row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getLineStyle().equals(LineStyle.getNone()))
        {
          rectWidth = rectWidth - borderWidthRight;
        }
        layout.getWriter().write_re(layout.getX() + borderWidthLeft, layout.getY() + cellSpacing + headerBorderWidthTop, rectWidth, this.height);
        if (breakcode != 0)
        {
          Enums.setRegistry(new Enums[3]);
          layout.getWriter().write_re(layout.getX(), layout.getY() + cellSpacing + headerBorderWidthTop, width, this.height);
        }
      }
      else
      {
        layout.getWriter().write_re(layout.getX(), layout.getY() + cellSpacing + headerBorderWidthTop, width, this.height);
      }
      layout.getWriter().write_f();
    }
    // Each segment runs along its cell edge offset by half its width, so a stroke centred on the
    // path stays inside the cell; a left width of 2 puts the left segment at X + 1.
    leftLine = new BoxBorder(layout.getX() + borderWidthLeft / 2, layout.getY() + headerBorderWidthTop, 
        layout.getX()+ borderWidthLeft / 2, layout.getY() + headerBorderWidthTop + this.height, 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getWidth(), 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getColor(), 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getLineStyle());
    rightLine = new BoxBorder(layout.getX() - borderWidthRight / 2 + getWidth(), layout.getY() + headerBorderWidthTop, 
        layout.getX() - borderWidthRight / 2 + getWidth(), layout.getY() + headerBorderWidthTop + this.height, 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getWidth(), 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getColor(), 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getLineStyle());
    topLine = new BoxBorder(layout.getX(), layout.getY() + borderWidthTop / 2 + headerBorderWidthTop, 
        layout.getX() + getWidth(), layout.getY() + borderWidthTop / 2 + headerBorderWidthTop, 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth(), 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getColor(), 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getLineStyle());
    bottomLine = new BoxBorder(layout.getX(), layout.getY() + this.height - (borderWidthBottom / 2) + headerBorderWidthTop, 
        layout.getX() + getWidth(), layout.getY() + this.height - (borderWidthBottom / 2) + headerBorderWidthTop, 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth(), 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getColor(), 
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getLineStyle());
    // Leaves X at the cell's right edge, where the next cell adds its spacing.
    layout.setX(layout.getX() + this.getWidth());
  }
  
  float getContentHeight()
  {
    return contentHeight;
  }
  
  boolean isSpanned()
  {
    return spanned;
  }
  
  void setSpanned(boolean state)
  {
    spanned = state;
  }
  
  void setColumnSpanField(int c)
  {
    this.columnSpan = c;
  }
  
  void setRowSpanField(int r)
  {
    this.rowSpan = r;
  }
  
  String getTextField()
  {
    return text;
  }
  
  void assignText(String value)
  {
    this.text = value;
  }
  
  float getExplicitHeight()
  {
    return explicitHeight;
  }
  
  void setExplicitHeight(float height)
  {
    this.explicitHeight = height;
  }
  
  float getTextWidth()
  {
    return textWidth;
  }

  void setTextWidth(float value)
  {
    textWidth = value;
  }
  
  PageElement getElementField()
  {
    return element;
  }
  
  void setElementField(PageElement elem)
  {
    this.element = elem;
  }
  
  float getWidthField()
  {
    return width;
  }
  
  void setWidthField(float w)
  {
    this.width = w;
  }

  float getMinHeight()
  {
    return minHeight;
  }

  void setMinHeight(float value)
  {
    this.minHeight = value;
  }

  int getFirstLine()
  {
    return firstLine;
  }

  void setFirstLine(int value)
  {
    this.firstLine = value;
  }

  int getLastLine()
  {
    return lastLine;
  }

  void setLastLine(int value)
  {
    this.lastLine = value;
  }

  boolean isFullyShown()
  {
    return fullyShown;
  }

  void setFullyShown(boolean value)
  {
    fullyShown = value;
  }

  public TextLineList getTextLines2()
  {
    return textLines;
  }

  void setTextLines(TextLineList value)
  {
    textLines = value;
  }

  BoxBorder getLeftLine()
  {
    return leftLine;
  }

  void setLeftLine(BoxBorder value)
  {
    leftLine = value;
  }
  
  BoxBorder getRightLine()
  {
    return rightLine;
  }
  
  void setRightLine(BoxBorder value)
  {
    rightLine = value;
  }

  BoxBorder getTopLine()
  {
    return topLine;
  }

  void setTopLine(BoxBorder value)
  {
    topLine = value;
  }

  BoxBorder getBottomLine()
  {
    return bottomLine;
  }

  void setBottomLine(BoxBorder value)
  {
    bottomLine = value;
  }

  /**
   * Outlines the cell as one rectangle using only the left border's width, style and color,
   * optionally filling it with the background; the right, top and bottom border settings are not
   * read. Like the other border methods it sets the height field, treats b and c the same way, and
   * ends with X advanced by the cell width.
   */
  void drawBorderStrokes(PageElementLayout layout, int b, Integer c)
  {
	int breakcode = TaggablePageElement.getCheckCode();
    Color backgroundColor = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrokeColor();
    if (getExplicitHeight() != Float.MIN_VALUE)
    {
      this.height = getExplicitHeight();
    }
    else
    {
      this.height = this.computeSpanHeight(layout, c);
    }
    float borderWidthLeft = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getWidth();
    Color borderColorLeft = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getColor();
    float cellSpacing = layout.getTable().getCellSpacing();
    float headerBorderWidthLeft = 0;
    float headerBorderTop = layout.getTable().getBorder().getTop().getWidth();
    if (b == 0)
    {
      headerBorderWidthLeft = layout.getTable().getBorder().getLeft().getWidth();
    }
    layout.setX(layout.getX() + cellSpacing + headerBorderWidthLeft);
    // Nothing is drawn when there is neither a left border width nor a background color.
    if (borderWidthLeft > 0 || backgroundColor != null)
    {
      layout.getWriter().setGraphicsMode();
      boolean stroke;
      boolean fill;
      // Line width and style come from the left side before the stroke and fill flags are chosen;
      // the flags then pick which operator closes the rectangle path below.
      if (borderWidthLeft > 0 && backgroundColor != null)
      {
        layout.getWriter().setLineWidth(borderWidthLeft);
        layout.getWriter().setLineStyle(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getLineStyle());
        stroke = true;
        fill = true;
        if (breakcode == 0)
        {
          stroke = true;
          fill = false;
        }
      }
      else if (borderWidthLeft > 0 && backgroundColor == null)
      {
        layout.getWriter().setLineWidth(borderWidthLeft);
        layout.getWriter().setLineStyle(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getLineStyle());
        stroke = false;
        fill = true;
        if (breakcode == 0)
        {
          stroke = true;
          fill = false;
        }
      }
      else
      {
        stroke = true;
        fill = false;
      }
      if ((stroke == true && fill == true) || (stroke == true))
      {
        layout.getWriter().setFillColor(backgroundColor);
      }
      // The rectangle is inset by half the left width and shrunk by the full width: width 100,
      // height 20 and a border of 2 give a 98 by 18 rectangle starting one point inside the cell.
      if (!row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()) &&
          row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getWidth() != 0)
      {
        layout.getWriter().setStrokeColor(borderColorLeft);
        layout.getWriter().write_re(layout.getX() + (borderWidthLeft / 2), layout.getY() + cellSpacing + (borderWidthLeft / 2) + headerBorderTop, getWidth() - borderWidthLeft, height - borderWidthLeft);
        if (stroke)
        {
          if (fill)
          {
            layout.getWriter().write_b_();
            if (breakcode != 0)
            {
              layout.setX(layout.getX() + getWidth());
              return;
            }
          }
          layout.getWriter().write_f();
          if (breakcode != 0)
          {
            layout.setX(layout.getX() + getWidth());
            return;
          }
        }
        layout.getWriter().write_s_();
        if (breakcode != 0)
        {
          layout.setX(layout.getX() + getWidth());
          return;
        }
      }
      // Background fill on its own, reached when the left side has no visible line.
      if (backgroundColor != null)
      {
        layout.getWriter().write_re(layout.getX() + (borderWidthLeft / 2), layout.getY() + cellSpacing + (borderWidthLeft / 2) + headerBorderTop, getWidth() - (borderWidthLeft / 2), height - borderWidthLeft);
        layout.getWriter().write_f();
      }  
    }
    layout.setX(layout.getX() + this.getWidth());
  }

  /**
   * Fills the background inside half-width insets of all four borders, then strokes each side as
   * its own line with its own width, style and color, skipping any side whose style is none or
   * whose width is zero. It sets the height field as the other border methods do and advances X by
   * the width field.
   */
  void drawBorderLines(PageElementLayout layout, int b, Integer c)
  {
   int breakcode = TaggablePageElement.getCheckState();
    Color backgroundColor = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrokeColor();
    if (getExplicitHeight() != Float.MIN_VALUE)
    {
      this.height = getExplicitHeight();
    }
    else
    {
      this.height = this.computeSpanHeight(layout, c);
    }
    float borderWidthLeft = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getWidth();
    float borderWidthRight = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getWidth();
    float borderWidthTop = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth();
    float borderWidthBottom = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth();
    float headerBorderWidthLeft = 0;
    float headerBorderWidthTop = layout.getTable().getBorder().getTop().getWidth();
    float cellSpacing = layout.getTable().getCellSpacing();
    if (b == 0)
    {
      headerBorderWidthLeft = layout.getTable().getBorder().getLeft().getWidth();
    }
    layout.setX(layout.getX() + cellSpacing + headerBorderWidthLeft);
    if (backgroundColor != null || !row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()) || 
        !row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getLineStyle().equals(LineStyle.getNone()) ||
        !row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getLineStyle().equals(LineStyle.getNone()) ||
        !row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getLineStyle().equals(LineStyle.getNone()))
    {
      layout.getWriter().setGraphicsMode();
    }
    if (backgroundColor != null)
    {
      layout.getWriter().setFillColor(backgroundColor);
      // Example: width 100, height 30, left and right borders 2, top and bottom 1 give a 98 by 29
      // fill starting at X + 1 and half a point below the cell top.
      layout.getWriter().write_re(layout.getX() + (borderWidthLeft / 2), layout.getY() + cellSpacing + headerBorderWidthTop + (borderWidthTop / 2), getWidth() - (borderWidthLeft / 2) - (borderWidthRight / 2), height - (borderWidthBottom / 2) - (borderWidthTop / 2));
      layout.getWriter().write_f();
    }  
    // Width and style are set before the visibility test, so a hidden side still changes the
    // writer's current line settings.
    layout.getWriter().setLineWidth(borderWidthLeft);
    layout.getWriter().setLineStyle(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getLineStyle());
    if (!row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()) &&
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getWidth() != 0)
    {
      layout.getWriter().setStrokeColor(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getColor());
      layout.getWriter().write_m_(layout.getX() + borderWidthLeft / 2, layout.getY() + cellSpacing + headerBorderWidthTop);
      layout.getWriter().write_l_(layout.getX() + borderWidthLeft / 2, layout.getY() + cellSpacing + headerBorderWidthTop + height);
      layout.getWriter().write_S();
    }  
    layout.getWriter().setLineWidth(borderWidthRight);
    layout.getWriter().setLineStyle(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getLineStyle());
    if (!row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getLineStyle().equals(LineStyle.getNone()) &&
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getWidth() != 0)
    {
      layout.getWriter().setStrokeColor(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getColor());
      // The right line sits half its width inside the right edge, so a width of 2 places it at X +
      // width - 1.
      layout.getWriter().write_m_(layout.getX() - borderWidthRight / 2 + getWidth(), layout.getY() + cellSpacing + headerBorderWidthTop);
      layout.getWriter().write_l_(layout.getX() - borderWidthRight / 2 + getWidth(), layout.getY() + cellSpacing + headerBorderWidthTop + height);
      layout.getWriter().write_S();
    }  
    layout.getWriter().setLineWidth(borderWidthTop);
    layout.getWriter().setLineStyle(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getLineStyle());
    if (!row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getLineStyle().equals(LineStyle.getNone()) &&
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth() != 0)
    {
      layout.getWriter().setStrokeColor(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getColor());
      layout.getWriter().write_m_(layout.getX(), layout.getY() + (borderWidthTop / 2) + cellSpacing + headerBorderWidthTop);
      layout.getWriter().write_l_(layout.getX() + getWidth(), layout.getY() + (borderWidthTop / 2) + cellSpacing + headerBorderWidthTop);
      layout.getWriter().write_S();
    }
    layout.getWriter().setLineWidth(borderWidthBottom);
    layout.getWriter().setLineStyle(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getLineStyle());
    if (!row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getLineStyle().equals(LineStyle.getNone()) &&
        row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth() != 0)
    {
      layout.getWriter().setStrokeColor(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getColor());
      // The bottom line sits half its width above the bottom edge at Y + height.
      layout.getWriter().write_m_(layout.getX(), layout.getY() + height - (borderWidthBottom / 2) + cellSpacing + headerBorderWidthTop);
      layout.getWriter().write_l_(layout.getX() + getWidth(), layout.getY() + height - (borderWidthBottom / 2) + cellSpacing + headerBorderWidthTop);
      layout.getWriter().write_S();
    }
    layout.setX(layout.getX() + width);
    if (Enums.getRegistry() == null)
    {
      breakcode++;
      TaggablePageElement.setCheckState(breakcode);
    }
  }

  /**
   * Draws the cell's element and its text range without structure tags, using the height field
   * left by this row's border method. Y grows downward from the layout Y, since top padding is
   * added and bottom alignment adds the height. It finishes with X advanced by the cell width.
   */
  void drawContent(PageElementLayout layout, int b)
  {
    // Padding and border widths come from the resolved style grid, not from this cell's own
    // padding or border fields.
    CellPadding cellPadding = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getPadding();
    float borderWidthLeft = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getWidth();
    int breakcode = TaggablePageElement.getCheckState();
    float borderWidthRight = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getWidth();
    float borderWidthTop = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth();
    float borderWidthBottom = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth();
    float headerBorderWidthLeft = 0;
    float headerBorderWidthTop = layout.getTable().getBorder().getTop().getWidth();
    if (b == 0)
    {
      headerBorderWidthLeft = layout.getTable().getBorder().getLeft().getWidth();
    }
    float cellSpacing = getCellSpacing2();
    layout.setX(layout.getX() + headerBorderWidthLeft + cellSpacing);
    if (element != null)
    {  
      float availHeight = 0;
      float availWidth = 0;
      float startx = 0;
      float starty = 0;
      boolean placed = false;
      // A non-IArea element is given the padded box inside the borders; its available size is
      // whatever remains of the cell.
      if (!(element instanceof IArea))
      {
        startx = layout.getX() + cellPadding.getLeft() + borderWidthLeft;
        starty = layout.getY() + cellPadding.getTop() + borderWidthTop;
        availHeight = height - (cellPadding.getTop() + cellPadding.getBottom()) - (borderWidthTop + borderWidthBottom);
        availWidth = getWidth() - (cellPadding.getLeft() + cellPadding.getRight()) - (borderWidthLeft + borderWidthRight);
        placed = breakcode == 0;
      }
      // An IArea keeps its own width and height and is placed by alignment. Example: a cell 100
      // wide holding an area 40 wide and centred gives startx = X + 30.
      if (!placed)
      {
        IArea area = (IArea)element;
        availHeight = area.getHeight();
        availWidth = area.getWidth();
        switch(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getTextAlign().getValue())
        {
          case 3: // Right
            // Right alignment leaves room for the right padding and border: width 100, padding 4,
            // border 1 and an area 40 wide give startx = X + 55.
            startx = layout.getX() + (width - cellPadding.getRight() - availWidth - borderWidthRight);
            if (breakcode == 0)
            {
              break;
            }
          case 2: // Center
            startx = layout.getX() + ((width - availWidth) / 2);
            if (breakcode == 0)
            {
              break;
            }
          default:
            startx = layout.getX() + cellPadding.getLeft() + borderWidthLeft;
        }
        switch(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getVerticalAlign().getValue())
        {
          case 3: // Bottom
            starty = layout.getY() + cellSpacing + (height - cellPadding.getBottom() - availHeight - borderWidthBottom) + headerBorderWidthTop;
            if (breakcode == 0)
            {
              break;
            }
          case 2: // Middle
            starty = layout.getY() + cellSpacing + ((height - availHeight) / 2) + headerBorderWidthTop;
            if (breakcode == 0)
            {
              break;
            }
          default:
            starty = layout.getY() + cellPadding.getTop() + cellSpacing + borderWidthTop + headerBorderWidthTop;
        }
      }
      // An imported page area is shifted by offsets that go back to zero after the draw, so it
      // carries no cell position into later draws.
      if (element instanceof ImportedPageArea)
      {
        ImportedPageArea importedPageArea = (ImportedPageArea)element;
        importedPageArea.setOffsetX(startx);
        importedPageArea.setOffsetY(starty);
        element.draw(layout.getWriter());
        importedPageArea.setOffsetX(0);
        importedPageArea.setOffsetY(0);
      }
      if (!(element instanceof ImportedPageArea) || breakcode != 0)
      {
        if (element instanceof ImportedPageData)
        {
          ImportedPageData importedPageData = (ImportedPageData)element;
          importedPageData.setXOffset(startx);
          importedPageData.setYOffset(starty);
          element.draw(layout.getWriter());
          importedPageData.setXOffset(0);
          importedPageData.setYOffset(0);
          if (breakcode != 0)
          {
            layout.getWriter().setDimensionsShift(startx, starty, availWidth, availHeight);
            element.draw(layout.getWriter());
            layout.getWriter().resetDimensions();
          }
        }
        else
        {
          // Other elements draw inside a shifted writer region of the available size, which
          // resetDimensions removes afterwards.
          layout.getWriter().setDimensionsShift(startx, starty, availWidth, availHeight);
          element.draw(layout.getWriter());
          layout.getWriter().resetDimensions();
        }
      }
    }
    // Text exists only after measureContentHeight has wrapped it.
    if (getTextLines2() != null)
    {
      layout.getWriter().setTextMode();
      boolean underline = false;
      boolean strikeout = false;
      switch(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrikeout().getValue())
      {
        case 1: // True
          strikeout = true;
          break;
        case 2: // False
          strikeout = false;
          if (breakcode != 0)
          {
            strikeout = true;
            break;
          }
        default:
          break;
      }
      switch(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getUnderline().getValue())
      {
        case 1: // True
          underline = true;
          break;
        case 2: // False
          underline = false;
          if (breakcode != 0)
          {
            underline = true;
            break;
          }
        default:
          break;
      }
      // When the range reaches the last line the full required height places the text; otherwise
      // only the height of the drawn range counts.
      switch(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getVerticalAlign().getValue())
      {
        case 3: // Bottom
          if (lastLine > 0)
          {
            float startYBottom = (lastLine == getTextLines2().getCount() ? height - getTextLines2().getRequiredHeight(0) : height - getLinesHeight(firstLine, lastLine)) - cellPadding.getBottom() - borderWidthBottom;
            getTextLines2().draw(layout.getWriter(), layout.getX() + cellPadding.getLeft() + borderWidthLeft, layout.getY() + cellSpacing + startYBottom + headerBorderWidthTop, row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getTextAlign(), row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getFillColor(), null, 0, toBoolean(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrikeout()), firstLine, lastLine, underline, false);
          }
          if (lastLine <= 0 || breakcode == 0)
          {
            layout.setX(layout.getX() + this.getWidth());
            return;
          }
        case 2: // Middle
          if (lastLine <= 0)
          {
            layout.setX(layout.getX() + this.getWidth());
            return;
          }
          float startY = lastLine == getTextLines2().getCount() ? (height / 2) - getTextLines2().getRequiredHeight(0) / 2 : (height / 2) - (getLinesHeight(firstLine, lastLine) / 2);
          getTextLines2().draw(layout.getWriter(), layout.getX() + cellPadding.getLeft() + borderWidthLeft, layout.getY() + cellSpacing + startY + headerBorderWidthTop, row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getTextAlign(), row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getFillColor(), null, 0, toBoolean(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrikeout()), this.firstLine, this.lastLine, underline, false);
          if (breakcode == 0)
          {
            layout.setX(layout.getX() + this.getWidth());
            return;
          }
        default:
          // Top: text starts below the top padding, the spacing, the cell's top border and the
          // table's top border.
          if (lastLine > 0)
          {
            getTextLines2().draw(layout.getWriter(), layout.getX() + cellPadding.getLeft() + borderWidthLeft, layout.getY() + cellPadding.getTop() + cellSpacing + borderWidthTop + headerBorderWidthTop, row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getTextAlign(), row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getFillColor(), null, 0, toBoolean(getRow().getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrikeout()), firstLine, lastLine, underline, false);
          }
      }
    }
    layout.setX(layout.getX() + getWidth());
  }
  
  /**
   * Height of the lines from start up to but not including end, passed as a start index and a
   * count of end - start.
   */
  private float getLinesHeight(int start, int end)
  {
    return getTextLines2().getTextHeight(start, end - start);
  }

  /**
   * Tagged counterpart of drawContent. When the document has a tag, it builds or reuses a
   * structure element for the cell, applies structure to the element and to Group children, and
   * wraps text in a paragraph element. A tag that is not structured is written as an artifact
   * around the content. Element and text placement match drawContent.
   */
  void drawTagged(PageElementLayout layout, int b, StructureElement parentTag)
  {
   int breakcode = TaggablePageElement.getCheckCode();
   // The element's own tag is captured once, and only for elements reporting isLicensed, which are
   // then treated as TaggablePageElement.
   if (elementTag == null && element != null && element.isLicensed())
   {
      elementTag = ((TaggablePageElement)element).getTag();
   }
    TagOptions docTag = null;
    PageWriter writer = layout.getWriter();
    StructureElement cellTag = null;
    tagging:
    if (writer.getDocument().getTag() != null)
    {
      // With no cell tag, a new invisible element is made: TableDataCell when both auto-fit flags
      // are set, TableHeader otherwise; it is kept as the cell's tag only when the row has a tag.
      if (tag == null)
      {
        if (row.getTable().getAutoFitColumns() && row.getTable().getAutoFitRows())
        {
          cellTag = new StructureElement(TagType.getTableDataCell(), true);
        }
        else
        {
          cellTag = new StructureElement(TagType.getTableHeader(), true);
        }
        cellTag.setVisible(false);
        cellTag.setParent(parentTag);
        cellTag.setOrder(tagOrder);
        writer.getDocument().getStructureTree().addElement(cellTag);
        cellTag.beginCell2WithFlag(layout, this, false);
        if (row.getTag() != null)
        {
          this.setTag(cellTag);
        }
      }
      else if (tag.isStructured())
      {
        // A structured tag supplied for the cell is added to the tree and begun only while its
        // attributes are not yet applied; a missing parent is filled in from parentTag.
        cellTag = (StructureElement)tag;
        if (cellTag.isAttributesApplied() == false)
        {
          if (cellTag.getParent() == null)
          {
            cellTag.setParent(parentTag);
          }
          writer.getDocument().getStructureTree().addElement(cellTag);
          cellTag.beginCell2WithFlag(layout, this, false);
        }
      }
      // Element structure goes under the cell tag, with a flag that is true unless both auto-fit
      // flags are set; an element tag already present in the structure tree's map is not applied
      // again.
      if (element != null && element.isLicensed() && (tag == null || tag.isStructured()))
      {
        if (elementTag == null)
        {
          ((TaggablePageElement)element).applyStructure(cellTag, !row.getTable().getAutoFitColumns() || !row.getTable().getAutoFitRows(), null, tagged);
          if (breakcode != 0)
          {
            break tagging;
          }
        }
        if (!elementTag.isStructured() || writer.getDocument().getStructureTree().getElementMap().containsKey(elementTag)) 
        {
          break tagging;
        }
        ((TaggablePageElement)element).applyStructure(cellTag, !row.getTable().getAutoFitColumns() || !row.getTable().getAutoFitRows(), (StructureElement)elementTag, tagged);
        if (breakcode != 0)
        {
          break tagging;
        }
      }
      // Each Group child reporting isLicensed gets structure under the cell tag as well.
      if (element instanceof Group)
      {
        for (int i = 0; i < ((Group)element).getCount(); i++)
        {
          PageElement pageElement = ((Group)element).getPageElement(i);
          if (pageElement.isLicensed() && (getTag() == null || getTag().isStructured()))
          {
            ((TaggablePageElement)pageElement).applyStructure(cellTag, !row.getTable().getAutoFitColumns() || !row.getTable().getAutoFitRows(), null, tagged);
          }
          if (breakcode == 0)
          {
            break;
          }
        }
      }
    }
    CellPadding cellPadding = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getPadding();
    float borderWidthLeft = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getWidth();
    float borderWidthRight = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getWidth();
    float borderWidthTop = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth();
    float borderWidthBottom = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth();
    float headerBorderWidthLeft = 0;
    float headerBorderWidthTop = layout.getTable().getBorder().getTop().getWidth();
    if (b == 0)
    {
      headerBorderWidthLeft = layout.getTable().getBorder().getLeft().getWidth();
    }
    float cellSpacing = this.getCellSpacing2();
    layout.setX(layout.getX() + headerBorderWidthLeft + cellSpacing);
    if (element != null)
    {  
      float availHeight = 0;
      float availWidth = 0;
      float startx = 0;
      float starty = 0;
      boolean placed = false;
      if (!(element instanceof IArea))
      {
        startx = layout.getX() + cellPadding.getLeft() + borderWidthLeft;
        starty = layout.getY() + cellPadding.getTop() + borderWidthTop;
        // Unlike drawContent, the available height here comes from getHeight, which may lay the
        // rows out again first.
        availHeight = getHeight() - (cellPadding.getTop() + cellPadding.getBottom()) - (borderWidthTop + borderWidthBottom);
        availWidth = getWidth() - (cellPadding.getLeft() + cellPadding.getRight()) - (borderWidthLeft + borderWidthRight);
        placed = breakcode != 0;
      }
      if (!placed)
      {
        IArea area = (IArea)element;
        availHeight = area.getHeight();
        availWidth = area.getWidth();
        switch(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getTextAlign().getValue())
        {
          case 3: // Right
            startx = layout.getX() + (getWidth() - cellPadding.getRight() - availWidth - borderWidthRight);
            if (breakcode != 0)
            {
              break;
            }
          case 2: // Center
            startx = layout.getX() + ((getWidth() - availWidth) / 2);
            if (breakcode != 0)
            {
              break;
            }
          default:
            startx = layout.getX() + cellPadding.getLeft() + borderWidthLeft;
        }
        switch(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getVerticalAlign().getValue())
        {
          case 3: // Bottom
            starty = layout.getY() + cellSpacing + (height - cellPadding.getBottom() - availHeight - borderWidthBottom) + headerBorderWidthTop;
            if (breakcode != 0)
            {
              break;
            }
          case 2: // Middle
            starty = layout.getY() + cellSpacing + ((height - availHeight) / 2) + headerBorderWidthTop;
            if (breakcode != 0)
            {
              break;
            }
          default:
            starty = layout.getY() + cellPadding.getTop() + cellSpacing + borderWidthTop + headerBorderWidthTop;
        }
      }
      layout.getWriter().setDimensionsShift(startx, starty, availWidth, availHeight);
      // A tag that is not structured is written as an artifact, and the document tag is cleared
      // while the element draws, so the element's content is not tagged; the saved tag is put back
      // at the end.
      if (layout.getWriter().getDocument().getTag() != null)
      {
        if (tag != null)
        {
          if (!tag.isStructured())
          {
            layout.getWriter().setTextMode();
            ((Artifact)getTag()).writeWithRow2(writer, null, null, this, layout, true);
            docTag = writer.getDocument().getTag();
            writer.getDocument().setTag(null);
          } 
        }
      }
      element.draw(layout.getWriter());
      untagging:
      {
        // When the element had no tag of its own, its tag is reset to null after drawing, and
        // Group children reporting isLicensed are reset too.
        if (elementTag == null && element.isLicensed())
        {
          ((TaggablePageElement)element).setTag(null);
          if (breakcode != 0)
          {
            break untagging;
          }
        }
        if (element instanceof Group)
        {
          for (int i = 0; i < ((Group)element).getCount(); i++)
          {
            PageElement pageElement = ((Group)element).getPageElement(i);
            if (pageElement.isLicensed())
            {
              ((TaggablePageElement)pageElement).setTag(null);
            }
            if (breakcode == 0)
            {
              break;
            }
          }
        }
      }
      layout.getWriter().resetDimensions();
    }
    if (getTextLines2() != null)
    {
      layout.getWriter().setTextMode();
      if (layout.getWriter().getDocument().getTag() != null)
      {
        if (tag != null)
        {
          if (!tag.isStructured())
          {
            ((Artifact)getTag()).writeWithRow2(writer, null, null, this, layout, true);
            docTag = writer.getDocument().getTag();
            writer.getDocument().setTag(null);
          }
        }
      }
      AttributeTypeList attributeTypeList = null;
      AttributeClassList attributeClassList = null;
      StructureElement lineArtifact = null;
      paragraphTagging:
      if (writer.getDocument().getTag() != null)
      {
        // On draws after the first, a row that has a tag gets an empty artifact written before the
        // text.
        if (tagged && row.getTag() != null)
        {
          Artifact.writeEmptyArtifact(writer);
          if (breakcode != 0)
          {
            break paragraphTagging;
          }
        }
        // Lines that use structure get a paragraph element carrying a layout attribute object
        // built from this cell, passed to the line drawing; otherwise the paragraph element begins
        // its marked content directly.
        if (getTextLines2().usesStructure())
        {
          lineArtifact = new StructureElement(TagType.getParagraph(), true);
          lineArtifact.setVisible(false);
          AttributeObject paragraphLayoutList = new AttributeObject(AttributeOwner.LAYOUT);
          attributeTypeList = new AttributeTypeList(1);
          attributeTypeList.add(paragraphLayoutList);
          AttributeObject paragraphLayout = new AttributeObject(paragraphLayoutList.getOwner());
          paragraphLayout.applyCell(layout, this, true);
          lineArtifact.getAttributeLists().add(paragraphLayout);
          lineArtifact.setOrder(tagOrder);
          lineArtifact.setParent(cellTag);
        }
        else
        {
          StructureElement paragraphArtifact = new StructureElement(TagType.getParagraph(), true);
          paragraphArtifact.setVisible(false);
          paragraphArtifact.setOrder(tagOrder);
          paragraphArtifact.setParent(cellTag);
          paragraphArtifact.beginCell2(layout, this); 
        }
      }
      boolean underline = false;
      boolean strikeout = false;
      switch(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrikeout().getValue())
      {
        case 1: // True
          strikeout = true;
          break;
        case 2: // False
          strikeout = false;
          if (breakcode == 0)
          {
            strikeout = true;
            break;
          }
        default:
          break;
      }
      switch(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getUnderline().getValue())
      {
        case 1: // True
          underline = true;
          break;
        case 2: // False
          underline = false;
          if (breakcode == 0)
          {
            underline = true;
            break;
          }
        default:
          break;
      }
      // Same vertical placement as drawContent, without its check on lastLine, plus the paragraph
      // element and attribute lists.
      switch(row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getVerticalAlign().getValue())
      {
        case 3: // Bottom
          float startYBottom = (lastLine == getTextLines2().getCount() ? height - getTextLines2().getRequiredHeight(0) : height - getLinesHeight(firstLine, lastLine)) - cellPadding.getBottom() - borderWidthBottom;
          getTextLines2().draw(layout.getWriter(), layout.getX() + cellPadding.getLeft() + borderWidthLeft, layout.getY() + cellSpacing + startYBottom + headerBorderWidthTop, row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getTextAlign(), row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getFillColor(), null, 0, toBoolean(getRow().getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrikeout()), firstLine, lastLine, underline, false, lineArtifact, attributeTypeList, attributeClassList, false);
          if (breakcode != 0)
          {
            break;
          }
        case 2: // Middle
          float startY = lastLine == getTextLines2().getCount() ? (height / 2) - getTextLines2().getRequiredHeight(0) / 2 : (height / 2) - (getLinesHeight(firstLine, lastLine) / 2);
          getTextLines2().draw(layout.getWriter(), layout.getX() + cellPadding.getLeft() + borderWidthLeft, layout.getY() + cellSpacing + startY + headerBorderWidthTop, row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getTextAlign(), row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getFillColor(), null, 0, toBoolean(getRow().getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrikeout()), this.firstLine, this.lastLine, underline, false, lineArtifact, attributeTypeList, attributeClassList, false);
          if (breakcode != 0)
          {
            break;
          }
        default:
          getTextLines2().draw(layout.getWriter(), layout.getX() + cellPadding.getLeft() + borderWidthLeft, layout.getY() + cellPadding.getTop() + cellSpacing + borderWidthTop + headerBorderWidthTop, row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getTextAlign(), row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getFillColor(), null, 0, toBoolean(getRow().getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle().getStrikeout()), firstLine, lastLine, underline, false, lineArtifact, attributeTypeList, attributeClassList, false);
      }
      // Closes the marked content opened for the text while the document is tagged.
      if (writer.getDocument().getTag() != null)
      {
        writer.endMarkedContent();
      }
    }
    layout.setX(layout.getX() + width);
    tagged = true;
    // Restores the document tag saved for an artifact, after closing the artifact's own tag.
    if (docTag != null)
    {
      if (tag != null)
      {
        if (!tag.isStructured())
        {
          Tag.closeTag(layout.getWriter());
          layout.getWriter().getDocument().setTag(docTag);
        }
      }
    }
  }
  
  /**
   * Only the value 1 counts as true; any other value, inherit included, gives false.
   */
  boolean toBoolean(InheritableBoolean strikeout)
  {
    boolean retval = false;
    if (strikeout.getValue() == 1)
    {
      retval = true;
    }
    return retval;
  }

  /**
   * Adds each spanned column's width plus the cell spacing, then removes one spacing, so inner
   * gaps count and the trailing one does not. Example: widths 50, 60 and 70 with spacing 2 give
   * 184. Columns past the table's column count add nothing.
   */
  void computeColumnWidth()
  {
    int breakcode = TaggablePageElement.getCheckState();
    // A single-column cell takes that column's width directly.
    if (columnSpan == 1)
    {
      width = row.getTable().getColumns().getColumn2(columnStart).getWidth();
      if (breakcode == 0)
      {
        return;
      }
    }
    float cellWidth = 0;
    for (int c = columnStart; c < columnStart + columnSpan; c++)
    {
      if (c < row.getTable().getColumns().size())
      {
        cellWidth += row.getTable().getColumns().getColumn2(c).getWidth() + row.getTable().getCellSpacing();
        if (breakcode != 0)
        {
          break;
        }
      }
    }
    width = cellWidth - row.getTable().getCellSpacing();
  }
  
  /**
   * With b false, returns the height cached by the last measurement. With b true, it measures
   * element and text heights, each including top and bottom padding and borders, and stores the
   * larger as contentHeight; width must already be set, since the text wraps at it.
   */
  float measureContentHeight(boolean b)
  {
    int breakcode = TaggablePageElement.getCheckCode();
    if (b)
    {
      float elementHeight = 0;
      float textHeight = 0;
      TextStyle2 elementStyle = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getStyle();
      CellPadding cellPadding = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getPadding();
      float padTop = cellPadding.getTop();
      float padBottom = cellPadding.getBottom();
      float padLeft = cellPadding.getLeft();
      float padRight = cellPadding.getRight();
      elementSize:
      if (element != null)
      {
        // IArea elements count their height; BarCode and Chart count their Y offset plus their
        // height.
        if (element instanceof IArea)
        {
          elementHeight = ((IArea)element).getHeight() + padTop + padBottom + row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth() + row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth();
          if (breakcode != 0)
          {
            break elementSize;
          }
        }
        if (element instanceof BarCode)
        {
          BarCode barCode = (BarCode)element;
          elementHeight = barCode.getY() + barCode.getHeight() + padTop + padBottom + row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth() + row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth();
          if (breakcode != 0)
          {
            break elementSize;
          }
        }
        if (element instanceof Chart)
        {
          Chart chart = (Chart)element;
          elementHeight = chart.getY() + chart.getHeight() + padTop + padBottom + row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth() + row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth();
        }
      }
      if (text != null)
      {
        // Wraps at the inner width: width 120, padding 4 and 4, borders 1 and 1 give 110.
        float textWidth = width - padLeft - padRight - row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getLeft().getWidth() -
            row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getRight().getWidth();
        setTextWidth(textWidth);
        setTextLines(elementStyle.getFont().getTextLines(text.toCharArray(), textWidth, elementStyle.getFontSize()));
        // The style's kerned flag drives auto leading on the wrapped lines.
        switch (elementStyle.getKerned().getValue())
        {
          case 1: // True
            getTextLines2().setAutoLeading(true);
            break;
          case 2: // False
            getTextLines2().setAutoLeading(false);
            if (breakcode == 0)
            {
              getTextLines2().setAutoLeading(true);
              break;
            }
          default:
            break;
        }
        // spacingBefore becomes the leading unless it holds the Float.MIN_VALUE sentinel;
        // spacingAfter becomes the paragraph indent and indent becomes the paragraph spacing.
        if (elementStyle.getSpacingBefore() != Float.MIN_VALUE)
        {
          getTextLines2().setLeading(elementStyle.getSpacingBefore());
        }
        getTextLines2().setParagraphIndent(elementStyle.getSpacingAfter());
        getTextLines2().setParagraphSpacing(elementStyle.getIndent());
        // Measuring restarts the range at the first line; lastLine becomes the maxLines cap when
        // one is set, else the line count.
        firstLine = 0;
        if (maxLines > 0)
        {
          lastLine = maxLines;
          if (breakcode == 0)
          {
            lastLine = getTextLines2().getCount();
          }
        }
        else
        {
          lastLine = getTextLines2().getCount();
        }
        // Example: a required height of 30 with padding 2 and 2 and borders 1 and 1 gives 36.
        textHeight = getTextLines2().getRequiredHeight(0) + padTop + padBottom 
            + row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth()
            + row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth();
      }
      if (textHeight >= elementHeight)
      {
        contentHeight = textHeight;
        if (breakcode == 0)
        {
          contentHeight = elementHeight;
        }
      }
      else
      {
        contentHeight = elementHeight;
      }
    }
    return contentHeight;
  }

  /**
   * Chooses how many lines from firstLine fit within explicitHeight, or within rowAutoHeight when
   * explicitHeight is 0, counting one leading per line on top of padding and borders. It marks the
   * row split when a line is cut, stores the height reached as minHeight, and may raise the row's
   * own height to it.
   */
  void fitLinesToHeight(float explicitHeight, float rowAutoHeight, boolean fitTextToHeight)
  {
    float contentHeight = 0;
    int breakcode = TaggablePageElement.getCheckCode();
    CellPadding cellPadding = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getPadding();
    float padTop = cellPadding.getTop();
    float padBottom = cellPadding.getBottom();
    contentHeight = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth()
        + row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth() + padTop + padBottom;
    float requestedHeight = explicitHeight;
    if (explicitHeight == 0)
    {
      explicitHeight = rowAutoHeight;
    }
    // Example: borders 1 and 1, padding 2 and 2, leading 12 and a limit of 40: totals of 18 and 30
    // fit, 42 does not, so two lines are kept.
    for (int i = getFirstLine(); i < getTextLines2().getCount(); i++)
    {
      if (contentHeight + getTextLines2().getLeading() > explicitHeight)
      {
        if (i == getFirstLine())
        {
          lastLine = i + 1;
          contentHeight = contentHeight + getTextLines2().getLeading();
          if (breakcode == 0)
          {
            lastLine = i;
          }
        }
        else
        {
          lastLine = i;
        }
        row.setSplit(true);
        if (breakcode != 0)
        {
          break;
        }
      }
      lastLine = i + 1;
      contentHeight = contentHeight + getTextLines2().getLeading();
      if (breakcode == 0)
      {
        break;
      }
    }
    // This only ever sets fullyShown to true, when the range ends at the last line or is empty.
    if (lastLine == getTextLines2().getCount() || lastLine == firstLine)
    {
      fullyShown = true;
    }
    setMinHeight(contentHeight);
    // The row grows to the content height when no explicit height was requested and fitting was
    // asked for, or when its own height is below both the content and its actual row height.
    if ((requestedHeight == 0 && fitTextToHeight) 
        || (row.getOwnHeight() < contentHeight && row.getOwnHeight() < row.getActualRowHeight()))
    {
      row.setOwnHeight(contentHeight);
    }
  }
  
  /**
   * Fits lines from firstLine into the space bottom - top, counting one leading per line on top of
   * padding and borders; with acceptSplitting, a first line that does not fit is still taken.
   * Returns the height used, or 0 when no line fits (the previous lastLine is restored and
   * lineRemoved is false) or when the range has already reached the end.
   */
  float fitLinesInRange(float top, float bottom, boolean acceptSplitting, BooleanHolder lineRemoved) 
  {
	  float textHeight = 0;
	  int breakcode = TaggablePageElement.getCheckCode();
	  CellPadding cellPadding = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getPadding();
	  float padTop = cellPadding.getTop();
	  float padBottom = cellPadding.getBottom();
	  textHeight = row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getTop().getWidth()
			  + row.getTable().getCellStyles()[getColumnIndex()][rowStart].getBorder().getBottom().getWidth() + padTop + padBottom;
	  float calcHeight = bottom - top;
	  int prevLineNo = lastLine;
	  for (int i = firstLine; i < getTextLines2().getCount(); i++)
	  {
		  // Example: a space of 40 with borders 2, padding 4 and leading 12 fits two lines,
		  // reaching 18 and 30, and stops because 42 would exceed it.
		  if (textHeight + getTextLines2().getLeading() > calcHeight)
		  {
			  if (i == firstLine && acceptSplitting)
			  {
				  textHeight = textHeight + getTextLines2().getLeading();
				  lastLine = i + 1;
				  row.setSplit(true);
				  if (breakcode != 0)
				  {
					  break;
				  }
			  }
			  lastLine = i;
			  if (i == firstLine)
			  {
				  break;
			  }
			  row.setSplit(true);
			  if (breakcode != 0)
			  {
				  break;
			  }
		  }
		  textHeight = textHeight + getTextLines2().getLeading();
		  lastLine = i + 1;
		  if (breakcode == 0)
		  {
			  break;
		  }
	  }
	  // lineRemoved turns true once at least one line was placed, and fullyShown tells whether the
	  // range now reaches the last line.
	  if (!(getTextLines2() != null && lastLine == firstLine))
	  {
		  if (!(firstLine == getTextLines2().getCount()))
		  {
			  lineRemoved.value = true;
			  fullyShown = lastLine == getTextLines2().getCount();
			  setMinHeight(textHeight);
			  if (!(firstLine == lastLine))
			  {
				  return textHeight;
			  }
		  }
		  return 0;
	  }
	  lineRemoved.value = false;
	  lastLine = prevLineNo;
	  return 0;
  }

  /**
   * Sum of the spanned rows' heights with the spacing between them and no trailing spacing; rows
   * past the table's end add nothing. Example: rows 20 and 30 with spacing 2 give 52.
   */
  float getRowSpanHeight()
  {
	  int breakcode = TaggablePageElement.getCheckState();
	  float rowHeight = 0;
	  // A single-row cell uses its own row's height.
	  if (rowSpan == 1)
	  {
		  return row.getRowHeight();
	  }
	  for (int r = getRowStart(); r < getRowStart() + rowSpan; r++)
	  {
		  if (r < row.getTable().getRows().size())
		  {
			  rowHeight += row.getTable().getRows().getRow2(r).getRowHeight() + row.getTable().getCellSpacing();
			  if (breakcode != 0)
			  {
				  return rowHeight - row.getTable().getCellSpacing();
			  }
		  }
	  }
	  return rowHeight - row.getTable().getCellSpacing();
  }
  
  /**
   * Works out the height a cell covers while drawing row r, which may be null. Integer.MIN_VALUE
   * from getRowHeightsDirty marks the normal case; any other value caps how many spanned rows are
   * summed, and a getBorder2 value below the row count bounds the sum by that row index. Each sum
   * adds row height plus spacing and drops one trailing spacing.
   */
  float computeSpanHeight(PageElementLayout layout, Integer r)
  {
    int breakcode = TaggablePageElement.getCheckCode();
    float rowHeight = 0;
    if (rowSpan >= 1 && layout.getTable().getRowHeightsDirty() == Integer.MIN_VALUE)
    {
      // Single-row, spanned, split or unmeasured cells take the row's own height, raised to
      // minHeight when that is larger.
      if (rowSpan == 1 || isSpanned() || row.isSplit() || contentHeight == 0)
      {
        if (row.getOwnHeight() < minHeight)
        {
          return minHeight;
        }
        // A spanning cell drawn at a row before its last spanned row covers this row's own height
        // plus the heights of the rows that follow it.
        if (rowSpan > 1 && layout.getTable().getRowLayoutDirty() && r != null && getRowStart() + rowSpan - 1 > r)
        {
          rowHeight += row.getOwnHeight() + row.getTable().getCellSpacing();
          for (int s = r + 1; s < rowStart + rowSpan; s++)
          {
            if (s < row.getTable().getRows().size())
            {
              rowHeight += row.getTable().getRows().getRow2(s).getRowHeight() + row.getTable().getCellSpacing();
            }
            if (breakcode == 0)
            {
              break;
            }
          }
          return rowHeight - row.getTable().getCellSpacing();
        }
        return row.getOwnHeight();
      }
      // The same sum for a spanning cell that is not marked spanned, when the row layout is dirty
      // and r is given.
      if (r != null && rowSpan > 1 && layout.getTable().getRowLayoutDirty() && !isSpanned())
      {
        if (getRowStart() + rowSpan - 1 > r)
        {
          rowHeight += row.getOwnHeight() + row.getTable().getCellSpacing();
          for (int s = r + 1; s < rowStart + rowSpan; s++)
          {
            if (s < row.getTable().getRows().size())
            {
              rowHeight += row.getTable().getRows().getRow2(s).getRowHeight() + row.getTable().getCellSpacing();
            }
            if (breakcode == 0)
            {
              break;
            }
          }
          return rowHeight - row.getTable().getCellSpacing();
        }
        return row.getOwnHeight();
      }
    }
    // When the span is longer than the getRowHeightsDirty count, only that many rows from rowStart
    // are summed.
    if (rowSpan > 1 && layout.getTable().getRowHeightsDirty() != Integer.MIN_VALUE && rowSpan > layout.getTable().getRowHeightsDirty())
    {
      for (int s = rowStart; s < rowStart + layout.getTable().getRowHeightsDirty(); s++)
      {
        if (s < row.getTable().getRows().size())
        {
          rowHeight += row.getTable().getRows().getRow2(s).getRowHeight() + row.getTable().getCellSpacing();
        }
        if (breakcode == 0)
        {
          break;
        }
      }
      return rowHeight - row.getTable().getCellSpacing();
    }
    // Rows up to the getBorder2 index are summed; a row of zero height contributes this row's own
    // height instead.
    if (layout.getTable().getBorder2() < row.getTable().getRows().size())
    {
      for (int s = rowStart; s < rowStart + rowSpan && s <= layout.getTable().getBorder2(); s++)
      {
        if (row.getTable().getRows().getRow2(s).getRowHeight() != 0)
        {
          // the last row that fits only counts with its own height
          boolean partialRow = s == layout.getTable().getBorder2() && s != rowStart + rowSpan;
          if (partialRow)
          {
            rowHeight += row.getTable().getRows().getRow2(s).getOwnHeight() + row.getTable().getCellSpacing();
          }
          if (!partialRow || breakcode == 0)
          {
            rowHeight += row.getTable().getRows().getRow2(s).getRowHeight() + row.getTable().getCellSpacing();
            if (breakcode == 0)
            {
              rowHeight += row.getOwnHeight() + row.getTable().getCellSpacing();
            }
          }
        }
        else
        {
          rowHeight += row.getOwnHeight() + row.getTable().getCellSpacing();
        }
        if (breakcode == 0)
        {
          break;
        }
      }
      return rowHeight - row.getTable().getCellSpacing();
    }
    // Otherwise the spanned rows inside the table are summed, again using this row's own height
    // for a zero-height row.
    for (int s = rowStart; s < rowStart + rowSpan; s++)
    {
      if (s < row.getTable().getRows().size())
      {
        if (row.getTable().getRows().getRow2(s).getRowHeight() != 0)
        {
          rowHeight += row.getTable().getRows().getRow2(s).getRowHeight() + row.getTable().getCellSpacing();
          if (breakcode == 0)
          {
            rowHeight += row.getOwnHeight() + row.getTable().getCellSpacing();
          }
        }
        else
        {
          rowHeight += row.getOwnHeight() + row.getTable().getCellSpacing();
        }
      }
      if (breakcode == 0)
      {
        break;
      }
    }
    return rowHeight - row.getTable().getCellSpacing();
  }
  
  private float getCellSpacing2()
  {
    return row.getTable().getCellSpacing();
  }
  
  public boolean getSplittable()
  {
    return splittable;
  }
  
  public void setSplittable(boolean value)
  {
    splittable = value;
  }
  
  public String getText()
  {
    return text;
  }
  
  /**
   * Clears the wrapped lines so they are rebuilt from the new text, and marks rows for splitting
   * and relayout.
   */
  public void setText(String value)
  {
    text = value;
    setTextLines((TextLineList)null);
    row.getTable().setRowsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
  }
  
  public PageElement getElement()
  {
    return element;
  }

  /**
   * Marks rows for splitting and relayout, since the element's size feeds the measured cell
   * height.
   */
  public void setElement(PageElement value)
  {
    element = value;
    row.getTable().setRowsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
  }
  
  /**
   * Created on first request, tied to the row's table.
   */
  public CellPadding getPadding()
  {
    if (padding == null)
    {
      padding = new CellPadding(row.getTable());
    }
    return padding;
  }
  
  /**
   * The value must not be null, since its owner is set straight away; the table's resolved cell
   * styles are dropped along with the layout flags being set.
   */
  public void setPadding(CellPadding aValue)
  {
    padding = aValue;
    padding.setOwner(row.getTable());
    row.getTable().setRowsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
    row.getTable().setCellStyles((CellFormat[][])null);
  }

  /**
   * Created on first request, tied to the row's table.
   */
  public Border getBorder()
  {
    if (border == null)
    {
      border = new Border(row.getTable());
    }
    return border;
  }

  /**
   * Raw field without lazy creation; null when no border was ever requested or set.
   */
  Border getBorderField()
  {
    return border;
  }

  CellPadding getPaddingField()
  {
    return padding;
  }
  
  public TextStyle2 getStyle()
  {
    return style;
  }

  /**
   * Float.MIN_VALUE when no style exists, the same sentinel the constructor treats as not
   * supplied.
   */
  public float getFontSize()
  {
    if (style != null)
    {
      return style.getFontSize();
    }
    return Float.MIN_VALUE;
  }
  
  /**
   * Setters that change text metrics mark rows for splitting and relayout and drop the resolved
   * styles; the color and alignment setters below only drop the styles.
   */
  public void setFontSize(float value)
  {
    if (style == null)
    {
      style = new TextStyle2();
    }
    style.setFontSize(value);
    row.getTable().setRowsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
    row.getTable().setCellStyles((CellFormat[][])null);
  }
  
  public Font getFont()
  {
    if (style != null)
    {
      return style.getFont();
    }
    return null;
  }
  
  public void setFont(Font value)
  {
    if (style == null)
    {
      style = new TextStyle2();
    }
    style.setFont(value);
    row.getTable().setRowsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
    row.getTable().setCellStyles((CellFormat[][])null);
  }
  
  public Row2 getRow()
  {
    return row;
  }
  
  /**
   * Rebuilds the table's cell grid first when it is marked dirty, then returns columnStart, the
   * first index into the cell-style grid.
   */
  public int getColumnIndex()
  {
    if (row.getTable().getCellsDirty())
    {
      row.getTable().buildCellGrid();
    }
    return columnStart;
  }
  
  public int getColumnSpan()
  {
    return columnSpan;
  }
  
  /**
   * A span change alters the grid, so cells are marked dirty as well as rows and columns being
   * marked for splitting.
   */
  public void setColumnSpan(int value)
  {
    columnSpan = value;
    row.getTable().setRowsSplitting(true);
    row.getTable().setColumnsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
    row.getTable().setCellsDirty(true);
  }
  
  public int getRowSpan()
  {
    return rowSpan;
  }
  
  public void setRowSpan(int value)
  {
    rowSpan = value;
    row.getTable().setRowsSplitting(true);
    row.getTable().setColumnsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
    row.getTable().setCellsDirty(true);
  }

  /**
   * Rebuilds the cell grid first when it is marked dirty, then returns the stored width.
   */
  public float getWidth()
  {
    if (row.getTable().getCellsDirty())
    {
      row.getTable().buildCellGrid();
    }
    return width;
  }
  
  /**
   * Lays out the rows first when the row layout is dirty, building the grid beforehand if needed,
   * then sums the spanned rows through getRowSpanHeight.
   */
  public float getHeight()
  {
    if (row.getTable().getRowLayoutDirty())
    {
      if (row.getTable().getCellsDirty())
      {
        row.getTable().buildCellGrid();
      }
      row.getTable().layoutRows();
    }
    return this.getRowSpanHeight();
  }

  
  /**
   * The background is held in the style's stroke color, the value the border methods fill with.
   */
  public Color getBackgroundColor()
  {
    if (this.style != null)
    {
      return style.getStrokeColor();
    }
    return null;
  }
  
  public void setBackgroundColor(Color value)
  {
    if (style == null)
    {
      style = new TextStyle2();
    }
    style.setStrokeColor(value);
    row.getTable().setCellStyles((CellFormat[][])null);
  }
  
  /**
   * Text color is held in the style's fill color, which the draw methods pass to the text lines.
   */
  public Color getTextColor()
  {
    if (this.style != null)
    {
      return style.getFillColor();
    }
    return null;
  }
  
  public void setTextColor(Color value)
  {
    if (style == null)
    {
      style = new TextStyle2();
    }
    style.setFillColor(value);
    row.getTable().setCellStyles((CellFormat[][])null);
  }
  
  public TextAlign getAlign()
  {
    if (style != null)
    {
      return style.getTextAlign();
    }
    return null;
  }
  
  public void setAlign(TextAlign value)
  {
    if (style == null)
    {
      style = new TextStyle2();
    }
    style.setTextAlign(value);
    row.getTable().setCellStyles((CellFormat[][])null);
  }

  public VAlign getVAlign()
  {
    if (style != null)
    {
      return style.getVerticalAlign();
    }
    return null;
  }
  
  public void setVAlign(VAlign value)
  {
    if (style == null)
    {
      style = new TextStyle2();
    }
    style.setVerticalAlign(value);
    row.getTable().setCellStyles((CellFormat[][])null);
  }
  
  /**
   * Reads the style's kerned flag: TRUE and FALSE map to true and false, anything else to null;
   * with no style the result is true.
   */
  public Boolean getAutoLeading()
  {
    if (style != null)
    {
      if (style.getKerned() == InheritableBoolean.TRUE)
      {
        return true;
      }
      if (style.getKerned() == InheritableBoolean.FALSE)
      {
        return false;
      }
      return null;
    }
    return true;
  }
  
  /**
   * Stores the value in the style's kerned flag, which measureContentHeight turns into auto
   * leading; null stores INHERIT.
   */
  public void setAutoLeading(Boolean value)
  {
    int breakcode = TaggablePageElement.getCheckCode();
    if (style == null)
    {
      style = new TextStyle2();
    }
    if (value != null)
    {
      if (value)
      {
        style.setKerned(InheritableBoolean.TRUE);
        if (breakcode != 0)
        {
          row.getTable().setRowsSplitting(true);
          row.getTable().setRowLayoutDirty(true);
          row.getTable().setCellStyles((CellFormat[][])null);
          return;
        }
      }
      style.setKerned(InheritableBoolean.FALSE);
      if (breakcode == 0)
      {
        style.setKerned(InheritableBoolean.INHERIT);
      }
    }
    else
    {
      style.setKerned(InheritableBoolean.INHERIT);
    }
    row.getTable().setRowsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
    row.getTable().setCellStyles((CellFormat[][])null);
  }
  
  /**
   * The leading is held in the style's spacingBefore; Float.MIN_VALUE means none.
   */
  public float getLeading()
  {
    if (style != null)
    {
      return style.getSpacingBefore();
    }
    return Float.MIN_VALUE;
  }
  
  public void setLeading(float value)
  {
    if (style == null)
    {
      style = new TextStyle2();
    }
    style.setSpacingBefore(value);
    row.getTable().setRowsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
    row.getTable().setCellStyles((CellFormat[][])null);
  }
  
  /**
   * Paragraph indent is held in the style's spacingAfter.
   */
  public float getParagraphIndent()
  {
    if (style != null)
    {
      return style.getSpacingAfter();
    }
    return Float.MIN_VALUE;
  }
  
  public void setParagraphIndent(float value)
  {
    if (style == null)
    {
      style = new TextStyle2();
    }
    style.setSpacingAfter(value);
    row.getTable().setRowsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
    row.getTable().setCellStyles((CellFormat[][])null);
  }
  
  /**
   * Paragraph spacing is held in the style's indent.
   */
  public float getParagraphSpacing()
  {
    if (style != null)
    {
      return style.getIndent();
    }
    return Float.MIN_VALUE;
  }
  
  public void setParagraphSpacing(float value)
  {
    if (style == null)
    {
      style = new TextStyle2();
    }
    style.setIndent(value);
    row.getTable().setRowsSplitting(true);
    row.getTable().setRowLayoutDirty(true);
    row.getTable().setCellStyles((CellFormat[][])null);
  }
  
  /**
   * Reads the style's underline flag as a nullable Boolean; null when there is no style or the
   * flag is neither TRUE nor FALSE.
   */
  public Boolean getRightToLeft()
  {
    if (style != null)
    {
      if (style.getUnderline() == InheritableBoolean.TRUE)
      {
        return true;
      }
      if (style.getUnderline() == InheritableBoolean.FALSE)
      {
        return false;
      }
      return null;
    }
    return null;
  }
  
  /**
   * Writes the style's underline flag; null stores INHERIT. Only the resolved styles are dropped,
   * not the row layout.
   */
  public void setRightToLeft(Boolean value)
  {
    int breakcode = TaggablePageElement.getCheckState();
    if (style == null)
    {
      style = new TextStyle2();
    }
    if (value != null)
    {
      if (value)
      {
        style.setUnderline(InheritableBoolean.TRUE);
        if (breakcode == 0)
        {
          row.getTable().setCellStyles((CellFormat[][])null);
          return;
        }
      }
      style.setUnderline(InheritableBoolean.FALSE);
      if (breakcode != 0)
      {
        style.setUnderline(InheritableBoolean.INHERIT);
      }
    }
    else
    {
      style.setUnderline(InheritableBoolean.INHERIT);
    }
    row.getTable().setCellStyles((CellFormat[][])null);
  }

  /**
   * Reads the style's strikeout flag as a nullable Boolean; drawing passes this flag through
   * toBoolean.
   */
  public Boolean getUnderline()
  {
    if (style != null)
    {
      if (style.getStrikeout() == InheritableBoolean.TRUE)
      {
        return true;
      }
      if (style.getStrikeout() == InheritableBoolean.FALSE)
      {
        return false;
      }
      return null;
    }
    return null;
  }
  
  /**
   * Writes the style's strikeout flag; null stores INHERIT.
   */
  public void setUnderline(Boolean value)
  {
    int breakcode = TaggablePageElement.getCheckCode();
    if (style == null)
    {
      style = new TextStyle2();
    }
    if (value != null)
    {
      if (value)
      {
        style.setStrikeout(InheritableBoolean.TRUE);
        if (breakcode != 0)
        {
          row.getTable().setCellStyles((CellFormat[][])null);
          return;
        }
      }
      style.setStrikeout(InheritableBoolean.FALSE);
      if (breakcode == 0)
      {
        style.setStrikeout(InheritableBoolean.INHERIT);
      }
    }
    else
    {
      style.setStrikeout(InheritableBoolean.INHERIT);
    }
    row.getTable().setCellStyles((CellFormat[][])null);
  }
  
  /**
   * A StructureElement tag is made invisible. Any other Tag type or null is stored as given.
   */
  public void setTag(Tag value)
  {
    this.tag = value;
    if (this.tag instanceof StructureElement)
    {
      ((StructureElement)this.tag).setVisible(false);
    }
  }
  
  public Tag getTag()
  {
    return tag;
  }
  
  /**
   * Copied onto the structure elements that drawTagged creates for this cell.
   */
  public void setTagOrder(int value)
  {
    this.tagOrder = value;
  }
  
  public int getTagOrder()
  {
    return tagOrder;
  }
  
  int getColumnStart()
  {
    return columnStart;
  }
  
  void setColumnStart(int value)
  {
    columnStart = value;
  }
  
  int getRowStart()
  {
    return rowStart;
  }
  
  void setRowStart(int value)
  {
    rowStart = value;
  }
  
  int getMaxLines()
  {
    return maxLines;
  }
  
  /**
   * Cap applied the next time the text is measured; zero or less keeps every line.
   */
  void setMaxLines(int value)
  {
    this.maxLines = value;
  }
}
