package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

////////////////////////////////////////////////////////////
/// <summary>Represents a value for a datetime based stacked column series element. </summary>
public class DateTimeStackedColumnValue extends StackedColumnValue
{
    /**
     * Keeps the caller's Calendar object without copying it, so mutating that object afterwards
     * changes where this value lands.
     */
    private Calendar position;   
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the DateTimeStackedColumnValue class.</summary>
    /// <param name="value">The value.</param>
    /// <param name="position">The position (X-coordinate).</param>
    public DateTimeStackedColumnValue(float value, Calendar position)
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
    int getPositionIndex()
    {
        // Returns the int index of the date in the series element, while getPosition returns the
        // Calendar; the names differ only in the suffix.
        return this.getSeriesElement().getXIndex(position);        
    }   
}
