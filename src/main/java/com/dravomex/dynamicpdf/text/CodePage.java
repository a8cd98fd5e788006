/*
 * Maps integer codes to display names, with one shared instance per named constant. A static block
 * fills a 16-slot name table by XOR-decoding length-prefixed chunks from two strings, each with
 * its own key. getName switches on the instance's value to pick a table slot, and values without a
 * case fall back to their own digits.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/*package*/ final class CodePage extends Enums
{

	/**
	 * Values repeat across constants: CODE_H, CODE_I and CODE_K are all 1, and CODE_C, CODE_P,
	 * CODE_W and CODE_UPPER_E are all 0, so their instances report the same name.
	 */
	public static final int CODE_C = 0;
	public static final int CODE_D = 18;
	public static final int CODE_E = 8;
	public static final int CODE_F = 11;
	public static final int CODE_G = 10;
	public static final int CODE_H = 1;
	public static final int CODE_I = 1;
	public static final int CODE_J = 17;
	public static final int CODE_K = 1;
	public static final int CODE_L = 7;
	public static final int CODE_M = 17;
	public static final int CODE_N = 11;
	public static final int CODE_O = 15;
	public static final int CODE_P = 0;
	public static final int CODE_Q = 17;
	public static final int CODE_R = 3;
	public static final int CODE_S = 15;
	public static final int CODE_T = 8;
	public static final int CODE_U = 14;
	public static final int CODE_V = 6;
	public static final int CODE_W = 0;
	public static final int CODE_X = 5;
	public static final int CODE_Y = 3;
	public static final int CODE_Z = 11;
	public static final int CODE_UPPER_A = 11;
	public static final int CODE_UPPER_B = 7;
	public static final int CODE_UPPER_C = 13;
	public static final int CODE_UPPER_D = 7;
	public static final int CODE_UPPER_E = 0;
	public static final int CODE_UPPER_F = 3;
	public static final int CODE_UPPER_G = 4;
	public static final int CODE_UPPER_H = 8;
	public static final int CODE_UPPER_I = 2;
	public static final int CODE_UPPER_J = 7;
	public static final int CODE_UPPER_K = 2;

	/**
	 * Both decode loops write here through one shared counter, so the second string's chunks land
	 * after the first's, and more than 16 chunks in total would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] names = new String[16];

	// Decodes the name table; each chunk after the first is preceded by its length character.
	static {
		// Pre-filling keeps every slot non-null for slots no chunk reaches.
		java.util.Arrays.fill(names, "");
		int i = 0;

		String encoded = "";
		int length = encoded.length();
		char chunkLength = ')';
		// Starting at -1 lets the increment at the loop top land on 0 for the first chunk, and
		// just past the length char for later ones.
		int position = -1;
		while (!encoded.isEmpty())
		{
			position++;
			// The length char counts by its numeric code; with a first length of 3, the chunk is
			// chars 0 to 2, char 3 holds the next length, and the next chunk starts at 4.
			names[i++] = xorDecode(19, toXorChars(encoded.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= length)
				break;
			chunkLength = encoded.charAt(position);
		}

		String encoded2 = "";
		int length2 = encoded2.length();
		char chunkLength2 = '(';
		int position2 = -1;
		while (!encoded2.isEmpty())
		{
			position2++;
			names[i++] = xorDecode(80, toXorChars(encoded2.substring(position2, position2 + chunkLength2)));
			if ((position2 += chunkLength2) >= length2)
				break;
			chunkLength2 = encoded2.charAt(position2);
		}
	}

	public static final CodePage PAGE_L = new CodePage(CODE_C);
	public static final CodePage PAGE_M = new CodePage(CODE_D);
	public static final CodePage PAGE_N = new CodePage(CODE_E);
	public static final CodePage PAGE_O = new CodePage(CODE_F);
	public static final CodePage PAGE_P = new CodePage(CODE_G);
	public static final CodePage PAGE_Q = new CodePage(CODE_H);
	public static final CodePage PAGE_R = new CodePage(CODE_I);
	public static final CodePage PAGE_S = new CodePage(CODE_J);
	public static final CodePage PAGE_T = new CodePage(CODE_K);
	public static final CodePage PAGE_U = new CodePage(CODE_L);
	public static final CodePage PAGE_V = new CodePage(CODE_M);
	public static final CodePage PAGE_W = new CodePage(CODE_N);
	public static final CodePage PAGE_X = new CodePage(CODE_O);
	public static final CodePage PAGE_Y = new CodePage(CODE_P);
	public static final CodePage PAGE_Z = new CodePage(CODE_Q);
	public static final CodePage PAGE_AA = new CodePage(CODE_R);
	public static final CodePage PAGE_AB = new CodePage(CODE_S);
	public static final CodePage PAGE_AC = new CodePage(CODE_T);
	public static final CodePage PAGE_AD = new CodePage(CODE_U);
	public static final CodePage PAGE_AE = new CodePage(CODE_V);
	public static final CodePage PAGE_AF = new CodePage(CODE_W);
	public static final CodePage PAGE_AG = new CodePage(CODE_X);
	public static final CodePage PAGE_AH = new CodePage(CODE_Y);
	public static final CodePage PAGE_AI = new CodePage(CODE_Z);
	public static final CodePage PAGE_AJ = new CodePage(CODE_UPPER_A);
	public static final CodePage PAGE_AK = new CodePage(CODE_UPPER_B);
	public static final CodePage PAGE_AL = new CodePage(CODE_UPPER_C);
	public static final CodePage PAGE_AM = new CodePage(CODE_UPPER_D);
	public static final CodePage PAGE_AN = new CodePage(CODE_UPPER_E);
	public static final CodePage PAGE_AO = new CodePage(CODE_UPPER_F);
	public static final CodePage PAGE_AP = new CodePage(CODE_UPPER_G);
	public static final CodePage PAGE_AQ = new CodePage(CODE_UPPER_H);
	public static final CodePage PAGE_AR = new CodePage(CODE_UPPER_I);
	public static final CodePage PAGE_AS = new CodePage(CODE_UPPER_J);
	public static final CodePage PAGE_AT = new CodePage(CODE_UPPER_K);

	public CodePage(int value)
	{
		super(value);
	}

	@Override
	public String getName()
	{
		// Values map to slots, not their own index: PAGE_M, value 18, returns names[7], and
		// PAGE_Q, PAGE_R and PAGE_T, all value 1, return names[12].
		switch (getValue()) {
			case 0:
				return names[9];
			case 1:
				return names[12];
			case 2:
				return names[6];
			case 3:
				return names[5];
			case 4:
				return names[1];
			case 5:
				return names[13];
			case 6:
				return names[2];
			case 7:
				return names[14];
			case 8:
				return names[15];
			case 10:
				return names[0];
			case 11:
				return names[10];
			case 13:
				return names[8];
			case 14:
				return names[4];
			case 15:
				return names[11];
			case 17:
				return names[3];
			case 18:
				return names[7];
			default:
				// Reached only for an instance built with a value no case covers, such as 9, 12 or
				// 16; value 9 returns "9".
				return String.valueOf(getValue());
		}
	}

	private static char[] toXorChars(String source)
	{
		char[] chars = source.toCharArray();
		// A one-char chunk gets an extra XOR with 0x11 before the per-position mask.
		if (chars.length == 1)
			chars[0] ^= 0x11;
		return chars;
	}

	private static String xorDecode(int key, char[] chars)
	{
		int index = 0;

		while (chars.length > index)
		{
			// Each char is XORed with the key and a mask picked by index % 7, so the mask repeats
			// every seven chars; index 8 gives 8 % 7 = 1 and picks 9.
			chars[index] = (char) (key ^ chars[index] ^ (((index % 7) == 0) ? 80 : (((index % 7) == 1) ? 9 : (((index % 7) == 2) ? 29 : (((index % 7) == 3) ? 97 : (((index % 7) == 4) ? 38 : (((index % 7) == 5) ? 3 : 17))))))) ;
			index++;
		}

		return new String(chars).intern();
	}

}
