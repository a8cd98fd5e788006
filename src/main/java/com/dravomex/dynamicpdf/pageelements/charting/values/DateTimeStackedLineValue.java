package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

////////////////////////////////////////////////////////////
/// <summary>Represents a value for a datetime based stacked line series element.</summary>
public class DateTimeStackedLineValue extends StackedLineValue
{
    /**
     * Keeps the caller's Calendar object without copying it, so mutating that object afterwards
     * changes where this value lands.
     */
    private Calendar position;       
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the DateTimeStackedLineValue class.</summary>
    /// <param name="value">The value.</param>
    /// <param name="position">The position (X-coordinate).</param>   
    public DateTimeStackedLineValue(float value, Calendar position)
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
    int indexOfPosition()
    {
        // Looked up in the series on every call, so the result reflects the series' dates at call
        // time.
        return this.getSeries().getXIndex(this.position);
    }  
}
