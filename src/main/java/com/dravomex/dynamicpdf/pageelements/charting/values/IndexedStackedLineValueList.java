/*
 * Collects values for a stacked line series element and keeps the series' index range and default
 * maximum matched to the stored values. Positioned values feed their index straight into
 * updateIndexRange. Float-only values go through ensureAxisCapacity, which puts index 0 into the
 * range for the first value and grows the default maximum by one whenever size() passes it. Every
 * add stores the value through the superclass before any range work, so the checks see the updated
 * count.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedLineSeriesElement;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of stacked line series values that are arbitrarily spaced along the X-axis.</summary>
public class IndexedStackedLineValueList extends StackedLineValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the IndexedStackedLineValueList class.</summary>
    /// <param name="seriesElement">The series element.</param>   
    public IndexedStackedLineValueList(IndexedStackedLineSeriesElement seriesElement)
    {
        super(seriesElement);
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the IndexedStackedLineValue class to the list.</summary>
    /// <param name="value">An object of type IndexedStackedLineValue to add.</param>   
    public void add(IndexedStackedLineValue value)
    {
        // The value is stored first, then its position widens the series' index range.
        super.addValue(value);
        updateIndexRange(value.getPosition());
    }
    /////////////////////////////////////////////////   
    public StackedLineValue add(float value)
    {
        StackedLineValue newValue = new StackedLineValue(value);
        super.addValue(newValue);
        // Called after the add so the new value is counted; with a default maximum of 10, the
        // eleventh value raises it to 11.
        ensureAxisCapacity();
        return newValue;
    }
    /////////////////////////////////////////////////
    public StackedLineValue[] add(float value[])
    {
        StackedLineValue returnedValues[] = new StackedLineValue[value.length];
        String s[] = StackedLineValue.getStrings();
        for (int i = 0; i < value.length; i++)
        {
            StackedLineValue newValue = new StackedLineValue(value[i]);
            super.addValue(newValue);
            // The check runs after each single value, so the default maximum increases by at most
            // one per value added.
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
    public StackedLineValue add(float value, int position)
    {
        IndexedStackedLineValue newValue = new IndexedStackedLineValue(value, position);
        super.addValue(newValue);
        // An explicit position goes straight into the index range instead of through the capacity
        // check.
        updateIndexRange(position);
        return newValue;
    }
    /////////////////////////////////////////////////
    private void ensureAxisCapacity()
    {
        String s[] = StackedLineValue.getStrings();
        // Size one means the list holds only this first value, which is recorded at index 0.
        if (this.size() == 1)
        {
            updateIndexRange(0);
            if (s != null)
            {
                return;
            }
        }
        // Once size() exceeds the default maximum, adding one restores the match; size 3 against 2
        // sets it to 3.
        if (this.size() > this.getSeries().getDefaultMax())
        {
            this.getSeries().setDefaultMax(this.getSeries().getDefaultMax() + 1.0F);
        }
    }
    /////////////////////////////////////////////////    
    void updateIndexRange(int position)
    {        
        // One position is passed to both bounds so the range can grow at either end.
        this.getSeries().updateMinIndex(position);
        this.getSeries().updateMaxIndex(position);        
    }    
}
