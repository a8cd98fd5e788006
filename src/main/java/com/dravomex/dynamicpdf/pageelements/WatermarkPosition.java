/*
 * Defines the nine places a watermark can be put on the page, a grid of top, middle and bottom by
 * left, center and right. The constructor is private, so these constants are the only instances
 * and positions are compared by reference.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * Where a watermark is placed on the page.
 */
public final class WatermarkPosition
{
	public static final WatermarkPosition TopLeft = new WatermarkPosition();
	public static final WatermarkPosition TopCenter = new WatermarkPosition();
	public static final WatermarkPosition TopRight = new WatermarkPosition();
	public static final WatermarkPosition MiddleLeft = new WatermarkPosition();
	public static final WatermarkPosition Center = new WatermarkPosition();
	public static final WatermarkPosition MiddleRight = new WatermarkPosition();
	public static final WatermarkPosition BottomLeft = new WatermarkPosition();
	public static final WatermarkPosition BottomCenter = new WatermarkPosition();
	public static final WatermarkPosition BottomRight = new WatermarkPosition();

	private WatermarkPosition()
	{
	}
}
