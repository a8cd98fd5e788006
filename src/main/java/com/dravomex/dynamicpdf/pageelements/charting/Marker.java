/*
 * Builds each marker symbol as one PDF path around a centre point and paints it with a single
 * operator. The static factories choose one of seven private shape codes, and the shape cannot
 * change after that. Size and both colors can be changed at any time and are read only when draw
 * runs. draw first resets the writer to a solid line of width 1 with the border stroke color, so
 * the marker does not inherit the dash or width of the series line drawn before it.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A symbol drawn centred on each point of a line, area or scatter series and in its legend. The
 * size is half the symbol's width. Circle, diamond and square are filled with the color (the
 * border color when none is set) and outlined; asterisk, cross, plus and dash are stroked.
 */
public class Marker
{
	private static final int CIRCLE = 0;
	private static final int DIAMOND = 1;
	private static final int SQUARE = 2;
	private static final int ASTERISK = 3;
	private static final int CROSS = 4;
	private static final int PLUS = 5;
	private static final int DASH = 6;

	private final int shape;
	private float size;
	private Color color;
	private Color borderColor;

	private Marker(int shape, float size)
	{
		this.shape = shape;
		this.size = size;
	}

	public static Marker getCircle(float size)
	{
		return new Marker(CIRCLE, size);
	}

	public static Marker getDiamond(float size)
	{
		return new Marker(DIAMOND, size);
	}

	public static Marker getSquare(float size)
	{
		return new Marker(SQUARE, size);
	}

	public static Marker getAsterisk(float size)
	{
		return new Marker(ASTERISK, size);
	}

	public static Marker getCross(float size)
	{
		return new Marker(CROSS, size);
	}

	public static Marker getPlus(float size)
	{
		return new Marker(PLUS, size);
	}

	public static Marker getDash(float size)
	{
		return new Marker(DASH, size);
	}

	public float size()
	{
		return size;
	}

	public void setSize(float value)
	{
		size = value;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color value)
	{
		color = value;
	}

	public Color getBorderColor()
	{
		return borderColor;
	}

	public void setBorderColor(Color value)
	{
		borderColor = value;
	}

	public void draw(PageWriter writer, float x, float y)
	{
		// s is the half-width: a marker of size 4 reaches from x-4 to x+4, so it is 8 units
		// across.
		float s = size;
		writer.setGraphicsMode();
		writer.setLineStyle(LineStyle.getSolid());
		writer.setLineWidth(1);
		writer.setStrokeColor(borderColor);
		// With color unset, the fill uses the border color, so a filled shape shows as a single
		// color.
		writer.setFillColor(color != null ? color : borderColor);
		switch (shape)
		{
			case CIRCLE:
				// four Bezier quarters, 0.552285 being the control point factor of a quarter circle
				float k = s * 0.552285f;
				// Starts at the rightmost point and runs counter-clockwise through the top, left
				// and bottom points; with s = 4 the control offset k is about 2.21.
				writer.write_m_(x + s, y);
				writer.write_c(x + s, y + k, x + k, y + s, x, y + s);
				writer.write_c(x - k, y + s, x - s, y + k, x - s, y);
				writer.write_c(x - s, y - k, x - k, y - s, x, y - s);
				writer.write_c(x + k, y - s, x + s, y - k, x + s, y);
				// The PDF b operator closes, fills and strokes the path in one step.
				writer.write_b_();
				break;
			case DIAMOND:
				// The corners lie at distance s below, right of, above and left of the centre.
				writer.write_m_(x, y - s);
				writer.write_l_(x + s, y);
				writer.write_l_(x, y + s);
				writer.write_l_(x - s, y);
				writer.write_b_();
				break;
			case SQUARE:
				// re takes the lower-left corner plus width and height, so size 3 gives a 6 by 6
				// square from (x-3, y-3).
				writer.write_re(x - s, y - s, 2 * s, 2 * s);
				// B fills and strokes; the rectangle from re is already closed, so no close is
				// needed.
				writer.write_B();
				break;
			case ASTERISK:
				strokeLine(writer, x - s, y, x + s, y);
				strokeLine(writer, x - s, y - s, x + s, y + s);
				strokeLine(writer, x - s, y + s, x + s, y - s);
				// S only strokes, so the stroked shapes show just the border color and the fill
				// color set above is unused.
				writer.write_S();
				break;
			case CROSS:
				strokeLine(writer, x - s, y - s, x + s, y + s);
				strokeLine(writer, x - s, y + s, x + s, y - s);
				writer.write_S();
				break;
			case PLUS:
				strokeLine(writer, x - s, y, x + s, y);
				strokeLine(writer, x, y - s, x, y + s);
				writer.write_S();
				break;
			default:
				strokeLine(writer, x - s, y, x + s, y);
				writer.write_S();
				break;
		}
	}

	/**
	 * Only adds a subpath; the caller must paint it, which each stroked case does with one S after
	 * all of its lines.
	 */
	private static void strokeLine(PageWriter writer, float x1, float y1, float x2, float y2)
	{
		writer.write_m_(x1, y1);
		writer.write_l_(x2, y2);
	}
}
