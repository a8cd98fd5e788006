package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedLineSeriesElement;

import java.util.Calendar;

/**
 * The values of a DateTimeStackedLineSeriesElement, each placed at a date; the series' date range grows with them.
 */
public class DateTimeStackedLineValueList extends StackedLineValueList
{
    public DateTimeStackedLineValueList(DateTimeStackedLineSeriesElement series)
    {
        super(series);
    }

    public DateTimeStackedLineValue add(float value, Calendar position)
    {
        DateTimeStackedLineValue newValue = new DateTimeStackedLineValue(value, position);
        add(newValue);
        return newValue;
    }

    public void add(DateTimeStackedLineValue value)
    {
        super.addValue(value);
        getSeries().setMinDate(value.getPosition());
        getSeries().setMaxDate(value.getPosition());
    }
}
