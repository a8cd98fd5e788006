package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedColumnSeries;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of column series values that are ordered by index along the X-axis.</summary>
public class IndexedColumnValueList extends ColumnValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the IndexedColumnValueList class.</summary>
    /// <param name="series">The series.</param>   
    public IndexedColumnValueList(IndexedColumnSeries series)
    {
        super(series);
    }
    /////////////////////////////////////////////////    
    /// <summary>Adds an instance of the ColumnValue class to the list.</summary>
    /// <param name="value">The value to add.</param>   
    public ColumnValue add(float value)
    {
        ColumnValue newValue = new ColumnValue(value);
        // Only addValue is called; unlike the indexed area and line lists, no index or value range
        // is updated in this class.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an array of ColumnValue instances to the set.</summary>
    /// <param name="value">An array of floating-point values to add.</param>
    /// <returns>An array of ColumnValue instances.</returns>  
    public ColumnValue[] add(float value[])
    {
    	ColumnValue returnedValues[] = new ColumnValue[value.length];
        // If getStrings() returns null, the loop ends after the first value, and later entries of
        // the returned array stay null.
        String s[] = StackedLineValue.getStrings();
        for (int i = 0; i < value.length; i++)
        {
            returnedValues[i] = new ColumnValue(value[i]);
            super.addValue(returnedValues[i]);
            if (s == null)
            {
                break;
            }
        }
        return returnedValues;
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the IndexedColumnValue class to the list.</summary>
    /// <param name="value">The value.</param>   
    /// <param name="position">The position (X-coordinate).</param>   
    /// <returns>An object of type IndexedColumnValue.</returns>  
    public IndexedColumnValue add(float value, int position)
    {
        IndexedColumnValue newValue = new IndexedColumnValue(value, position);
        // The X position is stored on the value object; this list does not widen any index range
        // for it.
        super.addValue(newValue);    
        return newValue;
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the IndexedColumnValue class to the list.</summary>
    /// <param name="value">An object of type IndexedColumnValue to add.</param>   
    public void add(IndexedColumnValue value)
    {
        // Same path as the other overloads: addValue only, with no range bookkeeping here.
        super.addValue(value);
    }
}
