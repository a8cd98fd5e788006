/*
 * Nine shared instances of the Enums base class, each wrapping an int code from 0 to 8 that says
 * which sides of a table border are rendered. The static block fills a private name table once,
 * and getName maps each code to one slot of that table; toString returns the same text. Two
 * instances are equal when their codes match.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * This type specifies the sides to be rendered for the borders of a table.
 */
public class BorderSides extends Enums {

	/**
	 * Codes 0 to 8 that the singletons below wrap and that getName switches on; any other code
	 * falls to the default branch of getName.
	 */
	public static final int VAR_Void = 0;
	public static final int VAR_Above = 1;
	public static final int VAR_Below = 2;
	public static final int VAR_HSides = 3;
	public static final int VAR_LHS = 4;
	public static final int VAR_RHS = 5;
	public static final int VAR_VSides = 6;
	public static final int VAR_Box = 7;
	public static final int VAR_Border = 8;

	/**
	 * The constructor is private, so these nine fields are the only instances this class creates.
	 */
	public static final BorderSides Void = new BorderSides(VAR_Void);
	public static final BorderSides Above = new BorderSides(VAR_Above);
	public static final BorderSides Below = new BorderSides(VAR_Below);
	public static final BorderSides HSides = new BorderSides(VAR_HSides);
	public static final BorderSides LHS = new BorderSides(VAR_LHS);
	public static final BorderSides RHS = new BorderSides(VAR_RHS);
	public static final BorderSides VSides = new BorderSides(VAR_VSides);
	public static final BorderSides Box = new BorderSides(VAR_Box);
	public static final BorderSides Border = new BorderSides(VAR_Border);

	/**
	 * Constructor
	 * 
	 * @param aValue
	 *            the internal value.
	 */
	private BorderSides(int aValue) {
		super(aValue);
	}

	/**
	 * Lookup table read by getName; the static field is assigned only after both passes below have
	 * run.
	 */
	private static String[] names;
	static {
		// index is shared by both passes, so the second pass writes the slots after the ones the
		// first pass filled.
		int index = 0;
		String[] names = new String[9];
		// Pre-filling means every slot holds a non-null String even if no pass writes it.
		java.util.Arrays.fill(names, "");
		String n = "";
		int digit = -1;
		int maxLength = n.length();
		int partSize = 3;
		while (!n.isEmpty()) {
			digit++;
			names[index++] = xorString(25, xorChars(n.substring(digit,
					digit + partSize)));

			digit += partSize;
			if (digit >= maxLength) {
				break;
			}

			// The char at the current position is read as the length of the next chunk.
			partSize = n.charAt(digit);
		}
		n = "";
		digit = -1;
		maxLength = n.length();
		partSize = 3;
		while (!n.isEmpty()) {
			digit++;
			names[index++] = xorString(42, xorChars(n.substring(digit,
					digit + partSize)));

			digit += partSize;
			if (digit >= maxLength) {
				break;
			}

			partSize = n.charAt(digit);
		}
		BorderSides.names = names;

	}

	/**
	 * Returns the string value of an BorderSides instance.
	 * 
	 * @return the succinct string description of the object.
	 */
	@Override
	public String getName() {
		String result = null;
		// The code-to-slot mapping is not the identity: VAR_Box (7) reads names[0] and VAR_LHS (4)
		// reads names[8], so reordering the table means changing these cases too.
		switch (getValue()) {
		case VAR_Void:
			result = names[5];
			break;
		case VAR_Above:
			result = names[1];
			break;
		case VAR_Below:
			result = names[2];
			break;
		case VAR_HSides:
			result = names[3];
			break;
		case VAR_LHS:
			result = names[8];
			break;
		case VAR_RHS:
			result = names[7];
			break;
		case VAR_VSides:
			result = names[6];
			break;
		case VAR_Box:
			result = names[0];
			break;
		case VAR_Border:
			result = names[4];
			break;
		default:
			// An unknown code is returned as its decimal text, for example 12 gives "12".
			result = String.valueOf(getValue());
		}
		return result;
	}

	/**
	 * Checks the equality of two BorderSides objects.
	 * 
	 * @param obj
	 *            An object to test.
	 */
	@Override
	public boolean equals(java.lang.Object obj) {
		// instanceof is false for null, so equals(null) returns false.
		if (obj instanceof BorderSides) {
			return (((BorderSides) obj).getValue() == this.getValue());
		} else {
			return false;
		}
	}

	/**
	 * Returns a string representation of an BorderSides instance.
	 * 
	 * @return string form of BorderSides.
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Only a one-char chunk gets this extra XOR; longer chunks go to xorString as they are.
	 */
	private static char[] xorChars(String str) {
		char[] cs = str.toCharArray();

		if (cs.length == 1) {
			cs[0] ^= 0x18;
		}

		return cs;
	}

	/**
	 * Each char is XORed in place with the key and with one of seven constants chosen by its
	 * position modulo 7; interning makes equal results share one String instance.
	 */
	private static String xorString(int key, char[] cs) {
		for (int i = 0, j = key; i < cs.length; i++) {
			cs[i] = (char) (cs[i] ^ j ^ ((i % 7 == 0)
					? 89
					: (i % 7 == 1)
							? 105 : (i % 7 == 2)
									? 39 : (i % 7 == 3)
											? 110 : (i % 7 == 4) ? 3 : (i % 7 == 5)
													? 11 : 24));
		}

		return new String(cs).intern();
	}
}
