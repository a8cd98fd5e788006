package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A straight segment of a Path to the point (x, y).
 */
public class LineSubPath extends SubPath
{
	private float x;
	private float y;

	public LineSubPath(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	protected void draw(PageWriter writer)
	{
		writer.write_l_(x, y);
	}
}
