package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/*package*/ final class TextDirection extends Enums
{

	public static final int CODE_C = 0;
	public static final int CODE_D = 1;
	public static final int CODE_E = 2;
	public static final int CODE_F = 3;
	public static final int CODE_G = 4;
	public static final int CODE_H = 5;

	private static final String[] names = new String[6];

	// Decodes the name table; each chunk after the first is preceded by its length character.
	static {
		java.util.Arrays.fill(names, "");
		int i = 0;

		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0011';
		int position = -1;
		while (!encoded.isEmpty())
		{
			position++;
			names[i++] = xorDecode(23, toXorChars(encoded.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= length)
				break;
			chunkLength = encoded.charAt(position);
		}

		String encoded2 = "";
		int length2 = encoded2.length();
		char chunkLength2 = '\u000e';
		int position2 = -1;
		while (!encoded2.isEmpty())
		{
			position2++;
			names[i++] = xorDecode(115, toXorChars(encoded2.substring(position2, position2 + chunkLength2)));
			if ((position2 += chunkLength2) >= length2)
				break;
			chunkLength2 = encoded2.charAt(position2);
		}
	}

	public static final TextDirection MODE_I = new TextDirection(CODE_C);
	public static final TextDirection MODE_J = new TextDirection(CODE_D);
	public static final TextDirection MODE_K = new TextDirection(CODE_E);
	public static final TextDirection MODE_L = new TextDirection(CODE_F);
	public static final TextDirection MODE_M = new TextDirection(CODE_G);
	public static final TextDirection MODE_N = new TextDirection(CODE_H);

	public TextDirection(int value)
	{
		super(value);
	}

	@Override
	public String getName()
	{
		switch (getValue()) {
			case CODE_C:
				return names[3];
			case CODE_D:
				return names[4];
			case CODE_E:
				return names[2];
			case CODE_F:
				return names[1];
			case CODE_G:
				return names[5];
			case CODE_H:
				return names[0];
			default:
				return String.valueOf(getValue());
		}
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x6e;
		return chars;
	}

	private static String xorDecode(int k, char[] chars)
	{
		int i = 0;

		while (chars.length > i)
		{
			chars[i] = (char) (k ^ chars[i] ^ (((i % 7) == 0) ? 10 : (((i % 7) == 1) ? 38 : (((i % 7) == 2) ? 92 : (((i % 7) == 3) ? 81 : (((i % 7) == 4) ? 16 : (((i % 7) == 5) ? 20 : 110)))))));
			i++;
		}

		return new String(chars).intern();
	}

}
