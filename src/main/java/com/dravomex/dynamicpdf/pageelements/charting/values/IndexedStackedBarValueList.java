package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedBarSeriesElement;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of stacked bar series values that are ordered by index along the Y-axis.</summary>
public class IndexedStackedBarValueList extends StackedBarValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the IndexedStackedBarValueList class.</summary>
    /// <param name="seriesElement">The series element.</param>   
    public IndexedStackedBarValueList(IndexedStackedBarSeriesElement seriesElement)
    {
        super(seriesElement);
    }
    /////////////////////////////////////////////////   
    public StackedBarValue add(float value)
    {
        StackedBarValue newValue = new StackedBarValue(value);
        // Only addValue is called here; this list updates no index range itself.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////
    public StackedBarValue[] add(float value[])
    {
        StackedBarValue returnedValues[] = new StackedBarValue[value.length];
        // If getStrings() returns null, the loop stops after the first value and the remaining
        // returned entries stay null.
        String s[] = StackedLineValue.getStrings();

        for (int i = 0; i < value.length; i++)
        {
            returnedValues[i] = new StackedBarValue(value[i]);
            super.addValue(returnedValues[i]);
            if (s == null)
            {
                break;
            }
        }
        return returnedValues;
    }
    /////////////////////////////////////////////////   
    public IndexedStackedBarValue add(float value, int position)
    {
        IndexedStackedBarValue newValue = new IndexedStackedBarValue(value, position);
        // The Y position is carried by the value object; no index range is widened in this class.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////  
    /// <summary>Adds an instance of the IndexedStackedBarValue class to the list.</summary>
    /// <param name="value">An object of type IndexedStackedBarValue to add.</param>   
    public void add(IndexedStackedBarValue value)
    {
        // Same path as the other overloads: addValue only, with no range bookkeeping here.
        super.addValue(value);
    }
}
