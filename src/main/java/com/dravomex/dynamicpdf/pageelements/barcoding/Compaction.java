package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Compaction extends Enums {
	static final int BYTE_CODE = 0;
	static final int TEXT_CODE = 1;
	static final int NUMERIC_CODE = 2;
	static final int AUTOMATIC_CODE = 3;

	/**
	 * Byte compaction.
	 */
	public static final Compaction BYTE = new Compaction(BYTE_CODE);
	/**
	 * Text compaction.
	 */
	public static final Compaction TEXT = new Compaction(TEXT_CODE);
	/**
	 * Numeric compaction.
	 */
	public static final Compaction NUMERIC = new Compaction(NUMERIC_CODE);
	/**
	 * Selects the best compaction mode for the data being encoded.
	 */
	public static final Compaction AUTOMATIC = new Compaction(AUTOMATIC_CODE);

	Compaction(int compactionStyle) {
		super(compactionStyle);
	}

	/**
	 * Gets the name of the compaction.
	 * 
	 * @return the name of the Compaction
	 */
	@Override
	public String getName() {
		switch (this.getValue()) {
		case BYTE_CODE:
			return names[2];
		case TEXT_CODE:
			return names[3];
		case NUMERIC_CODE:
			return names[1];
		case AUTOMATIC_CODE:
			return names[0];
		default:
			return String.valueOf(this.getValue());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Compaction) {
			return (((Compaction) obj).getValue() == this.getValue());
		}
		return false;
	}

	@Override
	public String toString() {
		return this.getName();
	}
	private static final String[] names;

	// Decodes the name table from length-prefixed encoded chunks.
	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\t';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			decoded[index++] = decode(31, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		String packedTail = "";
		int packedTailLength = "".length();
		char tailPartLength = '\u0004';
		int tailPos = -1;
		while (!packedTail.isEmpty()) {
			tailPos++;
			decoded[index++] = decode(52, toChars(packedTail.substring(tailPos, tailPos + tailPartLength)));
			if ((tailPos += tailPartLength) >= packedTailLength) {
				break;
			}
			tailPartLength = packedTail.charAt(tailPos);
		}
		names = decoded;
	}

	private static char[] toChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if ((chars.length < 0x2)) {
			chars[0x0] ^= 96;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		return xorDecode(chars, 0x0, chars.length, key);
	}

	private static String xorDecode(char[] chars, int start, int end, int key) {
		for (int index = start; index < end; index++) {
			chars[index] ^= key ^ ((index % 0x7) == 0x0 ? 68
					: ((index % 0x7) == 0x1 ? 59
							: ((index % 0x7) == 0x2 ? 81
									: ((index % 0x7) == 0x3 ? 52
											: ((index % 0x7) == 0x4 ? 11 : ((index % 0x7) == 0x5 ? 97 : 96))))));
		}
		return new String(chars).intern();
	}
}
