/*
 * Holds one rule: the glyph to emit and the glyphs that must follow the first, coverage-matched
 * glyph.
 */
package com.dravomex.dynamicpdf.text;

public class Rule
{
	int glyphId;
	int[] inputGlyphs;

	Rule(int offset, FontData table)
	{
		glyphId = table.readUShort(offset);
		offset += 2;
		// The stored count includes the first glyph, so count - 1 ids are read; a count of 1 gives
		// an empty array.
		int lackGlyphCount = table.readUShort(offset);
		offset += 2;
		inputGlyphs = new int[lackGlyphCount - 1];
		for (int index = 0; index < lackGlyphCount - 1; index++)
		{
			inputGlyphs[index] = table.readUShort(offset);
			offset += 2;
		}
	}

	public Rule(int glyphId, int[] inputGlyphs)
	{
		this.glyphId = glyphId;
		this.inputGlyphs = inputGlyphs;
	}

	int getGlyphId()
	{
		return glyphId;
	}

	int[] getInputGlyphs()
	{
		return inputGlyphs;
	}
}
