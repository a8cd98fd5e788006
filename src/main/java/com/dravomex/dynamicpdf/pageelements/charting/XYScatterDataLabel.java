package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Data label for XY scatter series that can show the x-value,
 * the y-value and the series.
 */
public class XYScatterDataLabel extends XYDataLabel{
	
	private boolean showYValue = false;
	private boolean showXValue = false;
	private boolean series = false;
	
	/**
	 * Creates a default XY Scatter data label.
	 */
	
	public XYScatterDataLabel(boolean showYValue)
	{
		this.showYValue = showYValue;
	}
	
	/**
	 * Creates a XY Scatter data label.
	 */
	
	public XYScatterDataLabel(boolean showYValue, boolean series)
	{
		this.showYValue = showYValue;
		this.series = series;
	}
	
	/**
	 * Creates a XY Scatter data label.
	 */
	
	public XYScatterDataLabel(boolean showXValue, boolean showYValue, boolean series)
	{
		this.showXValue = showXValue;
		this.showYValue = showYValue;
		this.series = series;
	}
	

	/**
	 * Gets a value indicating if the x-value is to be 
	 * displayed.
	 */
	public boolean getShowXValue() {
		return this.showXValue;
	}

	/**
	 * Sets a value indicating if the x-value is to be 
	 * displayed.
	 */
	public void setShowXValue(boolean showXValue) {
		this.showXValue = showXValue;
	}

	/**
	 * Gets a value indicating if the y-value is to be
	 * displayed.
	 */
	public boolean getShowYValue() {
		return this.showYValue;
	}

	/**
	 * Sets a value indicating if the y-value is to be 
	 * displayed.
	 */
	public void setShowYValue(boolean showYValue) {
		this.showYValue = showYValue;
	}
	
	/**
	 * Gets a value indicating if the series is to be
	 * displayed.
	 */
	public boolean getSeries() {
		return this.series;
	}

	/**
	 * Sets a value indicating if the series is to be 
	 * displayed.
	 */
	public void setSeries(boolean series) {
		this.series = series;
	}
}
