package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * A label for a percentage value of a PercentageYAxis, used in its label list in place of the generated one.
 */
public class PercentageYAxisLabel extends YAxisLabel
{
	private float value;

	public PercentageYAxisLabel(String text, float value)
	{
		super(text);
		this.value = value;
	}

	public PercentageYAxisLabel(String text, float value, Font font, float fontSize, Color textColor)
	{
		super(text, font, fontSize, textColor);
		this.value = value;
	}

	public float getValue()
	{
		return value;
	}

	public void setValue(float value)
	{
		this.value = value;
	}
}
