/*
 * Gives each of four integer codes a shared instance and a display name. Names come from a static
 * block that XOR-decodes length-prefixed chunks from two strings, each with its own key, into a
 * four-slot table that getName indexes by value.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/*package*/ final class GlyphFormat extends Enums
{

	public static final int CODE_C = 0;
	public static final int CODE_D = 1;
	public static final int CODE_E = 2;
	public static final int CODE_F = 3;

	private static final String[] names = new String[4];

	// Decodes the name table; each chunk after the first is preceded by its length character.
	static {
		java.util.Arrays.fill(names, "");
		int i = 0;

		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0012';
		int position = -1;
		while (!encoded.isEmpty())
		{
			position++;
			// Chunks from this string use key 109, those from the second string key 85; the shared
			// counter i places them in order.
			names[i++] = xorDecode(109, toXorChars(encoded.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= length)
				break;
			chunkLength = encoded.charAt(position);
		}

		String encoded2 = "";
		int length2 = encoded2.length();
		char chunkLength2 = '\u0012';
		int position2 = -1;
		while (!encoded2.isEmpty())
		{
			position2++;
			names[i++] = xorDecode(85, toXorChars(encoded2.substring(position2, position2 + chunkLength2)));
			if ((position2 += chunkLength2) >= length2)
				break;
			chunkLength2 = encoded2.charAt(position2);
		}
	}

	public static final GlyphFormat FORMAT_G = new GlyphFormat(CODE_C);
	public static final GlyphFormat FORMAT_H = new GlyphFormat(CODE_D);
	public static final GlyphFormat FORMAT_I = new GlyphFormat(CODE_E);
	public static final GlyphFormat FORMAT_J = new GlyphFormat(CODE_F);

	public GlyphFormat(int value)
	{
		super(value);
	}

	@Override
	public String getName()
	{
		// Slots don't follow the values: CODE_D returns names[2] and CODE_E names[1].
		switch (getValue()) {
			case CODE_C:
				return names[0];
			case CODE_D:
				return names[2];
			case CODE_E:
				return names[1];
			case CODE_F:
				return names[3];
			default:
				return String.valueOf(getValue());
		}
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		// Only one-char chunks get the extra XOR with 0x17.
		if (chars.length == 1)
			chars[0] ^= 0x17;
		return chars;
	}

	private static String xorDecode(int k, char[] chars)
	{
		int i = 0;

		while (chars.length > i)
		{
			// The mask cycles every seven chars by i % 7; at i = 9, 9 % 7 = 2 selects 17.
			chars[i] = (char) (k ^ chars[i] ^ (((i % 7) == 0) ? 74 : (((i % 7) == 1) ? 127 : (((i % 7) == 2) ? 17 : (((i % 7) == 3) ? 7 : (((i % 7) == 4) ? 45 : (((i % 7) == 5) ? 102 : 23)))))));
			i++;
		}

		return new String(chars).intern();
	}

}
