/*
 * Pairs a 100 percent stacked line value with the date it sits at, and turns that date into an x
 * index through its series element.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * A Stacked100PercentLineValue placed at a given date along its series' axis.
 */
public class DateTime100PercentStackedLineValue extends Stacked100PercentLineValue
{
    private Calendar position;

    public DateTime100PercentStackedLineValue(float value, Calendar position)
    {
        super(value);
        // Stores the caller's Calendar object itself, not a copy.
        this.position = position;
    }

    public Calendar getPosition()
    {
        return position;
    }

    int getDateIndex()
    {
        return this.getSeriesElement().getXIndex(this.position);
    }
}
