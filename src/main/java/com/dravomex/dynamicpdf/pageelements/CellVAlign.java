package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the vertical alignment of a cell.
 */
public class CellVAlign extends Enums {

	public static final int VAR_TOP = 1;
	public static final int VAR_CENTER = 2;
	public static final int VAR_BOTTOM = 3;
	public static final int VAR_INHERIT = 0;

	public static final CellVAlign TOP = new CellVAlign(VAR_TOP);
	public static final CellVAlign CENTER = new CellVAlign(VAR_CENTER);
	public static final CellVAlign BOTTOM = new CellVAlign(VAR_BOTTOM);
	public static final CellVAlign INHERIT = new CellVAlign(VAR_INHERIT);

	private CellVAlign(int value) {
		super(value);
	}

	public String getName() {
		switch (getValue()) {
		case VAR_TOP:
			return names[0];
		case VAR_CENTER:
			return names[2];
		case VAR_BOTTOM:
			return names[1];
		case VAR_INHERIT:
			return names[3];
		default:
			return String.valueOf(getValue());
		}
	}
	public boolean equals(Object obj) {
		if (obj instanceof CellVAlign) {
			return ((CellVAlign) obj).getValue() == getValue();
		}
		return false;
	}
	public String toString() {
		return getName();
	}

	private static final String[] names;

	// The names are stored encoded in length-prefixed parts and decoded on class load.
	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int next = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0003';
		int pos = -1;
		while (!encoded.isEmpty()) {
			pos++;
			decoded[next++] = decode(125,
					unmask(encoded.substring(pos, pos + partLength)));
			if ((pos += partLength) >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		String encoded2 = "";
		int encodedLength2 = "".length();
		char partLength2 = '\u0006';
		int pos2 = -1;
		while (!encoded2.isEmpty()) {
			pos2++;
			decoded[next++] = decode(91,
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
			chars[0] ^= 0x7b;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 32;
				break;
			case 1:
				mask = 121;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 100;
				break;
			case 4:
				mask = 79;
				break;
			case 5:
				mask = 34;
				break;
			default:
				mask = 123;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
