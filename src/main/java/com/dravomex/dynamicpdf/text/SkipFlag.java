package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class SkipFlag extends Enums
{

	public static final int VAR_SKIP_NO = 0;
	public static final int VAR_SKIP_YES = 1;
	public static final int VAR_SKIP_MAYBE = 2;

	private static final String[] names = new String[3];

	// Decodes the name table; each chunk after the first is preceded by its length character.
	static {
		java.util.Arrays.fill(names, "");
		int i = 0;

		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0007';
		int position = -1;
		while (!encoded.isEmpty())
		{
			position++;
			names[i++] = xorDecode(118, toXorChars(encoded.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= length)
				break;
			chunkLength = encoded.charAt(position);
		}
	}

	public static final SkipFlag SKIP_NO = new SkipFlag(VAR_SKIP_NO);
	public static final SkipFlag SKIP_YES = new SkipFlag(VAR_SKIP_YES);
	public static final SkipFlag SKIP_MAYBE = new SkipFlag(VAR_SKIP_MAYBE);

	public SkipFlag(int value)
	{
		super(value);
	}

	@Override
	public String getName()
	{
		switch (getValue()) {
			case VAR_SKIP_NO:
				return names[0];
			case VAR_SKIP_YES:
				return names[2];
			case VAR_SKIP_MAYBE:
				return names[1];
			default:
				return String.valueOf(getValue());
		}
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x5;
		return chars;
	}

	private static String xorDecode(int k, char[] chars)
	{
		int i = 0;

		while (chars.length > i)
		{
			chars[i] = (char) (k ^ chars[i] ^ (((i % 7) == 0) ? 57 : (((i % 7) == 1) ? 75 : (((i % 7) == 2) ? 24 : (((i % 7) == 3) ? 76 : (((i % 7) == 4) ? 106 : (((i % 7) == 5) ? 66 : 5)))))));
			i++;
		}

		return new String(chars).intern();
	}

}
