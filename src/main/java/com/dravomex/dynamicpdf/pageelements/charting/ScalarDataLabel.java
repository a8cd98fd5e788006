/*
 * Settings for labels on scalar data points: font, size, colour, prefix, suffix, separator, and
 * flags for showing the value, the percentage and the element. applyChartDefaults fills any unset
 * style from the chart, and drawLabel renders already-prepared text lines centred at a point.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

public class ScalarDataLabel
{
	private Font font;

	private float fontSize;

	private Color color;

	/**
	 * Prefix and suffix default to empty, and the separator defaults to a comma.
	 */
	private String suffix = "";

	private String prefix = "";

	private String separator = ",";

	private boolean showValue;

	private boolean showPercentage;

	private boolean showElement;

	/**
	 * Flags not passed default to false; font and colour stay null and size stays 0 until
	 * applyChartDefaults runs.
	 */
	public ScalarDataLabel(boolean showValue)
	{
		this.showValue = showValue;
	}

	public ScalarDataLabel(boolean showValue,boolean showElement)
	{
		this.showValue = showValue;
		this.showElement = showElement;

	}

	public ScalarDataLabel(boolean showValue,boolean showPercentage,boolean showElement)
	{ 
		this.showValue = showValue;
		this.showPercentage = showPercentage;
		this.showElement = showElement;


	}

	public ScalarDataLabel(Font font,float fontSize,Color color,boolean showValue)
	{
		this.font = font;
		this.fontSize = fontSize;
		this.color = color;
		this.showValue = showValue;
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font value)
	{
		font = value;
	}

	public float getFontSize()
	{
		return fontSize;

	}

	public void setFontSize(float value)
	{
		fontSize = value;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color value) 
	{
		color = value;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public void setSuffix(String value)
	{
		suffix = value;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String value)
	{
		prefix = value;
	}

	/**
	 * getSeperator and getSeparator read the same field, as do both setters.
	 */
	public String getSeperator()
	{
		return separator;
	}

	public void setSeperator(String value)
	{
		separator = value;
	}

	public String getSeparator()
	{
		return separator;
	}

	public void setSeparator(String value)
	{
		separator = value;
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

	public boolean getShowElement()
	{
		return showElement;
	}

	public void setShowElement(boolean value)
	{
		showElement = value;
	}

	/**
	 * Fills only gaps: a null colour, a null font, or a size of 0 or less. Explicit values
	 * therefore win; for example, a size of 0 takes the chart's font size, while 9 stays 9.
	 */
	public void applyChartDefaults(Chart chart)
	{
			if (color == null){
				color = chart.getTextColor();
			}
			if(font == null){
				font = chart.getFont();
			}
			if (fontSize <= 0.00f){
				fontSize = chart.getFontSize();
		}
	}
	/**
	 * Draws the given line list centred at (x, y) in this label's colour, so applyChartDefaults
	 * should run first.
	 */
	public void drawLabel(PageWriter writer, float x,float y,String text,TextLineList textLineList){
		textLineList.draw(writer, x, y, TextAlign.CENTER ,this.getColor(), false, false);
	}
}
