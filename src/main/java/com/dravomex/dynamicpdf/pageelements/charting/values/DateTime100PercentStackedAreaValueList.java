/*
 * Collects the date-placed values of a 100% stacked area series element. Each add stores the value
 * through the base list, then passes its date to the element's min-date and max-date setters.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedAreaSeriesElement;

import java.util.Calendar;

/**
 * The values of a DateTime100PercentStackedAreaSeriesElement, each placed at a date; the series' date range grows with them.
 */
public class DateTime100PercentStackedAreaValueList extends Stacked100PercentAreaValueList
{
    public DateTime100PercentStackedAreaValueList(DateTime100PercentStackedAreaSeriesElement series)
    {
        super(series);
    }

    public DateTime100PercentStackedAreaValue add(float value, Calendar position)
    {
        // Builds the value and goes through add(value), so the date setters run on this path too.
        // The new value is returned.
        DateTime100PercentStackedAreaValue newValue = new DateTime100PercentStackedAreaValue(value, position);
        add(newValue);
        return newValue;
    }

    public void add(DateTime100PercentStackedAreaValue value)
    {
        // The value is stored before the dates are passed on to the series element.
        super.add(value);
        // The same date goes to both setMinDate and setMaxDate on every add.
        getSeriesElement().setMinDate(value.getPosition());
        getSeriesElement().setMaxDate(value.getPosition());
    }
}
