package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * Data label that can show the value, the position and the series
 * of a data point.
 */
public class ValuePositionDataLabel extends XYDataLabel{
	
	private boolean showValue = false;
	private boolean showPosition = false;
	private boolean showSeries = false;

	/**
	 * Creates a default Value Position data label.
	 */
	
	public ValuePositionDataLabel(boolean showValue)
	{
		this.showValue = showValue;
	}
	
	/**
	 * Creates a Value Position data label.
	 */
	
	public ValuePositionDataLabel(boolean showValue, boolean showSeries)
	{
		this.showValue = showValue;
		this.showSeries = showSeries;		
	}
	
	/**
	 * Creates a Value Position data label.
	 */
	
	public ValuePositionDataLabel(boolean showValue, boolean showPosition, boolean showSeries)
	{
		this.showValue = showValue;
		this.showPosition = showPosition;
		this.showSeries = showSeries;		
	}

	/**
	 * Creates a data label with the desired format. 
	 */
	public ValuePositionDataLabel(Font font, float fontSize, Color color, 
	boolean showValue) 
	{
		super.setFont(font);
		super.setFontSize(fontSize);
		super.setColor(color);
		this.showValue = showValue;
	}
	
	/**
	 * Gets a value indicating if the value is to be 
	 * displayed.
	 */
	public boolean getShowValue() {
		return this.showValue;
	}

	/**
	 * Sets a value indicating if the value is to be 
	 * displayed.
	 */
	public void setShowValue(boolean showValue) {
		this.showValue = showValue;
	}

	/**
	 * Gets a value indicating if the position is to be
	 * displayed.
	 */
	public boolean getShowPosition() {
		return this.showPosition;
	}

	/**
	 * Sets a value indicating if the position is to be 
	 * displayed.
	 */
	public void setShowPosition(boolean showPosition) {
		this.showPosition = showPosition;
	}

	/**
	 * Gets a value indicating if the series is to be 
	 * displayed.
	 */
	public boolean getShowSeries() {
		return this.showSeries;
	}

	/**
	 * Sets a value indicating if the series is to be 
	 * displayed.
	 */
	public void setShowSeries(boolean showSeries) {
		this.showSeries = showSeries;
	}
}
