package com.dravomex.dynamicpdf.text;

/** A Sequence table of a multiple substitution: the glyphs that replace one glyph. */
class Sequence
{
	private int[] indices;

	Sequence(int offset, FontData reader)
	{
		indices = new int[reader.readUShort(offset)];
		for (int i = 0; i < indices.length; i++)
			indices[i] = reader.readUShort(offset + 2 + 2 * i);
	}

	int[] getIndices()
	{
		return indices;
	}
}
