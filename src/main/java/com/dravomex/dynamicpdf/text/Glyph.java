package com.dravomex.dynamicpdf.text;

/** One glyph's outline data in a 'glyf' table: where it starts, how long it is, and its index in a subset. */
class Glyph
{
	private GlyphTable2 table;
	private char index;
	private int offset;
	private int length;
	private int mappedIndex;

	Glyph(GlyphTable2 table, char index, int offset)
	{
		this.table = table;
		this.index = index;
		this.offset = offset;
	}

	int getOffset()
	{
		return offset;
	}

	int getLength()
	{
		return length;
	}

	/** Sets the length from the offset where the next glyph's data starts. */
	void setLength(int endOffset)
	{
		this.length = endOffset - offset;
	}

	char getCharCode()
	{
		return index;
	}

	short getXMin()
	{
		return length == 0 ? 0 : (short) table.readUShort(offset + 2);
	}

	short getYMin()
	{
		return length == 0 ? 0 : (short) table.readUShort(offset + 4);
	}

	short getXMax()
	{
		return length == 0 ? 0 : (short) table.readUShort(offset + 6);
	}

	short getYMax()
	{
		return length == 0 ? 0 : (short) table.readUShort(offset + 8);
	}

	/** Marks the glyphs this composite glyph is built from as used, and theirs in turn. */
	void markUsed(boolean[] usedGlyphs)
	{
		int pos = offset + 10;
		int flags;
		do
		{
			flags = table.readUShort(pos);
			int component = table.readUShort(pos + 2);
			pos += (flags & 0x1) != 0 ? 8 : 6;
			pos += (flags & 0x8) != 0 ? 2 : (flags & 0x40) != 0 ? 4 : (flags & 0x80) != 0 ? 8 : 0;
			if (component < usedGlyphs.length && !usedGlyphs[component])
			{
				usedGlyphs[component] = true;
				Glyph glyph = table.getGlyphs()[component];
				if (glyph != null && glyph.isComposite())
					glyph.markUsed(usedGlyphs);
			}
		}
		while ((flags & 0x20) != 0);
	}

	int getMappedIndex()
	{
		return mappedIndex;
	}

	void setMappedIndex(int mappedIndex)
	{
		this.mappedIndex = mappedIndex;
	}

	/** A composite glyph has a negative contour count. */
	boolean isComposite()
	{
		return length != 0 && (short) table.readUShort(offset) < 0;
	}
}
