package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * Provides border settings with per-side widths, line width, color and line style.
 */
public class BoxBorder
{

   /* Methods */

   /**
	 * Initializes a new instance of the BoxBorder class with the specified border settings.
	 * @param left Left border width, in points.
	 * @param top Top border width, in points.
	 * @param right Right border width, in points.
	 * @param bottom Bottom border width, in points.
	 * @param lineWidth Thickness, in points, of the specified border.
	 * @param color Color of the specified border.
	 * @param lineStyle Line dash style of the specified border.
	 */
	public BoxBorder(float left, float top, float right, float bottom, float lineWidth, Color color, LineStyle lineStyle)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.lineWidth = lineWidth;
		this.color = color;
		this.lineStyle = lineStyle;
	}


   /* Fields */
	private float left;
	private float top;
	private float right;
	private float bottom;
	private float lineWidth;
	private Color color;
	private LineStyle lineStyle;

	/* Properties */
	/**
	 * Gets the width, in points, of the left border. 
    * @return the width, in points, of the left border. 
	 */
	public float getLeft()
	{
		return left;
	}
   
	/**
	 * Sets the width, in points, of the left border. 
    * @param left the width, in points, of the left border.
	 */
	public void setLeft(float left)
	{
		this.left = left;
	}
   
	/**
	 * Gets the width, in points, of the top border. 
    * @return the width, in points, of the top border. 
	 */
	public float getTop()
	{
		return top;
	}
   
	/**
	 * Sets the width, in points, of the top border. 
    * @param top the width, in points, of the top border.
	 */
	public void setTop(float top)
	{
		this.top = top;
	}
   
	/**
	 * Gets the width, in points, of the right border. 
    * @return the width, in points, of the right border. 
	 */
	public float getRight()
	{
		return right;
	}
   
	/**
	 * Sets the width, in points, of the right border. 
    * @param right the width, in points, of the right border.
	 */
	public void setRight(float right)
	{
		this.right = right;
	}
   
	/**
	 * Gets the width, in points, of the bottom border. 
    * @return the width, in points, of the bottom border. 
	 */
	public float getBottom()
	{
		return bottom;
	}
   
	/**
	 * Sets the width, in points, of the bottom border. 
    * @param bottom the width, in points, of the bottom border.
	 */
	public void setBottom(float bottom)
	{
		this.bottom = bottom;
	}
   
	/**
	 * Gets the thickness, in points, of the border. 
    * @return The thickness, in points, of the border.
	 */
	public float getLineWidth()
	{
		return lineWidth;
	}
   
	/**
	 * Sets the thickness, in points, of the border.
    * @param lineWidth The thickness, in points, of the border.
	 */
	public void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
	}
   
	/**
	 * Gets the color of the border. 
    * @return The color of the border.
	 */
	public Color getColor()
	{
		return color;
	}
   
	/**
	 * Sets the color of the border.
    * @param color The color of the border.
	 */
	public void setColor(Color color)
	{
		this.color = color;
	}
   
	/**
	 * Gets the line dash style of the border. 
    * @return The line dash style of the border.
	 */
	public LineStyle getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * Sets the line dash style of the border.
    * @param lineStyle The line dash style of the border.
	 */
	public void setLineStyle(LineStyle lineStyle)
	{
		this.lineStyle = lineStyle;
	}
} // BoxBorder
