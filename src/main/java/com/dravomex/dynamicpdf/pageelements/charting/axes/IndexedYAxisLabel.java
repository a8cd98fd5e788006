package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * A label for an index value of a IndexedYAxis, used in its label list in place of the generated one.
 */
public class IndexedYAxisLabel extends YAxisLabel
{
	private int value;

	public IndexedYAxisLabel(String text, int value)
	{
		super(text);
		this.value = value;
	}

	public IndexedYAxisLabel(String text, int value, Font font, float fontSize, Color textColor)
	{
		super(text, font, fontSize, textColor);
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
