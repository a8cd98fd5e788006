package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedBarSeriesElement;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of 100-Percent stacked bar series values that are ordered by index along the Y-axis.</summary>
public class Indexed100PercentStackedBarValueList extends Stacked100PercentBarValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the Indexed100PercentStackedBarValueList class.</summary>
    /// <param name="seriesElement">The series element.</param>   
    public Indexed100PercentStackedBarValueList(Indexed100PercentStackedBarSeriesElement seriesElement)
    {
        super(seriesElement);
    }
    /////////////////////////////////////////////////   
    public Stacked100PercentBarValue add(float value)
    {
        Stacked100PercentBarValue newValue = new Stacked100PercentBarValue(value);
        // Only addValue is called here; unlike the indexed area and line lists, this list updates
        // no index range itself.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////
    public Stacked100PercentBarValue[] add(float value[])
    {
        Stacked100PercentBarValue returnedValues[] = new Stacked100PercentBarValue[value.length];
        // If getStrings() returns null, the loop stops after the first value and the remaining
        // slots of the returned array stay null.
        String s[] = StackedLineValue.getStrings();

        for (int i = 0; i < value.length; i++)
        {
            returnedValues[i] = new Stacked100PercentBarValue(value[i]);
            super.addValue(returnedValues[i]);
            if (s == null)
            {
                break;
            }
        }
        return returnedValues;
    }
    /////////////////////////////////////////////////   
    public Indexed100PercentStackedBarValue add(float value, int position)
    {
        Indexed100PercentStackedBarValue newValue = new Indexed100PercentStackedBarValue(value, position);
        // The position travels on the value object; this list does not widen any index range for
        // it.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////  
    /// <summary>Adds an instance of the Indexed100PercentStackedBarValue class to the list.</summary>
    /// <param name="value">An object of type Indexed100PercentStackedBarValue to add.</param>   
    public void add(Indexed100PercentStackedBarValue value)
    {
        // Same path as the other overloads: addValue only, with no range bookkeeping in this
        // class.
        super.addValue(value);
    }
}
