package com.dravomex.dynamicpdf;

/**
 * Specifies horizontal placement of content on a line in accordance with the direction of the 
 * text content between the left and the right margins.
 */
public class InlineAlign extends Enums {
	public static final int VAR_START = 0;
	public static final int VAR_CENTER = 1;
	public static final int VAR_END = 2;

	private static final String[] alignNames;

	static {
		String[] names = new String[3];
		java.util.Arrays.fill(names, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '\u0004';
		int pos = -1;
		while (!encoded.isEmpty()) {
			pos++;
			names[count++] = decryptString(27, prepareChars(encoded.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		alignNames = names;
	}

	public static final InlineAlign START = new InlineAlign(VAR_START);
	public static final InlineAlign CENTER = new InlineAlign(VAR_CENTER);
	public static final InlineAlign END = new InlineAlign(VAR_END);

	private InlineAlign(int value) {
		super(value);
	}

	/**
	 * Gets this InlineAlign as a name.
	 * 
	 * @return the name associated with this InlineAlign
	 */
	@Override
	public String getName() {
		switch (getValue()) {
		case 0:
			return alignNames[VAR_START];
		case 1:
			return alignNames[VAR_CENTER];
		case 2:
			return alignNames[VAR_END];
		}

		return String.valueOf(getValue());
	}

	/**
	 * Determines whether two InlineAlign are equal.
	 * 
	 * @param o
	 *            the other object to compare to
	 * 
	 * @return true or false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof InlineAlign) {
			return ((InlineAlign) o).getValue() == getValue();
		}

		return false;
	}

	/**
	 * Returns the name of this InlineAlign.
	 * 
	 * @return the name associated with this InlineAlign
	 */
	@Override
	public String toString() {
		return getName();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7e;
		}
		return chars;
	}

	private static String decryptString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 7;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 112;
				break;
			case 3:
				mask = 4;
				break;
			case 4:
				mask = 20;
				break;
			case 5:
				mask = 31;
				break;
			default:
				mask = 126;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
