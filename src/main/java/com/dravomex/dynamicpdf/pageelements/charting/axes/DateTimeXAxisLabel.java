package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

import java.util.Calendar;

/**
* Represents a custom date/time label for an X axis.
* 
* The DateTimeXAxisLabel class is used with {@link XAxis} to control X axis
* label values.
* 
*/
public class DateTimeXAxisLabel  extends XAxisLabel
{
    /**
     * Contains the Calendar label value.
     */
	private Calendar value;
	/**
	 * Contains the axis label position int value.
	 */
	private int position;

    /**
     * Creates a new instance of the DateTimeXAxisLabel class with a text value
     * and a Calendar value that's associated with this axis label.
     * 
     * @param text The Label text value
     * @param value The Label calendar value.
     */
    public DateTimeXAxisLabel( String text, Calendar value )
    {
        // The Calendar is kept by reference, so later changes to the caller's Calendar change this
        // label's value.
        super( text );
        // Position is left at 0 here. AxisLabelList places and compares date/time labels by
        // position, not by the Calendar value, so position must be set separately.
        this.value = value;
    }
    /**
     * Creates a new instance of the DateTimeXAxisLabel class with an initial text value,
     *  a Calendar value, a font, a font size, and a text color.
     * @param text The Label text value
     * @param value The Label calendar value.
     * @param font The font
     * @param fontSize The font size
     * @param textColor The text color
     */
    public DateTimeXAxisLabel( String text, Calendar value,
        Font font, float fontSize, Color textColor )
    {
        super( text, font, fontSize, textColor );
        this.value = value;
    }
    /**
     * Gets the Label calendar value.
     * @return Returns the Label calendar value.
     */
    public Calendar getValue()
	{
    	return this.value;
	}
    /**
     * Sets the Label calendar value.
     * @param value The Label calendar value.
     */
    public void setValue( Calendar value )
	{
    	this.value = value;
	}
    /**
     * Gets the axis label position.
     * @return Returns the axis label position.
     */
	public int getPosition() { return this.position; }
	/**
	 * Sets the axis label position.
	 * @param p The axis label position.
	 */
	public void setPosition( int p ) { this.position = p; }

	boolean isPositionSet() { return this.position != 0; }
}
