package com.dravomex.dynamicpdf.pageelements;

/**
 * Collects the vertical ranges that page elements cover.
 */
public class Widget
{
	private float top = Float.MAX_VALUE;
	private float bottom = -Float.MAX_VALUE;

	public void addRange(float top, float bottom)
	{
		if (top < this.top)
			this.top = top;
		if (bottom > this.bottom)
			this.bottom = bottom;
	}
}
