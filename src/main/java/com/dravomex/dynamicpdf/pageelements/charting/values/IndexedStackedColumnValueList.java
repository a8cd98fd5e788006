package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedColumnSeriesElement;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of stacked column series values that are ordered by index along the X-axis.</summary>
public class IndexedStackedColumnValueList extends StackedColumnValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the IndexedStackedColumnValueList class.</summary>
    /// <param name="seriesElement">The series element.</param>   
    public IndexedStackedColumnValueList(IndexedStackedColumnSeriesElement seriesElement)
    {
        super(seriesElement);
    }
    /////////////////////////////////////////////////   
    public StackedColumnValue add(float value)
    {
        StackedColumnValue newValue = new StackedColumnValue(value);
        // Only addValue is called here; this list updates no index range itself.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////
    public StackedColumnValue[] add(float value[])
    {
        StackedColumnValue returnedValues[] = new StackedColumnValue[value.length];
        // If getStrings() returns null, the loop ends after the first value, and later entries of
        // the returned array stay null.
        String s[] = StackedLineValue.getStrings();

        for (int i = 0; i < value.length; i++)
        {
            returnedValues[i] = new StackedColumnValue(value[i]);
            super.addValue(returnedValues[i]);
            if (s == null)
            {
                break;
            }
        }
        return returnedValues;
    }
    /////////////////////////////////////////////////   
    public IndexedStackedColumnValue add(float value, int position)
    {
        IndexedStackedColumnValue newValue = new IndexedStackedColumnValue(value, position);
        // The X position is carried by the value object; no index range is widened in this class.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////  
    /// <summary>Adds an instance of the IndexedStackedColumnValue class to the list.</summary>
    /// <param name="value">An object of type IndexedStackedColumnValue to add.</param>   
    public void add(IndexedStackedColumnValue value)
    {
        // Same path as the other overloads: addValue only, with no range bookkeeping here.
        super.addValue(value);
    }    
}
