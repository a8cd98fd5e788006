package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a Table: its width and the number of columns its widest spanning cell joins.
 */
public class Column
{
	private float width;
	private int span = 1;

	Column(float width)
	{
		this.width = width;
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float value)
	{
		width = value;
	}

	int getSpan()
	{
		return span;
	}

	void setSpan(int value)
	{
		span = value;
	}
}
