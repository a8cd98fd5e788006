package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class BackgroundAttachment extends Enums {

	public static final int VAR_Scroll = 0;
	public static final int VAR_Fixed = 1;
	public static final int VAR_None = 2;

	public static final BackgroundAttachment Scroll = new BackgroundAttachment(
			VAR_Scroll);
	public static final BackgroundAttachment Fixed = new BackgroundAttachment(
			VAR_Fixed);
	public static final BackgroundAttachment None = new BackgroundAttachment(
			VAR_None);

	private static String[] names;
	static {
		int index = 0;
		String[] names = new String[3];
		java.util.Arrays.fill(names, "");
		String n = "";
		int digit = -1;
		int maxLength = n.length();
		int partSize = 5;
		while (!n.isEmpty()) {
			digit++;
			names[index++] = xorString(94, xorChars(n.substring(digit,
					digit + partSize)));

			digit += partSize;
			if (digit >= maxLength) {
				break;
			}

			partSize = n.charAt(digit);
		}
		BackgroundAttachment.names = names;

	}

	/**
	 * Constructor
	 * 
	 * @param aValue
	 *            the internal value.
	 */
	private BackgroundAttachment(int aValue) {
		super(aValue);
	}

	/**
	 * Returns the string value of an BackgroundAttachment instance.
	 * 
	 * @return the succinct string description of the object.
	 */
	@Override
	public String getName() {
		String result = null;
		switch (getValue()) {
		case VAR_Scroll:
			result = names[2];
			break;
		case VAR_Fixed:
			result = names[0];
			break;
		case VAR_None:
			result = names[1];
			break;
		default:
			result = String.valueOf(getValue());
		}
		return result;
	}

	/**
	 * Checks the equality of two BackgroundAttachment objects.
	 * 
	 * @param obj
	 *            An object to test.
	 */
	@Override
	public boolean equals(java.lang.Object obj) {
		if (obj instanceof BackgroundAttachment) {
			return (((BackgroundAttachment) obj).getValue() == this.getValue());
		} else {
			return false;
		}
	}

	/**
	 * Returns a string representation of an BackgroundAttachment instance.
	 * 
	 * @return string form of BackgroundAttachment.
	 */
	@Override
	public String toString() {
		return getName();
	}

	private static char[] xorChars(String str) {
		char[] cs = str.toCharArray();

		if (cs.length == 1) {
			cs[0] ^= 0x2b;
		}

		return cs;
	}

	private static String xorString(int key, char[] cs) {
		for (int i = 0, j = key; i < cs.length; i++) {
			cs[i] = (char) (cs[i] ^ j ^ ((i % 7 == 0)
					? 125
					: (i % 7 == 1)
							? 114 : (i % 7 == 2)
									? 58 : (i % 7 == 3)
											? 16 : (i % 7 == 4) ? 79 : (i % 7 == 5)
													? 57 : 43));
		}

		return new String(cs).intern();
	}
}
