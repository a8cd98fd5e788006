/*
 * Defines HarfBuzz glyph property bits as int constants and Enums instances. Six of them are
 * single bits from 2 to 64, and PRESERVE is 112, which is 16 | 32 | 64. The static block fills
 * names with two chunk loops through toXoredChars and decodeString, then builds the seven
 * instances. getName maps each single-bit value to a slot in names. Any other value comes back as
 * decimal text, which includes PRESERVE (giving "112") and combinations such as 2 | 8 = 10 (giving
 * "10").
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class HarfBuzzGlyphProps extends Enums
{

	/**
	 * Has six slots, one for each single-bit property, and none for PRESERVE. The loops together
	 * must supply at most six chunks.
	 */
	private static final String[] names = new String[6];
	public static final int VAR_HB_OT_LAYOUT_GLYPH_PROPS_BASE_GLYPH = 2;
	public static final int VAR_HB_OT_LAYOUT_GLYPH_PROPS_LIGATURE = 4;
	public static final int VAR_HB_OT_LAYOUT_GLYPH_PROPS_MARK = 8;
	public static final int VAR_HB_OT_LAYOUT_GLYPH_PROPS_SUBSTITUTED = 16;
	public static final int VAR_HB_OT_LAYOUT_GLYPH_PROPS_LIGATED = 32;
	public static final int VAR_HB_OT_LAYOUT_GLYPH_PROPS_MULTIPLIED = 64;
	/**
	 * 112 is SUBSTITUTED (16) plus LIGATED (32) plus MULTIPLIED (64).
	 */
	public static final int VAR_HB_OT_LAYOUT_GLYPH_PROPS_PRESERVE = 112;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps HB_OT_LAYOUT_GLYPH_PROPS_BASE_GLYPH;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps HB_OT_LAYOUT_GLYPH_PROPS_LIGATURE;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps HB_OT_LAYOUT_GLYPH_PROPS_MARK;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps HB_OT_LAYOUT_GLYPH_PROPS_SUBSTITUTED;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps HB_OT_LAYOUT_GLYPH_PROPS_LIGATED;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps HB_OT_LAYOUT_GLYPH_PROPS_MULTIPLIED;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps HB_OT_LAYOUT_GLYPH_PROPS_PRESERVE;
	static 
	{
		// Pre-filled so that a slot with no chunk returns "" instead of null.
		java.util.Arrays.fill(names, "");
		// Each packed string holds length-prefixed chunks, one per name.
		int nameIndex = 0;
		String packed = ""; //$NON-NLS-1$
		int packedLength = packed.length();
		// This sets the first chunk length ('!' is 33). Each later chunk is preceded by one char
		// that gives its length.
		char chunkLength = '!';
		int position = -1;
		while (!packed.isEmpty()) 
		{
			// Trace: position goes from -1 to 0, the chunk is substring(0, 33), position then
			// becomes 33, and charAt(33) supplies the next length.
			names[nameIndex++] = decodeString(91, toXoredChars(packed.substring(++position,position + chunkLength)));
			// The break before charAt stops the loop at the end instead of reading past it.
			if ((position += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(position);
		}
					
		packed = "";
		// packedLength and position are reset because the first loop reused these variables.
		// nameIndex carries on, so the second loop fills the slots after the first loop's.
		packedLength = packed.length();
		chunkLength = ' ';
		position = -1;
		while (!packed.isEmpty()) 
		{
			// The second loop uses key 30 and a first chunk length of 32 (' ').
			names[nameIndex++] = decodeString(30, toXoredChars(packed.substring(++position,position + chunkLength)));
			if ((position += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(position);
		}	
		HB_OT_LAYOUT_GLYPH_PROPS_BASE_GLYPH = new com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps(2);
		HB_OT_LAYOUT_GLYPH_PROPS_LIGATURE = new com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps(4);
		HB_OT_LAYOUT_GLYPH_PROPS_MARK = new com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps(8);
		HB_OT_LAYOUT_GLYPH_PROPS_SUBSTITUTED = new com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps(16);
		HB_OT_LAYOUT_GLYPH_PROPS_LIGATED = new com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps(32);
		HB_OT_LAYOUT_GLYPH_PROPS_MULTIPLIED = new com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps(64);
		// This instance has no case in getName and falls to the default.
		HB_OT_LAYOUT_GLYPH_PROPS_PRESERVE = new com.dravomex.dynamicpdf.text.HarfBuzzGlyphProps(112);
	}

	public HarfBuzzGlyphProps(int value)
	{
		super(value);
	}
	
	@Override
	public String getName()
	{
		// The slot for each bit is not in value order. For example, 4 reads slot 0 and 2 reads
		// slot 5.
		switch (this.getValue())
		{
			case 2:
				return names[5];
			case 4:
				return names[0];
			case 8:
				return names[2];
			case 16:
				return names[1];
			case 32:
				return names[4];
			case 64:
				return names[3];
			default:
				return String.valueOf(this.getValue());
		}
	}
	/**
	 * XORs with 124 only when the input is exactly one char, and returns longer or empty input
	 * unchanged.
	 */
	private static char[] toXoredChars(String text)
	{
		int mask = 124;
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= (char)mask;
		}
		return chars;
	}

	// Undoes the position-dependent XOR applied to each name.
	private static String decodeString(int key, char[] chars)
	{
		int length = chars.length;

		for (int index = 0; length > index; index++)
		{
			// For example, index 4 uses 58 and index 11 (11 % 7 = 4) uses 58 too, each also XORed
			// with key.
			switch (index % 7)
			{
				case 0:
					chars[index] = (char) (chars[index] ^ 25 ^ key);
					break;
				case 1:
					chars[index] = (char) (chars[index] ^ 41 ^ key);
					break;
				case 2:
					chars[index] = (char) (chars[index] ^ 94 ^ key);
					break;
				case 3:
					chars[index] = (char) (chars[index] ^ 65 ^ key);
					break;
				case 4:
					chars[index] = (char) (chars[index] ^ 58 ^ key);
					break;
				case 5:
					chars[index] = (char) (chars[index] ^ 79 ^ key);
					break;
				default:
					chars[index] = (char) (chars[index] ^ 124 ^ key);
					break;
			}
		}

		// Interned so that equal decoded names share one String instance.
		return new String(chars).intern();
	}	
}
