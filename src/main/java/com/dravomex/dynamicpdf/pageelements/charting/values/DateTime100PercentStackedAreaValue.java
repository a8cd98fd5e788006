/*
 * Holds one value of a 100% stacked area series, placed at a date. The stored Calendar is kept by
 * reference, and getPositionIndex turns it into an x index through the owning series element.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * A Stacked100PercentAreaValue placed at a given date along its series' axis.
 */
public class DateTime100PercentStackedAreaValue extends Stacked100PercentAreaValue
{
    /**
     * Holds the caller's Calendar object itself, so later changes to that object move this value's
     * position.
     */
    private Calendar position;

    public DateTime100PercentStackedAreaValue(float value, Calendar position)
    {
        super(value);
        this.position = position;
    }

    public Calendar getPosition()
    {
        return position;
    }

    int getPositionIndex()
    {
        // Relies on getSeriesElement returning the owning element. That element maps the date to
        // its x index.
        return this.getSeriesElement().getXIndex(this.position);
    }
}
