package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * A label for a percentage value of a PercentageXAxis, used in its label list in place of the generated one.
 */
public class PercentageXAxisLabel extends XAxisLabel
{
	private float value;

	public PercentageXAxisLabel(String text, float value)
	{
		super(text);
		this.value = value;
	}

	public PercentageXAxisLabel(String text, float value, Font font, float fontSize, Color textColor)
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
