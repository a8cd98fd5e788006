/*
 * Stores one cubic Bezier segment of a path, made of its end point and two control points. The
 * segment writes itself to the page writer when the path draws its segments.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A Bezier segment of a Path to the point (x, y) with a source and a destination control point.
 */
public class CurveSubPath extends SubPath
{
	private float x;
	private float y;
	private float sourceControlPointX;
	private float sourceControlPointY;
	private float destinationControlPointX;
	private float destinationControlPointY;

	/**
	 * The constructor takes the end point first and then the source and destination control
	 * points, which is not the order that draw passes them on in.
	 */
	public CurveSubPath(float x, float y, float sourceControlPointX, float sourceControlPointY,
		float destinationControlPointX, float destinationControlPointY)
	{
		this.x = x;
		this.y = y;
		this.sourceControlPointX = sourceControlPointX;
		this.sourceControlPointY = sourceControlPointY;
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

	public float getSourceControlPointX()
	{
		return sourceControlPointX;
	}

	public float getSourceControlPointY()
	{
		return sourceControlPointY;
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
		// Passes the source control point, then the destination control point, then the end point
		// to write_c, which is the operand order of the PDF curve operator; swapping the control
		// points bends the curve differently.
		writer.write_c(sourceControlPointX, sourceControlPointY, destinationControlPointX,
			destinationControlPointY, x, y);
	}
}
