package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedBarSeries;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of bar series values that are ordered by index along the Y-axis.</summary>
public class IndexedBarValueList extends BarValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the IndexedBarValueList class.</summary>
    /// <param name="series">The series.</param>   
    public IndexedBarValueList(IndexedBarSeries series)
    {
        super(series);
    }
    /////////////////////////////////////////////////    
    /// <summary>Adds an instance of the BarValue class to the list.</summary>
    /// <param name="value">The value to add.</param>   
    public BarValue add(float value)
    {
        BarValue newValue = new BarValue(value);
        // Only addValue is called; unlike the indexed area and line lists, no index or value range
        // is updated in this class.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an array of BarValue instances to the set.</summary>
    /// <param name="value">An array of floating-point values to add.</param>
    /// <returns>An array of BarValue instances.</returns>  
    public BarValue[] add(float value[])
    {
    	BarValue returnedValues[] = new BarValue[value.length];
        // If getStrings() returns null, the loop stops after the first value and the remaining
        // returned entries stay null.
        String s[] = StackedLineValue.getStrings();
        for (int i = 0; i < value.length; i++)
        {
            returnedValues[i] = new BarValue(value[i]);
            super.addValue(returnedValues[i]);
            if (s == null)
            {
                break;
            }
        }
        return returnedValues;
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the IndexedBarValue class to the list.</summary>
    /// <param name="value">The value.</param>   
    /// <param name="position">The position (Y-coordinate).</param>   
    /// <returns>An object of type IndexedBarValue.</returns>   
    public IndexedBarValue add(float value, int position)
    {
        IndexedBarValue newValue = new IndexedBarValue(value, position);
        // The Y position is stored on the value; this list widens no index range for it.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the IndexedBarValue class to the list.</summary>
    /// <param name="value">An object of type IndexedBarValue to add.</param>   
    public void add(IndexedBarValue value)
    {
        // Same path as the other overloads: addValue only, with no range bookkeeping here.
        super.addValue(value);
    } 
}
