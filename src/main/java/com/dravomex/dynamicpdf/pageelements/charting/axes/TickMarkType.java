package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

final class TickMarkType extends Enums {

	public static final int MAJOR_VALUE = 0;
	public static final int MINOR_VALUE = 1;
	
	
	public static final TickMarkType MAJOR;
	public static final TickMarkType MINOR;

	private int tickCode;
	
	private static final String[] names;
	
	// The names are stored encoded and decoded once when the class is loaded.
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0005';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			String part = decode(52, toMaskedChars(packed.substring(pos, pos + partLength)));
			decoded[index++] = part;
			if ((pos += partLength) >= packedLength)
				break;
			partLength = packed.charAt(pos);
		}
		names = decoded;
		MAJOR = new TickMarkType(MAJOR_VALUE);
		MINOR = new TickMarkType(MINOR_VALUE);
	}

	private TickMarkType(int value) {
		super(value);
	}

	
	@Override
	public String getName() {
		String result;

		switch (super.getValue()) {
		case MAJOR_VALUE:
			result = names[0];
			break;

		case MINOR_VALUE:
			result = names[1];
			break;
			
		default:
			result = String.valueOf(super.getValue());
			break;
		}
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TickMarkType) {
			return ((TickMarkType) obj).getValue() == super.getValue();
		} else
			return false;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	private static char[] toMaskedChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x4c;
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 14;
				break;
			case 1:
				mask = 125;
				break;
			case 2:
				mask = 31;
				break;
			case 3:
				mask = 114;
				break;
			case 4:
				mask = 100;
				break;
			case 5:
				mask = 84;
				break;
			default:
				mask = 76;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
