/*
 * Glyph classification type with five fixed instances, values 0 through 4, each created once in
 * the static initializer after the shared names array is assigned. getName turns an instance's
 * integer value into a display string through that array, so the array must be in place before any
 * instance is named.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class GlyphClass extends Enums {
	/**
	 * The integer codes match the instances below, but the constructor is public, so other values
	 * such as 9 can exist and are named by number.
	 */
	public static final int VAR_UnclassifiedGlyph = 0;
	public static final int VAR_BaseGlyph = 1;
	public static final int VAR_LigatureGlyph = 2;
	public static final int VAR_MarkGlyph = 3;
	public static final int VAR_ComponentGlyph = 4;
	public static final GlyphClass UnclassifiedGlyph;
	public static final GlyphClass BaseGlyph;
	public static final GlyphClass LigatureGlyph;
	public static final GlyphClass MarkGlyph;
	public static final GlyphClass ComponentGlyph;
	private static final String[] names;

	// Decodes the name table from length-prefixed encoded chunks.
	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		byte index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = 17;
		int offset = -1;

		while (!encoded.isEmpty()) {
			++offset;
			String name = xorDecode(14, xorToChars(encoded.substring(offset, offset + chunkLength)));
			decoded[index++] = name;
			if ((offset += chunkLength) >= length) {
				break;
			}

			chunkLength = encoded.charAt(offset);
		}

		chunkLength = 9;
		encoded = "";
		length = "".length();
		offset = -1;

		while (!encoded.isEmpty()) {
			++offset;
			String name = xorDecode(45, xorToChars(encoded.substring(offset, offset + chunkLength)));
			decoded[index++] = name;
			if ((offset += chunkLength) >= length) {
				break;
			}

			chunkLength = encoded.charAt(offset);
		}

		// Assigning the array before constructing the constants means getName works as soon as any
		// constant exists.
		names = decoded;
		UnclassifiedGlyph = new GlyphClass(0);
		BaseGlyph = new GlyphClass(1);
		LigatureGlyph = new GlyphClass(2);
		MarkGlyph = new GlyphClass(3);
		ComponentGlyph = new GlyphClass(4);
	}

	public GlyphClass(int value) {
		super(value);
	}

	@Override
	public String getName() {
		// Slots are not in value order: BaseGlyph reads names[3] and MarkGlyph reads names[1]; an
		// unknown value such as 7 yields "7".
		switch (this.getValue()) {
			case 0:
				return names[0];
			case 1:
				return names[3];
			case 2:
				return names[2];
			case 3:
				return names[1];
			case 4:
				return names[4];
			default:
				return String.valueOf(this.getValue());
		}
	}

	/**
	 * A one-character chunk gets an extra XOR, applied in place, before the positional pass.
	 */
	private static char[] xorToChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 85;
		}

		return chars;
	}

	/**
	 * Each char is XORed in place with key ^ mask, the mask cycling every seven positions; with
	 * key 14 the first char uses 14 ^ 59 = 53. The result is interned.
	 */
	private static String xorDecode(int key, char[] chars) {
		int length = chars.length;
		char[] buffer = chars;
		int seed = key;

		for (int i = 0; length > i; ++i) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 51;
					break;
				case 4:
					mask = 75;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 85;
			}

			buffer[i] = (char) (buffer[i] ^ (seed ^ mask));
		}

		return (new String(chars)).intern();
	}
}
