package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

////////////////////////////////////////////////////////////
/// <summary>Represents a value for a datetime based stacked column series element where the values of the series element are expected to add up to 100 in each series element.</summary>
public class DateTime100PercentStackedColumnValue extends Stacked100PercentColumnValue
{    
    /**
     * The caller's Calendar object is stored as is, not copied, so changing that object later also
     * moves this value.
     */
    private Calendar position;       
    ///////////////////////////////////////////////////////////   
    /// <summary>Initializes an instance of the DateTime100PercentStackedColumnValue class.</summary>
    /// <param name="value">The value.</param>
    /// <param name="position">The position (X-coordinate).</param>   
    public DateTime100PercentStackedColumnValue(float value, Calendar position)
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
        // The index comes from the series element's date lookup each time this is called, so it
        // follows the element's current set of dates rather than a cached number.
        return this.getSeriesElement().getXIndex(this.position);
    }
}
