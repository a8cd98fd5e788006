/*
 * Builds 100 percent stacked line values placed at dates and appends them to the list, passing
 * each value's date on to the series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedLineSeriesElement;

import java.util.Calendar;

/**
 * The values of a DateTime100PercentStackedLineSeriesElement, each placed at a date; the series' date range grows with them.
 */
public class DateTime100PercentStackedLineValueList extends Stacked100PercentLineValueList
{
    public DateTime100PercentStackedLineValueList(DateTime100PercentStackedLineSeriesElement series)
    {
        super(series);
    }

    public DateTime100PercentStackedLineValue add(float value, Calendar position)
    {
        DateTime100PercentStackedLineValue newValue = new DateTime100PercentStackedLineValue(value, position);
        // Going through add(value) means values built here also reach the date updates below.
        add(newValue);
        return newValue;
    }

    public void add(DateTime100PercentStackedLineValue value)
    {
        super.addValue(value);
        // The same date goes to both setMinDate and setMaxDate, and only after the value is
        // already in the list.
        getSeries().setMinDate(value.getPosition());
        getSeries().setMaxDate(value.getPosition());
    }
}
