package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Line settings and interval shared by the x- and y-axis grid lines and tick marks. Unset values (null, or an
 * interval or width at or below 0) are taken from the axis when drawn.
 */
public abstract class GridLines
{
	protected LineStyle lineStyle;
	protected Color color;
	protected float interval;
	protected float width = 1;
	private boolean visible = true;

	protected GridLines()
	{
	}

	protected GridLines(float interval)
	{
		this.interval = interval;
	}

	public float getInterval()
	{
		return interval;
	}

	public void setInterval(float value)
	{
		interval = value;
	}

	public LineStyle getLineStyle()
	{
		return lineStyle;
	}

	public void setLineStyle(LineStyle value)
	{
		lineStyle = value;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color value)
	{
		color = value;
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float value)
	{
		width = value;
	}

	public boolean getVisible()
	{
		return visible;
	}

	public void setVisible(boolean value)
	{
		visible = value;
	}

	protected void applyLineStyle(PageWriter writer)
	{
		writer.setGraphicsMode();
		writer.setLineStyle(lineStyle);
		writer.setLineWidth(width);
		writer.setStrokeColor(color);
	}

	protected void drawLine(PageWriter writer, float x1, float y1, float x2, float y2)
	{
		writer.write_m_(x1, y1);
		writer.write_l_(x2, y2);
	}
}
