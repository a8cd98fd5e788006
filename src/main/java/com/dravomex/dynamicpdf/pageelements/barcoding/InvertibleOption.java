/*
 * Defines an off/on pair wrapping 0 and 1, with display names built once in the static initializer
 * from chunked, XOR-coded text. getName maps OFF to slot 1 and ON to slot 0, falling back to the
 * decimal value. toString delegates to getName, and equals compares only the wrapped int.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

class InvertibleOption extends Enums
{
	public static final int OFF_VALUE = 0;
	public static final int ON_VALUE = 1;

	public static final InvertibleOption OFF = new InvertibleOption(0);
	public static final InvertibleOption ON = new InvertibleOption(1);

	private static final String[] names;

	static
	{
		final String[] decoded = new String[2];
		// Prefilling keeps both slots non-null if the loop writes fewer than two entries.
		java.util.Arrays.fill(decoded, "");

		// Each chunk is prefixed by its length; the first chunk's length is fixed.
		{ 
			int i = 0;

			final String name = "";

			// The loop runs only while name is non-empty. The first chunk is 4 chars (positions 0
			// to 3), and the char at position 4 gives the next chunk's length. The loop stops once
			// index reaches the string's length.
			for (int last = name.length(), length = 4, index = -1; !name.isEmpty(); length = name.charAt(index))
			{
				final char[] ca = toCharArrayFixed(name.substring(index += 1, index + length));
				decoded[i++] = xorDecode(67, ca);
				if ((index += length) >= last)
					break;
			}
		}

		names = decoded;
	}
	private InvertibleOption(int value)
	{
		super(value);
	}

	/**
	 * The slots are read in reverse: OFF (0) reads names[1] and ON (1) reads names[0].
	 */
	public String getName()
	{
		switch (getValue())
		{
		case OFF_VALUE:
			return names[1];
		case ON_VALUE:
			return names[0];
		default:
			return String.valueOf(getValue());
		}
	}
	public boolean equals(Object obj)
	{
		if (obj instanceof InvertibleOption)
		{
			InvertibleOption invertibleOption = (InvertibleOption) obj;
			return invertibleOption.getValue() == getValue();
		}
		return false;
	}
	public String toString()
	{
		return getName();
	}

	/**
	 * A single-char chunk is XORed with 52 first; longer chunks are unchanged.
	 */
	private static char[] toCharArrayFixed(String text)
	{
		char[] chars = text.toCharArray();

		if (chars.length == 1) chars[0] ^= 52;

		return chars;
	}

	/**
	 * The XOR value for each char depends on index % 7, so position 7 reuses case 0's value. The
	 * final String is interned.
	 */
	private static String xorDecode(int key, char[] ca)
	{
		for (int index = 0; index < ca.length; index++)
		{
			int produce;
			switch (index % 7)
			{
			case 0:

				produce = 117;
				break;
			case 1:

				produce = 71;
				break;
			case 2:

				produce = 83;
				break;
			case 3:

				produce = 67;
				break;
			case 4:

				produce = 2;
				break;
			case 5:

				produce = 106;
				break;
			default:

				produce = 52;
			}
			ca[index] ^= key ^ produce;
		}

		return new String(ca).intern();
	}
}
