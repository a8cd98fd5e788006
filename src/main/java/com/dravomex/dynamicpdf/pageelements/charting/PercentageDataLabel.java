/*
 * Holds four on/off flags that choose which parts a data label of a 100% stacked series shows: the
 * value, its share of the stack, the series name and the point's position. Font, size and color
 * come from XYDataLabel. The constructors fill a leading run of the flags in that fixed order, and
 * every flag they do not take stays false. For example, new PercentageDataLabel(true, true) shows
 * the value and the percentage but not the series or the position.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * Data label of a 100% stacked series that can show the value, its percentage of the stack, the
 * series name and the position of a data point.
 */
public class PercentageDataLabel extends XYDataLabel
{
	/**
	 * All four start false, the Java default for boolean fields, until a constructor or setter
	 * changes them.
	 */
	private boolean showValue;
	private boolean showPercentage;
	private boolean showSeries;
	private boolean showPosition;

	public PercentageDataLabel(boolean showValue)
	{
		this.showValue = showValue;
	}

	public PercentageDataLabel(boolean showValue, boolean showPercentage)
	{
		this.showValue = showValue;
		this.showPercentage = showPercentage;
	}

	public PercentageDataLabel(boolean showValue, boolean showPercentage, boolean showSeries)
	{
		this.showValue = showValue;
		this.showPercentage = showPercentage;
		this.showSeries = showSeries;
	}

	public PercentageDataLabel(boolean showValue, boolean showPercentage, boolean showSeries, boolean showPosition)
	{
		this.showValue = showValue;
		this.showPercentage = showPercentage;
		this.showSeries = showSeries;
		this.showPosition = showPosition;
	}

	/**
	 * Only the value flag can be chosen here; percentage, series and position start false and need
	 * their setters.
	 */
	public PercentageDataLabel(Font font, float fontSize, Color color, boolean showValue)
	{
		super.setFont(font);
		super.setFontSize(fontSize);
		super.setColor(color);
		this.showValue = showValue;
	}

	public boolean getShowValue()
	{
		return showValue;
	}

	public void setShowValue(boolean value)
	{
		showValue = value;
	}

	public boolean getShowPercentage()
	{
		return showPercentage;
	}

	public void setShowPercentage(boolean value)
	{
		showPercentage = value;
	}

	public boolean getShowSeries()
	{
		return showSeries;
	}

	public void setShowSeries(boolean value)
	{
		showSeries = value;
	}

	public boolean getShowPosition()
	{
		return showPosition;
	}

	public void setShowPosition(boolean value)
	{
		showPosition = value;
	}
}
