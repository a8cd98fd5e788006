package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * A label for an index value of a IndexedXAxis, used in its label list in place of the generated one.
 */
public class IndexedXAxisLabel extends XAxisLabel
{
	private int value;

	public IndexedXAxisLabel(String text, int value)
	{
		super(text);
		this.value = value;
	}

	public IndexedXAxisLabel(String text, int value, Font font, float fontSize, Color textColor)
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
