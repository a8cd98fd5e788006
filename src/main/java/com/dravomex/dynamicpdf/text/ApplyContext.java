package com.dravomex.dynamicpdf.text;

/**
 * Asks whether a lookup would apply to a run of glyphs, without changing them: the font, the
 * glyphs, where the run starts and how long it is, and whether it must match without context.
 */
class ApplyContext
{
	private FontContainer font;
	private int[] glyphs;
	private int startIndex;
	private int length;
	private boolean zeroContext;

	ApplyContext(FontContainer font, int[] glyphs, int startIndex, int length, boolean zeroContext)
	{
		this.font = font;
		this.glyphs = glyphs;
		this.startIndex = startIndex;
		this.length = length;
		this.zeroContext = zeroContext;
	}

	FontContainer getOutlineData()
	{
		return font;
	}

	int[] getGlyphs()
	{
		return glyphs;
	}

	int getGlyphsStartIndex()
	{
		return startIndex;
	}

	int getGlyphs_length()
	{
		return length;
	}

	boolean isZeroContext()
	{
		return zeroContext;
	}
}
