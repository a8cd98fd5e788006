/*
 * Five shared instances of the Enums base class that wrap int codes 0 to 4 for the scope of
 * repetition: none, groups, rows, columns or all. A static block fills a private name table in two
 * passes, and getName maps each code to one slot of it; toString returns that name. equals
 * compares only the wrapped int codes.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class RepeatScope extends Enums {

	/**
	 * Codes 0 to 4 wrapped by the singletons below; any other value reaches the default branch of
	 * getName.
	 */
	public static final int VAR_None = 0;

	public static final int VAR_Groups = 1;

	public static final int VAR_Rows = 2;

	public static final int VAR_Cols = 3;

	public static final int VAR_All = 4;

	/**
	 * The constructor is private, so these five fields are the only instances this class creates.
	 */
	public static final RepeatScope None = new RepeatScope(VAR_None);

	public static final RepeatScope Groups = new RepeatScope(VAR_Groups);

	public static final RepeatScope Rows = new RepeatScope(VAR_Rows);

	public static final RepeatScope Cols = new RepeatScope(VAR_Cols);

	public static final RepeatScope All = new RepeatScope(VAR_All);

	/**
	 * Constructor
	 * 
	 * @param aValue
	 *            the internal value.
	 */
	private RepeatScope(int aValue) {
		super(aValue);
	}

	/**
	 * The static field is set only after both passes have filled the local table.
	 */
	private static String[] names;
	static {
		// The shared index makes the second pass continue at the slot after the last one the first
		// pass wrote.
		int index = 0;
		String[] names = new String[5];
		java.util.Arrays.fill(names, "");
		String n = "";
		int digit = -1;
		int maxLength = n.length();
		int partSize = 3;
		while (!n.isEmpty()) {
			digit++;
			names[index++] = xorString(29, xorChars(n.substring(digit,
					digit + partSize)));

			digit += partSize;
			if (digit >= maxLength) {
				break;
			}

			// The char at the current position gives the length of the next chunk.
			partSize = n.charAt(digit);
		}
		n = "";
		digit = -1;
		maxLength = n.length();
		partSize = 6;
		while (!n.isEmpty()) {
			digit++;
			names[index++] = xorString(86, xorChars(n.substring(digit,
					digit + partSize)));

			digit += partSize;
			if (digit >= maxLength) {
				break;
			}

			partSize = n.charAt(digit);
		}
		RepeatScope.names = names;

	}

	/**
	 * Returns the string value of an RepeatScope instance.
	 * 
	 * @return the succinct string description of the object.
	 */
	@Override
	public String getName() {
		String result = null;
		// The mapping is permuted: VAR_All (4) reads names[0] and VAR_Rows (2) reads names[4], so
		// the table order and these cases must change together.
		switch (getValue()) {
		case VAR_None:
			result = names[1];
			break;
		case VAR_Groups:
			result = names[3];
			break;
		case VAR_Rows:
			result = names[4];
			break;
		case VAR_Cols:
			result = names[2];
			break;
		case VAR_All:
			result = names[0];
			break;
		default:
			// An unknown code is returned as decimal text, for example 7 gives "7".
			result = java.lang.String.valueOf(getValue());
		}
		return result;
	}

	/**
	 * Checks the equality of two RepeatScope objects.
	 * 
	 * @param obj
	 *            An object to test.
	 */
	@Override
	public boolean equals(java.lang.Object obj) {
		if (obj instanceof RepeatScope) {
			return (((RepeatScope) obj).getValue() == this.getValue());
		} else {
			return false;
		}
	}

	/**
	 * Returns a string representation of an RepeatScope instance.
	 * 
	 * @return string form of RepeatScope.
	 */
	@Override
	public String toString() {
		return (getName());
	}

	/**
	 * Only one-char chunks get the extra XOR here; longer ones are passed through.
	 */
	private static char[] xorChars(String str) {
		char[] cs = str.toCharArray();

		if (cs.length == 1) {
			cs[0] ^= 0x10;
		}

		return cs;
	}

	/**
	 * Each char is XORed in place with the key and with one of seven constants chosen by its index
	 * modulo 7, and the result is interned.
	 */
	private static String xorString(int key, char[] cs) {
		for (int i = 0, j = key; i < cs.length; i++) {
			cs[i] = (char) (cs[i] ^ j ^ ((i % 7 == 0)
					? 38
					: (i % 7 == 1)
							? 114 : (i % 7 == 2)
									? 86 : (i % 7 == 3)
											? 79 : (i % 7 == 4) ? 41 : (i % 7 == 5)
													? 38 : 16));
		}

		return new String(cs).intern();
	}
}
