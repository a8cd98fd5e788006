package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of line series values that are arbitrarily spaced along the X-axis.</summary>
public class IndexedLineValueList extends LineValueList
{   
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the IndexedLineValueList class.</summary>
    /// <param name="series">The series.</param>   
    public IndexedLineValueList(IndexedLineSeries series)
    {
        super(series);
    }    
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the IndexedLineValue class to the list.</summary>
    /// <param name="value">An object of type IndexedLineValue to add.</param>   
    public void add(IndexedLineValue value)
    {
        super.addLineValue(value);
        // A value built elsewhere still widens the series' index range by its position and the
        // value range by its value.
        updateIndexRange(value.getPosition());
        updateValueRange(value.getValue());        
    }
    /////////////////////////////////////////////////
     /// <summary>Adds an instance of the LineValue class to the list.</summary>
     /// <param name="value">The value to add.</param>
     /// <returns>An object of type LineValue.</returns>  
    public LineValue add(float value)
    {
        LineValue newValue = new LineValue(value);
        // Added before ensureAxisCapacity so that size() already counts this value when compared
        // with the max index.
        super.addLineValue(newValue);
        updateValueRange(value);
        ensureAxisCapacity();
        return newValue;
    }
    /////////////////////////////////////////////////
    /// <summary>Adds an array of LineValue instances to the set.</summary>
    /// <param name="value">An array of floating-point values to add.</param>
    /// <returns>An array of LineValue instances.</returns>  
    public LineValue[] add(float value[])
    {
        LineValue returnedValues[] = new LineValue[value.length];
        
        // If getStrings() returns null, only the first value is added, and the rest of the
        // returned array stays null.
        String s[] = StackedLineValue.getStrings();
        for (int i = 0; i < value.length; i++)
        {
            LineValue newValue = new LineValue(value[i]);
            super.addLineValue(newValue);
            updateValueRange(value[i]);            
            // Called after each addValue, since each call raises the max index by at most 1;
            // calling it once after the loop would fall behind the count.
            ensureAxisCapacity();
            returnedValues[i] = newValue;
            if (s == null)
            {
                break;
            }
        }
        return returnedValues;
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the IndexedLineValue class to the list.</summary>
    /// <param name="value">The value.</param>   
    /// <param name="position">The position (X-coordinate).</param>   
    /// <returns>An object of type IndexedLineValue.</returns>   
    public LineValue add(float value, int position)
    {
        IndexedLineValue newValue = new IndexedLineValue(value, position);
        super.addLineValue(newValue);
        // Explicit positions widen the index range directly; the count-based growth in
        // ensureAxisCapacity does not apply.
        updateIndexRange(position);
        updateValueRange(value);                
        return newValue;
    }
    /////////////////////////////////////////////////
    private void ensureAxisCapacity()
    {
        // For values added without a position. The first value pulls index 0 into the range. After
        // that, the max index grows by one when the count passes it: 6 values with a max of 5 give
        // 6.
        String s[] = StackedLineValue.getStrings();
        LineSeries series = this.getSeries();
        if (this.size() == 1)
        {
            updateIndexRange(0);
            // With a non-null getStrings() the first value returns here; with null it also goes
            // through the count check below.
            if (s != null)
            {
                return;
            }
        }
        if (this.size() > series.getDefaultMin())
        {
            // Steps up by exactly 1 per call, never jumping to the full count.
            series.setLowerBound(series.getDefaultMin() + 1.0F);
        }
    }
    /////////////////////////////////////////////////   
    void updateValueRange(float value)
    {
        LineSeries series = this.getSeries();
        // The same value goes to both the min and the max update, so one value can move either end
        // of the value range.
        series.updateMin(value);
        series.updateMax(value);
    }    
    /////////////////////////////////////////////////    
    void updateIndexRange(int position)
    {
        LineSeries series = this.getSeries();
        // The same position goes to both the min and the max update, so one position can move
        // either end of the index range.
        series.updateMinIndex(position);
        series.updateMaxIndex(position);        
    }
}
