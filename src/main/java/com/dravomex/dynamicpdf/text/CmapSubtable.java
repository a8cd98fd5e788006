package com.dravomex.dynamicpdf.text;

/**
 * The FDSelect of a CID-keyed CFF font: which font dictionary each glyph uses, as one byte a
 * glyph (format 0) or as ranges with a sentinel glyph (format 3).
 */
class CmapSubtable
{
	private byte format;
	private int length;
	private GlyphRun[] segments;
	private int language;
	private byte[] glyphIds;

	CmapSubtable(byte format)
	{
		this.format = format;
	}

	int getLength()
	{
		return length;
	}

	void setLength(int length)
	{
		this.length = length;
	}

	GlyphRun[] getSegments()
	{
		return segments;
	}

	void setSegments(GlyphRun[] segments)
	{
		this.segments = segments;
	}

	/** The sentinel: one past the last glyph of the last range. */
	void setLanguage(int language)
	{
		this.language = language;
	}

	byte[] getGlyphIds()
	{
		return glyphIds;
	}

	void setGlyphIds(byte[] glyphIds)
	{
		this.glyphIds = glyphIds;
	}

	void write(ByteStreamBuffer stream)
	{
		if (format == 0)
		{
			stream.writeByte(format);
			stream.writeBytes(glyphIds);
		}
		else if (format == 3)
		{
			stream.writeByte(format);
			stream.writeShort(length);
			for (GlyphRun segment : segments)
			{
				stream.writeShort(segment.getFirst());
				stream.writeByte(segment.getFd());
			}
			stream.writeShort(language);
		}
	}
}
