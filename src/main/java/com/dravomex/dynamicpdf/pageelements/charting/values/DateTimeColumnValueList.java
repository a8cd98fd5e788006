/*
 * Builds column values placed at dates and appends them to the column list, without passing their
 * dates to the series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeColumnSeries;

import java.util.Calendar;

/**
 * The values of a DateTimeColumnSeries, each placed at a date.
 */
public class DateTimeColumnValueList extends ColumnValueList
{
    public DateTimeColumnValueList(DateTimeColumnSeries series)
    {
        super(series);
    }

    public DateTimeColumnValue add(float value, Calendar position)
    {
        DateTimeColumnValue newValue = new DateTimeColumnValue(value, position);
        // The caller gets back the same object that add(value) has just put in the list.
        add(newValue);
        return newValue;
    }

    public void add(DateTimeColumnValue value)
    {
        super.addValue(value);
    }
}
