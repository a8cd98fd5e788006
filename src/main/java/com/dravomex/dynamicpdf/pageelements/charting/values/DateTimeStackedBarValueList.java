/*
 * Builds stacked bar values placed at dates and appends them to the stacked bar list of the series
 * element. Their dates are not passed to the series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedBarSeriesElement;

import java.util.Calendar;

/**
 * The values of a DateTimeStackedBarSeriesElement, each placed at a date.
 */
public class DateTimeStackedBarValueList extends StackedBarValueList
{
    public DateTimeStackedBarValueList(DateTimeStackedBarSeriesElement series)
    {
        super(series);
    }

    public DateTimeStackedBarValue add(float value, Calendar position)
    {
        DateTimeStackedBarValue newValue = new DateTimeStackedBarValue(value, position);
        add(newValue);
        return newValue;
    }

    public void add(DateTimeStackedBarValue value)
    {
        // addValue alone does the adding. No min, max or date bounds are updated.
        super.addValue(value);
    }
}
