/*
 * Collects the date-placed values of a 100% stacked bar series element. Both add overloads end in
 * the base addValue.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedBarSeriesElement;

import java.util.Calendar;

/**
 * The values of a DateTime100PercentStackedBarSeriesElement, each placed at a date.
 */
public class DateTime100PercentStackedBarValueList extends Stacked100PercentBarValueList
{
    public DateTime100PercentStackedBarValueList(DateTime100PercentStackedBarSeriesElement series)
    {
        super(series);
    }

    public DateTime100PercentStackedBarValue add(float value, Calendar position)
    {
        // Creates the value from the number and the date, stores it through add(value), and
        // returns it.
        DateTime100PercentStackedBarValue newValue = new DateTime100PercentStackedBarValue(value, position);
        add(newValue);
        return newValue;
    }

    public void add(DateTime100PercentStackedBarValue value)
    {
        // Stores through addValue with no further step. Unlike the area list, no date is passed to
        // the series element here.
        super.addValue(value);
    }
}
