package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A Bezier segment of a Path to the point (x, y) with only a destination control point (the
 * current point is the source control point).
 */
public class CurveToSubPath extends SubPath
{
	private float x;
	private float y;
	private float destinationControlPointX;
	private float destinationControlPointY;

	public CurveToSubPath(float x, float y, float destinationControlPointX, float destinationControlPointY)
	{
		this.x = x;
		this.y = y;
		this.destinationControlPointX = destinationControlPointX;
		this.destinationControlPointY = destinationControlPointY;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getDestinationControlPointX()
	{
		return destinationControlPointX;
	}

	public float getDestinationControlPointY()
	{
		return destinationControlPointY;
	}

	protected void draw(PageWriter writer)
	{
		writer.write_v(destinationControlPointX, destinationControlPointY, x, y);
	}
}
