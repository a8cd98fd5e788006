/*
 * Holds the points of one line series and turns them into PDF path, marker and label drawing.
 * addLineValue collects LineValue objects, populateValues lays them into a float array indexed by
 * x position with Float.MAX_VALUE in empty slots, and computeSegmentTypes derives a path code per
 * slot from that array. drawLine strokes segments between neighbouring present slots and then
 * calls drawMarkers, which stores the computed x/y on each LineValue. drawLabels reuses those
 * coordinates when they are set and otherwise derives them from the axis scales. findLineValue
 * maps an array slot back to its LineValue by position and value, and the drawing methods rely on
 * it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LineValueList {
   /**
    * LineValue objects in insertion order; the list is created on the first add, so until then
    * size() reports 0 and getLineValue returns null.
    */
   private ArrayList lineValues;
   private LineSeries series;
   /**
    * Dense array indexed by x position, built by populateValues. Float.MAX_VALUE marks a slot with
    * no value, and computeSegmentTypes and drawLine treat NaN as missing too.
    */
   private float[] values;
   private ArrayList auxValues;
   /**
    * One path code per slot of values. The clipped branch of drawLine reads it at index and index
    * + 1, so it must be computed after populateValues and before that drawing.
    */
   private char[] segmentTypes;
   private static final String errorMessage = decryptString(109, toKeyedChars(""));
   LineValueList(LineSeries series) {
      super();
      this.series = series;
   }

   /**
    * Sets the series on the value before the duplicate test, so a rejected duplicate still has its
    * series set. Duplicates are detected with ArrayList.contains, which uses the value's equals,
    * and they raise GeneratorException.
    */
   void addLineValue(LineValue value) {
      String[] flags = StackedLineValue.getStrings();

      try {
         value.setSeries(this.series);
         if (this.lineValues == null) {
            this.lineValues = new ArrayList<>();
            this.lineValues.add(value);
         } else if (!this.lineValues.contains(value)) {
            this.lineValues.add(value);
            if (flags == null) {
               throw new GeneratorException(errorMessage);
            }
         } else {
            throw new GeneratorException(errorMessage);
         }
      } catch (GeneratorException e) {
         throw passThrough(e);
      }
   }

   /**
    * Needs values, so populateValues must run first. A present slot becomes 'm' when it is the
    * first slot or follows a missing one, and 'l' when it follows 'm' or 'l'. For values [5, MAX,
    * 3, 4] the result is m x m l.
    */
   public void computeSegmentTypes() {
      try {
         this.segmentTypes = new char[this.values.length];
         String[] flags = StackedLineValue.getStrings();

         // 'x' (120) marks a missing point, 'm' (109) starts a new path, 'l' (108) continues it
         for(int i = 0; i < this.segmentTypes.length; ++i) {
            // Every slot starts as missing, so slots skipped by the second loop keep 'x'.
            this.segmentTypes[i] = 120;
            if (flags == null) {
               break;
            }
         }

         for(int i = 0; i < this.segmentTypes.length; ++i) {
            if (this.values[i] != Float.MAX_VALUE && !Float.isNaN(this.values[i])) {
               boolean first = i == 0;
               if (first) {
                  this.segmentTypes[i] = 109;
               }

               if (!first || flags == null) {
                  if (this.segmentTypes[i - 1] == 109) {
                     this.segmentTypes[i] = 108;
                  } else if (this.segmentTypes[i - 1] == 120) {
                     this.segmentTypes[i] = 109;
                  } else if (this.segmentTypes[i - 1] == 108) {
                     this.segmentTypes[i] = 108;
                  }
               }
            }

            if (flags == null) {
               break;
            }
         }
      } catch (GeneratorException e) {
         throw passThrough(e);
      }
   }

   LineSeries getSeries() {
      return this.series;
   }

   /**
    * The array starts at one slot per LineValue. Indexed and date-time values go to their own
    * position, and plain values go to their list index. For [plain 2, indexed pos 5 value 7, plain
    * 4] the three slots become [2, MAX, 4], slot 5 forces growth, and the result is [2, MAX, 4,
    * MAX, MAX, 7]. A later entry overwrites an earlier one at the same slot.
    */
   public void populateValues() {
      try {
         this.values = new float[this.lineValues.size()];
         String[] flags = StackedLineValue.getStrings();

         // Float.MAX_VALUE marks a position without a value
         for(int i = 0; i < this.lineValues.size(); ++i) {
            this.values[i] = Float.MAX_VALUE;
            if (flags == null) {
               break;
            }
         }

         for(int i = 0; i < this.lineValues.size(); ++i) {
            LineValue value = (LineValue)this.lineValues.get(i);
            boolean placed = false;
            if (value instanceof IndexedLineValue) {
               IndexedLineValue indexedValue = (IndexedLineValue)value;

               // When the position already fits, placed is set and the array is not grown.
               if (indexedValue.getPosition() < this.values.length) {
                  this.values[indexedValue.getPosition()] = indexedValue.getValue();
                  placed = flags != null;
               }

               if (!placed) {
                  // Only reached when the position lies beyond the current array.
                  this.growValues(indexedValue.getPosition());
                  this.values[indexedValue.getPosition()] = indexedValue.getValue();
                  placed = flags != null;
               }
            }

            // Date-time values are handled like indexed ones, with getPositionIndex as the slot.
            if (!placed && value instanceof DateTimeLineValue) {
               DateTimeLineValue dateTimeValue = (DateTimeLineValue)value;
               int position = dateTimeValue.getPositionIndex();
               boolean stored = false;

               if (position < this.values.length) {
                  this.values[position] = dateTimeValue.getValue();
                  stored = flags != null;
               }

               if (!stored) {
                  this.growValues(position);
                  this.values[position] = dateTimeValue.getValue();
               }

               placed = flags != null;
            }

            // Plain values take their list order as x position, and setIndex records it so
            // findLineValue can match them later.
            if (!placed) {
               this.values[i] = value.getValue();
               value.setIndex(i);
            }

            if (flags == null) {
               break;
            }
         }
      } catch (GeneratorException e) {
         throw passThrough(e);
      }
   }

   /**
    * Builds an array of position + 1 slots filled with the missing marker, then copies the old
    * values to its front. Callers only grow when position >= length, so data is never truncated.
    */
   private void growValues(int position) {
      float[] grown = new float[position + 1];
      String[] flags = StackedLineValue.getStrings();

      for(int i = 0; i < grown.length; ++i) {
         grown[i] = Float.MAX_VALUE;
         if (flags == null) {
            break;
         }
      }

      System.arraycopy(this.values, 0, grown, 0, this.values.length);
      this.values = grown;
   }

   /**
    * Returns the missing marker both for an absent array and for an index past the end, so callers
    * cannot tell either case from an empty slot.
    */
   float getValueAt(int index) {
      try {
         if (this.values == null) {
            return Float.MAX_VALUE;
         } else {
            return index >= this.values.length ? Float.MAX_VALUE : this.values[index];
         }
      } catch (GeneratorException e) {
         throw passThrough(e);
      }
   }

   ArrayList getLineValues() {
      return this.lineValues;
   }

   /**
    * Same lookup as getValueAt, but the missing marker and out-of-range indexes map to 0, so a
    * missing point plots at zero.
    */
   float getPlotValue(int index) {
      try {
         if (this.values == null) {
            return 0.0F;
         } else if (index >= this.values.length) {
            return 0.0F;
         } else {
            return Float.compare(this.values[index], Float.MAX_VALUE) == 0 ? 0.0F : this.values[index];
         }
      } catch (GeneratorException e) {
         throw passThrough(e);
      }
   }

   /**
    * Reads the array length directly, so populateValues must have run.
    */
   int getValueCount() {
      return this.values.length;
   }

   /**
    * Matches on position and exact float equality, and the first match in list order wins.
    * Date-time values use getPositionIndex, indexed values use getPosition, and plain values use
    * the index assigned by populateValues. Returns null when no entry matches.
    */
   LineValue findLineValue(float value, int listNum) {
      String[] flags = StackedLineValue.getStrings();

      for(int i = 0; i < this.lineValues.size(); ++i) {
         LineValue candidate = (LineValue)this.lineValues.get(i);
         boolean checked = false;
         if (candidate instanceof DateTimeLineValue) {
            DateTimeLineValue dateTimeValue = (DateTimeLineValue)candidate;

            try {
               if (dateTimeValue.getPositionIndex() == listNum && dateTimeValue.getValue() == value) {
                  return candidate;
               }
            } catch (GeneratorException e) {
               throw passThrough(e);
            }

            checked = flags != null;
         }

         if (!checked && candidate instanceof IndexedLineValue) {
            IndexedLineValue indexedValue = (IndexedLineValue)candidate;

            try {
               if (indexedValue.getPosition() == listNum && indexedValue.getValue() == value) {
                  return candidate;
               }
            } catch (GeneratorException e) {
               throw passThrough(e);
            }

            checked = flags != null;
         }

         if (!checked && candidate.getIndex() == listNum && candidate.getValue() == value) {
            return candidate;
         }

         if (flags == null) {
            break;
         }
      }

      return null;
   }

   int getPointCount() {
      try {
         // Unlike getValueCount, this tolerates an array that has not been built yet.
         return this.values != null ? this.values.length : 0;
      } catch (GeneratorException e) {
         throw passThrough(e);
      }
   }

   /**
    * Exact equality search in slot order. Searching for NaN never matches, because NaN != NaN.
    * Searching for Float.MAX_VALUE finds the first empty slot.
    */
   int indexOfValue(float value) {
      try {
         String[] flags = StackedLineValue.getStrings();
         int index = 0;

         while(index < this.values.length) {
            if (value == this.values[index]) {
               return index;
            }
            ++index;
            if (flags == null) {
               break;
            }
         }

         // Integer.MAX_VALUE serves as the not-found result.
         return Integer.MAX_VALUE;
      } catch (GeneratorException e) {
         throw passThrough(e);
      }
   }

   public LineValue getLineValue(int index) {
      try {
         // Out-of-range indexes at or above the size yield null rather than an exception.
         if (this.lineValues == null || index >= this.lineValues.size()) {
            return null;
         } else {
            LineValue value = (LineValue)this.lineValues.get(index);
            return value;
         }
      } catch (GeneratorException e) {
         throw passThrough(e);
      }
   }

   public int size() {
      try {
         return this.lineValues != null ? this.lineValues.size() : 0;
      } catch (GeneratorException e) {
         throw passThrough(e);
      }
   }

   ArrayList getAuxValues() {
      return this.auxValues;
   }

   /**
    * Walks the series before seriesIndex backwards and stops at the nearest one with a value at
    * this position, returning that point's base Y. Example: seriesIndex 3, series 2 empty at the
    * position, series 1 holding 8 there, gives series 1's matching value's getBaseY. If that
    * lookup finds no LineValue, the result is 0 and earlier series are not examined.
    */
   float findPreviousValue(ArrayList list, int seriesIndex, int position) {
      String[] flags = StackedLineValue.getStrings();
      int index = seriesIndex - 1;

      while(index >= 0) {
         LineSeries previousSeries = (LineSeries)list.get(index);
         if (Float.compare(previousSeries.getLineValueList().getValueAt(position), Float.MAX_VALUE) != 0) {
            LineValue value = previousSeries.getLineValueList().findLineValue(previousSeries.getLineValueList().getValueAt(position), position);
            return value != null ? value.getBaseY() : 0.0F;
         }
         --index;
         if (flags == null) {
            break;
         }
      }

      return 0.0F;
   }

   /**
    * Draws a text label for each present slot. The series data label is the starting label, and a
    * value's own data label replaces it.
    */
   public void drawLabels(PageWriter writer) {
      String[] flags = StackedLineValue.getStrings();
      ValuePositionDataLabel label = null;
      if (this.series.getDataLabel() != null) {
         label = this.series.getDataLabel();
      }

      PlotArea plotArea = this.series.getPlotArea();

      int index = 0;

      while(index < this.values.length) {
         if (Float.compare(this.values[index], Float.MAX_VALUE) != 0) {
            // Maps the slot back to its LineValue so its stored position and per-value label can
            // be read.
            LineValue value = this.findLineValue(this.values[index], index);
            if (value != null) {
               try {
                  if (value.getDataLabel() != null) {
                     label = value.getDataLabel();
                  }
               } catch (GeneratorException e) {
                  throw passThrough(e);
               }

               if (label != null) {
                  float x = value.getXPosition();
                  float y = value.getYPosition();
                  // positions not yet computed are derived from the axis scales
                  if (x == 0.0F && y == 0.0F) {
                     float plotValue = value.getValue();
                     float offset;
                     if (value instanceof IndexedLineValue) {
                        offset = ((IndexedLineValue)value).getPosition() * this.series.getXScale().getUnitWidth();
                        if (flags == null) {
                           offset = ((DateTimeLineValue)value).getPositionIndex() * this.series.getXScale().getUnitWidth();
                        }
                     } else {
                        offset = ((DateTimeLineValue)value).getPositionIndex() * this.series.getXScale().getUnitWidth();
                     }

                     float height = (plotValue - this.series.getYScale().getMinimum()) * this.series.getYScale().getIntervalLength() / this.series.getYScale().getInterval2()
                        + this.series.getYScale().getIntervalLength() * this.series.getYScale().getOffset();
                     y = plotArea.getHeight() + plotArea.getY() - height;
                     x = plotArea.getX() + this.series.getXScale().getUnitWidth() * this.series.getXScale().getOffset() + offset;
                  }

                  boolean visible = true;
                  // Clipping checks only the vertical bounds. The 0.001 tolerance keeps labels
                  // lying exactly on the top or bottom edge.
                  if (plotArea.getClipToPlotArea()) {
                     try {
                        if (plotArea.getClipToPlotArea()) {
                           if (!(y + 0.001F >= plotArea.getY())) {
                              visible = false;
                           } else if (!(y + 0.001F <= plotArea.getY() + plotArea.getHeight())) {
                              visible = false;
                           }
                        } else {
                           visible = false;
                        }
                     } catch (GeneratorException e) {
                        throw passThrough(e);
                     }
                  }

                  if (visible) {
                     label.applyChartDefaults(plotArea.getChart());
                     // Text is prefix, formatted value, position label and series name, with the
                     // separator inserted only when text already precedes a part, followed by the
                     // suffix. For example, value 12.5 with format "0.0" and series "Sales" shown,
                     // with separator ", ", gives "12.5, Sales".
                     StringBuffer text = new StringBuffer();
                     text.append(label.getPrefix());
                     if (label.getShowValue()) {
                        // The series value format is a DecimalFormat pattern.
                        DecimalFormat format = new DecimalFormat(this.series.getValueFormat());
                        String formatted = format.format(value.getValue());
                        text.append(formatted);
                     }

                     if (label.getShowPosition()) {
                        try {
                           if (text.length() > 0) {
                              // The position label is the x-scale label at this slot index.
                              text.append(label.getSeperator() + this.series.getXScale().getLabels2().getLabel(index));
                              if (flags == null) {
                                 text.append(this.series.getXScale().getLabels2().getLabel(index));
                              }
                           } else {
                              text.append(this.series.getXScale().getLabels2().getLabel(index));
                           }
                        } catch (GeneratorException e) {
                           throw passThrough(e);
                        }
                     }

                     if (label.getShowSeries()) {
                        if (text.length() > 0) {
                           text.append(label.getSeperator() + this.series.getName());
                           if (flags == null) {
                              text.append(this.series.getName());
                           }
                        } else {
                           text.append(this.series.getName());
                        }
                     }

                     text.append(label.getSuffix());
                     label.drawLabelAtPoint(writer, x, y, new String(text));
                  }
               }
            }
         }

         ++index;
         if (flags == null) {
            break;
         }
      }
   }

   /**
    * Does nothing without a marker. Otherwise, for each present slot it computes or reuses the
    * point coordinates, stores them on the LineValue and draws the marker there.
    */
   public void drawMarkers(PlotArea area, PageWriter writer) {
      String[] flags = StackedLineValue.getStrings();
      if (this.series.getMarker() == null) {
         return;
      } else {
         // The marker inherits the series color as its border color when none is set, and this
         // changes the marker object itself.
         if (this.series.getMarker().getBorderColor() == null) {
            this.series.getMarker().setBorderColor(this.series.getColor());
         }

         int index = 0;

         while(index < this.values.length) {
            if (Float.compare(this.values[index], Float.MAX_VALUE) != 0) {
               LineValue value = this.findLineValue(this.values[index], index);
               if (value != null) {
                  float x = value.getXPosition();
                  float y = value.getYPosition();
                  // positions not yet computed are derived from the axis scales
                  if (x == 0.0F && y == 0.0F) {
                     float plotValue = value.getValue();
                     float offset;
                     if (value instanceof IndexedLineValue) {
                        offset = ((IndexedLineValue)value).getPosition() * this.series.getXScale().getUnitWidth();
                        if (flags == null) {
                           offset = ((DateTimeLineValue)value).getPositionIndex() * this.series.getXScale().getUnitWidth();
                        }
                     } else {
                        offset = ((DateTimeLineValue)value).getPositionIndex() * this.series.getXScale().getUnitWidth();
                     }

                     float height = (plotValue - this.series.getYScale().getMinimum()) * this.series.getYScale().getIntervalLength() / this.series.getYScale().getInterval2()
                        + this.series.getYScale().getIntervalLength() * this.series.getYScale().getOffset();
                     y = area.getHeight() + area.getY() - height;
                     x = area.getX() + this.series.getXScale().getUnitWidth() * this.series.getXScale().getOffset() + offset;
                  }

                  try {
                     // The coordinates are stored even when the marker is clipped, so later label
                     // drawing reuses them.
                     value.setXPosition(x);
                     value.setYPosition(y);
                     // When clipping is on, a marker is drawn only when y lies within the plot
                     // area's vertical bounds, with no tolerance, unlike labels.
                     if (!area.getClipToPlotArea() || y <= area.getY() + area.getHeight() && y >= area.getY()) {
                        this.series.getMarker().draw(writer, x, y);
                     }
                  } catch (GeneratorException e) {
                     throw passThrough(e);
                  }
               }
            }

            ++index;
            if (flags == null) {
               break;
            }
         }
      }
   }

   /**
    * Sets the stroke state once and then writes one segment per pair of neighbouring present
    * slots. startPath tells a segment to open a new subpath, and a gap strokes the open path. The
    * clipped branch uses writeSegment with the segment codes, and the unclipped branch uses
    * writeSimpleSegment.
    */
   public void drawLine(PageWriter writer) {
      PlotArea plotArea = this.series.getPlotArea();
      boolean drawn = false;
      String[] flags = StackedLineValue.getStrings();
      boolean startPath = true;

      // An absent or empty array skips drawing entirely, but markers are still attempted below.
      if (this.values != null && this.values.length > 0) {
         try {
            writer.setGraphicsMode();
            writer.setLineWidth(this.series.getWidth());
            writer.setStrokeColor(this.series.getColor());
            writer.setLineStyle(this.series.getLineStyle());
            writer.setLineCap(this.series.getLineCap());
            writer.setLineJoin(this.series.getLineJoin());
         } catch (GeneratorException e) {
            throw passThrough(e);
         }

         if (plotArea.getClipToPlotArea()) {
            float pointLimit;
            // The limit is the smaller of the point count and the x-axis tick count. The loop then
            // pairs index with index + 1 while index < limit - 1, so 10 values on 6 ticks yield
            // segments 0-1 through 4-5.
            if (this.values.length < plotArea.getXAxis().getTickCount()) {
               pointLimit = (float)this.values.length;
               if (flags == null) {
                  pointLimit = plotArea.getXAxis().getTickCount();
               }
            } else {
               pointLimit = plotArea.getXAxis().getTickCount();
            }

            int index = 0;

            do {
               if (!((float)index < pointLimit - 1.0F)) {
                  break;
               }

               if (index <= this.values.length - 1) {
                  // a missing value on either end ends the current path
                  boolean gap = Float.compare(this.values[index], Float.MAX_VALUE) == 0
                     || Float.compare(this.values[index + 1], Float.MAX_VALUE) == 0
                     || Float.isNaN(this.values[index])
                     || Float.isNaN(this.values[index + 1]);

                  if (!gap) {
                     LineValue current = this.findLineValue(this.values[index], index);
                     LineValue next = this.findLineValue(this.values[index + 1], index + 1);

                     if (current != null && next != null) {
                        drawn = true;
                        // Passes the codes of both ends so the segment can tell whether it opens
                        // or continues a subpath.
                        current.writeSegment(writer, index, next, this.segmentTypes[index], this.segmentTypes[index + 1], startPath);
                     }

                     // After any non-gap pair the path counts as open, even if a LineValue lookup
                     // failed.
                     startPath = false;
                     gap = flags == null;
                  }

                  // Strokes only when a path is open, so consecutive gaps emit a single stroke.
                  if (gap && !startPath) {
                     writer.write_S();
                     startPath = true;
                  }
               }

               ++index;
            } while (flags != null);
         } else {
            int index = 0;

            do {
               // Without clipping every neighbouring pair is considered, up to the last slot.
               if (index >= this.values.length - 1) {
                  break;
               }

               // a missing value on either end ends the current path
               boolean gap = Float.compare(this.values[index], Float.MAX_VALUE) == 0
                  || Float.compare(this.values[index + 1], Float.MAX_VALUE) == 0
                  || Float.isNaN(this.values[index])
                  || Float.isNaN(this.values[index + 1]);

               if (!gap) {
                  LineValue current = this.findLineValue(this.values[index], index);
                  LineValue next = this.findLineValue(this.values[index + 1], index + 1);

                  if (current != null && next != null) {
                     drawn = true;
                     current.writeSimpleSegment(writer, index, next, startPath);
                  }

                  startPath = false;
                  gap = flags == null;
               }

               if (gap && !startPath) {
                  writer.write_S();
                  startPath = true;
               }

               ++index;
            } while (flags != null);
         }
      }

      try {
         // Strokes the final open path only when at least one segment was written and the line
         // style is not the none style.
         if (drawn && this.series.getLineStyle() != LineStyle.getNone()) {
            writer.write_S();
         }
      } catch (GeneratorException e) {
         throw passThrough(e);
      }

      // Markers are drawn after the stroke so they paint over the line.
      this.drawMarkers(plotArea, writer);
   }

   /**
    * Returns its argument unchanged, so each catch block rethrows the same exception.
    */
   private static GeneratorException passThrough(GeneratorException e) {
      return e;
   }

   /**
    * Only a one-character input is changed, by XOR-ing that character with 46. Longer inputs come
    * back as their plain char array.
    */
   private static char[] toKeyedChars(String msg) {
      char[] chars = msg.toCharArray();
      if (chars.length == 1) {
         byte mask = 46;
         char[] target = chars;
         int first = 0;
         target[first] ^= (char)mask;
      }

      return chars;
   }

   /**
    * XORs each character in place with the key and with a mask chosen by the index modulo 7, so
    * the passed array is modified. The result is interned.
    */
   private static String decryptString(int key, char[] data) {
      int index = 0;
      int keyValue = key;
      char[] chars = data;

      int mask = 0;

      while(chars.length > index) {
         char[] target = chars;
         int currentKey = keyValue;
         int position = index;
         char current = chars[index];
         switch(index % 7) {
            case 0:
               mask = 98;
               break;
            case 1:
               mask = 38;
               break;
            case 2:
               mask = 91;
               break;
            case 3:
               mask = 37;
               break;
            case 4:
               mask = 5;
               break;
            case 5:
               mask = 72;
               break;
            default:
               mask = 46;
         }

         target[position] = (char)(current ^ currentKey ^ mask);
         ++index;
      }

      return new String(chars).intern();
   }
}
