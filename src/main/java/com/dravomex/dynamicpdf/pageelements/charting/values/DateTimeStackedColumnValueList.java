/*
 * Builds stacked column values placed at dates and appends them to the stacked column list of the
 * series element. Their dates are not handed to the series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedColumnSeriesElement;

import java.util.Calendar;

/**
 * The values of a DateTimeStackedColumnSeriesElement, each placed at a date.
 */
public class DateTimeStackedColumnValueList extends StackedColumnValueList
{
    public DateTimeStackedColumnValueList(DateTimeStackedColumnSeriesElement series)
    {
        super(series);
    }

    public DateTimeStackedColumnValue add(float value, Calendar position)
    {
        DateTimeStackedColumnValue newValue = new DateTimeStackedColumnValue(value, position);
        add(newValue);
        // The returned value is the same object that add(value) just put in the list.
        return newValue;
    }

    public void add(DateTimeStackedColumnValue value)
    {
        super.addValue(value);
    }
}
