package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;

public final class EncryptionMethod extends Enums{
    public final static int VAR_RC4 = 1;
    public final static int VAR_AES = 2;
    public final static int VAR_NONE = 3;
	private static final String[] NAMES;

	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String encoded = "";
		int length = "".length();
		char partLength = '\u0003';
		int pos = -1;
		while (!encoded.isEmpty()) {
			pos++;
			String part = decodeString(64, toXorChars(encoded.substring(pos, pos + partLength)));
			decoded[index++] = part;
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		NAMES = decoded;
	}
    public final static EncryptionMethod RC4 = new EncryptionMethod(EncryptionMethod.VAR_RC4);
    public final static EncryptionMethod AES = new EncryptionMethod(EncryptionMethod.VAR_AES);
    public final static EncryptionMethod NONE = new EncryptionMethod(EncryptionMethod.VAR_NONE);
	private EncryptionMethod(int value) {
		super(value);
	}
	@Override
	public String getName() {
		switch (this.getValue()) {
			case VAR_NONE:
				return EncryptionMethod.NAMES[1];
			case VAR_RC4:
				return EncryptionMethod.NAMES[2];
			case VAR_AES:
				return EncryptionMethod.NAMES[0];
		}
		return String.valueOf(getValue());
	}
	@Override
	public boolean equals(Object object) {
		if (object instanceof EncryptionMethod) {
			return ((EncryptionMethod) object).getValue() == this.getValue();
		}
		return false;
	}
	@Override
	public String toString() {
		return getName();
	}

	// Prepares an encoded string literal for decodeString.
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xe;
		}
		return chars;
	}

	// Reverses the XOR encoding of a string literal.
	private static String decodeString(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 35;
					break;
				default:
					mask = 14;
					break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
