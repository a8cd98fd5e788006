/*
 * Holds a pair of float coordinates; x and y are set only in the constructor and are read through
 * the getters.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class Point2F extends StyleBase
{
	private float x;
	private float y;

	public Point2F(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float getX()
	{
		return this.x;
	}
	public float getY()
	{
		return this.y;
	}
}
