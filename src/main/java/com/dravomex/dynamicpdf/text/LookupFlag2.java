/*
 * Lookup flag type whose values are single bits or bit masks, each created once as a constant
 * after the shared names array is filled. getName maps only an exact value to a name slot and does
 * not split combined flags, so a value like 6 (IgnoreBaseGlyphs plus IgnoreLigatures) falls to the
 * numeric default.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class LookupFlag2 extends Enums {
	/**
	 * RightToLeft is bit 0, the three ignore flags take bits 1 to 3, and UseMarkFilteringSet is
	 * bit 4.
	 */
	public static final int VAR_RightToLeft = 1;
	public static final int VAR_IgnoreBaseGlyphs = 2;
	public static final int VAR_IgnoreLigatures = 4;
	public static final int VAR_IgnoreMarks = 8;
	/**
	 * IgnoreFlags is the union of the three ignore bits, 2 | 4 | 8 = 14, so it can be used as a
	 * mask to test for any of them.
	 */
	public static final int VAR_IgnoreFlags = 14;
	public static final int VAR_UseMarkFilteringSet = 16;
	/**
	 * Reserved covers bits 5 to 7 (32 + 64 + 128 = 224) and MarkAttachmentType the whole high byte
	 * 0xFF00, so both act as masks over the flag word rather than as single bits.
	 */
	public static final int VAR_Reserved = 224;
	public static final int VAR_MarkAttachmentType = '\uff00';
	public static final LookupFlag2 RightToLeft;
	public static final LookupFlag2 IgnoreBaseGlyphs;
	public static final LookupFlag2 IgnoreLigatures;
	public static final LookupFlag2 IgnoreMarks;
	public static final LookupFlag2 IgnoreFlags;
	public static final LookupFlag2 UseMarkFilteringSet;
	public static final LookupFlag2 Reserved;
	public static final LookupFlag2 MarkAttachmentType;
	private static final String[] names;

	// Decodes the name table from length-prefixed encoded chunks.
	static {
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		byte index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = 11;
		int offset = -1;

		while (!encoded.isEmpty()) {
			++offset;
			String name = xorDecode(57, xorToChars(encoded.substring(offset, offset + chunkLength)));
			decoded[index++] = name;
			if ((offset += chunkLength) >= length) {
				break;
			}

			chunkLength = encoded.charAt(offset);
		}

		chunkLength = 18;
		encoded = "";
		length = "".length();
		offset = -1;

		while (!encoded.isEmpty()) {
			++offset;
			String name = xorDecode(124, xorToChars(encoded.substring(offset, offset + chunkLength)));
			decoded[index++] = name;
			if ((offset += chunkLength) >= length) {
				break;
			}

			chunkLength = encoded.charAt(offset);
		}

		names = decoded;
		RightToLeft = new LookupFlag2(1);
		IgnoreBaseGlyphs = new LookupFlag2(2);
		IgnoreLigatures = new LookupFlag2(4);
		IgnoreMarks = new LookupFlag2(8);
		IgnoreFlags = new LookupFlag2(14);
		UseMarkFilteringSet = new LookupFlag2(16);
		Reserved = new LookupFlag2(224);
		MarkAttachmentType = new LookupFlag2('\uff00');
	}

	public LookupFlag2(int value) {
		super(value);
	}

	@Override
	public String getName() {
		// Slots are out of value order: IgnoreMarks reads names[7] and IgnoreFlags reads names[2];
		// unmatched values return their decimal text.
		switch (this.getValue()) {
			case 1:
				return names[0];
			case 2:
				return names[1];
			case 4:
				return names[3];
			case 8:
				return names[7];
			case 14:
				return names[2];
			case 16:
				return names[4];
			case 224:
				return names[5];
			case '\uff00':
				return names[6];
			default:
				return String.valueOf(this.getValue());
		}
	}

	/**
	 * A one-character chunk gets an extra in-place XOR before the positional pass.
	 */
	private static char[] xorToChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 44;
		}

		return chars;
	}

	/**
	 * Each char is XORed in place with key ^ mask, the mask repeating every seven positions; key
	 * 57 at position 0 gives 57 ^ 127 = 70. The result is interned.
	 */
	private static String xorDecode(int key, char[] chars) {
		int length = chars.length;
		char[] buffer = chars;
		int seed = key;

		for (int i = 0; length > i; ++i) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 44;
			}

			buffer[i] = (char) (buffer[i] ^ (seed ^ mask));
		}

		return (new String(chars)).intern();
	}
}
