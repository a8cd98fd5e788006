/*
 * Wraps an int in an Enums subclass for five shaping normalization modes, plus a DEFAULT that
 * reuses AUTO's value, and gives each value a display name. The static initializer splits packed
 * strings into length-prefixed parts and runs each part through toChars and then decode to fill
 * names. getName then picks a names slot for each known value and falls back to the decimal text
 * for any other int.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class ShapeNormalizationMode extends Enums {

	public final static int VAR_HB_OT_SHAPE_NORMALIZATION_MODE_NONE = 0;
	public final static int VAR_HB_OT_SHAPE_NORMALIZATION_MODE_DECOMPOSED = 1;
	public final static int VAR_HB_OT_SHAPE_NORMALIZATION_MODE_COMPOSED_DIACRITICS = 2;
	public final static int VAR_HB_OT_SHAPE_NORMALIZATION_MODE_COMPOSED_DIACRITICS_NO_SHORT_CIRCUIT = 3;
	public final static int VAR_HB_OT_SHAPE_NORMALIZATION_MODE_AUTO = 4;

	/**
	 * DEFAULT has the same int as AUTO, so getName on it returns names[2], the same name as AUTO.
	 */
	public final static int VAR_HB_OT_SHAPE_NORMALIZATION_MODE_DEFAULT = VAR_HB_OT_SHAPE_NORMALIZATION_MODE_AUTO;

	private final static String[] names;

	// Names are stored encoded and decoded once at class load.
	static {
		// The array holds the parts of both packed strings, and count carries from one loop into
		// the next, so the parts of the second string follow the parts of the first; any slot that
		// is not filled keeps the value from fill.
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = 'C';
		// offset starts at -1 so that the pre-increment puts the first part at index 0, and that
		// part's length comes from partLength rather than from the string. For example, with
		// partLength 3 the loop reads chars 0 to 2, and offset becomes 3, which holds the next
		// part's length; the next pre-increment then skips that char.
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			decoded[count++] = decode(119, toChars(packed.substring(offset, offset + partLength)));
			// The loop stops once offset reaches the end, so the last part has no trailing length
			// char.
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(offset);
		}
		String packed2 = "";
		int length2 = packed2.length();
		char partLength2 = '#';
		int offset2 = -1;
		while (!packed2.isEmpty()) {
			offset2++;
			// The second string is decoded with a different key than the first.
			decoded[count++] = decode(66, toChars(packed2.substring(offset2, offset2 + partLength2)));
			if ((offset2 += partLength2) >= length2) {
				break;
			}
			partLength2 = packed2.charAt(offset2);
		}
		names = decoded;
	}

	public final static ShapeNormalizationMode HB_OT_SHAPE_NORMALIZATION_MODE_NONE = new ShapeNormalizationMode(
		VAR_HB_OT_SHAPE_NORMALIZATION_MODE_NONE);
	public final static ShapeNormalizationMode HB_OT_SHAPE_NORMALIZATION_MODE_DECOMPOSED = new ShapeNormalizationMode(
		VAR_HB_OT_SHAPE_NORMALIZATION_MODE_DECOMPOSED);
	public final static ShapeNormalizationMode HB_OT_SHAPE_NORMALIZATION_MODE_COMPOSED_DIACRITICS = new ShapeNormalizationMode(
		VAR_HB_OT_SHAPE_NORMALIZATION_MODE_COMPOSED_DIACRITICS);
	public final static ShapeNormalizationMode HB_OT_SHAPE_NORMALIZATION_MODE_COMPOSED_DIACRITICS_NO_SHORT_CIRCUIT = new ShapeNormalizationMode(
		VAR_HB_OT_SHAPE_NORMALIZATION_MODE_COMPOSED_DIACRITICS_NO_SHORT_CIRCUIT);
	public final static ShapeNormalizationMode HB_OT_SHAPE_NORMALIZATION_MODE_AUTO = new ShapeNormalizationMode(
		VAR_HB_OT_SHAPE_NORMALIZATION_MODE_AUTO);

	public final static ShapeNormalizationMode HB_OT_SHAPE_NORMALIZATION_MODE_DEFAULT = new ShapeNormalizationMode(
		VAR_HB_OT_SHAPE_NORMALIZATION_MODE_DEFAULT);

	public ShapeNormalizationMode(int value) {
		super(value);
	}

	@Override
	public String getName() {

		// Values map to names slots out of declaration order: NONE (0) reads names[3] and AUTO (4)
		// reads names[2]; an unknown value such as 9 returns "9".
		switch (this.getValue()) {

		case VAR_HB_OT_SHAPE_NORMALIZATION_MODE_NONE:
			return names[3];

		case VAR_HB_OT_SHAPE_NORMALIZATION_MODE_DECOMPOSED:
			return names[1];

		case VAR_HB_OT_SHAPE_NORMALIZATION_MODE_COMPOSED_DIACRITICS:
			return names[4];

		case VAR_HB_OT_SHAPE_NORMALIZATION_MODE_COMPOSED_DIACRITICS_NO_SHORT_CIRCUIT:
			return names[0];

		case VAR_HB_OT_SHAPE_NORMALIZATION_MODE_AUTO:
			return names[2];

		default:
			return String.valueOf(this.getValue());
		}
	}

	/**
	 * Single-char parts get an extra XOR before decode, and longer parts pass through unchanged;
	 * toCharArray returns a new array, so decode may overwrite it.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 6;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, and mask cycles with i % 7, so index 8 uses the same
	 * mask as index 1; running the same XOR again restores the input, and intern returns one
	 * shared instance for equal results.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 118;
				break;
			case 1:
				mask = 2;
				break;
			case 2:
				mask = 86;
				break;
			case 3:
				mask = 76;
				break;
			case 4:
				mask = 118;
				break;
			case 5:
				mask = 15;
				break;
			default:
				mask = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
