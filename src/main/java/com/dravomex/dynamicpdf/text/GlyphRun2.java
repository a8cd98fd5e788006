/*
 * Holds a fixed-length array of GlyphInfo for a run of glyphs, together with the source characters
 * so a glyph's cluster can be mapped back to its character.
 */
package com.dravomex.dynamicpdf.text;

import java.util.List;

public class GlyphRun2
{
	/**
	 * Public and replaced wholesale by reverseGlyphs, so any reference kept to the old array stops
	 * tracking the run.
	 */
	public GlyphInfo[] glyphInformationList;
	private char[] characters;
	private List<ScriptRange> rightToLeftGlyphInformation = null;

	public GlyphRun2(int glyphRunCount, char[] characters)
	{
		glyphInformationList = new GlyphInfo[glyphRunCount];
		this.characters = characters;
	}

	public int getLength()
	{
		return glyphInformationList.length;
	}

	public List<ScriptRange> getRightToLeftGlyphInformation()
	{
		return rightToLeftGlyphInformation;
	}

	public void setRightToLeftGlyphInformation(List<ScriptRange> value)
	{
		this.rightToLeftGlyphInformation = value;
	}

	public GlyphInfo getValue(int index)
	{
		return glyphInformationList[index];
	}

	public void setValue(int index, GlyphInfo value)
	{
		this.glyphInformationList[index] = value;
	}

	/**
	 * Clusters above 0 index into characters, -1 yields a newline, and 0 or any other negative
	 * value yields char 0.
	 */
	public char getCharacterForTheGlyph(int cluster)
	{
		char result = 0;
		if (cluster > 0)
		{
			result = characters[cluster];
		}
		else if (cluster == -1)
		{
			result = '\n';
		}
		return result;
	}

	/**
	 * Reverses count glyphs starting at index into a new array of the same length. For example,
	 * index 1 and count 3 turn [a, b, c, d, e] into [a, d, c, b, e].
	 */
	public void reverseGlyphs(int index, int count)
	{
		GlyphInfo[] gla = new GlyphInfo[glyphInformationList.length];
		int i = index + count;
		for (int before = 0; before < index; before++)
		{
			gla[before] = glyphInformationList[before];
		}
		for (int reversed = index; reversed < index + count; reversed++)
		{
			gla[i - 1] = glyphInformationList[reversed];
			i--;
		}
		for (int after = index + count; after < glyphInformationList.length; after++)
		{
			gla[after] = glyphInformationList[after];
		}
		this.glyphInformationList = gla;
	}
}
