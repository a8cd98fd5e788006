package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

////////////////////////////////////////////////////////////
/// <summary>Represents a value for a datetime based bar series element.</summary>
public class DateTimeBarValue extends BarValue
{    
    /**
     * Holds the caller's Calendar object itself, not a copy, so later changes to that object shift
     * this value.
     */
    private Calendar position;    
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the DateTimeBarValue class.</summary>
    /// <param name="value">The value.</param>
    /// <param name="position">The position (Y-coordinate).</param>   
    public DateTimeBarValue(float value, Calendar position)
    {
    	super(value);
    	this.position = position;         
    }    
    /////////////////////////////////////////////////   
    /// <summary>The position (Y-coordinate).</summary>
    public Calendar getPosition()
    {
        return position;
    }    
    /////////////////////////////////////////////////
    @Override
    int getPositionIndex()
    {
        // Returns the int index of the date in the series, while getPosition returns the Calendar
        // itself; the two are easy to confuse.
        return this.getSeries().getYOffset(position);
    }
}
