package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of all colors: device colors (RGB, CMYK, grayscale), spot colors and patterns.
 */
public abstract class Color
{
	public abstract void drawStroke(PageWriter writer);

	public abstract void drawFill(PageWriter writer);

	public abstract ColorSpace getColorSpace();

	public abstract RgbColor toRgbColor();

	public static Color getBlack()
	{
		return Grayscale.getBlack();
	}

	public static Color getWhite()
	{
		return Grayscale.getWhite();
	}

	/**
	 * Parses a color given as "#rrggbb", "rgb(r,g,b)", "cmyk(c,m,y,k)" or "gray(level)". An empty
	 * value and one of another form (a color name) give black, the initial color of a page.
	 */
	public static Color parse(String value)
	{
		String text = value.trim();
		if (text.isEmpty())
			return getBlack();
		if (text.startsWith("#"))
			return new WebColor(text);
		ColorParser parser = new ColorParser(text.toCharArray());
		if (parser.isCmyk())
			return parser.parseCmyk();
		if (parser.isRgb())
			return parser.parseRgb();
		if (parser.isGray())
			return parser.parseGray();
		return getBlack();
	}
}
