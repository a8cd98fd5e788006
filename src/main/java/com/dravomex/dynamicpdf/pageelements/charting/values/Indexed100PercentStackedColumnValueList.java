package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedColumnSeriesElement;

/////////////////////////////////////////////////////////////
/// <summary>Represents a list of 100-Percent stacked column series values that are ordered by index along the X-axis.</summary>
public class Indexed100PercentStackedColumnValueList extends Stacked100PercentColumnValueList
{
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the Indexed100PercentStackedColumnValueList class.</summary>
    /// <param name="seriesElement">The series element.</param>   
    public Indexed100PercentStackedColumnValueList(Indexed100PercentStackedColumnSeriesElement seriesElement)
    {
        super(seriesElement);
    }
    /////////////////////////////////////////////////   
    public Stacked100PercentColumnValue add(float value)
    {
        Stacked100PercentColumnValue newValue = new Stacked100PercentColumnValue(value);
        // Only addValue is called here; unlike the indexed area and line lists, this list updates
        // no index range itself.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////
    public Stacked100PercentColumnValue[] add(float value[])
    {
        Stacked100PercentColumnValue returnedValues[] = new Stacked100PercentColumnValue[value.length];
        
        // If getStrings() returns null, the loop ends after the first value, leaving the remaining
        // entries of the returned array null.
        String s[] = StackedLineValue.getStrings();

        for (int i = 0; i < value.length; i++)
        {
            returnedValues[i] = new Stacked100PercentColumnValue(value[i]);
            super.addValue(returnedValues[i]);
            if (s == null)
            {
                break;
            }
        }
        return returnedValues;
    }
    /////////////////////////////////////////////////   
    public Indexed100PercentStackedColumnValue add(float value, int position)
    {
        Indexed100PercentStackedColumnValue newValue = new Indexed100PercentStackedColumnValue(value, position);
        // The position is carried by the value object; this list widens no index range for it.
        super.addValue(newValue);
        return newValue;
    }
    /////////////////////////////////////////////////  
    /// <summary>Adds an instance of the Indexed100PercentStackedColumnValue class to the list.</summary>
    /// <param name="value">An object of type Indexed100PercentStackedColumnValue to add.</param>   
    public void add(Indexed100PercentStackedColumnValue value)
    {
        // Same path as the other overloads: addValue only, with no range bookkeeping in this
        // class.
        super.addValue(value);  
    }
}
