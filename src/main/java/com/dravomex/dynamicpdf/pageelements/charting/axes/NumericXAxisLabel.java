package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * A label for a numeric value of a NumericXAxis, used in its label list in place of the generated one.
 */
public class NumericXAxisLabel extends XAxisLabel
{
	private float value;

	public NumericXAxisLabel(String text, float value)
	{
		super(text);
		this.value = value;
	}

	public NumericXAxisLabel(String text, float value, Font font, float fontSize, Color textColor)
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
