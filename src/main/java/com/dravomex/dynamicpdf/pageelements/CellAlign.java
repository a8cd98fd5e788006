package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the horizontal alignment of a cell.
 */
public class CellAlign extends Enums {

	public static final int VAR_LEFT = 1;
	public static final int VAR_CENTER = 2;
	public static final int VAR_RIGHT = 3;
	public static final int VAR_JUSTIFY = 4;
	public static final int VAR_FULLJUSTIFY = 5;
	public static final int VAR_INHERIT = 0;

	public static final CellAlign LEFT = new CellAlign(VAR_LEFT);
	public static final CellAlign CENTER = new CellAlign(VAR_CENTER);
	public static final CellAlign RIGHT = new CellAlign(VAR_RIGHT);
	public static final CellAlign JUSTIFY = new CellAlign(VAR_JUSTIFY);
	public static final CellAlign FULLJUSTIFY = new CellAlign(VAR_FULLJUSTIFY);
	public static final CellAlign INHERIT = new CellAlign(VAR_INHERIT);

	private CellAlign(int value) {
		super(value);
	}

	public String getName() {
		switch (getValue()) {
		case VAR_LEFT:
			return names[0];
		case VAR_CENTER:
			return names[1];
		case VAR_RIGHT:
			return names[3];
		case VAR_JUSTIFY:
			return names[2];
		case VAR_FULLJUSTIFY:
			return names[5];
		case VAR_INHERIT:
			return names[4];
		default:
			return String.valueOf(getValue());
		}
	}
	public boolean equals(Object obj) {
		if (obj instanceof CellAlign) {
			return ((CellAlign) obj).getValue() == getValue();
		}
		return false;
	}
	public String toString() {
		return getName();
	}

	private static final String[] names;

	// The names are stored encoded in length-prefixed parts and decoded on class load.
	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int next = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0004';
		int pos = -1;
		while (!encoded.isEmpty()) {
			pos++;
			decoded[next++] = decode(127,
					unmask(encoded.substring(pos, pos + partLength)));
			if ((pos += partLength) >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		String encoded2 = "";
		int encodedLength2 = "".length();
		char partLength2 = '\u0007';
		int pos2 = -1;
		while (!encoded2.isEmpty()) {
			pos2++;
			decoded[next++] = decode(64,
					unmask(encoded2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= encodedLength2) {
				break;
			}
			partLength2 = encoded2.charAt(pos2);
		}
		names = decoded;
	}

	private static char[] unmask(String part) {
		char[] chars = part.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x38;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 89;
				break;
			case 1:
				mask = 105;
				break;
			case 2:
				mask = 21;
				break;
			case 3:
				mask = 104;
				break;
			case 4:
				mask = 116;
				break;
			case 5:
				mask = 39;
				break;
			default:
				mask = 56;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
