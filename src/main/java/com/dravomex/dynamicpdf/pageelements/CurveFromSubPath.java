package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A Bezier segment of a Path to the point (x, y) with only a source control point (the end point
 * is the destination control point).
 */
public class CurveFromSubPath extends SubPath
{
	private float x;
	private float y;
	private float sourceControlPointX;
	private float sourceControlPointY;

	public CurveFromSubPath(float x, float y, float sourceControlPointX, float sourceControlPointY)
	{
		this.x = x;
		this.y = y;
		this.sourceControlPointX = sourceControlPointX;
		this.sourceControlPointY = sourceControlPointY;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getSourceControlPointX()
	{
		return sourceControlPointX;
	}

	public float getSourceControlPointY()
	{
		return sourceControlPointY;
	}

	protected void draw(PageWriter writer)
	{
		writer.write_y(sourceControlPointX, sourceControlPointY, x, y);
	}
}
