package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a Table3 grid: its width, its cell defaults and how many columns its span group
 * covers.
 */
public class Column2
{
	private float width;
	private int spanCount = 1;
	private CellDefault cellDefault;

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float value)
	{
		width = value;
	}

	int getSpanCount()
	{
		return spanCount;
	}

	void setSpanCount(int value)
	{
		spanCount = value;
	}

	int getSpan()
	{
		return spanCount;
	}

	/** The column's cell defaults, null while none was set. */
	CellDefault peekCellDefault()
	{
		return cellDefault;
	}
}
