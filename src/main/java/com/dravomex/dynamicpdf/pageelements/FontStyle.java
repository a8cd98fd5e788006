/*
 * Holds the face, size and color that formatted text is drawn with; the copy constructor copies
 * those three fields.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FontFamily;

/**
 * Font face, size and color of formatted text (the font tag's attributes).
 */
public class FontStyle
{
	public FontFamily face;
	public float size;
	public Color color;

	public FontStyle(FontFamily face, float size, Color color)
	{
		this.face = face;
		this.size = size;
		this.color = color;
	}

	public FontStyle(FontStyle style)
	{
		this(style.face, style.size, style.color);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof FontStyle))
			return false;
		FontStyle other = (FontStyle) obj;
		// The face is compared by reference, and the color with equals, where two null colors
		// count as equal.
		return face == other.face && size == other.size
			&& (color == null ? other.color == null : color.equals(other.color));
	}

	@Override
	public int hashCode()
	{
		// Hashes only the size, which equal styles always share, so equal styles always get equal
		// hashes.
		return Float.floatToIntBits(size);
	}
}
