/*
 * Holds the values of one series in a 100%-stacked area chart, maps them onto x-axis positions and
 * draws that series' filled area, data labels and markers. Values come in through add or
 * setValues. fillPositionValues turns them into a per-position array of numbers, and
 * populatePoints turns that array into one point per position. writeValues, writeDataLabels and
 * writeMarkers then draw from those points, so the calls must come in that order. Stacked heights
 * are found by reading the position arrays of the other series in the shared series list, so every
 * series beneath this one must have filled its positions first.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Stacked100PercentAreaValueList
 {
   /**
    * Added values in insertion order; null until the first add or setValues.
    */
   private ArrayList values;
   private Stacked100PercentAreaSeriesElement seriesElement;
   /**
    * One number per x position, built by fillPositionValues; positions that no value claims stay
    * 0.
    */
   private float[] positionValues;
   /**
    * One point per position, built by populatePoints and padded to the axis tick count in
    * writeValues; every drawing method reads from this list.
    */
   private ArrayList points;
   /**
    * Message for the GeneratorException that add throws.
    */
   private static final String DUPLICATE_VALUE_MESSAGE = decode(57, toChars(""));

   /**
    * Binds the list to its series element; the list of values stays null until the first value
    * arrives.
    */
   Stacked100PercentAreaValueList(Stacked100PercentAreaSeriesElement seriesElement) {
      this.seriesElement = seriesElement;
   }

   Stacked100PercentAreaSeriesElement getSeriesElement() {
      return seriesElement;
   }

   /**
    * The series element is set on the value before the duplicate check, so a rejected value still
    * points at this series. Duplicates are found with ArrayList.contains, which compares by
    * equals.
    */
   public void add(Stacked100PercentAreaValue value) {
      String[] flags = StackedLineValue.getStrings();
      try {
         value.setSeriesElement(seriesElement);
         if (values == null) {
            values = new ArrayList();
            values.add(value);
            return;
         } else if (values.contains(value)) {
            // A value already in the list is rejected rather than stored twice.
            throw new GeneratorException(DUPLICATE_VALUE_MESSAGE);
         } else {
            values.add(value);
            if (flags == null) {
               throw new GeneratorException(DUPLICATE_VALUE_MESSAGE);
            }
         }
      } catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * Starts with one slot per value, so a plain value at list index i always fits. Indexed and
    * date-time values carry their own position and can grow the array. Example: three values, one
    * of them indexed at position 5, give a six-slot array with slots 3 and 4 left at 0. A later
    * value at the same position overwrites an earlier one.
    */
   public void fillPositionValues() {
      positionValues = new float[values.size()];
      String[] flags = StackedLineValue.getStrings();
      int index = 0;

      while(index < values.size()) {
         Stacked100PercentAreaValue value = (Stacked100PercentAreaValue)values.get(index);
         handled: {
            try {
               // Typed values are checked first, and the labelled block exit skips the plain-value
               // handling below for them.
               if (value instanceof Indexed100PercentStackedAreaValue) {
                  Indexed100PercentStackedAreaValue indexedValue = (Indexed100PercentStackedAreaValue)value;
                  if (indexedValue.getPosition() >= positionValues.length || flags == null) {
                     this.expandPositions(indexedValue.getPosition());
                  }

                  positionValues[indexedValue.getPosition()] = indexedValue.getValue();
                  if (flags != null) {
                     break handled;
                  }
               }

               if (value instanceof DateTime100PercentStackedAreaValue) {
                  DateTime100PercentStackedAreaValue dateValue = (DateTime100PercentStackedAreaValue)value;
                  int position = dateValue.getPositionIndex();
                  if (position >= positionValues.length || flags == null) {
                     this.expandPositions(position);
                  }

                  positionValues[position] = dateValue.getValue();
                  if (flags != null) {
                     break handled;
                  }
               }

               // Plain values take the position of their place in the list.
               positionValues[index] = value.getValue();
               // Records the list index so findValue can match this plain value to its position
               // later.
               value.setIndex(index);
            } catch (GeneratorException ex) {
               throw passThrough(ex);
            }
         }

         ++index;
         if (flags == null) {
            break;
         }
      }

   }

   /**
    * Grows the array to exactly position + 1 slots and keeps the old entries; the new slots start
    * at 0.
    */
   private void expandPositions(int position) {
      float[] expanded = new float[position + 1];
      System.arraycopy(positionValues, 0, expanded, 0, positionValues.length);
      positionValues = expanded;
   }

   /**
    * Returns null when nothing was added or the index is past the end.
    */
   public Stacked100PercentAreaValue getValue(int index) {
      try {
         return values != null && index < values.size() ? (Stacked100PercentAreaValue)values.get(index) : null;
      } catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   public int size() {
      try {
         return values != null ? values.size() : 0;
      } catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * Gives direct access to the stored list, not a copy, so changes made through it affect this
    * object.
    */
   ArrayList getValues() {
      return values;
   }

   /**
    * Replaces the whole list with no duplicate check and without setting each value's series
    * element.
    */
   void setValues(ArrayList values) {
      this.values = values;
   }

   /**
    * Finds by linear scan the first value whose position and number both equal the arguments.
    * Exact float equality works because positionValues holds the very numbers the values returned.
    * Plain values are matched by the index that fillPositionValues set, so that method must run
    * first. Returns null when nothing matches.
    */
   Stacked100PercentAreaValue findValue(float positionValue, int position) {
      String[] flags = StackedLineValue.getStrings();
      int index = 0;

      while(index < values.size()) {
         Stacked100PercentAreaValue value = (Stacked100PercentAreaValue)values.get(index);
         checked: {
            try {
               if (value instanceof DateTime100PercentStackedAreaValue) {
                  DateTime100PercentStackedAreaValue dateValue = (DateTime100PercentStackedAreaValue)value;
                  if (dateValue.getPositionIndex() == position && dateValue.getValue() == positionValue) {
                     return value;
                  }

                  if (flags != null) {
                     break checked;
                  }
               }

               if (value instanceof Indexed100PercentStackedAreaValue) {
                  Indexed100PercentStackedAreaValue indexedValue = (Indexed100PercentStackedAreaValue)value;
                  if (indexedValue.getPosition() == position && indexedValue.getValue() == positionValue) {
                     return value;
                  }

                  if (flags != null) {
                     break checked;
                  }
               }

               if (value.getIndex() == position && value.getValue() == positionValue) {
                  return value;
               }
            } catch (GeneratorException ex) {
               throw passThrough(ex);
            }
         }

         ++index;
         if (flags == null) {
            break;
         }
      }

      return null;
   }

   /**
    * Returns 0 before fillPositionValues has run.
    */
   public int getPositionCount() {
      try {
         return positionValues != null ? positionValues.length : 0;
      } catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * Needs fillPositionValues to have run first. Each nonzero position gets its matching value
    * object. Each zero position, including a stored value of exactly 0, gets a new zero value tied
    * to this series, so the point list has no gaps.
    */
   public void populatePoints() {
      points = new ArrayList();
      Stacked100PercentAreaValue zeroValue = null;
      String[] flags = StackedLineValue.getStrings();
      int index = 0;
      String[] loopFlags = flags;

      while(index < positionValues.length) {
         if (positionValues[index] != 0.0F) {
            Stacked100PercentAreaValue value = this.findValue(positionValues[index], index);
            points.add(value);
            if (flags != null) {
               ++index;
               if (loopFlags == null) {
                  break;
               }

               continue;
            }
         }

         zeroValue = new Stacked100PercentAreaValue(0.0F);
         zeroValue.setSeriesElement(seriesElement);
         points.add(zeroValue);
         ++index;
         if (loopFlags == null) {
            break;
         }
      }

   }

   /**
    * Returns null when points are not yet built or the index is past the end; writeValues uses it
    * to fetch the matching point of the series beneath.
    */
   Stacked100PercentAreaValue getPoint(int index) {
      try {
         return points == null || index >= points.size() ? null : (Stacked100PercentAreaValue)points.get(index);
      } catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * Builds and draws one label per point: prefix, then the value, position label, series name and
    * percentage where enabled, then the suffix. The separator goes only between parts that are
    * present, so showing just the value and the series name gives prefix + "12" + separator + name
    * + suffix. A point's own label takes the place of the series label. totals is indexed by
    * position and must cover every point.
    */
   public void writeDataLabels(PageWriter writer, float[] totals) {
      PercentageDataLabel label = null;
      String[] flags = StackedLineValue.getStrings();
      if (seriesElement.getDataLabel() != null) {
         label = seriesElement.getDataLabel();
      }

      PlotArea plotArea = seriesElement.getPlotArea();
      String text = null;
      int index = 0;

      while(index < points.size()) {
         Stacked100PercentAreaValue value = (Stacked100PercentAreaValue)points.get(index);
         float x = value.getX();
         float y = value.getY();
         if (value.getDataLabel() != null) {
            label = value.getDataLabel();
         }

         next: {
            try {
               if (label != null) {
                  if (plotArea.getClipToPlotArea()) {
                     // The 0.001 tolerance keeps points that lie exactly on the plot edge from
                     // being dropped through float rounding.
                     if (!(y + 0.001F >= plotArea.getY())) {
                        break next;
                     }

                     if (!(y + 0.001F <= plotArea.getY() + plotArea.getHeight())) {
                        break next;
                     }
                  }

                  label.applyChartDefaults(plotArea.getChart());
                  StringBuffer buffer = new StringBuffer();
                  buffer.append(label.getPrefix());
                  // The same formatter is reused for the percentage further down, so the value is
                  // formatted before the pattern is switched.
                  DecimalFormat format = new DecimalFormat(seriesElement.getValueFormat());
                  if (label.getShowValue()) {
                     buffer.append(format.format(value.getValue()));
                  }

                  if (label.getShowPosition()) {
                     if (buffer.length() > 0) {
                        buffer.append(label.getSeperator() + seriesElement.getXAxis().getLabels2().getLabel(index));
                        if (flags == null) {
                           buffer.append(seriesElement.getXAxis().getLabels2().getLabel(index));
                        }
                     } else {
                        buffer.append(seriesElement.getXAxis().getLabels2().getLabel(index));
                     }
                  }

                  if (label.getShowSeries()) {
                     if (buffer.length() > 0) {
                        buffer.append(label.getSeperator() + seriesElement.getName());
                        if (flags == null) {
                           buffer.append(seriesElement.getName());
                        }
                     } else {
                        buffer.append(seriesElement.getName());
                     }
                  }

                  if (label.getShowPercentage()) {
                     // Looks for the '%' character, which makes DecimalFormat multiply by 100 on
                     // its own.
                     int percentIndex = seriesElement.getPercentageFormat().indexOf(37);
                     format.applyPattern(seriesElement.getPercentageFormat());
                     float percentage;
                     // Without a '%' in the pattern the ratio is scaled to a percentage here.
                     if (percentIndex == -1) {
                        percentage = value.getValue() / totals[index] * 100.0F;
                        if (flags == null) {
                           percentage = value.getValue() / totals[index];
                        }
                     } else {
                        // Example: value 30 over a total of 120 gives 0.25, which the pattern "0%"
                        // prints as 25%; with the pattern "0.0" the branch above gives 25.0
                        // instead. A zero total makes the float division return Infinity or NaN
                        // and does not throw.
                        percentage = value.getValue() / totals[index];
                     }

                     if (buffer.length() > 0) {
                        buffer.append(label.getSeperator() + format.format(percentage));
                        if (flags == null) {
                           buffer.append(format.format(percentage));
                        }
                     } else {
                        buffer.append(format.format(percentage));
                     }
                  }

                  buffer.append(label.getSuffix());
                  text = new String(buffer);
                  label.drawLabelAtPoint(writer, x, y, text);
               }
            } catch (GeneratorException ex) {
               throw passThrough(ex);
            }
         }

         ++index;
         if (flags == null) {
            break;
         }
      }

   }

   /**
    * Draws the series marker at each point's coordinates. A marker with no border color is given
    * the series color once, and that change stays on the shared marker. Clipping here compares
    * without the tolerance the labels use.
    */
   public void writeMarkers(PlotArea area, PageWriter writer) {
      String[] flags = StackedLineValue.getStrings();
      int index = 0;

      while(index < points.size()) {
         Stacked100PercentAreaValue value = (Stacked100PercentAreaValue)points.get(index);
         float x = value.getX();
         float y = value.getY();

         next: {
            try {
               if (seriesElement.getMarker() != null) {
                  if (seriesElement.getMarker().getBorderColor() == null) {
                     seriesElement.getMarker().setBorderColor(seriesElement.getColor());
                  }

                  if (area.getClipToPlotArea()) {
                     if (!(y <= area.getY() + area.getHeight())) {
                        break next;
                     }

                     if (!(y >= area.getY())) {
                        break next;
                     }
                  }

                  seriesElement.getMarker().draw(writer, x, y);
               }
            } catch (GeneratorException ex) {
               throw passThrough(ex);
            }
         }

         ++index;
         if (flags == null) {
            break;
         }
      }

   }

   ArrayList getPoints() {
      return points;
   }

   /**
    * Positions beyond this series' array count as 0, so a shorter series adds nothing to stacked
    * sums there.
    */
   public float getPositionValue(int position) {
      try {
         return positionValues != null && position < positionValues.length ? positionValues[position] : 0.0F;
      } catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   // Sums the values at the given position over the series up to and including seriesIndex.
   float sumPositionValues(int seriesIndex, int position, ArrayList seriesList) {
      float total = 0.0F;
      String[] flags = StackedLineValue.getStrings();
      float positionValue = 0.0F;
      int index = 0;

      // Example: seriesIndex 2 adds the values of series 0, 1 and 2 at this position, in list
      // order. The sum reads each series through getValues2, not this object's own array.
      while(index <= seriesIndex) {
         Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)seriesList.get(index);
         positionValue = element.getValues2().getPositionValue(position);
         total += positionValue;
         ++index;
         if (flags == null) {
            break;
         }
      }

      return total;
   }

   /**
    * Pads the point list up to the axis tick count, returns without drawing when there are no
    * positions, and then fills the area. With clipping, consecutive point pairs are written as
    * segments of one path that is filled once. Without clipping, each point writes its own edge
    * segment. Markers are drawn last, over the fill. previousElement is the series stacked
    * directly beneath, or null for the bottom series.
    */
   public void writeValues(PageWriter writer, PlotArea area, Stacked100PercentAreaSeriesElement previousElement, float[] totals, int seriesIndex, ArrayList seriesList) {
      String[] flags = StackedLineValue.getStrings();
      if (points.size() < seriesElement.getXAxis().getTickCount()) {
         // Padding points take the series element of the first stored value, so padding needs at
         // least one value in the list.
         Stacked100PercentAreaSeriesElement firstElement = ((Stacked100PercentAreaValue)values.get(0)).getSeriesElement();

         // Example: three points and five ticks make count run 4 and 5, adding two zero points for
         // five in all.
         for(int count = points.size() + 1; count <= seriesElement.getXAxis().getTickCount(); ++count) {
            Stacked100PercentAreaValue padding = new Stacked100PercentAreaValue(0.0F);
            padding.setSeriesElement(firstElement);
            points.add(padding);
            if (flags == null) {
               break;
            }
         }
      }

      try {
         if (positionValues == null || positionValues.length <= 0) {
            return;
         }
      } catch (GeneratorException ex) {
         throw passThrough(ex);
      }

      writer.setGraphicsMode();
      writer.setFillColor(seriesElement.getColor());
      boolean written = false;
      int index;
      if (area.getClipToPlotArea()) {
         index = 0;

         // Example: five ticks give four segments, joining points 0-1 through 3-4; the padding
         // above ensures points.get(index + 1) exists. totals must cover every tick.
         while(index < seriesElement.getXAxis().getTickCount() - 1) {
            Stacked100PercentAreaValue current = (Stacked100PercentAreaValue)points.get(index);
            Stacked100PercentAreaValue next = (Stacked100PercentAreaValue)points.get(index + 1);
            Stacked100PercentAreaValue previousValue = null;
            if (previousElement != null) {
               previousValue = previousElement.getValues2().getPoint(index);
            }

            try {
               if (current != null && next != null) {
                  float stacked = this.sumPositionValues(seriesIndex, index, seriesList);
                  float nextStacked = this.sumPositionValues(seriesIndex, index + 1, seriesList);
                  // The first point, its stacked sum and the first total are passed to every
                  // segment along with the current pair.
                  float firstStacked = this.sumPositionValues(seriesIndex, 0, seriesList);
                  current.writeAreaSegment(writer, index, totals[index], totals[index + 1], stacked, nextStacked, seriesElement.getXAxis().getTickCount(), next, previousValue, previousElement, (Stacked100PercentAreaValue)points.get(0), firstStacked, totals[0]);
                  written = true;
               }
            } catch (GeneratorException ex) {
               throw passThrough(ex);
            }

            ++index;
            if (flags == null) {
               break;
            }
         }

         try {
            if (written) {
               // The path is filled only when at least one segment was written.
               writer.write_f();
            }
         } catch (GeneratorException ex) {
            throw passThrough(ex);
         }
      } else {
         index = 0;

         while(index < points.size()) {
            Stacked100PercentAreaValue point = (Stacked100PercentAreaValue)points.get(index);
            Stacked100PercentAreaValue previousValue = null;
            if (previousElement != null) {
               previousValue = previousElement.getValues2().getPoint(index);
            }

            if (point != null) {
               float stacked = this.sumPositionValues(seriesIndex, index, seriesList);
               // Each point is given the total point count so it can tell where it lies along the
               // edge.
               point.writeEdgeSegment(writer, area, index, points.size(), previousValue, previousElement, totals[index], stacked);
            }

            ++index;
            if (flags == null) {
               break;
            }
         }
      }

      this.writeMarkers(area, writer);
   }

   /**
    * Returns the exception unchanged so each catch block can rethrow it as is.
    */
   private static GeneratorException passThrough(GeneratorException ex) {
      return ex;
   }

   /**
    * Only a one-character input is altered, by an xor with 0x7f; any other length comes back as
    * its plain character array.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x7f;
      }

      return chars;
   }

   // Decodes the message text by xor with the key and a repeating seven-step mask.
   private static String decode(int key, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 1;
            break;
         case 1:
            mask = 57;
            break;
         case 2:
            mask = 88;
            break;
         case 3:
            mask = 67;
            break;
         case 4:
            mask = 9;
            break;
         case 5:
            mask = 20;
            break;
         default:
            mask = 127;
         }

         // The mask cycles with the index modulo seven. Since xor undoes itself, running the same
         // key over the result restores the input.
         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }

      // Interning makes equal messages share one String instance.
      return new String(chars).intern();
   }
}
