/*
 * Collects the date-placed values of a 100% stacked column series element. The convenience add
 * builds each value and stores it through the base addValue.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedColumnSeriesElement;

import java.util.Calendar;

/**
 * The values of a DateTime100PercentStackedColumnSeriesElement, each placed at a date.
 */
public class DateTime100PercentStackedColumnValueList extends Stacked100PercentColumnValueList
{
    public DateTime100PercentStackedColumnValueList(DateTime100PercentStackedColumnSeriesElement series)
    {
        super(series);
    }

    public DateTime100PercentStackedColumnValue add(float value, Calendar position)
    {
        // Builds the value, routes it through add(value), and returns it so the caller can keep
        // adjusting it.
        DateTime100PercentStackedColumnValue newValue = new DateTime100PercentStackedColumnValue(value, position);
        add(newValue);
        return newValue;
    }

    public void add(DateTime100PercentStackedColumnValue value)
    {
        // Only stores the value. Unlike the area list, it does not pass the date on to the series
        // element.
        super.addValue(value);
    }
}
