package com.dravomex.dynamicpdf.text;

/** A range of an FDSelect of format 3: the first glyph of the range and the font dictionary its glyphs use. */
class GlyphRun
{
	private int first;
	private byte fd;

	GlyphRun(int first, byte fd)
	{
		this.first = first;
		this.fd = fd;
	}

	int getFirst()
	{
		return first;
	}

	byte getFd()
	{
		return fd;
	}
}
