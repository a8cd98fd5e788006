package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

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

	/** Draws the elements with their coordinates taken from the area's location. */
	@Override
	public void draw(PageWriter writer)
	{
		writer.setDimensionsShift(x, y, width, height);
		super.draw(writer);
		writer.resetDimensions();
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
