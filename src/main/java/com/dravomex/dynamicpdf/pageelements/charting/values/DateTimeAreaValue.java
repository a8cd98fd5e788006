package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * A AreaValue placed at a given date along its series' axis.
 */
public class DateTimeAreaValue extends AreaValue
{
    private Calendar position;

    public DateTimeAreaValue(float value, Calendar position)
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
