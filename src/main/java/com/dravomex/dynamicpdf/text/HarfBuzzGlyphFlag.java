/*
 * Defines HarfBuzz glyph flags as int constants and Enums instances, where both the
 * unsafe-to-break flag and the defined mask have the value 1. A single name is decoded in a field
 * initializer, which runs before the static block because it appears first in the source. getName
 * returns that name for value 1 and decimal text for any other value. As a result, both instances
 * report the same name.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class HarfBuzzGlyphFlag extends Enums
{
	/**
	 * Decodes one string directly with key 28 and no chunk loop, so only one name exists for this
	 * type.
	 */
	private static final String name = decodeString(28, toXoredChars("")); //$NON-NLS-1$
	public static final int VAR_HB_GLYPH_FLAG_UNSAFE_TO_BREAK = 1;
	public static final int VAR_HB_GLYPH_FLAG_DEFINED = 1;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzGlyphFlag HB_GLYPH_FLAG_UNSAFE_TO_BREAK;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzGlyphFlag HB_GLYPH_FLAG_DEFINED;
	static 
	{
		HB_GLYPH_FLAG_UNSAFE_TO_BREAK = new com.dravomex.dynamicpdf.text.HarfBuzzGlyphFlag(1);
		// This instance also holds 1, so its getName result matches HB_GLYPH_FLAG_UNSAFE_TO_BREAK.
		HB_GLYPH_FLAG_DEFINED = new com.dravomex.dynamicpdf.text.HarfBuzzGlyphFlag(1);
	}

	public HarfBuzzGlyphFlag(int value)
	{
		super(value);
	}
	
	@Override
	public String getName()
	{
		switch (this.getValue())
		{
			case 1:
				return name;
			default:
				return String.valueOf(this.getValue());
		}
	}
	/**
	 * Only a one-char input is XORed, with 3.
	 */
	private static char[] toXoredChars(String text)
	{
		int mask = 3;
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= (char)mask;
		}
		return chars;
	}

	// Undoes the position-dependent XOR applied to the name.
	private static String decodeString(int key, char[] chars)
	{
		int length = chars.length;

		for (int index = 0; length > index; index++)
		{
			// The seven constants repeat every seven chars. For example, index 7 uses 32 again and
			// index 9 uses 100, each also XORed with key.
			switch (index % 7)
			{
				case 0:
					chars[index] = (char) (chars[index] ^ 32 ^ key);
					break;
				case 1:
					chars[index] = (char) (chars[index] ^ 43 ^ key);
					break;
				case 2:
					chars[index] = (char) (chars[index] ^ 100 ^ key);
					break;
				case 3:
					chars[index] = (char) (chars[index] ^ 90 ^ key);
					break;
				case 4:
					chars[index] = (char) (chars[index] ^ 38 ^ key);
					break;
				case 5:
					chars[index] = (char) (chars[index] ^ 21 ^ key);
					break;
				default:
					chars[index] = (char) (chars[index] ^ 3 ^ key);
					break;
			}
		}

		return new String(chars).intern();
	}	
}
