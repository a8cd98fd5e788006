package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * A LineValue placed at a given date along its series' axis.
 */
public class DateTimeLineValue extends LineValue
{
    private Calendar position;

    public DateTimeLineValue(float value, Calendar position)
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
        return this.getSeries().getXOffset(this.position);
    }
}
