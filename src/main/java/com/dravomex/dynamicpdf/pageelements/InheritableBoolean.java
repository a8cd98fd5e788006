package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public class InheritableBoolean extends Enums
{
	private static final String[] names;
	public static final InheritableBoolean TRUE;
	public static final InheritableBoolean FALSE;
	public static final InheritableBoolean INHERIT;
	public static final int VAR_TRUE = 1;
	public static final int VAR_FALSE = 2;
	public static final int VAR_INHERIT = 3;

	private InheritableBoolean(final int value) {
		super(value);
	}

	@Override
	public String getName() {
		switch (this.getValue()) {
			case 1: {
				return InheritableBoolean.names[1];
			}
			case 2: {
				return InheritableBoolean.names[2];
			}
			case 3: {
				return InheritableBoolean.names[0];
			}
			default: {
				return String.valueOf(this.getValue());
			}
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof InheritableBoolean) {
			return ((InheritableBoolean)obj).getValue() == this.getValue();
		}
		return false;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	private static char[] toKeyChars(final String value) {
		final char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x58;
		}
		return chars;
	}

	// Decodes an encoded string constant in place
	private static String decodeString(final int seed, final char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 7) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 13;
					break;
				case 4:
					key = 4;
					break;
				case 5:
					key = 112;
					break;
				default:
					key = 88;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}

	static {
		final String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		final String packed = "";
		final int packedLength = "".length();
		// Each chunk is preceded by its length; the first one has a fixed length
		char chunkLength = '\u0007';
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			decoded[count++] = decodeString(30, toKeyChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		names = decoded;
		TRUE = new InheritableBoolean(1);
		FALSE = new InheritableBoolean(2);
		INHERIT = new InheritableBoolean(3);
	}
}
