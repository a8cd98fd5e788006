/*
 * Collects values for a stacked area series element and keeps its index range and default maximum
 * aligned with the values added. Values given an integer position update the min and max index
 * directly through updateIndexRange. Float-only values pass through ensureAxisCapacity, which
 * records index 0 for the first value and raises the default maximum by one each time the list
 * size exceeds it. The superclass addValue always runs first, so size() includes the new value
 * during these checks.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedAreaSeriesElement;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of stacked area series values that are arbitrarily spaced along the X-axis.</summary>
public class IndexedStackedAreaValueList extends StackedAreaValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the IndexedStackedAreaValueList class.</summary>
    /// <param name="seriesElement">The series element.</param>   
    public IndexedStackedAreaValueList(IndexedStackedAreaSeriesElement seriesElement)
    {
        super(seriesElement);
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the IndexedStackedAreaValue class to the list.</summary>
    /// <param name="value">An object of type IndexedStackedAreaValue to add.</param>   
    public void add(IndexedStackedAreaValue value)
    {
        // Storing before updating means the index range only ever reflects values already in the
        // list.
        super.addValue(value);
        updateIndexRange(value.getPosition());
    }
    /////////////////////////////////////////////////   
    public StackedAreaValue add(float value)
    {
        StackedAreaValue newValue = new StackedAreaValue(value);
        super.addValue(newValue);
        // Runs after addValue so the new value is counted; with a default maximum of 4, a fifth
        // plain value raises it to 5.
        ensureAxisCapacity();
        return newValue;
    }
    /////////////////////////////////////////////////
    public StackedAreaValue[] add(float value[])
    {
        StackedAreaValue returnedValues[] = new StackedAreaValue[value.length];
        
        String s[] = StackedLineValue.getStrings();
        for (int i = 0; i < value.length; i++)
        {
            StackedAreaValue newValue = new StackedAreaValue(value[i]);
            super.addValue(newValue);
            // Checking once per added value lets the default maximum climb one step at a time as
            // the list grows.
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
    public StackedAreaValue add(float value, int position)
    {
        IndexedStackedAreaValue newValue = new IndexedStackedAreaValue(value, position);
        super.addValue(newValue);        
        // A supplied position widens the index range directly, without the capacity check.
        updateIndexRange(position);
        return newValue;
    }
    /////////////////////////////////////////////////
    private void ensureAxisCapacity()
    {
        String s[] = StackedLineValue.getStrings();
        // Size one marks the first value in the list, which is placed at index 0.
        if (this.size() == 1)
        {
            updateIndexRange(0);
            if (s != null)
            {
                return;
            }
        }
        // A one-step increase suffices because each call follows a single add; size 6 over a
        // default maximum of 5 sets it to 6.
        if (this.size() > this.getSeries().getDefaultMax())
        {
            this.getSeries().setDefaultMax(this.getSeries().getDefaultMax() + 1.0F);
        }        
    }    
    /////////////////////////////////////////////////
    void updateIndexRange(int position)
    {        
        // Both bounds receive the same position, so either end of the range may move.
        this.getSeries().updateMinIndex(position);
        this.getSeries().updateMaxIndex(position);        
    }    
}
