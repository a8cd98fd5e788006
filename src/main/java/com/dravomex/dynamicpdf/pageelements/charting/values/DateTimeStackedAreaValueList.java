package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedAreaSeriesElement;

import java.util.Calendar;

/**
 * The values of a DateTimeStackedAreaSeriesElement, each placed at a date; the series' date range grows with them.
 */
public class DateTimeStackedAreaValueList extends StackedAreaValueList
{
    public DateTimeStackedAreaValueList(DateTimeStackedAreaSeriesElement series)
    {
        super(series);
    }

    public DateTimeStackedAreaValue add(float value, Calendar position)
    {
        DateTimeStackedAreaValue newValue = new DateTimeStackedAreaValue(value, position);
        add(newValue);
        return newValue;
    }

    public void add(DateTimeStackedAreaValue value)
    {
        super.addValue(value);
        getSeries().setMinDate(value.getPosition());
        getSeries().setMaxDate(value.getPosition());
    }
}
