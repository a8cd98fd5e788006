package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeAreaSeries;

import java.util.Calendar;

/**
 * The values of a DateTimeAreaSeries, each placed at a date; the series' date range grows with them.
 */
public class DateTimeAreaValueList extends AreaValueList
{
    public DateTimeAreaValueList(DateTimeAreaSeries series)
    {
        super(series);
    }

    public DateTimeAreaValue add(float value, Calendar position)
    {
        DateTimeAreaValue newValue = new DateTimeAreaValue(value, position);
        add(newValue);
        return newValue;
    }

    public void add(DateTimeAreaValue value)
    {
        super.addValue(value);
        getSeries().setMinDate(value.getPosition());
        getSeries().setMaxDate(value.getPosition());
        getSeries().updateMin(value.getValue());
        getSeries().updateMax(value.getValue());
    }
}
