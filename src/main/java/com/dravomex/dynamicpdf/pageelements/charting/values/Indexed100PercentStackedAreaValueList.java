/*
 * Collects values for a 100-percent stacked area series element and keeps that element's index
 * range and default maximum in step with what has been added. Values added with an explicit
 * integer position widen the element's min and max index through updateIndexRange. Plain float
 * values carry no position, so ensureAxisCapacity records index 0 for the first of them and raises
 * the default maximum by one once the list outgrows it. Every add stores the value through the
 * superclass first, so size() already counts the new value when these checks run.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedAreaSeriesElement;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of 100-Percent stacked area series values that are arbitrarily spaced along the X-axis.</summary>
public class Indexed100PercentStackedAreaValueList extends Stacked100PercentAreaValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the Indexed100PercentStackedAreaValueList class.</summary>
    /// <param name="seriesElement">The series element.</param>   
    public Indexed100PercentStackedAreaValueList(Indexed100PercentStackedAreaSeriesElement seriesElement)
    {
        super(seriesElement);
    }
    
    /////////////////////////////////////////////////
    /// <summary>Adds an instance of the Indexed100PercentStackedAreaValue class to the list.</summary>
    /// <param name="value">An object of type Indexed100PercentStackedAreaValue to add.</param>   
    public void add(Indexed100PercentStackedAreaValue value)
    {
        // The value is stored before its position is recorded, so the list and the element's index
        // range change together.
        super.add(value);
        updateIndexRange(value.getPosition());
    }
    /////////////////////////////////////////////////   
    public Stacked100PercentAreaValue add(float value)
    {
        Stacked100PercentAreaValue newValue = new Stacked100PercentAreaValue(value);
        super.add(newValue);
        // Runs after the add so size() includes the new value; with a default maximum of 3, the
        // fourth plain value makes size 4 and lifts the default maximum to 4.
        ensureAxisCapacity();
        return newValue;
    }
    /////////////////////////////////////////////////
    public Stacked100PercentAreaValue[] add(float value[])
    {
        Stacked100PercentAreaValue returnedValues[] = new Stacked100PercentAreaValue[value.length];
        String s[] = StackedLineValue.getStrings();

        // Each value is added and checked on its own, so size() grows by one between checks and
        // the default maximum can rise once per value.
        for (int i = 0; i < value.length; i++)
        {
            Stacked100PercentAreaValue newValue = new Stacked100PercentAreaValue(value[i]);
            super.add(newValue);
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
    public Stacked100PercentAreaValue add(float value, int position)
    {
        Indexed100PercentStackedAreaValue newValue = new Indexed100PercentStackedAreaValue(value, position);
        super.add(newValue);
        // The position is given directly, so the index range is widened with it instead of going
        // through ensureAxisCapacity.
        updateIndexRange(position);
        return newValue;
    }
    
    ///////////////////////////////////////
    private void ensureAxisCapacity()
    {
        String s[] = StackedLineValue.getStrings();
        // A size of one means this plain value is the first in the list, and it is placed at index
        // 0 of the element's index range.
        if (this.size() == 1)
        {
            updateIndexRange(0);
            if (s != null)
            {
                return;
            }
        }
        // Raising the default maximum by exactly one per call matches one add per call; with a
        // default maximum of 5, the sixth value raises it to 6.
        if (this.size() > this.getSeriesElement().getDefaultMax())
        {
            this.getSeriesElement().setDefaultMax(this.getSeriesElement().getDefaultMax() + 1.0F);
        }        
    } 
    /////////////////////////////////////////////////    
    void updateIndexRange(int position)
    {        
        // The same position goes to both the min and the max update, so either bound can move.
        this.getSeriesElement().updateMinIndex(position);
        this.getSeriesElement().updateMaxIndex(position);        
    }
}
