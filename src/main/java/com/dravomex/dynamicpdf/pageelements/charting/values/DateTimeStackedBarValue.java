package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

////////////////////////////////////////////////////////////
/// <summary>Represents a value for a datetime based stacked bar series element.</summary>
public class DateTimeStackedBarValue extends StackedBarValue
{    
    /**
     * Keeps the caller's Calendar object without copying it, so mutating that object afterwards
     * changes where this value lands.
     */
    private Calendar position;       
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the DateTimeStackedBarValue class.</summary>
    /// <param name="value">The value.</param>
    /// <param name="position">The position (Y-coordinate).</param>   
    public DateTimeStackedBarValue(float value, Calendar position)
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
    int getSeriesIndex()
    {
        // The series index is recomputed on each call from the series' date lookup, so it tracks
        // the series' current dates.
        return this.getSeries().getYIndex(this.position);
    }    
}
