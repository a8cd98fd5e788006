package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

////////////////////////////////////////////////////////////
/// <summary>Represents a value for a datetime based column series.</summary>
public class DateTimeColumnValue extends ColumnValue
{    
    /**
     * Holds the caller's Calendar object itself, not a copy, so later changes to that object shift
     * this value.
     */
    private Calendar position;    
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the DateTimeColumnValue class.</summary>
    /// <param name="value">The value.</param>
    /// <param name="position">The position (X-coordinate).</param>   
    public DateTimeColumnValue(float value, Calendar position)
    {
    	super(value);
    	this.position = position;         
    }    
    /////////////////////////////////////////////////   
    /// <summary>The position (X-coordinate).</summary>
    public Calendar getPosition()
    {
        return position;
    }    
    /////////////////////////////////////////////////
    @Override
    int getIndex()
    {
        // Looked up on every call through the series, so the index reflects the series' dates at
        // call time, not at construction.
        return this.getSeries().getXOffset(this.position);       
    }
}
