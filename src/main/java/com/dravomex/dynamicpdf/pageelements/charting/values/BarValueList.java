/*
 * Holds the values of one bar series in the order they were added, builds a per-position float
 * array from them, and draws their bars, borders and labels. addValue attaches each value to the
 * series and widens the series' position range and value range. computeValues then fills
 * positionValues, indexed by each value's position, and must run before drawBars and drawValues,
 * since both walk that array. For each slot, findValue maps the stored float and slot index back
 * to its BarValue, which lays itself out and writes its own drawing. drawBars writes all fills and
 * then the borders, and drawValues writes labels only for bars whose width drawBar has already
 * computed.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.util.ArrayList;

public abstract class BarValueList {

    /**
     * Raw list of BarValue objects in the order they were added; addValue rejects an object the
     * list already contains.
     */
    private ArrayList values;
    private BarSeries series;

    // bar values by position
    private float[] positionValues = new float[1];
    /**
     * Exception texts: entry 0 is thrown for a negative date position index, entry 1 when a value
     * is added twice.
     */
    private static final String[] messages;
    /**
     * Builds the two message entries: each starts as an empty string and is replaced by a chunk of
     * the source text run through toXorChars and decodeString, with each later chunk's length read
     * from the character that follows the previous chunk.
     */
    static
    {
        String[] s = new String[2];
        java.util.Arrays.fill(s, "");
        int i = 0;
        int j = -1;
        String s2 = "";
        int l = s2.length();
        char c1 = ')';
        
        while (!s2.isEmpty())
        {
            String s1 = decodeString(64, toXorChars(s2.substring(j += 1, j + c1)));
            s[i++] = s1;
            if ((j += c1) >= l)
                break;
            c1 = s2.charAt(j);
        }
        messages = s;
    }
    /**
     * Instantiates BarValueList object.
     * 
     * @param series Series the values belong to
     */
    BarValueList(BarSeries series) {
        // Every value added later receives this same series through setSeries, so all of them read
        // axis and plot-area settings from it.
        this.series = series;
        this.values = new ArrayList();
    }

    /**
     * Gets number of values in the list.
     * 
     * @return Size
     */
    public int size() {
        return this.values.size();
    }

    // *******************************************************************
    // Get a value by its integral index. 
    // *******************************************************************

    public BarValue getValue(int index) {
        // The cast assumes the list holds only BarValue objects, and an out-of-range index fails
        // in ArrayList.get.
        return (BarValue)this.values.get(index);
    }

    /**
     * Adds a BarValue.
     * 
     * @param value BarValue object
     */
    void addValue(BarValue value) {
    	String[] strings = StackedLineValue.getStrings();
        // check if the value is already in the list
        if (this.values.contains(value))
        {
            throw new GeneratorException(BarValueList.messages[1]);
        }

        this.values.add(value);

        ((BarValue)value).setSeries(this.series);

        boolean positionExtended = false;
        // Both the min and max date are updated with the same position, so a single call can widen
        // whichever end of the date range it falls outside.
        if (value instanceof DateTimeBarValue)
        {
            this.series.setMinDate(((DateTimeBarValue)value).getPosition());
            this.series.setMaxDate(((DateTimeBarValue)value).getPosition());
            positionExtended = strings != null;
        }

        if (!positionExtended)
        {
            // Indexed values widen the series' index range to cover their position; for the first
            // value the minimum is first set to zero and then updated with the position.
            if (value instanceof IndexedBarValue)
            {
                // Extend the position range of the series
                this.series.updateMaxIndex(((IndexedBarValue)value)
                                  .getPosition());

                // The first value starts the range at zero
                if (this.values.size() == 1)
                {
                    this.series.updateMinIndex(0);
                }

                this.series.updateMinIndex(((IndexedBarValue)value)
                                  .getPosition());
                if(strings==null)
                    updateSeriesExtent();
            }
            else
                updateSeriesExtent();
        }
        // We must do this so the Value axis range is
        // correctly determied
        extendSeries(value.getValue());
        if(strings==null)
            throw new GeneratorException(BarValueList.messages[1]);
    }

    /**
     * Returns values in the BarValueList.
     * 
     * @return BarValue objects
     */
    ArrayList getValues() {
        // Returns the backing list itself, not a copy, so changes made by a caller affect this
        // list.
        return this.values;
    }
    /**
     * Gets the count of all positions values that have been plotted on the
     * chart.
     * 
     * @return integer
     */
    int getPositionCount() {
        // This is 1 before computeValues runs; afterwards it is at least the number of values, or
        // larger if some position was beyond that.
        return this.positionValues.length;
    }

    /**
     * Returns the bar values by position.
     * @return values by position
     */
    float[] getPositionValues() {
        return this.positionValues;
    }

    // *******************************************************************
    // positions the values on the category axis.
    // *******************************************************************

    public void computeValues() {
        // Rebuilds positionValues from scratch with one slot per value; positions past the end
        // grow the array, and slots that no value fills stay zero.
        BarValue value = null;

        // size the position values for this set of values
        this.positionValues = new float[this.values.size()];
        IndexedBarValue aIndexedBarValue = null;
        DateTimeBarValue aDateTimeBarValue = null;
        String[] strings = StackedLineValue.getStrings();
        int date_x;
        for (int i = 0; i < this.values.size(); i++)
        {
            value = (BarValue)this.values.get(i);
            aIndexedBarValue = value instanceof IndexedBarValue ? (IndexedBarValue)
                                                                  value :
            null;
            
                if (aIndexedBarValue != null)
                {
                    // Example: with 3 values and an indexed value at position 5, the array has
                    // length 3, so it grows to length 6 and slot 5 takes the value, leaving slots
                    // 3 and 4 at zero.
                    if (aIndexedBarValue.getPosition() < this.positionValues.length)
                    {
                        this.positionValues[aIndexedBarValue.getPosition()] = aIndexedBarValue
                                                                                 .getValue();
                        if(strings!=null)continue;
                    }
                   
                        growPositionValues(aIndexedBarValue.getPosition());
                        this.positionValues[aIndexedBarValue.getPosition()] = aIndexedBarValue
                                                                                 .getValue();
                      if(strings != null)continue;
	               }
            
            
            aDateTimeBarValue = value instanceof DateTimeBarValue ? (DateTimeBarValue)value : null;        
           
	                if (aDateTimeBarValue != null)
	                {	
		                // Date values use the position index stored on the value, not the list
		                // index; a negative index throws with messages[0].
		                date_x = aDateTimeBarValue.getPositionIndex();
		                
		                if (date_x < 0)
		                    throw new GeneratorException(BarValueList.messages[0]);
		
		                if (date_x < this.positionValues.length)
		                {
		                    this.positionValues[date_x] = aDateTimeBarValue
		                                                      .getValue();
		                    if(strings!=null)
		                    	continue;
		                }
		                
		                    growPositionValues(date_x);
		                    this.positionValues[date_x] = aDateTimeBarValue
		                                                      .getValue();
		                    if(strings!=null)
		                    	continue;
	               }
            
            // Plain values use their list index as the slot and record it, so findValue can match
            // them by getPositionIndex.
            this.positionValues[i] = value.getValue();
            value.setPositionIndex(i);
            if(strings==null)break;
        }
    }

    // ***************************************************************
    // draws a set of values on the chart.
    // ***************************************************************

    public void drawBars(PageWriter pageWriter, int position, int
                                                                          seriesCount)
    {
        BarValue value = null;
        float maxClipValue = -1;
        String[] strings = StackedLineValue.getStrings();
        if (this.values.size() > 0)
        {
            pageWriter.setGraphicsMode();

            // position is the series position and seriesCount is how many series
            for (int i = 0; i < this.positionValues.length; i++) {
                // When the plot area clips, slots at or beyond the category axis interval count
                // are skipped, so their bars are never drawn.
                if (!(this.series.getPlotArea().getClipToPlotArea() == true &&
                    (i >= series.getYAxis2().getIntervalCount())))
                {
                    // The bar is found by its stored value together with its slot; a null result
                    // means no value matches, and nothing is drawn for that slot.
                    value = findValue(this.positionValues[i], i);
                    if(value!=null)value.drawBar(pageWriter, i, position, seriesCount);
                }
                if(strings==null)break;
        }

            // Borders are written after all fills, so the outlines are drawn on top of the bars.
            drawBorders(pageWriter);    
        }
    }

    // ***************************************************************
    // draws the values into the plot area.
    // ***************************************************************

    public void drawValues(PageWriter pageWriter) {

        BarValue value = null;
        String[] strings = StackedLineValue.getStrings();
        for (int i = 0; i < this.positionValues.length; i++) {
        // This uses the same clipping skip as drawBars, so a label is only drawn where a bar could
        // have been drawn.
        if (!(this.series.getPlotArea().getClipToPlotArea() == true &&
              (i >= series.getYAxis2().getIntervalCount())))
        {
            value = findValue(this.positionValues[i], i);
            // barWidth is only set by drawBar, so drawBars must run first; bars clipped to zero
            // width get no label.
            if(value!=null)
            if (value.getBarWidth() != 0)
            {
               value.drawLabel(pageWriter, i);
            }
        }

        if(strings==null)break;
    }
    }

    private void drawBorders(PageWriter pageWriter)
    {
    	String[] strings = StackedLineValue.getStrings();
        BarValue value = null;
        // Without a border color nothing is stroked; the line width, style and color are set once
        // for all the bars.
        if (this.values.size() > 0)
	        if(this.series.getBorderColor()!=null)
	        {
		        pageWriter.setLineWidth(this.series.getBorderWidth());
		        pageWriter.setLineStyle(LineStyle.getSolid());
		        pageWriter.setStrokeColor(this.series.getBorderColor());
	
		        for (int i = 0; i < this.positionValues.length; i++)
		        {
		            if (!(this.series.getPlotArea().getClipToPlotArea() == true &&
		              (i >= series.getYAxis2().getIntervalCount())))
		            {
		                value = findValue(this.positionValues[i], i);
		            
		                if(value!=null)
		                if (value.getBarWidth() != 0f)
		                {
		                    value.drawBorder(pageWriter);
		                }
		            }
		            if(strings==null)break;
		        }
	        }
        
    }

    /**
     * Linear search over all values for each slot, so drawing costs positions times values;
     * matching uses exact float equality, and if two values share both value and position, the
     * first one in the list wins.
     */
    private BarValue findValue(float value, int arrayIndex) {
        BarValue temp = null;
        String[] strings = StackedLineValue.getStrings();
        for (int i = 0; i < this.values.size(); i++)
        {
            temp = (BarValue)this.values.get(i);
            IndexedBarValue indexedValue = temp instanceof
                IndexedBarValue ? (IndexedBarValue)temp : null;
            
            if (indexedValue != null)
            {
                // Indexed values match on their declared position rather than on a position index.
                if (value == indexedValue.getValue() && arrayIndex == indexedValue.getPosition())
                    return temp;
                if(strings!=null)continue;
            }
            
                DateTimeBarValue dtValue = temp instanceof DateTimeBarValue ?
                                                                (DateTimeBarValue)
                                                                temp :
                                               null;
	                if (dtValue != null)
	                {
	                    if (value == dtValue.getValue() && arrayIndex == dtValue
	                                                                     .getPositionIndex())
	                        return temp;
	                    if(strings!=null)continue;
	                }

	                // Plain values match on the position index that computeValues assigned.
	                if (value == temp.getValue() && arrayIndex == temp.getPositionIndex())
	                    return temp;

            if(strings==null)break;
        }

        return null;
    }

    /**
     * Feeds the same number to both updates so the series' value range covers it; for example, a
     * value of -4 can lower the minimum while leaving the maximum unchanged.
     */
    private void extendSeries(float value) {
        this.series.updateMin(value);
        this.series.updateMax(value);
        }

    /**
     * The first value fixes the index range at 0..0; after that, once the count exceeds the
     * series' default minimum, the maximum index is set to one past it, so with a default minimum
     * of 2 the third value sets the maximum index to 3.
     */
    private void updateSeriesExtent() {
        String[] strings = StackedLineValue.getStrings();
        if (this.values.size() == 1)
            {
            this.series.updateMinIndex(0);
            this.series.updateMaxIndex(0);
            if(strings!=null) return;
        }
            if (this.values.size() > this.series.getDefaultMin())
            this.series.updateMaxIndex(this.series.getDefaultMin() + 1);
    }

    /**
     * Allocates size + 1 slots so that index size becomes valid, copies the existing entries to
     * the front, and leaves the new slots at zero.
     */
    private void growPositionValues(int size) {
        float[] saveArray = new float[size + 1];
        System.arraycopy(this.positionValues, 0, saveArray, 0, this.positionValues.length);

        this.positionValues = saveArray;
    }

    
    private static GeneratorException rethrow(GeneratorException generatorexception)
    {
        return generatorexception;
    }

    /**
     * Only a one-character array is changed, by XOR with 6; longer arrays are returned as they
     * are.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 6;
        return ac;
    }

    /**
     * XORs each character with the key argument and with a constant chosen by the character's
     * index modulo 7, walking from the last character to the first, then returns the interned
     * string.
     */
    private static String decodeString(int i, char ac[])
    {
        int k = ac.length;
        
        do
        {
            k--;
        
     
            ac[k] ^= i ^ (k % 7 != 0 ? k % 7 != 1 ? k % 7 != 2 ? k % 7 != 3 ? k % 7 != 4 ? k % 7 != 5 ? 6 : 25 : 13 : 12 : 81 : 75 : 124);
        }
        while (k > 0);
        return (new String(ac)).intern();
    }
}
