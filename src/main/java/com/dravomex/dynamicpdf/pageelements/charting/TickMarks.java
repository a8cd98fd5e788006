package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Tick marks of an axis: the line settings and interval of GridLines plus the marks' length.
 */
public abstract class TickMarks extends GridLines
{
	protected float length = 4;

	protected TickMarks()
	{
	}

	protected TickMarks(float length)
	{
		this.length = length;
	}

	public float getLength()
	{
		return length;
	}

	public void setLength(float value)
	{
		length = value;
	}
}
