package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Contains information for an axis label {@link XAxisLabel} or {@link YAxisLabel}.
 */
public abstract class AxisLabel
{
	/**
	 * Contains the text value for an axis label.
	 */
	private String text;
	/**
	 * Contains the font for an axis label.
	 */
	private Font font;
	/**
	 * Contains the font size of an axis label.
	 */
	private float fontSize;
	/**
	 * Contains the text color of the axis label.
	 */
	private Color textColor;
	/**
	 * Contains the list of the text line objects.
	 */
	private TextLineList textLines;
    /**
     *  Indicates whether the label has been processed.
     */
	private boolean used = false;
	/**
	 * Contains the calculated label text width.
	 */
	private float width;
	/**
	 * Contains the calculated label text height.
	 */
    private float height;
    /**
     * Contains the default width of the label.
     */
    private float defaultWidth;
    /**
     * Constructs a new instance of an axis label.
     * @param text The label value.
     */
    public AxisLabel(String text)
    {
        this.text = text;
    }
    /**
     * Constructs a new instance of an axis label.
     * @param text The label value.
     * @param font The Font
     * @param fontSize The font size.
     * @param textColor The text color.
     */
    public AxisLabel(String text,Font font, float fontSize, Color textColor)
	{
		this.text = text;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}
    /**
     * Gets the text value for the axis label.
     * @return Returns the Text property value.
     */
    public String getText()
	{
        return text;
	}
    /**
     * Sets the text value for the axis label.
     * @param text The text value.
     */
    public void setText(String text)
	{
        this.text = text;
	}
    /**
     * Gets the font for the axis label.
     * @return Returns the Font property value.
     */
    public Font getFont()
	{
        return font;
	}
    /**
     * Sets the font for the axis label.
     * @param font The label font.
     */
    public void setFont(Font font)
	{
        this.font = font;
	}
    /**
     * Gets the font size for the axis label.
     * @return Returns the FontSize property value.
     */
    public float getFontSize()
	{
        return this.fontSize;
	}
    /**
     * Sets the font size for the axis label.
     * @param fontSize The font size value.
     */
    public void setFontSize(float fontSize)
	{
        this.fontSize = fontSize;
	}
    /**
     * Gets the text color for the axis label.
     * @return Returns the TextColor property value.
     */
    public Color getTextColor()
	{
		return this.textColor;
	}
    /**
     * Sets the text color for the axis label.
     * @param textColor The text color.
     */
	public void setTextColor(Color textColor)
	{
        this.textColor = textColor;
	}
    /**
     * Sets the default width for the axis label.
     * @param defaultWidth The default width.
     */
	void setDefaultWidth( float defaultWidth )
	{
		this.defaultWidth = defaultWidth;
	}
    /**
     * Gets the rotated width of the axis label.
     * @param cos The cosine of the rotation angle.
     * @param sin The sine of the rotation angle.
     * @return Returns the rotated width of the axis label.
     */
    double getRotatedWidth( float cos , float sin )
    {
        double result = 0d;
        // Height pairs with cos and width with sin, so with cos 1 and sin 0 the result is the
        // height. For example, width 40 and height 10 give 10 at 0 degrees and 40 at 90 degrees.
        result = (double)( Math.abs( cos ) * this.height + this.width * Math.abs( sin ) );
        return result;
    }
    /**
     * Gets the rotated height of the axis label.
     * @param cos The cosine of the rotation angle.
     * @param sin The sine of the rotation angle.
     * @return Returns the rotated height of the axis label.
     */
    double getRotatedHeight( float cos , float sin )
    {
        double result = 0d;
        // Absolute values keep the extent positive in every quadrant. For example, width 40 and
        // height 10 at 45 degrees (cos = sin ≈ 0.707) give about 35.4.
        result = (double)( this.width * Math.abs( cos ) + this.height * Math.abs( sin ) );
        return result;
    }
    /**
     * Measures the label width.
     * @param wrap Whether the label text wraps.
     * @param maximumWidth The maximum width, or Float.MIN_VALUE for no limit.
     * @return The width of the label.
     */
	float measureWidth(boolean wrap, float maximumWidth)
	{
        // Width is measured only once. A positive width, whether measured earlier or set through
        // setWidth, is kept as it is, and maximumWidth only clips a newly measured width.
        Enums[] e = XAxis.getEnumCache();
		if( this.width <= 0 )
		{
			// Font and text must be non-null here, or a NullPointerException is thrown.
			this.width = this.font.getTextWidth( this.text.toCharArray() , this.fontSize );
			
			// Float.MIN_VALUE is the smallest positive float, not a negative one. It only serves
			// as the "no limit" sentinel, so any other value, even 0, clips the width.
			if( maximumWidth != Float.MIN_VALUE ) 
			{
				if( this.width > maximumWidth ) 
					this.width = maximumWidth;
			}			
		}
		// Height is also computed once. The text is laid out at the current width with unlimited
		// height, so every wrapped line is counted.
		if ( height <= 0 )
		{
			this.textLines = this.font.getTextLines( this.text.toCharArray() , this.width , Float.MAX_VALUE , this.fontSize );
			if ( wrap )
			{
				// When wrap is set and the enum cache is non-null, the height covers all wrapped
				// lines. Otherwise the height of the first line below replaces it.
				this.height = this.textLines.getRequiredHeight( 0 );
                if (e != null)
				    return this.width;
			}
			this.height = this.textLines.getTextHeight(0, 1);
		}
		return this.width;
	}
    /**
     * Sets the width of the axis label.
     * @param width The width.
     */
	void setWidth( float width )
	{
		this.width = width;
	}
    /**
     * Measures the label height.
     * @param wrap Whether the label text wraps.
     * @param availableWidth The available width, or Float.MIN_VALUE to use the default width.
     * @return The height of the label.
     */
	float measureHeight(boolean wrap, float availableWidth)
	{
        Enums[] e = XAxis.getEnumCache();
		// With no width yet, the text is laid out at availableWidth, or at defaultWidth for the
		// Float.MIN_VALUE sentinel. defaultWidth stays 0 until setDefaultWidth is called.
		if( this.width <= 0 )
		{
			if( availableWidth != Float.MIN_VALUE )
			{
				this.width = availableWidth;
                if (e == null)
                    this.width = defaultWidth;
			}
			else
				this.width = defaultWidth;
		}
		// Same rule as measureWidth: a positive height is returned unchanged and is never
		// recomputed.
		if ( height <= 0 )
		{		
			this.textLines = this.font.getTextLines( this.text.toCharArray() , this.width , Float.MAX_VALUE , this.fontSize );
			if ( wrap )
			{
				this.height = this.textLines.getRequiredHeight( 0 );
                if (e != null)
                    return height;
            }
				
			this.height = this.textLines.getTextHeight(0, 1);
		}
		return this.height;
	}
    /**
     * Sets the height of the axis label.
     * @param height The height.
     */
	void setHeight( float height )
	{
		this.height = height;
	}
    /**
     * Gets the width of the axis label.
     * @return Returns the width of the axis label.
     */
	float getWidth()
	{
		return this.width;
	}
    /**
     * Gets the height of the axis label.
     * @return Returns the height of the axis label.
     */
	float getHeight()
	{
		return this.height;
	}
    /**
     * Gets the half height of the axis label.
     * @return Returns half height of the axis label.
     */
	float getHalfHeight()
	{
		// Used by the list to size the labels that sit at the axis minimum and maximum.
		return this.height / 2;
	}
    /**
     * Gets the TextLineList object.
     * @return Returns a TextLineList object.
     */
	TextLineList getTextLines4() 
	{ 
		return this.textLines; 
	}
    /**
     * Gets the rotation offset x of the axis label.
     * @param xAxisLabellLabelOrientation The orientation of the label text.
     * @param cos The cosine of the rotation angle.
     * @param sin The sine of the rotation angle.
     * @return  Returns the rotation offset x of the axis label.
     */
	float getRotationOffsetX (
        int xAxisLabellLabelOrientation, float cos, float sin)
	{
        // Orientation is in whole degrees from 0 to 360. Values outside that range match no branch
        // and give 0.
        Enums[] e = XAxis.getEnumCache(); float offset = 0;
		// Vertical text is centred on its height.
		if( xAxisLabellLabelOrientation ==90 || xAxisLabellLabelOrientation == 270 )
		{
			offset = this.height / 2;
            if (e != null)
                return offset;
		}
		if( xAxisLabellLabelOrientation==180 || xAxisLabellLabelOrientation==0 || xAxisLabellLabelOrientation==360 )
		{
			// A label box wider than its text is centred on the text itself. For example, a
			// 60-wide box holding 40-wide text offsets by 20, not 30.
			if( this.width > this.font.getTextWidth(this.text , this.fontSize) )
			{
				offset = this.font.getTextWidth(this.text , this.fontSize) / 2;
                if (e != null)
                    return offset;
			}
			offset = this.width / 2;
            if (e != null)
                return offset;
		}
		// In these quadrants the offset follows the text height, scaled by |cos|.
		if( ( xAxisLabellLabelOrientation > 0 && xAxisLabellLabelOrientation < 90) || (xAxisLabellLabelOrientation > 180 && xAxisLabellLabelOrientation < 270) )
		{			
			offset = Math.abs(cos)*this.height;
            if (e != null)
                return offset;
		}		
		// In these quadrants the offset follows the text width, again capped at the actual text
		// width, scaled by |cos|.
		if( (xAxisLabellLabelOrientation > 90 && xAxisLabellLabelOrientation < 180) || (xAxisLabellLabelOrientation > 270 && xAxisLabellLabelOrientation < 360) )
		{
			if( this.width > this.font.getTextWidth(this.text , this.fontSize) )
			{
				offset = Math.abs(cos) * this.font.getTextWidth(this.text , this.fontSize);
                if (e != null)
                    return offset;
			}
			offset = Math.abs(cos)*this.width;
		}
		return offset;
	}
    /**
     * Gets the rotation offset y of the axis label.
     * @param xAxisLabellLabelOrientation The orientation of the label text.
     * @param cos The cosine of the rotation angle.
     * @param sin The sine of the rotation angle.
     * @return Returns the rotation offset y of the axis label.
     */
	float getRotationOffsetY(
        int xAxisLabellLabelOrientation, float cos, float sin)
	{
        // Same layout as getRotationOffsetX, but the oblique quadrants swap roles: width scaled by
        // |cos| in 0-90 and 180-270, and height scaled by |sin| in 90-180 and 270-360.
        Enums[] e = XAxis.getEnumCache();
        float offset = 0;
		if( xAxisLabellLabelOrientation == 90 || xAxisLabellLabelOrientation == 270 )
		{
			offset = this.height / 2;
            if (e != null)
                return offset;
		}
		if( xAxisLabellLabelOrientation == 180 || xAxisLabellLabelOrientation == 0 || xAxisLabellLabelOrientation ==360 )
		{
			if( this.width > this.font.getTextWidth(this.text , this.fontSize) )
			{
				offset = this.font.getTextWidth(this.text , this.fontSize) / 2;
                if (e != null)
                    return offset;
			}
			offset = this.width / 2;
            if (e != null)
                return offset;
		}
		if( (xAxisLabellLabelOrientation > 0 && xAxisLabellLabelOrientation < 90) || (xAxisLabellLabelOrientation > 180 && xAxisLabellLabelOrientation < 270) )
		{
			if( this.width > this.font.getTextWidth(this.text , this.fontSize) )
			{
				offset = Math.abs(cos)*this.font.getTextWidth(this.text , this.fontSize);
                if (e != null)
                    return offset;
			}
			offset = Math.abs(cos)*this.width;
            if (e != null)
                return offset;
		}		
		if( (xAxisLabellLabelOrientation > 90 && xAxisLabellLabelOrientation < 180) || (xAxisLabellLabelOrientation > 270 && xAxisLabellLabelOrientation < 360) )
		{
			// For example, height 10 at 135 degrees (|sin| ≈ 0.707) gives about 7.1.
			offset = Math.abs(sin)*this.height;
		}
		return offset;
	}

    /**
     * Whether the label has been processed.
     * @return Whether the label has been processed.
     */
    public boolean isUsed() {
        // The date/time label lists reset this to false when they return a matching label.
        return used;
    }
    /**
     * Sets whether the label has been processed.
     * @param used Whether the label has been processed.
     */
    public void setUsed(boolean used) {
        this.used = used;
    }
}
