/*
 * Holds the values of one stacked column series and turns them into a per-position array for
 * drawing. Values are added through addValue, which also widens the series' date or index range.
 * computeValues then fills the values array, with one slot per column position. The drawing
 * methods walk that array and use findValue to map each slot back to its value object.
 * drawStackedValues stacks each value on the nearest same-sign value of an earlier series in the
 * array it is given.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.util.ArrayList;

public abstract class StackedColumnValueList {
   /**
    * Value objects in the order they were added; a given object can appear only once.
    */
   private ArrayList items;
   /**
    * Starts with length 1, so getPositionCount returns 1 until computeValues has run.
    */
   private float[] values = new float[1];
   private StackedColumnSeriesElement series;

   StackedColumnValueList(StackedColumnSeriesElement stackedColumnSeriesElement) {
      try {
         this.series = stackedColumnSeriesElement;
         this.items = new ArrayList();
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   public int size() {
      try {
         return this.items.size();
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   public StackedColumnValue getValue(int i) {
      try {
         return (StackedColumnValue)this.items.get(i);
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * Rejects a value already in the list, where contains uses equals, and binds the value to this
    * series. Date values report their position as both a candidate maximum and a candidate minimum
    * date. Indexed values report their position as candidate index bounds. When the indexed value
    * is the first item, 0 is reported as a minimum first. Any other value type goes through
    * extendRange.
    */
   void addValue(StackedColumnValue stackedColumnValue) {
      try {
         if (this.items.contains(stackedColumnValue)) {
            throw new GeneratorException(messages[1]);
         }
         this.items.add(stackedColumnValue);
         stackedColumnValue.setSeriesElement(this.series);
         if (stackedColumnValue instanceof DateTimeStackedColumnValue) {
            this.series.setMaxDate(((DateTimeStackedColumnValue)stackedColumnValue).getPosition());
            this.series.setMinDate(((DateTimeStackedColumnValue)stackedColumnValue).getPosition());
         }
         else if (stackedColumnValue instanceof IndexedStackedColumnValue) {
            this.series.updateMaxIndex(((IndexedStackedColumnValue)stackedColumnValue).getPosition());
            if (this.items.size() == 1) {
               this.series.updateMinIndex(0.0f);
            }
            this.series.updateMinIndex(((IndexedStackedColumnValue)stackedColumnValue).getPosition());
         }
         else {
            this.extendRange();
         }
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   public float[] getValues() {
      try {
         return this.values;
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   public int getPositionCount() {
      try {
         return this.values.length;
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * Rebuilds the array sized to the item count, so plain values at index i always fit. An indexed
    * or date position past the end grows the array, and any slot left unwritten stays 0. Example:
    * three indexed values at positions 0, 1 and 5 give an array of length 6, with slots 2 to 4
    * holding 0.
    */
   public void computeValues() {
      try {
         this.values = new float[this.items.size()];
         for (int i = 0; i < this.items.size(); ++i) {

            StackedColumnValue stackedColumnValue = (StackedColumnValue)this.items.get(i);
            if (stackedColumnValue instanceof IndexedStackedColumnValue) {
               IndexedStackedColumnValue indexedStackedColumnValue = (IndexedStackedColumnValue)stackedColumnValue;
               if (indexedStackedColumnValue.getPosition() < this.values.length) {
                  this.values[indexedStackedColumnValue.getPosition()] = indexedStackedColumnValue.getValue();
                  continue;
               }
               this.resizeValues(indexedStackedColumnValue.getPosition());
               this.values[indexedStackedColumnValue.getPosition()] = indexedStackedColumnValue.getValue();
            }
            else if (stackedColumnValue instanceof DateTimeStackedColumnValue) {
               final DateTimeStackedColumnValue dateTimeStackedColumnValue = (DateTimeStackedColumnValue)stackedColumnValue;
               // A date value's slot comes from its position index, not from its place in the
               // list.
               final int position = dateTimeStackedColumnValue.getPositionIndex();
               // A negative index cannot address a slot, so it raises the first message-table
               // exception.
               if (position < 0) {
                  throw new GeneratorException(messages[0]);
               }
               if (position < this.values.length) {
                  this.values[position] = dateTimeStackedColumnValue.getValue();
               }
               else {
                  this.resizeValues(position);
                  this.values[position] = dateTimeStackedColumnValue.getValue();
               }
            }
            else {
               // Plain values take their list order as their slot and record that slot on the
               // value itself.
               this.values[i] = stackedColumnValue.getValue();
               stackedColumnValue.setPosition(i);
            }
         }
      }
      catch (GeneratorException ex2) {
         throw passThrough(ex2);
      }
   }

   /**
    * Draws only data labels, skipping slots past the x-axis tick count when clipping is on, slots
    * with no matching value, and values of zero height.
    */
   public void drawValues(final PageWriter pageWriter) {
      try {
         for (int i = 0; i < this.values.length; ++i) {
            if (this.series.getPlotArea().getClipToPlotArea() && i >= this.series.getXAxis().getTickCount()) {
               continue;
            }
            final StackedColumnValue value = this.findValue(this.values[i], i);
            if (value == null || value.getHeight() == 0.0f) {
               continue;
            }
            value.drawDataLabel(pageWriter, i);
         }
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * Stroke width, solid style and color are set once before the loop, so every border shares
    * them. Nothing is drawn when the list is empty or the series has no border color.
    */
   void drawBorder(final PageWriter pageWriter) {
      try {
         if (this.items.size() <= 0 || this.series.getBorderColor() == null) {
            return;
         }
         pageWriter.setLineWidth(this.series.getBorderWidth());
         pageWriter.setLineStyle(LineStyle.getSolid());
         pageWriter.setStrokeColor(this.series.getBorderColor());
         for (int i = 0; i < this.values.length; ++i) {
            if (this.series.getPlotArea().getClipToPlotArea() && i >= this.series.getXAxis().getTickCount()) {
               continue;
            }
            final StackedColumnValue value = this.findValue(this.values[i], i);
            if (value == null || value.getHeight() == 0.0f) {
               continue;
            }
            value.drawBorder(pageWriter);
         }
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * The parameter n is this series' index in array, and only series 0 to n-1 are searched for a
    * base. Example: at slot 0, series 0 holds 5, series 1 holds -2 and this series, index 2, holds
    * 3. The search skips series 1 because its sign differs and returns series 0's value as the
    * base. Borders are drawn after all columns of this series.
    */
   public void drawStackedValues(final PageWriter pageWriter, final StackedColumnSeriesElement[] array, final int n, int n2, final int n3) {
      try {
         if (this.items.size() > 0) {
            pageWriter.setGraphicsMode();
            for (int i = 0; i < this.values.length; ++i) {
               if (this.series.getPlotArea().getClipToPlotArea()) {
                  if (i >= this.series.getXAxis().getTickCount()) {
                     continue;
                  }
               }
               final StackedColumnValue value = this.findValue(this.values[i], i);
               if (value == null) {
                  continue;
               }
               StackedColumnValue previousValue;
               // Zero counts as positive, so it stacks on the positive side.
               if (value.getValue() >= 0.0f) {
                  previousValue = this.findPreviousValue(array, n, 0, i);
                  value.render(pageWriter, previousValue, i, n2, n3, n);
               }
               else {
                  previousValue = this.findPreviousValue(array, n, 1, i);
                  value.render(pageWriter, previousValue, i, n2, n3, n);
               }
            }
            this.drawBorder(pageWriter);
         }
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   // Finds the nearest lower series value at the same position with the same sign (0 = positive, 1 = negative).
   private StackedColumnValue findPreviousValue(final StackedColumnSeriesElement[] array, final int n, final int n2, final int n3) {
      try {
         if (n == 0) {
            return null;
         }
         for (int i = n - 1; i >= 0; --i) {
            final float[] values = array[i].getValueList().getValues();
            // Earlier series with fewer slots are skipped at this position.
            if (n3 < values.length) {
               final StackedColumnValue value = array[i].getValueList().findValue(values[n3], n3);
               if (value == null) {
                  continue;
               }
               if (value.getValue() >= 0.0f && n2 == 0) {
                  return value;
               }
               if (value.getValue() < 0.0f && n2 == 1) {
                  return value;
               }
               continue;
            }
         }
         return null;
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * Matches on both the float value and the position. When several items share both, the first
    * one in list order wins.
    */
   private StackedColumnValue findValue(final float n, final int n2) {
      try {
         for (int i = 0; i < this.items.size(); ++i) {
            final StackedColumnValue stackedColumnValue = (StackedColumnValue)this.items.get(i);
            if (stackedColumnValue instanceof IndexedStackedColumnValue) {
               final IndexedStackedColumnValue indexedStackedColumnValue = (IndexedStackedColumnValue)stackedColumnValue;
               if (n == indexedStackedColumnValue.getValue() && n2 == indexedStackedColumnValue.getPosition()) {
                  return stackedColumnValue;
               }
            }
            else if (stackedColumnValue instanceof DateTimeStackedColumnValue) {
               final DateTimeStackedColumnValue dateTimeStackedColumnValue = (DateTimeStackedColumnValue)stackedColumnValue;
               if (n == dateTimeStackedColumnValue.getValue() && n2 == dateTimeStackedColumnValue.getPositionIndex()) {
                  return stackedColumnValue;
               }
            }
            else if (n == stackedColumnValue.getValue() && n2 == stackedColumnValue.getPositionIndex()) {
               return stackedColumnValue;
            }
         }
         return null;
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * The first plain value sets both index bounds to 0. Later, once the item count exceeds the
    * series' default maximum, the maximum index is raised to that default plus one. Example: with
    * a default maximum of 4, the fifth item reports 5.
    */
   private void extendRange() {
      try {
         if (this.items.size() == 1) {
            this.series.updateMinIndex(0.0f);
            this.series.updateMaxIndex(0.0f);
            return;
         }
         if (this.items.size() > this.series.getDefaultMax()) {
            this.series.updateMaxIndex(this.series.getDefaultMax() + 1.0f);
         }
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * The new length is n + 1, so index n is valid right after the call. Old entries are copied,
    * and the added slots hold 0.
    */
   private void resizeValues(final int n) {
      try {
         final float[] values2 = new float[n + 1];
         System.arraycopy(this.values, 0, values2, 0, this.values.length);
         this.values = values2;
      }
      catch (GeneratorException ex) {
         throw passThrough(ex);
      }
   }

   /**
    * Returns the exception unchanged, so every catch block rethrows what it caught.
    */
   private static GeneratorException passThrough(final GeneratorException ex) {
      return ex;
   }
   
   private static final String[] messages;
   /**
    * Only a one-character string is altered before decoding; longer strings pass through as they
    * are.
    */
   private static char[] toXorChars(String s) {
      char[] charArray = s.toCharArray();
      if (charArray.length == 1) {
         charArray[0] = (char)(charArray[0] ^ 0x21);
      }
      return charArray;
   }

   // XOR-decodes the characters with the given key and a repeating 7-entry mask.
   private static String decrypt(int i, char[] c) {
      char[] c2;
      for (int length = (c2 = c).length, j = 0; j < length; ++j) {
         char[] array = c2;
         int n = j;
         array[n] ^= (char)(i ^ (int)(char)(j % 7 != 0 ? (j % 7 != 1 ? (j % 7 != 2 ? (j % 7 != 3 ? (j % 7 != 4 ? (j % 7 != 5 ? 33 : 101) : 36) : 46) : 27) : 23) : 120));
      }
      return new String(c).intern();
   }

   // Decodes the length-prefixed message table used for exception texts.
   static {
      // Two entries, matching the two indices used by the exceptions above. Each entry starts as
      // an empty string, and the loop replaces entries only while input remains.
      String[] genericInputData = new String[2];
      java.util.Arrays.fill(genericInputData, "");
      int n = 0;
      String[] array = genericInputData;
      String inputData = "";
      int inputDataLength = inputData.length();
      char c = ')';
      int i = -1;
      while (!inputData.isEmpty()) {
         ++i;
         // Each chunk is read at the current offset with the current length c. The character that
         // follows gives the next chunk's length.
         array[n++] = decrypt(123, toXorChars(inputData.substring(i, i + c)));
         i += c;
         if (inputDataLength <= i) break;
         c = inputData.charAt(i);
      }
      messages = array;
   }
}
