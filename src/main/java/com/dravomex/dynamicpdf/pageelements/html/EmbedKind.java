/*
 * Five shared instances of the Enums base class that wrap int codes 0 to 4 for the kind of an
 * embedded object. A static block fills a private name table in two passes, and getName reads one
 * slot of it per code, which toString also returns. equals compares only the wrapped codes.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * This type specifies the type of embedded object.
 */
public class EmbedKind extends Enums {

	/**
	 * Codes 0 to 4 wrapped by the singletons below; getName handles any other code in its default
	 * branch.
	 */
	public static final int VAR_Audio = 0;
	public static final int VAR_Video = 1;
	public static final int VAR_Flash = 2;
	public static final int VAR_Image = 3;
	public static final int VAR_Other = 4;

	public static final EmbedKind Audio = new EmbedKind(VAR_Audio);
	public static final EmbedKind Video = new EmbedKind(VAR_Video);
	public static final EmbedKind Flash = new EmbedKind(VAR_Flash);
	public static final EmbedKind Image = new EmbedKind(VAR_Image);
	public static final EmbedKind Other = new EmbedKind(VAR_Other);

	/**
	 * Constructor
	 * 
	 * @param aValue
	 *            the internal value.
	 */
	private EmbedKind(int aValue) {
		super(aValue);
	}

	/**
	 * Assigned only at the end of the static block, once both passes have written into the local
	 * array.
	 */
	private static String[] names;
	static {
		// index carries over from the first pass to the second, so the two passes fill consecutive
		// slots.
		int index = 0;
		String[] names = new String[5];
		java.util.Arrays.fill(names, "");
		String n = "";
		int digit = -1;
		int maxLength = n.length();
		int partSize = 5;
		while (!n.isEmpty()) {
			digit++;
			names[index++] = xorString(32, xorChars(n.substring(digit,
					digit + partSize)));

			digit += partSize;
			if (digit >= maxLength) {
				break;
			}

			// The char at the current position sets the length of the next chunk read.
			partSize = n.charAt(digit);
		}
		n = "";
		digit = -1;
		maxLength = n.length();
		partSize = 5;
		while (!n.isEmpty()) {
			digit++;
			names[index++] = xorString(58, xorChars(n.substring(digit,
					digit + partSize)));

			digit += partSize;
			if (digit >= maxLength) {
				break;
			}

			partSize = n.charAt(digit);
		}
		EmbedKind.names = names;

	}

	/**
	 * Returns the string value of an EmbedKind instance.
	 * 
	 * @return the succinct string description of the object.
	 */
	@Override
	public String getName() {
		String result = null;
		// Slots are permuted: VAR_Flash (2) reads names[4] and VAR_Image (3) reads names[0], so
		// any change to the table order needs matching changes here.
		switch (getValue()) {
		case VAR_Audio:
			result = names[2];
			break;
		case VAR_Video:
			result = names[1];
			break;
		case VAR_Flash:
			result = names[4];
			break;
		case VAR_Image:
			result = names[0];
			break;
		case VAR_Other:
			result = names[3];
			break;
		default:
			result = String.valueOf(getValue());
		}
		return result;
	}

	/**
	 * Checks the equality of two EmbedKind objects.
	 * 
	 * @param obj
	 *            An object to test.
	 */
	@Override
	public boolean equals(java.lang.Object obj) {
		// A null or a different Enums subclass with the same code is not equal, because instanceof
		// fails.
		if (obj instanceof EmbedKind) {
			return (((EmbedKind) obj).getValue() == this.getValue());
		} else {
			return false;
		}
	}

	/**
	 * Returns a string representation of an EmbedKind instance.
	 * 
	 * @return string form of EmbedKind.
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * One-char chunks get an extra XOR; longer chunks reach xorString unchanged.
	 */
	private static char[] xorChars(String str) {
		char[] cs = str.toCharArray();

		if (cs.length == 1) {
			cs[0] ^= 0x2f;
		}

		return cs;
	}

	/**
	 * Each char is XORed in place with the key and with a constant picked by its position modulo
	 * 7, then the string is interned.
	 */
	private static String xorString(int key, char[] cs) {
		for (int i = 0, j = key; i < cs.length; i++) {
			cs[i] = (char) (cs[i] ^ j ^ ((i % 7 == 0)
					? 98
					: (i % 7 == 1)
							? 110 : (i % 7 == 2)
									? 126 : (i % 7 == 3)
											? 81 : (i % 7 == 4) ? 5 : (i % 7 == 5)
													? 9 : 47));
		}

		return new String(cs).intern();
	}
}
