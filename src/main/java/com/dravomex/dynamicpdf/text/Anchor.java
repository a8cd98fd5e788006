package com.dravomex.dynamicpdf.text;

/** A GPOS anchor: the point of a glyph, in font units, that another glyph attaches to. */
abstract class Anchor
{
	private int format;
	private short x;
	private short y;

	Anchor(int offset, FontData table)
	{
		this.format = table.readUShort(offset);
		this.x = (short) table.readUShort(offset + 2);
		this.y = (short) table.readUShort(offset + 4);
	}

	int getFormat()
	{
		return format;
	}

	short getX()
	{
		return x;
	}

	short getY()
	{
		return y;
	}
}
