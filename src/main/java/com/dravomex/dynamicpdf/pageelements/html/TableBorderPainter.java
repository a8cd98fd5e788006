/*
 * Draws table border lines onto a PDF page. It reads styled border boxes from an HtmlTableLayout2
 * and turns each one into path or text operators on a PageWriter. paintTable runs two grouping
 * passes and then four drawing passes in a fixed order, over row boxes, column boxes, footer boxes
 * and span boxes. Each drawing pass works out a start point from column widths, header half-widths
 * and per-box border widths. It then uses the box's border style value to pick a vertical or
 * horizontal line helper, which sets line style, width and colour on the writer before it strokes.
 * Most loops read a mode flag from StyleBase that decides whether they stop after their first
 * pass.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Hashtable;

public class TableBorderPainter {
   /**
    * Source of every box list read here (row, column, span, footer and general boxes) and of the
    * two-dimensional cell grid used in measureSpanHeight.
    */
   private final HtmlTableLayout2 table;
   /**
    * Keyed by Integer index with Float values; the summing helpers read keys 0 upward and unbox
    * each value, so every key they reach must be present. Its size also sets the length of the
    * array built by computeRowHeights.
    */
   private final Hashtable columnWidths;
   /**
    * Upper bound for the forward scan in lookupWidth and for groupCellsByRow; drawHeaderBorders
    * compares footer column indices against it, and measureSpanHeight uses columnCount + 1 in
    * place of Integer.MAX_VALUE.
    */
   private final int columnCount;
   /**
    * Sets the length of columnOffsets in drawColumnBorders to lastColumn + 1, so every column
    * index of a column box must lie in 0..lastColumn.
    */
   private final int lastColumn;
   /**
    * First column that measureSpanHeight starts summing from.
    */
   private int startIndex;

   /**
    * Stores the references as given, so the caller's Hashtable and layout are shared with this
    * painter and later changes to them are seen at paint time.
    */
   public TableBorderPainter(HtmlTableLayout2 table, Hashtable columnWidths, int lastColumn, int columnCount, int startIndex) {
      this.table = table;
      this.columnWidths = columnWidths;
      this.columnCount = columnCount;
      this.lastColumn = lastColumn;
      this.startIndex = startIndex;
   }

   /**
    * Draws one vertical stroke per row box. The x position is half the first span cell's width
    * plus the widths of the columns up to and including the box's row index. The y position is the
    * summed border widths left of the box's column plus that row's height from computeRowHeights.
    * For example, x = 10, a first span width of 2 and widths {0: 50, 1: 40} give, for row index 1
    * with the full sum, lineX = 11 + 90 = 101.
    */
   private void drawRowBorders(PageWriter writer, float x, float y) {
      ArrayList boxes = this.table.getRowBoxes();
      int flag = StyleBase.getAltMode();
      // Half the width of the span box covering cell (0,0), so strokes are centred on the first
      // border's stroke; it is 0 when no span box matches.
      float startX = x + this.findCellWidth(0, 0) / 2.0F;
      // Computed once before the loop and indexed by row index, so each box's row index must be
      // below columnWidths.size().
      float[] rowHeights = this.computeRowHeights();
      int i = 0;

      while (i < boxes.size()) {
         // The box's column index is passed as the end column, so only columns before it in the
         // same row add to cellY.
         float cellY = this.measureSpanHeight(y, ((TableCellStyle2)boxes.get(i)).getColumnIndex(), ((TableCellStyle2)boxes.get(i)).getRowIndex());
         float lineX = startX + this.sumColumnWidthsBefore(((TableCellStyle2)boxes.get(i)).getRowIndex() + 1);
         float lineY = cellY + rowHeights[((TableCellStyle2)boxes.get(i)).getRowIndex()];
         // Boxes with zero width or no colour are skipped without drawing, but the loop still
         // advances past them.
         if (((TableCellStyle2)boxes.get(i)).getWidth() != 0.0F && ((TableCellStyle2)boxes.get(i)).getBackgroundColor() != null) {
            // the flag decides whether a style only draws its own line or falls through to the next ones
            switch(((TableCellStyle2)boxes.get(i)).getBorderStyle().getValue()) {
               case 7:
                  this.drawVerticalLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag == 0) {
                     break;
                  }
               case 8:
                  this.drawVerticalDoubleLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag == 0) {
                     break;
                  }
               case 6:
                  this.drawVerticalDashedLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag == 0) {
                     break;
                  }
               case 5:
                  this.drawVerticalDingbatLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag == 0) {
                     break;
                  }
               // Values 1 and 4 draw the double rule with the given colour on the first stroke;
               // values 2 and 3 put it on the second stroke instead.
               case 1:
               case 4:
                  this.drawVerticalDoubleRule(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor(), true);
                  if (flag == 0) {
                     break;
                  }
               case 2:
               case 3:
                  this.drawVerticalDoubleRule(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor(), false);
            }
         }

         ++i;
         // The index is advanced before the flag test, so even a one-pass run leaves i pointing
         // past the drawn box.
         if (flag != 0) {
            break;
         }
      }

   }

   /**
    * Draws a horizontal stroke for each column box, with the box height as its length. The y
    * position is recomputed only when the column index changes from the previous box, so runs of
    * boxes in one column share lineY. The x position depends on three things: whether the column
    * changed, whether the box is in row 0, and whether it is visible. Row-0 boxes record their top
    * margin and, when invisible, a full first-cell offset for their column; later rows of that
    * column reuse both.
    */
   private void drawColumnBorders(PageWriter writer, float x, float y) {
      ArrayList boxes = this.table.getColumnBoxes();
      float startX = x;
      int flag = StyleBase.getGlobalMode();
      int lastColumnIndex = -1;
      // Starts below the thickest header stroke; baseY keeps this value so addRowOffset always
      // measures from the same base.
      float lineY = y + this.getMaxHeaderHalfWidth();
      float halfWidth = this.findCellWidth(0, 0) / 2.0F;
      float baseY = lineY;
      // Column index to top margin of that column's row-0 box, read back through lookupWidth for
      // visible boxes in later rows.
      Hashtable firstRowMargins = new Hashtable();
      // Per-column horizontal offset, left at 0 until an invisible row-0 box sets it to twice
      // halfWidth.
      float[] columnOffsets = new float[this.lastColumn + 1];
      int i = 0;

      while (i < boxes.size()) {
         float length = ((TableCellStyle2)boxes.get(i)).getHeight();
         float margin = ((TableCellStyle2)boxes.get(i)).getMarginTop();
         float lineX;
         // Each branch assigns lineX and leaves the block early only when the flag is nonzero.
         // When the flag is zero, control reaches the final if/else, whose assignment decides
         // lineX. For example, a visible row-0 box in a new column with startX 0, halfWidth 1 and
         // margin 3 gets lineX = 1 - 3 = -2 on the early-exit path.
         positioned: {
            if (lastColumnIndex != ((TableCellStyle2)boxes.get(i)).getColumnIndex()) {
               if (((TableCellStyle2)boxes.get(i)).getRowIndex() == 0) {
                  firstRowMargins.put(((TableCellStyle2)boxes.get(i)).getColumnIndex(), margin);
               }

               // Adds one border width per distinct column up to this box's column, so lower
               // columns push the line further from the top.
               lineY = this.addRowOffset(baseY, (TableCellStyle2)boxes.get(i), boxes);
               if (((TableCellStyle2)boxes.get(i)).getRowIndex() == 0) {
                  if (((TableCellStyle2)boxes.get(i)).isVisible()) {
                     lineX = startX + halfWidth - margin;
                     if (flag != 0) {
                        break positioned;
                     }
                  }

                  lineX = startX + halfWidth + halfWidth;
                  columnOffsets[((TableCellStyle2)boxes.get(i)).getColumnIndex()] = halfWidth * 2.0F;
                  if (flag != 0) {
                     break positioned;
                  }
               }

               if (((TableCellStyle2)boxes.get(i)).isVisible()) {
                  lineX = startX + halfWidth + margin;
                  if (flag != 0) {
                     break positioned;
                  }
               }

               lineX = startX + halfWidth + columnOffsets[((TableCellStyle2)boxes.get(i)).getColumnIndex()];
               if (flag != 0) {
                  break positioned;
               }
            }

            if (((TableCellStyle2)boxes.get(i)).isVisible()) {
               if (((TableCellStyle2)boxes.get(i)).getRowIndex() == 0) {
                  lineX = startX + halfWidth - margin;
                  if (flag != 0) {
                     break positioned;
                  }
               }

               // A visible box in a later row pulls back by the row-0 margin recorded for its
               // column, or a neighbour's margin when its own column has none.
               lineX = startX + halfWidth + columnOffsets[((TableCellStyle2)boxes.get(i)).getColumnIndex()] - this.lookupWidth(((TableCellStyle2)boxes.get(i)).getColumnIndex(), firstRowMargins);
               if (flag != 0) {
                  break positioned;
               }
            }

            if (((TableCellStyle2)boxes.get(i)).getRowIndex() == 0) {
               lineX = startX + halfWidth + halfWidth;
               columnOffsets[((TableCellStyle2)boxes.get(i)).getColumnIndex()] = halfWidth * 2.0F;
               if (flag == 0) {
                  lineX = startX + columnOffsets[((TableCellStyle2)boxes.get(i)).getColumnIndex()];
               }
            } else {
               lineX = startX + columnOffsets[((TableCellStyle2)boxes.get(i)).getColumnIndex()];
            }
         }

         // Rows after the first shift right by the summed widths of the columns before the box's
         // row index.
         if (((TableCellStyle2)boxes.get(i)).getRowIndex() > 0) {
            lineX += this.sumColumnWidthsBefore(((TableCellStyle2)boxes.get(i)).getRowIndex());
         }

         if (((TableCellStyle2)boxes.get(i)).getWidth() != 0.0F && ((TableCellStyle2)boxes.get(i)).getBackgroundColor() != null) {
            switch(((TableCellStyle2)boxes.get(i)).getBorderStyle().getValue()) {
               case 7:
                  this.drawHorizontalLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag != 0) {
                     break;
                  }
               case 8:
                  this.drawHorizontalDoubleLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag != 0) {
                     break;
                  }
               case 6:
                  this.drawHorizontalDashedLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag != 0) {
                     break;
                  }
               case 5:
                  this.drawHorizontalDingbatLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag != 0) {
                     break;
                  }
               case 1:
               case 4:
                  this.drawHorizontalDoubleRule(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor(), true);
                  if (flag != 0) {
                     break;
                  }
               case 2:
               case 3:
                  this.drawHorizontalDoubleRule(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor(), false);
            }
         }

         // Recorded after drawing, so the next box's column-change test compares against this one.
         lastColumnIndex = ((TableCellStyle2)boxes.get(i)).getColumnIndex();
         ++i;
         if (flag == 0) {
            break;
         }
      }

   }

   /**
    * Draws vertical strokes for span boxes. The y position comes from accumulateWidth over the
    * cells before the box in its row, plus the gap between the thickest header stroke and this
    * row's header stroke, so thinner headers line up. The x position stays at half the first cell
    * width unless a keep-together box moves it. That move carries over to every later box, because
    * lineX is not reset.
    */
   private void drawCellContents(PageWriter writer, float x, float y) {
      ArrayList boxes = this.table.getSpanBoxes();
      int flag = StyleBase.getGlobalMode();
      float lineX = x + this.findCellWidth(0, 0) / 2.0F;
      float startX = lineX;
      float maxHalfWidth = this.getMaxHeaderHalfWidth();
      int i = 0;

      while (i < boxes.size()) {
         float offsetY;
         // A column index of -1 uses the box's column span as the count when the flag is nonzero.
         // With a zero flag the count is the index itself; -1 then makes accumulateWidth skip its
         // loop and return y unchanged.
         if (((TableCellStyle2)boxes.get(i)).getColumnIndex() == -1) {
            offsetY = this.accumulateWidth(y, ((TableCellStyle2)boxes.get(i)).getColumnSpan(), boxes, ((TableCellStyle2)boxes.get(i)).getRowIndex());
            if (flag == 0) {
               offsetY = this.accumulateWidth(y, ((TableCellStyle2)boxes.get(i)).getColumnIndex(), boxes, ((TableCellStyle2)boxes.get(i)).getRowIndex());
            }
         } else {
            offsetY = this.accumulateWidth(y, ((TableCellStyle2)boxes.get(i)).getColumnIndex(), boxes, ((TableCellStyle2)boxes.get(i)).getRowIndex());
         }

         int row = ((TableCellStyle2)boxes.get(i)).getRowIndex();
         // With a single column width, row 1 takes row 0's header half-width, so both rows line up
         // at the same y.
         if (((TableCellStyle2)boxes.get(i)).getRowIndex() == 1 && this.columnWidths.size() == 1) {
            row = 0;
         }

         float lineY = offsetY + (maxHalfWidth - this.getHeaderHalfWidth(row));
         if (((TableCellStyle2)boxes.get(i)).isKeepTogether()) {
            // Keep-together boxes jump to the right edge of all columns, startX plus
            // sumColumnWidths.
            lineX = startX + this.sumColumnWidths();
         }

         if (((TableCellStyle2)boxes.get(i)).getWidth() != 0.0F && ((TableCellStyle2)boxes.get(i)).getBackgroundColor() != null) {
            switch(((TableCellStyle2)boxes.get(i)).getBorderStyle().getValue()) {
               case 7:
                  this.drawVerticalLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag != 0) {
                     break;
                  }
               case 8:
                  this.drawVerticalDoubleLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag != 0) {
                     break;
                  }
               case 6:
                  this.drawVerticalDashedLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag != 0) {
                     break;
                  }
               case 5:
                  this.drawVerticalDingbatLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                  if (flag != 0) {
                     break;
                  }
               case 1:
               case 4:
                  this.drawVerticalDoubleRule(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor(), true);
                  if (flag != 0) {
                     break;
                  }
               case 2:
               case 3:
                  this.drawVerticalDoubleRule(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), ((TableCellStyle2)boxes.get(i)).getBorderWidth(), ((TableCellStyle2)boxes.get(i)).getBackgroundColor(), false);
            }
         }

         ++i;
         if (flag == 0) {
            break;
         }
      }

   }

   /**
    * Draws horizontal strokes for footer boxes, with each box's height as the length. The x
    * position starts from measureCellOffset, which adds the heights of boxes stacked earlier in
    * the column. When a box has a higher column index than any seen so far, the line moves to y +
    * height and the left edge x, shifted by halfWidth minus the box's own half-width unless the
    * previous highest index was -1. lineY carries over to later boxes until the next such change.
    */
   private void drawHeaderBorders(PageWriter writer, float x, float y, float height) {
      ArrayList boxes = this.table.getFooterBoxes();
      // Starts below every index, so the first box with an index of -1 or more counts as a new
      // column.
      int lastColumnIndex = Integer.MIN_VALUE;
      int flag = StyleBase.getAltMode();
      float lineY = y + this.getMaxHeaderHalfWidth();
      float halfWidth = this.findCellWidth(0, 0) / 2.0F;
      float firstHalfWidth = 0.0F;
      int i = 0;

      while (i < boxes.size()) {
         // Admits -1 and every non-negative index; any other negative column index is skipped
         // entirely.
         if (((TableCellStyle2)boxes.get(i)).getColumnIndex() == -1 || ((TableCellStyle2)boxes.get(i)).getColumnIndex() >= 0) {
            float length = ((TableCellStyle2)boxes.get(i)).getHeight();
            if (((TableCellStyle2)boxes.get(i)).getRowIndex() == 0) {
               // Remembers the half-width of the latest row-0 box, used to offset boxes in the
               // column equal to columnCount.
               firstHalfWidth = ((TableCellStyle2)boxes.get(i)).getWidth() / 2.0F;
            }

            float lineX = x + this.measureCellOffset(i, boxes);
            positioned: {
               if (lastColumnIndex == ((TableCellStyle2)boxes.get(i)).getColumnIndex()) {
                  // A repeated column other than columnCount keeps the measured lineX as is.
                  if (((TableCellStyle2)boxes.get(i)).getColumnIndex() != this.columnCount) {
                     break positioned;
                  }

                  lineX += halfWidth - firstHalfWidth;
                  if (flag == 0) {
                     break positioned;
                  }
               }

               if (lastColumnIndex < ((TableCellStyle2)boxes.get(i)).getColumnIndex() && ((TableCellStyle2)boxes.get(i)).getColumnIndex() != -1) {
                  lineY = y + height;
                  lineX = x;
                  if (lastColumnIndex != -1) {
                     lineX += halfWidth - ((TableCellStyle2)boxes.get(i)).getWidth() / 2.0F;
                  }
               }
            }

            if (((TableCellStyle2)boxes.get(i)).getWidth() != 0.0F && ((TableCellStyle2)boxes.get(i)).getBackgroundColor() != null) {
               switch(((TableCellStyle2)boxes.get(i)).getBorderStyle().getValue()) {
                  case 7:
                     this.drawHorizontalLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                     if (flag == 0) {
                        break;
                     }
                  case 8:
                     this.drawHorizontalDoubleLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                     if (flag == 0) {
                        break;
                     }
                  case 6:
                     this.drawHorizontalDashedLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                     if (flag == 0) {
                        break;
                     }
                  case 5:
                     this.drawHorizontalDingbatLine(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor());
                     if (flag == 0) {
                        break;
                     }
                  case 1:
                  case 4:
                     this.drawHorizontalDoubleRule(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor(), true);
                     if (flag == 0) {
                        break;
                     }
                  case 2:
                  case 3:
                     this.drawHorizontalDoubleRule(writer, lineX, lineY, ((TableCellStyle2)boxes.get(i)).getWidth(), length, ((TableCellStyle2)boxes.get(i)).getBackgroundColor(), false);
               }
            }

            // lastColumnIndex only grows, so later boxes in lower columns never count as new
            // columns.
            if (lastColumnIndex < ((TableCellStyle2)boxes.get(i)).getColumnIndex()) {
               lastColumnIndex = ((TableCellStyle2)boxes.get(i)).getColumnIndex();
            }
         }

         ++i;
         if (flag != 0) {
            break;
         }
      }

   }

   /**
    * Returns the width stored for column or a fallback. Past the last key it uses key size - 1,
    * for a positive column it uses key column - 1, and for column 0 or below it scans forward up
    * to columnCount. An empty table gives 0. For example, {0: 3.0, 2: 5.0} and column 1 give 3.0
    * through the column - 1 rule. A fallback key that is absent unboxes null and throws
    * NullPointerException.
    */
   private float lookupWidth(int column, Hashtable widths) {
      int flag = StyleBase.getGlobalMode();
      if (widths.containsKey(column)) {
         return (Float)widths.get(column);
      }

      if (widths.size() > 0) {
         if (column > widths.size() - 1) {
            return (Float)widths.get(widths.size() - 1);
         }

         if (column > 0) {
            return (Float)widths.get(column - 1);
         }

         int next = column + 1;
         while (next < this.columnCount) {
            if (widths.containsKey(next)) {
               return (Float)widths.get(next);
            }

            ++next;
            if (flag == 0) {
               break;
            }
         }

         return 0.0F;
      }

      return 0.0F;
   }

   /**
    * Adds to offset the value found for each cell of the row from column 0 up to count - 1,
    * jumping over spanned columns. For example, with count 3, column 0 returns 4 with span 2 and
    * column 2 returns 5 with span 0, so the result is offset + 9 when the loop continues. A count
    * of 0 or less returns offset unchanged.
    */
   private float accumulateWidth(float offset, int count, ArrayList boxes, int row) {
      int flag = StyleBase.getGlobalMode();
      int i = 0;

      while (i < count) {
         IntHolder span = new IntHolder(0);
         float height = this.findCellHeight(i, row, boxes, span);
         i += span.value;
         // A span of 0 means no match or an unspanned cell, so step one column to keep the loop
         // moving.
         if (span.value == 0) {
            ++i;
         }

         offset += height;
         if (flag == 0) {
            break;
         }
      }

      return offset;
   }

   /**
    * Returns the border width of the first box at (column, row). It also matches a box whose
    * border width is -1 and whose column span equals column, which returns -1. span is set to
    * group size plus indent; it is left untouched and 0 is returned when nothing matches.
    */
   private float findCellHeight(int column, int row, ArrayList boxes, IntHolder span) {
      int flag = StyleBase.getGlobalMode();
      int i = 0;

      while (i < boxes.size()) {
         if (((TableCellStyle2)boxes.get(i)).getColumnIndex() == column && ((TableCellStyle2)boxes.get(i)).getRowIndex() == row) {
            span.value = ((TableCellStyle2)boxes.get(i)).getGroupSize() + ((TableCellStyle2)boxes.get(i)).getIndent();
            return ((TableCellStyle2)boxes.get(i)).getBorderWidth();
         }

         if (((TableCellStyle2)boxes.get(i)).getBorderWidth() == -1.0F && ((TableCellStyle2)boxes.get(i)).getColumnSpan() == column && ((TableCellStyle2)boxes.get(i)).getRowIndex() == row) {
            span.value = ((TableCellStyle2)boxes.get(i)).getGroupSize() + ((TableCellStyle2)boxes.get(i)).getIndent();
            return ((TableCellStyle2)boxes.get(i)).getBorderWidth();
         }

         ++i;
         if (flag == 0) {
            break;
         }
      }

      return 0.0F;
   }

   /**
    * Adds to offset the border widths of row boxes in row from startIndex up to endColumn - 1.
    * Each column advances by its box's indent + 1. Columns with no row box fall back to
    * getHeightAt on the general boxes. When endColumn is 1 they also add getCellSpanSize, or the
    * cell's doubled bottom spacing margin when that is 0. A missing column directly after another
    * missing one adds getCellSpanSize as well.
    */
   private float measureSpanHeight(float offset, int endColumn, int row) {
      int flag = StyleBase.getAltMode();
      ArrayList boxes = this.table.getRowBoxes();
      if (endColumn == Integer.MAX_VALUE) {
         endColumn = this.columnCount + 1;
      }

      IntHolder span = new IntHolder(0);
      boolean previousMissing = false;
      int column = this.startIndex;

      while (column < endColumn) {
         float spanSize = this.findCellSpan(column, row, boxes, span);
         // Float.MIN_VALUE is the value findCellSpan returns for a column with no row box.
         if (spanSize == Float.MIN_VALUE) {
            offset += this.getHeightAt(column, row);
            if (endColumn == 1) {
               float size = this.getCellSpanSize(column, row, boxes);
               if (size == 0.0F) {
                  // The cell grid is indexed column first, then row.
                  size = this.table.getCells()[column][row].getBorders().getBoxSpacing().getMarginBottom() + this.table.getCells()[column][row].getBorders().getBoxSpacing().getMarginBottom();
               }

               offset += size;
            }

            if (previousMissing) {
               offset += this.getCellSpanSize(column, row, boxes);
            }

            previousMissing = true;
            if (flag != 0) {
               offset += spanSize;
               previousMissing = false;
            }
         } else {
            offset += spanSize;
            previousMissing = false;
         }

         column += span.value + 1;
         if (flag != 0) {
            break;
         }
      }

      return offset;
   }

   /**
    * Adds one border width for each distinct column index up to the box's column, taking the first
    * box met for each column in list order. Columns with no box then add the widths of boxes to
    * their left in rows up to and including row. For example, a target column 2 with boxes in
    * column 0 (width 1) and column 2 (width 3) gives +4, and the missing column 1 adds column 0's
    * width again, so +5 in all.
    */
   private float addRowOffset(float offset, TableCellStyle2 border, ArrayList boxes) {
      int column = border.getColumnIndex();
      int row = border.getRowIndex();
      int flag = StyleBase.getAltMode();
      ArrayList countedColumns = new ArrayList();
      int i = 0;

      while (i < boxes.size()) {
         int boxColumn = ((TableCellStyle2)boxes.get(i)).getColumnIndex();
         // contains boxes the int to an Integer, which matches the Integer values added below.
         if (boxColumn <= column && !countedColumns.contains(boxColumn)) {
            offset += ((TableCellStyle2)boxes.get(i)).getBorderWidth();
            countedColumns.add(Integer.valueOf(((TableCellStyle2)boxes.get(i)).getColumnIndex()));
         }

         ++i;
         if (flag != 0) {
            break;
         }
      }

      // Only runs when some column from 0 to the target has no box of its own.
      if (countedColumns.size() < column + 1) {
         int missing = 0;

         do {
            if (missing >= column + 1) {
               return offset;
            }

            if (!countedColumns.contains(missing)) {
               int j = 0;

               do {
                  if (j >= boxes.size()) {
                     break;
                  }

                  if (((TableCellStyle2)boxes.get(j)).getColumnIndex() < missing && row + 1 > ((TableCellStyle2)boxes.get(j)).getRowIndex()) {
                     offset += ((TableCellStyle2)boxes.get(j)).getBorderWidth();
                     if (flag == 0) {
                        break;
                     }
                  }

                  ++j;
               } while(flag == 0);
            }

            ++missing;
         } while(flag == 0);
      }

      return offset;
   }

   /**
    * Returns the border width of the first row box at (column, row) and sets span to its indent.
    * When none matches it returns Float.MIN_VALUE, which measureSpanHeight tests to tell a missing
    * column from a zero width.
    */
   private float findCellSpan(int column, int row, ArrayList boxes, IntHolder span) {
      int flag = StyleBase.getGlobalMode();
      int i = 0;

      while (i < boxes.size()) {
         if (((TableCellStyle2)boxes.get(i)).getColumnIndex() == column && row == ((TableCellStyle2)boxes.get(i)).getRowIndex()) {
            span.value = ((TableCellStyle2)boxes.get(i)).getIndent();
            return ((TableCellStyle2)boxes.get(i)).getBorderWidth();
         }

         ++i;
         if (flag == 0) {
            break;
         }
      }

      return Float.MIN_VALUE;
   }

   /**
    * Looks in the table's general box list, not the row boxes, and returns the first matching
    * border width, or 0.
    */
   private float getHeightAt(int column, int row) {
      ArrayList boxes = this.table.getBoxes();
      int flag = StyleBase.getGlobalMode();
      int i = 0;

      while (i < boxes.size()) {
         TableCellStyle2 border = (TableCellStyle2)boxes.get(i);
         if (border.getColumnIndex() == column && border.getRowIndex() == row) {
            return border.getBorderWidth();
         }

         ++i;
         if (flag == 0) {
            break;
         }
      }

      return 0.0F;
   }

   /**
    * Scans from the end for a box in column with a smaller row index and returns twice its bottom
    * margin; a margin of 1.5 gives 3.0. For row 0 it falls back to the last box in that column in
    * any row, and gives 0 when there is none.
    */
   private float getCellSpanSize(int column, int row, ArrayList boxes) {
      int flag = StyleBase.getGlobalMode();
      int i = boxes.size() - 1;

      while (i >= 0) {
         if (((TableCellStyle2)boxes.get(i)).getColumnIndex() == column && row > ((TableCellStyle2)boxes.get(i)).getRowIndex()) {
            return ((TableCellStyle2)boxes.get(i)).getMarginBottom() + ((TableCellStyle2)boxes.get(i)).getMarginBottom();
         }

         --i;
         if (flag == 0) {
            break;
         }
      }

      if (row == 0) {
         int j = boxes.size() - 1;

         do {
            if (j < 0) {
               return 0.0F;
            }

            if (((TableCellStyle2)boxes.get(j)).getColumnIndex() == column) {
               return ((TableCellStyle2)boxes.get(j)).getMarginBottom() + ((TableCellStyle2)boxes.get(j)).getMarginBottom();
            }

            --j;
         } while(flag != 0);
      }

      return 0.0F;
   }

   /**
    * Adds the widths stored under keys 0 up to size - 1, stopping after the first when the flag is
    * nonzero.
    */
   private float sumColumnWidths() {
      float sum = 0.0F;
      int flag = StyleBase.getAltMode();
      int i = 0;

      while (i < this.columnWidths.size()) {
         sum += (Float)this.columnWidths.get(i);
         ++i;
         if (flag != 0) {
            break;
         }
      }

      return sum;
   }

   /**
    * Adds span box border widths while column indices rise and stops at the first box whose index
    * does not exceed the previous one. Columns 0, 1, 2, 0 therefore sum the first three.
    */
   private float sumRowHeights() {
      float sum = 0.0F;
      int flag = StyleBase.getGlobalMode();
      int lastColumnIndex = -1;
      if (this.table.getSpanBoxes() != null) {
         int i = 0;

         do {
            if (i >= this.table.getSpanBoxes().size()) {
               break;
            }

            TableCellStyle2 border = (TableCellStyle2)this.table.getSpanBoxes().get(i);
            if (lastColumnIndex != border.getColumnIndex() && lastColumnIndex < border.getColumnIndex()) {
               sum += border.getBorderWidth();
            }

            if (lastColumnIndex >= border.getColumnIndex()) {
               break;
            }

            lastColumnIndex = border.getColumnIndex();
            ++i;
         } while(flag != 0);
      }

      return sum;
   }

   /**
    * Returns the width of the first span box in row that starts at column or spans over it. A box
    * at column 1 with group size 3 covers columns 1 to 3. Gives 0 when the list is null or no box
    * matches.
    */
   private float findCellWidth(int column, int row) {
      int flag = StyleBase.getAltMode();
      if (this.table.getSpanBoxes() != null) {
         int i = 0;

         do {
            if (i >= this.table.getSpanBoxes().size()) {
               return 0.0F;
            }

            int boxColumn = ((TableCellStyle2)this.table.getSpanBoxes().get(i)).getColumnIndex();
            int groupSize = ((TableCellStyle2)this.table.getSpanBoxes().get(i)).getGroupSize();
            if (((TableCellStyle2)this.table.getSpanBoxes().get(i)).getRowIndex() == row && (boxColumn == column || boxColumn < column && boxColumn + groupSize - 1 >= column)) {
               return ((TableCellStyle2)this.table.getSpanBoxes().get(i)).getWidth();
            }

            ++i;
         } while(flag == 0);
      }

      return 0.0F;
   }

   /**
    * Finds the first footer box with column -1 whose row range, from its row index to row index
    * plus indent, contains row, and returns half its width. Row index 2 with indent 1 covers rows
    * 2 and 3.
    */
   private float getHeaderHalfWidth(int row) {
      int flag = StyleBase.getAltMode();
      if (this.table.getFooterBoxes() != null) {
         int i = 0;

         do {
            if (i >= this.table.getFooterBoxes().size()) {
               return 0.0F;
            }

            int boxColumn = ((TableCellStyle2)this.table.getFooterBoxes().get(i)).getColumnIndex();
            int indent = ((TableCellStyle2)this.table.getFooterBoxes().get(i)).getIndent();
            if (boxColumn == -1 && (((TableCellStyle2)this.table.getFooterBoxes().get(i)).getRowIndex() == row || ((TableCellStyle2)this.table.getFooterBoxes().get(i)).getRowIndex() < row && ((TableCellStyle2)this.table.getFooterBoxes().get(i)).getRowIndex() + indent >= row)) {
               return ((TableCellStyle2)this.table.getFooterBoxes().get(i)).getWidth() / 2.0F;
            }

            ++i;
         } while(flag == 0);
      }

      return 0.0F;
   }

   /**
    * Half the widest column -1 footer box, or 0 when there are no footer boxes.
    */
   private float getMaxHeaderHalfWidth() {
      int flag = StyleBase.getGlobalMode();
      float max = 0.0F;
      if (this.table.getFooterBoxes() != null) {
         int i = 0;

         while (i < this.table.getFooterBoxes().size()) {
            if (((TableCellStyle2)this.table.getFooterBoxes().get(i)).getColumnIndex() == -1 && max < ((TableCellStyle2)this.table.getFooterBoxes().get(i)).getWidth()) {
               max = ((TableCellStyle2)this.table.getFooterBoxes().get(i)).getWidth();
            }

            ++i;
            if (flag == 0) {
               break;
            }
         }

         return max / 2.0F;
      }

      return max;
   }

   /**
    * Adds the widths for keys 0 up to count - 1; a count of 0 gives 0.
    */
   private float sumColumnWidthsBefore(int count) {
      float sum = 0.0F;
      int flag = StyleBase.getGlobalMode();
      int i = 0;

      while (i < count) {
         sum += (Float)this.columnWidths.get(i);
         ++i;
         if (flag == 0) {
            break;
         }
      }

      return sum;
   }

   /**
    * Adds to an offset the heights of boxes sitting above the footer box at index, walking
    * position from 0 toward its row. findCellValue moves position forward over spanned rows. When
    * the box's column has nothing at a position, columns to the left are tried. If none has a
    * value, columnWidths at that position is used.
    */
   private float measureCellOffset(int index, ArrayList boxes) {
      float offset = 0.0F;
      int flag = StyleBase.getAltMode();
      int row = ((TableCellStyle2)boxes.get(index)).getRowIndex();
      int column = ((TableCellStyle2)boxes.get(index)).getColumnIndex();
      IntHolder position = new IntHolder(0);

      while (position.value < row) {
         // A match also advances position by the box's indent, so spanned rows are not counted
         // twice.
         float value = this.findCellValue(column, position, boxes);
         if (value == 0.0F) {
            int previous = column - 1;
            int savedPosition = position.value;

            while (value == 0.0F && previous >= 0) {
               value = this.findCellValue(previous, position, boxes);
               --previous;
               if (flag != 0) {
                  break;
               }
            }

            if (value == 0.0F && previous < 0) {
               // Restores position before reading columnWidths, since failed lookups leave it
               // unchanged anyway.
               position.value = savedPosition;

               do {
                  if (value != 0.0F) {
                     break;
                  }

                  value = (Float)this.columnWidths.get(position.value);
               } while(flag == 0);
            }

            if (flag != 0) {
               ++column;
            }
         } else {
            ++column;
         }

         offset += value;
         ++position.value;
         if (flag != 0) {
            break;
         }
      }

      return offset;
   }

   /**
    * Matches a box whose column equals column and whose row span value equals position. It moves
    * position forward by the box's indent and returns the box's height, or 0 when none matches.
    */
   private float findCellValue(int column, IntHolder position, ArrayList boxes) {
      int flag = StyleBase.getAltMode();
      int i = 0;

      while (i < boxes.size()) {
         if (((TableCellStyle2)boxes.get(i)).getColumnIndex() == column && ((TableCellStyle2)boxes.get(i)).getRowSpan() == position.value) {
            position.value += ((TableCellStyle2)boxes.get(i)).getIndent();
            return ((TableCellStyle2)boxes.get(i)).getHeight();
         }

         ++i;
         if (flag != 0) {
            break;
         }
      }

      return 0.0F;
   }

   /**
    * Builds one height per columnWidths entry, filled from column-0 row boxes. Row indices skipped
    * ahead of a box get 0. Then entries from the current index up to row span + repeat count - 1
    * get the full header width minus twice the box's bottom margin. For example, a header
    * half-width of 2 and margin 0.5 give 4 - 1 = 3. Indices must stay below columnWidths.size() or
    * the array write throws.
    */
   private float[] computeRowHeights() {
      ArrayList boxes = this.table.getRowBoxes();
      float fullWidth = this.getMaxHeaderHalfWidth() * 2.0F;
      float[] heights = new float[this.columnWidths.size()];
      int index = 0;
      int flag = StyleBase.getAltMode();
      int i = 0;

      while (i < boxes.size()) {
         filled: {
            if (((TableCellStyle2)boxes.get(i)).getColumnIndex() == 0) {
               if (((TableCellStyle2)boxes.get(i)).getRowIndex() > index) {
                  heights[index] = 0.0F;
                  ++index;
                  // look at the same box again for the next row
                  --i;
                  if (flag == 0) {
                     break filled;
                  }
               }

               int position = index;

               do {
                  if (position >= ((TableCellStyle2)boxes.get(i)).getRowSpan() + ((TableCellStyle2)boxes.get(i)).getRepeatCount()) {
                     break;
                  }

                  // Each covered row gets the same value; index and position move together so the
                  // range ends at row span + repeat count.
                  heights[index] = fullWidth - ((TableCellStyle2)boxes.get(i)).getMarginBottom() * 2.0F;
                  ++index;
                  ++position;
               } while(flag == 0);
            }
         }

         ++i;
         if (flag != 0) {
            break;
         }
      }

      return heights;
   }

   private void groupCellsByColumn(ArrayList boxes) {
      ArrayList grouped = new ArrayList();
      int flag = StyleBase.getGlobalMode();
      int row = 0;
      int i = 0;

      while (true) {
         if (i < boxes.size()) {
            if (((TableCellStyle2)boxes.get(i)).getRowIndex() == row) {
               grouped.add((TableCellStyle2)boxes.get(i));
            }

            ++i;
            if (flag != 0) {
               continue;
            }
         }

         ++row;
         if (row < this.columnWidths.size()) {
            i = 0;
         }

         if (i != 0) {
            return;
         }
      }
   }

   private void groupCellsByRow(ArrayList boxes) {
      ArrayList grouped = new ArrayList();
      int flag = StyleBase.getGlobalMode();
      int column = 0;
      int i = 0;

      while (true) {
         if (i < boxes.size()) {
            if (((TableCellStyle2)boxes.get(i)).getColumnIndex() == column) {
               grouped.add((TableCellStyle2)boxes.get(i));
            }

            ++i;
            if (flag != 0) {
               continue;
            }
         }

         ++column;
         if (column < this.columnCount) {
            i = 0;
         }

         if (i != 0) {
            return;
         }
      }
   }

   /**
    * Strokes a solid line of width lineWidth from (x, y) straight up by length, in the given
    * colour.
    */
   private void drawVerticalLine(PageWriter writer, float x, float y, float lineWidth, float length, Color color) {
      writer.setLineStyle(LineStyle.getSolid());
      writer.setLineWidth(lineWidth);
      writer.write_m_(x, y);
      writer.write_l_(x, y + length);
      writer.setStrokeColor(color);
      writer.write_S();
   }

   private void drawHorizontalLine(PageWriter writer, float x, float y, float lineWidth, float length, Color color) {
      writer.setLineStyle(LineStyle.getSolid());
      writer.setLineWidth(lineWidth);
      writer.write_m_(x, y);
      writer.write_l_(x + length, y);
      writer.setStrokeColor(color);
      writer.write_S();
   }

   /**
    * Splits the width into three equal bands and strokes the outer two, so the pair spans the
    * original width with a gap between. For example, x = 10 and w = 3 give strokes of width 1 at x
    * = 9 and 11, covering 8.5 to 9.5 and 10.5 to 11.5.
    */
   private void drawVerticalDoubleLine(PageWriter writer, float x, float y, float lineWidth, float length, Color color) {
      x -= lineWidth / 2.0F;
      lineWidth /= 3.0F;
      x += lineWidth / 2.0F;
      writer.setLineStyle(LineStyle.getSolid());
      writer.setLineWidth(lineWidth);
      writer.write_m_(x, y);
      writer.write_l_(x, y + length);
      writer.setStrokeColor(color);
      writer.write_m_(x + 2.0F * lineWidth, y);
      writer.write_l_(x + 2.0F * lineWidth, y + length);
      writer.write_S();
   }

   /**
    * Does the same three-band split across y, so the two strokes sit above and below the line's
    * centre.
    */
   private void drawHorizontalDoubleLine(PageWriter writer, float x, float y, float lineWidth, float length, Color color) {
      y -= lineWidth / 2.0F;
      lineWidth /= 3.0F;
      y += lineWidth / 2.0F;
      writer.setLineStyle(LineStyle.getSolid());
      writer.setLineWidth(lineWidth);
      writer.write_m_(x, y);
      writer.write_l_(x + length, y);
      writer.setStrokeColor(color);
      writer.write_m_(x, y + 2.0F * lineWidth);
      writer.write_l_(x + length, y + 2.0F * lineWidth);
      writer.write_S();
   }

   /**
    * Draws a dotted vertical line as text: the glyph 'l' in ZapfDingbats at a font size equal to
    * the line width, repeated from y + lineWidth while below y + length. Each repeat steps by the
    * glyph width with zero character spacing, and the text x is shifted left by half the width.
    */
   private void drawVerticalDingbatLine(PageWriter writer, float x, float y, float lineWidth, float length, Color color) {
      float textX = x - lineWidth / 2.0F;
      int flag = StyleBase.getAltMode();
      float startY = y + lineWidth;
      float span = length - lineWidth;
      char[] dot = new char[]{'l'};
      float dotWidth = this.applyDingbatFont(writer, lineWidth, color);
      float spacing = 0.0F;
      writer.write_Tc(spacing);

      for(float textY = startY; textY < startY + span; textY += spacing + dotWidth) {
         writer.write_Tm(textX, textY);
         writer.write_Tj_(dot, false);
         if (flag != 0) {
            break;
         }
      }

   }

   /**
    * Writes the glyphs in one text run whose character spacing, from computeDashCount, spreads
    * them along length; the baseline sits half a line width above y.
    */
   private void drawHorizontalDingbatLine(PageWriter writer, float x, float y, float lineWidth, float length, Color color) {
      float textY = y + lineWidth / 2.0F;
      float dotWidth = this.applyDingbatFont(writer, lineWidth, color);
      FloatHolder spacing = new FloatHolder(0.0F);
      int count = this.computeDashCount(length, dotWidth, spacing);
      int flag = StyleBase.getGlobalMode();
      char[] dots = new char[count];

      for(int i = 0; i < count; ++i) {
         dots[i] = 'l';
         if (flag == 0) {
            break;
         }
      }

      writer.write_Tc(spacing.value);
      writer.write_Tm(x, textY);
      writer.write_Tj_(dots, 0, dots.length, false);
   }

   /**
    * Sets the font at the requested size, enters text mode and sets both stroke and fill colour.
    * It returns the advance width of one 'l' at that size, for spacing the glyph runs.
    */
   private float applyDingbatFont(PageWriter writer, float size, Color color) {
      Font font = Font.getZapfDingbats();
      float fontSize = size;
      writer.setFont(font, fontSize);
      writer.setTextMode();
      writer.setStrokeColor(color);
      writer.setFillColor(color);
      return font.getTextWidth(new char[]{'l'}, fontSize);
   }

   /**
    * The count is length over twice the glyph width, rounded. The spacing spreads the leftover
    * length evenly over that count. For example, length 100 and width 5 give 10 glyphs with
    * spacing (100 - 50) / 10 = 5. A length under one glyph width rounds to 0, and the float
    * division then yields infinity or NaN.
    */
   private int computeDashCount(float length, float dotWidth, FloatHolder spacing) {
      int count = Math.round(length / dotWidth / 2.0F);
      spacing.value = (length - (float)count * dotWidth) / (float)count;
      return count;
   }

   private void drawVerticalDashedLine(PageWriter writer, float x, float y, float lineWidth, float length, Color color) {
      this.applyDashedStyle(writer, lineWidth, color);
      writer.write_m_(x, y);
      writer.write_l_(x, y + length);
      writer.write_S();
   }

   private void drawHorizontalDashedLine(PageWriter writer, float x, float y, float lineWidth, float length, Color color) {
      this.applyDashedStyle(writer, lineWidth, color);
      writer.write_m_(x, y);
      writer.write_l_(x + length, y);
      writer.write_S();
   }

   /**
    * Dash and gap are both twice the line width, so a 1.5 wide line gives 3 on and 3 off.
    */
   private void applyDashedStyle(PageWriter writer, float lineWidth, Color color) {
      float[] pattern = new float[]{2.0F * lineWidth, 2.0F * lineWidth};
      writer.setLineStyle(new LineStyle(pattern));
      writer.setLineWidth(lineWidth);
      writer.setStrokeColor(color);
   }

   /**
    * Strokes two parallel lines, each half the width, at x minus and plus a quarter width, so
    * together they cover the full width. For example, width 4 gives 2-wide strokes at x - 1 and x
    * + 1. One stroke takes the given colour and the other the tint from applyTintedStroke;
    * plainFirst picks which stroke gets the plain colour.
    */
   private void drawVerticalDoubleRule(PageWriter writer, float x, float y, float lineWidth, float length, Color color, boolean plainFirst) {
      float halfWidth = lineWidth / 2.0F;
      writer.setLineStyle(LineStyle.getSolid());
      int flag = StyleBase.getGlobalMode();
      writer.setLineWidth(halfWidth);
      writer.write_m_(x - halfWidth / 2.0F, y);
      writer.write_l_(x - halfWidth / 2.0F, y + length);
      if (plainFirst) {
         writer.setStrokeColor(color);
         // With a zero flag, the tint is applied after the plain colour, so the tint is the colour
         // in effect for this stroke.
         if (flag == 0) {
            this.applyTintedStroke(writer, color);
         }
      } else {
         this.applyTintedStroke(writer, color);
      }

      writer.write_S();
      writer.write_m_(x + halfWidth / 2.0F, y);
      writer.write_l_(x + halfWidth / 2.0F, y + length);
      if (plainFirst) {
         this.applyTintedStroke(writer, color);
         if (flag == 0) {
            writer.setStrokeColor(color);
         }
      } else {
         writer.setStrokeColor(color);
      }

      writer.write_S();
   }

   /**
    * Same split as the vertical rule but offset in y by a quarter width each way. Each stroke is
    * followed by a write_f call.
    */
   private void drawHorizontalDoubleRule(PageWriter writer, float x, float y, float lineWidth, float length, Color color, boolean plainFirst) {
      float halfWidth = lineWidth / 2.0F;
      int flag = StyleBase.getAltMode();
      writer.setLineStyle(LineStyle.getSolid());
      writer.setLineWidth(halfWidth);
      writer.write_m_(x, y - halfWidth / 2.0F);
      writer.write_l_(x + length, y - halfWidth / 2.0F);
      if (plainFirst) {
         writer.setStrokeColor(color);
         if (flag != 0) {
            this.applyTintedStroke(writer, color);
         }
      } else {
         this.applyTintedStroke(writer, color);
      }

      writer.write_S();
      writer.write_f();
      writer.write_m_(x, y + halfWidth / 2.0F);
      writer.write_l_(x + length, y + halfWidth / 2.0F);
      if (plainFirst) {
         this.applyTintedStroke(writer, color);
         if (flag != 0) {
            writer.setStrokeColor(color);
         }
      } else {
         writer.setStrokeColor(color);
      }

      writer.write_S();
      writer.write_f();
   }

   /**
    * Does nothing for colours other than RgbColor. A grey with all channels equal and below 0.33
    * becomes black. Otherwise, when the largest channel exceeds 0.33, each channel is scaled so
    * that channel becomes max - 0.333. For example, (0.9, 0.6, 0.3) gives scale 0.567 and tint
    * (0.567, 0.378, 0.189). Each result goes to both setStrokeColor and write_rg_.
    */
   private void applyTintedStroke(PageWriter writer, Color color) {
      int flag = StyleBase.getAltMode();
      if (color instanceof RgbColor) {
         RgbColor rgb = (RgbColor)color;
         float red = rgb.getR();
         float green = rgb.getG();
         float blue = rgb.getB();
         if (red - green == 0.0F && green - blue == 0.0F && green - red == 0.0F && red < 0.33) {
            red = 0.0F;
            green = 0.0F;
            blue = 0.0F;
            rgb = new RgbColor(red, green, blue);
            writer.setStrokeColor(rgb);
            writer.write_rg_(rgb);
            if (flag == 0) {
               return;
            }
         }

         // For any non-NaN channels, either red minus green or green minus red is at least 0, so
         // this branch is entered.
         if (red - green >= 0.0F || green - blue >= 0.0F || green - red >= 0.0F) {
            float max = this.maxOfThree(red, green, blue);
            if (max > 0.33) {
               float scale = max - 0.333F;
               float tintRed = rgb.getR() / max * scale;
               float tintGreen = rgb.getG() / max * scale;
               float tintBlue = rgb.getB() / max * scale;
               if (tintRed <= 1.0F && tintGreen <= 1.0F && tintBlue <= 1.0F) {
                  RgbColor tint = new RgbColor(tintRed, tintGreen, tintBlue);
                  writer.setStrokeColor(tint);
                  writer.write_rg_(tint);
                  if (flag == 0) {
                     return;
                  }
               }

               writer.setStrokeColor(new RgbColor(tintRed, tintGreen, tintBlue));
               writer.write_rg_(new RgbColor(tintRed, tintGreen, tintBlue));
               if (flag == 0) {
                  return;
               }
            }

            // Reached when the largest channel is at most 0.33, or when the flag lets an earlier
            // branch continue.
            RgbColor black = new RgbColor(0.0F, 0.0F, 0.0F);
            writer.setStrokeColor(black);
            writer.write_rg_(black);
         }
      }

   }

   /**
    * Ties go to the earlier argument; when a comparison involves NaN the third argument is
    * returned.
    */
   private float maxOfThree(float first, float second, float third) {
      if (first >= second && first >= third) {
         return first;
      }

      if (second >= first && second >= third) {
         return second;
      }

      return third;
   }

   /**
    * Grouping passes run only on non-empty lists. Row borders are then drawn, then column borders,
    * footer borders and span borders. The footer pass is guarded by the column list being
    * non-null, and the span pass by the row list being non-null. height only sets the y that
    * drawHeaderBorders moves to on each new column.
    */
   void paintTable(PageWriter writer, float x, float y, float width, float height) {
      if (this.table.getColumnBoxes() != null && this.table.getColumnBoxes().size() > 0) {
         this.groupCellsByColumn(this.table.getColumnBoxes());
      }

      if (this.table.getRowBoxes() != null && this.table.getRowBoxes().size() > 0) {
         this.groupCellsByRow(this.table.getRowBoxes());
      }

      if (this.table.getRowBoxes() != null) {
         this.drawRowBorders(writer, x, y);
      }

      if (this.table.getColumnBoxes() != null && this.table.getColumnBoxes().size() > 0) {
         this.drawColumnBorders(writer, x, y);
      }

      if (this.table.getColumnBoxes() != null) {
         this.drawHeaderBorders(writer, x, y, height);
      }

      if (this.table.getRowBoxes() != null) {
         this.drawCellContents(writer, x, y);
      }

   }
}
