package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

public final class CopyrightStatus extends Enums {

	public final static int VAR_Unknown = 1;
	public final static int VAR_Copyrighted = 2;
	public final static int VAR_PublicDomain = 3;

	private final static String[] names;

	// Names are stored encoded and decoded once at class load.
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u000b';
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			decoded[count++] = decode(123, toChars(packed.substring(offset, offset + partLength)));
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(offset);
		}
		names = decoded;
	}

	public final static CopyrightStatus UNKNOWN = new CopyrightStatus(VAR_Unknown);
	public final static CopyrightStatus COPYRIGHTED = new CopyrightStatus(VAR_Copyrighted);
	public final static CopyrightStatus PUBLICDOMAIN = new CopyrightStatus(VAR_PublicDomain);

	private CopyrightStatus(int value) {
		super(value);
	}

	@Override
	public String getName() {

		switch (this.getValue()) {

		case VAR_Unknown:
			return names[2];

		case VAR_Copyrighted:
			return names[0];

		case VAR_PublicDomain:
			return names[1];

		default:
			return String.valueOf(this.getValue());
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CopyrightStatus) {
			return ((CopyrightStatus) o).getValue() == this.getValue();
		}
		return false;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x20;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 39;
				break;
			case 1:
				mask = 1;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 30;
				break;
			case 4:
				mask = 90;
				break;
			case 5:
				mask = 117;
				break;
			default:
				mask = 32;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
