package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * A StackedAreaValue placed at a given date along its series' axis.
 */
public class DateTimeStackedAreaValue extends StackedAreaValue
{
    private Calendar position;

    public DateTimeStackedAreaValue(float value, Calendar position)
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
        return this.getSeriesElement().getXIndex(this.position);
    }
}
