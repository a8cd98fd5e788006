/*
 * Defines HarfBuzz text directions as int constants (0, 4, 5, 6, 7) and as Enums instances with
 * the same values. The static block fills names through two chunk loops, each passing every chunk
 * through toXoredChars and decodeString. It then creates the five instances. getName turns a
 * defined value into its slot in names and returns any other value, such as 3, as decimal text.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class HarfBuzzDirection extends Enums
{

	/**
	 * Has five slots, one per defined direction, and the two loops together must supply no more
	 * than five chunks.
	 */
	private static final String[] names = new String[5];
	public static final int VAR_HB_DIRECTION_INVALID = 0;
	public static final int VAR_HB_DIRECTION_LTR = 4;
	public static final int VAR_HB_DIRECTION_RTL = 5;
	public static final int VAR_HB_DIRECTION_TTB = 6;
	public static final int VAR_HB_DIRECTION_BTT = 7;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzDirection HB_DIRECTION_INVALID;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzDirection HB_DIRECTION_LTR;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzDirection HB_DIRECTION_RTL;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzDirection HB_DIRECTION_TTB;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzDirection HB_DIRECTION_BTT;
	static 
	{
		// Pre-filling with "" keeps getName from returning null for a slot that no loop wrote.
		java.util.Arrays.fill(names, "");
		// Each packed string holds length-prefixed chunks, one per name.
		int nameIndex = 0;
		String packed = ""; //$NON-NLS-1$
		int packedLength = packed.length();
		// This sets the first chunk length (16). Each later length is the char at the position
		// just after the previous chunk.
		char chunkLength = '\u0010';
		int position = -1;
		while (!packed.isEmpty()) 
		{
			// Trace: ++position turns -1 into 0, so the first chunk is substring(0, 16). Then
			// position becomes 16 and charAt(16) holds the next length.
			names[nameIndex++] = decodeString(93, toXoredChars(packed.substring(++position,position + chunkLength)));
			if ((position += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(position);
		}
					
		// These variables are reused, so packedLength and position must be reset. Without the
		// reset to -1, the second loop would start partway into its string.
		packed = ""; //$NON-NLS-1$
		packedLength = packed.length();
		chunkLength = '\u0014';
		position = -1;
		while (!packed.isEmpty()) 
		{
			// nameIndex is not reset, so the second loop's chunks land after the first loop's
			// slots, decoded with key 124.
			names[nameIndex++] = decodeString(124, toXoredChars(packed.substring(++position,position + chunkLength)));
			if ((position += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(position);
		}	
		HB_DIRECTION_INVALID = new com.dravomex.dynamicpdf.text.HarfBuzzDirection(0);
		HB_DIRECTION_LTR = new com.dravomex.dynamicpdf.text.HarfBuzzDirection(4);
		HB_DIRECTION_RTL = new com.dravomex.dynamicpdf.text.HarfBuzzDirection(5);
		HB_DIRECTION_TTB = new com.dravomex.dynamicpdf.text.HarfBuzzDirection(6);
		HB_DIRECTION_BTT = new com.dravomex.dynamicpdf.text.HarfBuzzDirection(7);
	}

	public HarfBuzzDirection(int value)
	{
		super(value);
	}
	
	@Override
	public String getName()
	{
		// Cases 0 and 4 to 7 read slots 3, 1, 2, 0 and 4, which is not in value order.
		switch (this.getValue())
		{
			case 0:
				return names[3];
			case 4:
				return names[1];
			case 5:
				return names[2];
			case 6:
				return names[0];
			case 7:
				return names[4];
			default:
				return String.valueOf(this.getValue());
		}
	}
	/**
	 * XORs with 47 only when the input is exactly one char.
	 */
	private static char[] toXoredChars(String text)
	{
		int mask = 47;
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
			// For example, index 10 gives 10 % 7 = 3 and uses 48, while index 13 gives 6 and uses
			// the default 47.
			switch (index % 7)
			{
				case 0:
					chars[index] = (char) (chars[index] ^ 79 ^ key);
					break;
				case 1:
					chars[index] = (char) (chars[index] ^ 78 ^ key);
					break;
				case 2:
					chars[index] = (char) (chars[index] ^ 25 ^ key);
					break;
				case 3:
					chars[index] = (char) (chars[index] ^ 48 ^ key);
					break;
				case 4:
					chars[index] = (char) (chars[index] ^ 115 ^ key);
					break;
				case 5:
					chars[index] = (char) (chars[index] ^ 40 ^ key);
					break;
				default:
					chars[index] = (char) (chars[index] ^ 47 ^ key);
					break;
			}
		}

		return new String(chars).intern();
	}	
}
