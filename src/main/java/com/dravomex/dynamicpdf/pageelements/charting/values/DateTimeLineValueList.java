package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeLineSeries;

import java.util.Calendar;

/**
 * The values of a DateTimeLineSeries, each placed at a date; the series' date range grows with them.
 */
public class DateTimeLineValueList extends LineValueList
{
    public DateTimeLineValueList(DateTimeLineSeries series)
    {
        super(series);
    }

    public DateTimeLineValue add(float value, Calendar position)
    {
        DateTimeLineValue newValue = new DateTimeLineValue(value, position);
        add(newValue);
        return newValue;
    }

    public void add(DateTimeLineValue value)
    {
        super.addLineValue(value);
        getSeries().setMinDate(value.getPosition());
        getSeries().setMaxDate(value.getPosition());
        getSeries().updateMin(value.getValue());
        getSeries().updateMax(value.getValue());
    }
}
