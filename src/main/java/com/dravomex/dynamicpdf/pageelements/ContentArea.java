package com.dravomex.dynamicpdf.pageelements;

/**
 * An area at a location that holds page elements.
 */
public class ContentArea extends Group
{
	private float x;
	private float y;
	private float width;
	private float height;

	public ContentArea(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int size()
	{
		return getCount();
	}

	public float getHeight()
	{
		return height;
	}

	public void setHeight(float value)
	{
		height = value;
	}
}
