/*
 * Builds bar values placed at dates and appends them to the bar list. No date bounds are passed to
 * the series here.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeBarSeries;

import java.util.Calendar;

/**
 * The values of a DateTimeBarSeries, each placed at a date.
 */
public class DateTimeBarValueList extends BarValueList
{
    public DateTimeBarValueList(DateTimeBarSeries series)
    {
        super(series);
    }

    public DateTimeBarValue add(float value, Calendar position)
    {
        DateTimeBarValue newValue = new DateTimeBarValue(value, position);
        // Goes through add(value), so both add forms end in the same addValue call.
        add(newValue);
        return newValue;
    }

    public void add(DateTimeBarValue value)
    {
        super.addValue(value);
    }
}
