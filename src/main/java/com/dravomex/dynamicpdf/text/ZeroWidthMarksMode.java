/*
 * Wraps an int for three zero-width-mark modes and maps each one to a display name that is decoded
 * from a single packed string when the class loads. The initializer cuts that string into
 * length-prefixed parts, and toChars and decode turn each part into a name. getName indexes those
 * names and returns the decimal value for any int outside 0 to 2.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class ZeroWidthMarksMode extends Enums {

	public final static int VAR_HB_OT_SHAPE_ZERO_WIDTH_MARKS_NONE = 0;
	public final static int VAR_HB_OT_SHAPE_ZERO_WIDTH_MARKS_BY_GDEF_EARLY = 1;
	public final static int VAR_HB_OT_SHAPE_ZERO_WIDTH_MARKS_BY_GDEF_LATE = 2;

	private final static String[] names;

	// Names are stored encoded and decoded once at class load.
	static {
		// Three slots, one for each mode; count advances as each part is decoded.
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = ')';
		// offset starts at -1, so the first part begins at index 0, and its length comes from
		// partLength; each later part length is read from the char at which the previous part
		// ended.
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			decoded[count++] = decode(88, toChars(packed.substring(offset, offset + partLength)));
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(offset);
		}
		names = decoded;
	}

	public final static ZeroWidthMarksMode HB_OT_SHAPE_ZERO_WIDTH_MARKS_NONE = new ZeroWidthMarksMode(
		VAR_HB_OT_SHAPE_ZERO_WIDTH_MARKS_NONE);
	public final static ZeroWidthMarksMode HB_OT_SHAPE_ZERO_WIDTH_MARKS_BY_GDEF_EARLY = new ZeroWidthMarksMode(
		VAR_HB_OT_SHAPE_ZERO_WIDTH_MARKS_BY_GDEF_EARLY);
	public final static ZeroWidthMarksMode HB_OT_SHAPE_ZERO_WIDTH_MARKS_BY_GDEF_LATE = new ZeroWidthMarksMode(
		VAR_HB_OT_SHAPE_ZERO_WIDTH_MARKS_BY_GDEF_LATE);

	public ZeroWidthMarksMode(int value) {
		super(value);
	}

	@Override
	public String getName() {

		// NONE (0) reads names[1], BY_GDEF_EARLY (1) reads names[2] and BY_GDEF_LATE (2) reads
		// names[0]; for example, 5 returns "5".
		switch (this.getValue()) {

		case VAR_HB_OT_SHAPE_ZERO_WIDTH_MARKS_NONE:
			return names[1];

		case VAR_HB_OT_SHAPE_ZERO_WIDTH_MARKS_BY_GDEF_EARLY:
			return names[2];

		case VAR_HB_OT_SHAPE_ZERO_WIDTH_MARKS_BY_GDEF_LATE:
			return names[0];

		default:
			return String.valueOf(this.getValue());
		}
	}

	/**
	 * Only single-char parts get this extra XOR before decode.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1e;
		}
		return chars;
	}

	/**
	 * The mask repeats every 7 positions and is combined with key by XOR, and each decoded result
	 * is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 31;
				break;
			case 2:
				mask = 20;
				break;
			case 3:
				mask = 108;
				break;
			case 4:
				mask = 94;
				break;
			case 5:
				mask = 12;
				break;
			default:
				mask = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
