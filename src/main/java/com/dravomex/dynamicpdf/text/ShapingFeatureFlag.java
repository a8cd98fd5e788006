package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class ShapingFeatureFlag extends Enums
{

	private static final String[] names = new String[10];
	public static final int VAR_F_NONE = 0;
	public static final int VAR_F_GLOBAL = 1;
	public static final int VAR_F_HAS_FALLBACK = 2;
	public static final int VAR_F_MANUAL_ZWNJ = 4;
	public static final int VAR_F_MANUAL_ZWJ = 8;
	public static final int VAR_F_MANUAL_JOINERS = VAR_F_MANUAL_ZWNJ | VAR_F_MANUAL_ZWJ;
	public static final int VAR_F_GLOBAL_MANUAL_JOINERS = VAR_F_GLOBAL | VAR_F_MANUAL_JOINERS;
	public static final int VAR_F_GLOBAL_HAS_FALLBACK = VAR_F_GLOBAL | VAR_F_HAS_FALLBACK;
	public static final int VAR_F_GLOBAL_SEARCH = 16;
	public static final int VAR_F_RANDOM = 32;
	public static final com.dravomex.dynamicpdf.text.ShapingFeatureFlag F_NONE;
	public static final com.dravomex.dynamicpdf.text.ShapingFeatureFlag F_GLOBAL;
	public static final com.dravomex.dynamicpdf.text.ShapingFeatureFlag F_HAS_FALLBACK;
	public static final com.dravomex.dynamicpdf.text.ShapingFeatureFlag F_MANUAL_ZWNJ;
	public static final com.dravomex.dynamicpdf.text.ShapingFeatureFlag F_MANUAL_ZWJ;
	public static final com.dravomex.dynamicpdf.text.ShapingFeatureFlag F_MANUAL_JOINERS;
	public static final com.dravomex.dynamicpdf.text.ShapingFeatureFlag F_GLOBAL_MANUAL_JOINERS;
	public static final com.dravomex.dynamicpdf.text.ShapingFeatureFlag F_GLOBAL_HAS_FALLBACK;
	public static final com.dravomex.dynamicpdf.text.ShapingFeatureFlag F_GLOBAL_SEARCH;
	public static final com.dravomex.dynamicpdf.text.ShapingFeatureFlag F_RANDOM;
	static 
	{
		java.util.Arrays.fill(names, "");
		// Each packed string holds length-prefixed chunks, one per name.
		int nameIndex = 0;
		String packed = ""; //$NON-NLS-1$
		int packedLength = packed.length();
		char chunkLength = '\u0017';
		int position = -1;
		while (!packed.isEmpty()) 
		{
			names[nameIndex++] = decodeString(117, toXoredChars(packed.substring(++position,position + chunkLength)));
			if ((position += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(position);
		}
					
		packed = ""; //$NON-NLS-1$
		packedLength = packed.length();
		chunkLength = '\u000f';
		position = -1;
		while (!packed.isEmpty()) 
		{
			names[nameIndex++] = decodeString(7, toXoredChars(packed.substring(++position,position + chunkLength)));
			if ((position += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(position);
		}	
		F_NONE = new com.dravomex.dynamicpdf.text.ShapingFeatureFlag(0);
		F_GLOBAL = new com.dravomex.dynamicpdf.text.ShapingFeatureFlag(1);
		F_HAS_FALLBACK = new com.dravomex.dynamicpdf.text.ShapingFeatureFlag(2);
		F_MANUAL_ZWNJ = new com.dravomex.dynamicpdf.text.ShapingFeatureFlag(4);
		F_MANUAL_ZWJ = new com.dravomex.dynamicpdf.text.ShapingFeatureFlag(8);
		F_MANUAL_JOINERS = new com.dravomex.dynamicpdf.text.ShapingFeatureFlag(12);
		F_GLOBAL_MANUAL_JOINERS = new com.dravomex.dynamicpdf.text.ShapingFeatureFlag(13);
		F_GLOBAL_HAS_FALLBACK = new com.dravomex.dynamicpdf.text.ShapingFeatureFlag(3);
		F_GLOBAL_SEARCH = new com.dravomex.dynamicpdf.text.ShapingFeatureFlag(16);
		F_RANDOM = new com.dravomex.dynamicpdf.text.ShapingFeatureFlag(32);
	}

	public ShapingFeatureFlag(int value)
	{
		super(value);
	}
	
	@Override
	public String getName()
	{
		switch (this.getValue())
		{
			case 0:
				return names[1];
			case 1:
				return names[5];
			case 2:
				return names[3];
			case 3:
				return names[7];
			case 4:
				return names[9];
			case 8:
				return names[2];
			case 12:
				return names[4];
			case 13:
				return names[0];
			case 16:
				return names[8];
			case 32:
				return names[6];
			default:
				return String.valueOf(this.getValue());
		}
	}
	private static char[] toXoredChars(String text)
	{
		int mask = 1;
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
			switch (index % 7)
			{
				case 0:
					chars[index] = (char) (chars[index] ^ 121 ^ key);
					break;
				case 1:
					chars[index] = (char) (chars[index] ^ 46 ^ key);
					break;
				case 2:
					chars[index] = (char) (chars[index] ^ 7 ^ key);
					break;
				case 3:
					chars[index] = (char) (chars[index] ^ 79 ^ key);
					break;
				case 4:
					chars[index] = (char) (chars[index] ^ 15 ^ key);
					break;
				case 5:
					chars[index] = (char) (chars[index] ^ 73 ^ key);
					break;
				default:
					chars[index] = (char) (chars[index] ^ 1 ^ key);
					break;
			}
		}

		return new String(chars).intern();
	}	
}
