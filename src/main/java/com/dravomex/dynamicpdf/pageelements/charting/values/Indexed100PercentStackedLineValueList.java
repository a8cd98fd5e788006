/*
 * Collects values for a 100-percent stacked line series and keeps the series' index range and
 * default maximum in step with the values added. Positioned values widen the min and max index
 * through updateIndexRange. Unpositioned float values rely on ensureAxisCapacity, which records
 * index 0 for the first value and grows the default maximum by one whenever the stored count
 * passes it. Each add calls addValue on the superclass before any range update, so the counts seen
 * by the checks include the new value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedLineSeriesElement;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of 100-Percent stacked line series values that are arbitrarily spaced along the X-axis.</summary>
public class Indexed100PercentStackedLineValueList extends Stacked100PercentLineValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the Indexed100PercentStackedLineValueList class.</summary>
    /// <param name="seriesElement">The series element.</param>   
    public Indexed100PercentStackedLineValueList(Indexed100PercentStackedLineSeriesElement seriesElement)
    {
        super(seriesElement);
    }
    /////////////////////////////////////////////////   
    /// <summary>Adds an instance of the Indexed100PercentStackedLineValue class to the list.</summary>
    /// <param name="value">An object of type Indexed100PercentStackedLineValue to add.</param>   
    public void add(Indexed100PercentStackedLineValue value)
    {
        // The value is stored first and its position then widens the series' index range.
        super.addValue(value);
        updateIndexRange(value.getPosition());
    }
    /////////////////////////////////////////////////
    public Stacked100PercentLineValue add(float value)
    {
        Stacked100PercentLineValue newValue = new Stacked100PercentLineValue(value);
        super.addValue(newValue);
        // Must follow addValue, since the capacity check compares the count that already includes
        // this value against the default maximum.
        ensureAxisCapacity();
        return newValue;
    }
    /////////////////////////////////////////////////
    public Stacked100PercentLineValue[] add(float value[])
    {
        Stacked100PercentLineValue returnedValues[] = new Stacked100PercentLineValue[value.length];
        String s[] = StackedLineValue.getStrings();
        for (int i = 0; i < value.length; i++)
        {
            Stacked100PercentLineValue newValue = new Stacked100PercentLineValue(value[i]);
            super.addValue(newValue);
            // Checking after every single add keeps the default maximum rising one step per value;
            // adding four values to a series whose default maximum is 2 lifts it to 3 and then 4.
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
    public Stacked100PercentLineValue add(float value, int position)
    {
        Indexed100PercentStackedLineValue newValue = new Indexed100PercentStackedLineValue(value, position);
        super.addValue(newValue);        
        // An explicit position bypasses ensureAxisCapacity and goes straight into the index range.
        updateIndexRange(position);
        return newValue;
    }
    //////////////////////////////////////////////
    private void ensureAxisCapacity()
    {
        String s[] = StackedLineValue.getStrings();
        // The first value stored in the list is recorded at index 0 of the series' index range.
        if (this.size() == 1)
        {
            updateIndexRange(0);
            if (s != null)
            {
                return;
            }
        }
        // The count comes from the superclass's value collection; with a default maximum of 7,
        // storing the eighth value makes it 8.
        if (super.getValues().size() > this.getSeries().getDefaultMax())
        {
            this.getSeries().setDefaultMax(this.getSeries().getDefaultMax() + 1.0F);
        }
    }
    /////////////////////////////////////////////////    
    void updateIndexRange(int position)
    {        
        // One position feeds both bounds, so a position outside the current range can extend
        // either end.
        this.getSeries().updateMinIndex(position);
        this.getSeries().updateMaxIndex(position);        
    }
}
