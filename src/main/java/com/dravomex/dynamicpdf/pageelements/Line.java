/*
 * Describes a straight stroked line between two points, with a width, color and line style that
 * default to 1, black and solid. When drawn, it sets the writer's origin and margin handling from
 * the element's settings, switches to graphics mode and sets the stroke properties. It then writes
 * a move to the first point, a line to the second point and a stroke.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A straight line from (x1, y1) to (x2, y2) on a page.
 */
public class Line extends TaggablePageElement
{
	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private float width = 1.0F;
	private Color color = Grayscale.getBlack();
	private LineStyle style = LineStyle.getSolid();

	public Line(float x1, float y1, float x2, float y2)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public Line(float x1, float y1, float x2, float y2, float width, Color color, LineStyle style)
	{
		this(x1, y1, x2, y2);
		this.width = width;
		this.color = color;
		this.style = style;
	}

	@Override
	public void draw(PageWriter writer)
	{
		super.draw(writer);
		// This must come before the points are written so that they are placed from the chosen
		// corner and margins.
		writer.setRelativeToState(getRelativeTo(), getIgnoreMargins());
		writer.setGraphicsMode();
		writer.setLineWidth(width);
		writer.setStrokeColor(color);
		writer.setLineStyle(style);
		writer.write_m_(x1, y1);
		writer.write_l_(x2, y2);
		writer.write_S();
	}

	@Override
	public byte getLicenseKind()
	{
		return 54;
	}

	public float getX1()
	{
		return x1;
	}

	public float getY1()
	{
		return y1;
	}

	public float getX2()
	{
		return x2;
	}

	public float getY2()
	{
		return y2;
	}
}
