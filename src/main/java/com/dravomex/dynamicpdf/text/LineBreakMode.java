package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/*package*/ final class LineBreakMode extends Enums
{

	public static final int CODE_C = 0;
	public static final int CODE_D = 1;
	public static final int CODE_E = 2;

	private static final String[] names = new String[3];

	// Decodes the name table; each chunk after the first is preceded by its length character.
	static {
		java.util.Arrays.fill(names, "");
		int i = 0;

		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u000b';
		int position = -1;
		while (!encoded.isEmpty())
		{
			position++;
			names[i++] = xorDecode(72, toXorChars(encoded.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= length)
				break;
			chunkLength = encoded.charAt(position);
		}
	}

	public static final LineBreakMode BREAK_F = new LineBreakMode(CODE_C);
	public static final LineBreakMode BREAK_G = new LineBreakMode(CODE_D);
	public static final LineBreakMode BREAK_H = new LineBreakMode(CODE_E);

	public LineBreakMode(int value)
	{
		super(value);
	}

	@Override
	public String getName()
	{
		switch (getValue()) {
			case CODE_C:
				return names[1];
			case CODE_D:
				return names[2];
			case CODE_E:
				return names[0];
			default:
				return String.valueOf(getValue());
		}
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x25;
		return chars;
	}

	private static String xorDecode(int k, char[] chars)
	{
		int i = 0;

		while (chars.length > i)
		{
			chars[i] = (char) (k ^ chars[i] ^ (((i % 7) == 0) ? 106 : (((i % 7) == 1) ? 88 : (((i % 7) == 2) ? 4 : (((i % 7) == 3) ? 69 : (((i % 7) == 4) ? 52 : (((i % 7) == 5) ? 63 : 37)))))));
			i++;
		}

		return new String(chars).intern();
	}

}
