package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedAreaSeries;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of area series indexed values that are arbitrarily spaced along the X-axis.</summary>
public class IndexedAreaValueList extends AreaValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the IndexedAreaValueList class.</summary>
    /// <param name="series">The series.</param>   
    public IndexedAreaValueList(IndexedAreaSeries series)
    {
        super(series);
    }    
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the IndexedAreaValue class to the list.</summary>
    /// <param name="value">The value.</param>   
    /// <param name="position">The position (X-coordinate).</param>   
    /// <returns>An object of type IndexedAreaValue.</returns>   
    public IndexedAreaValue add(float value, int position)
    {
        // The value is stored first, and then both the index range and the value range are widened
        // to include it.
        IndexedAreaValue newValue = new IndexedAreaValue(value, position);
        super.addValue(newValue);
        updateIndexRange(position);
        updateValueRange(value);
        return newValue;
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the IndexedAreaValue class to the list.</summary>
    /// <param name="value">An object of type IndexedAreaValue to add.</param>   
    public void add(IndexedAreaValue value)
    {
        super.addValue(value);
        // A value built elsewhere still widens the series' index range by its position and the
        // value range by its value.
        updateIndexRange(value.getPosition());        
        updateValueRange(value.getValue());        
    }
    /////////////////////////////////////////////////
    /// <summary>Adds an AreaValue instance to the set.</summary>
    /// <param name="value">The value to add.</param>
    /// <returns>An instance of the AreaValue class.</returns>   
    public AreaValue add(float value)
    {
    	AreaValue newValue = new AreaValue(value);
        // The value range is updated before ensureAxisCapacity here and after it in the array
        // overload; the two updates touch separate ranges, so either order gives the same result.
        super.addValue(newValue);
    	updateValueRange(value);
        ensureAxisCapacity();
        return newValue;
    }
    /////////////////////////////////////////////////
    /// <summary>Adds an array of AreaValue instances to the set.</summary>
    /// <param name="value">An array of floating-point values to add.</param>
    /// <returns>An array of AreaValue instances.</returns>  
    public AreaValue[] add(float value[])
    {
    	AreaValue returnedValues[] = new AreaValue[value.length];
        // If getStrings() returns null, only the first value is added, and the rest of the
        // returned array stays null.
        String s[] = StackedLineValue.getStrings();
        for (int i = 0; i < value.length; i++)
        {
        	AreaValue newValue = new AreaValue(value[i]);
            super.addValue(newValue);
            // Runs after each addValue so that the count check sees every new value; a single call
            // after the loop would raise the max by 1 only.
            ensureAxisCapacity();
            updateValueRange(value[i]);            
            returnedValues[i] = newValue;
            if (s == null)
            {
                break;
            }
        }
        return returnedValues;
    }    
    /////////////////////////////////////////////////
    private void ensureAxisCapacity()
    {
        // For values added without a position. The first value pulls index 0 into the range. After
        // that, the max index rises by one whenever the count exceeds it: 3 values with a max of 2
        // give 3.
        String s[] = StackedLineValue.getStrings();
        AreaSeries series = this.getSeries();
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
        AreaSeries series = this.getSeries();
        // The same value goes to both the min and the max update, so one value can move either end
        // of the range.
        series.updateMin(value);
        series.updateMax(value);
    }
    /////////////////////////////////////////////////    
    void updateIndexRange(int position)
    {
        AreaSeries series = this.getSeries();
        // The same position goes to both the min and the max update, so one position can move
        // either end of the index range.
        series.updateMinIndex(position);
        series.updateMaxIndex(position);        
    }
}
