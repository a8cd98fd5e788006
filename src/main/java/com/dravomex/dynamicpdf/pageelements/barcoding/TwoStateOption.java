/*
 * Defines an off/on pair wrapping 0 and 1, with display names decoded once in the static
 * initializer. Here getName reads slots in value order, OFF from names[0] and ON from names[1],
 * and falls back to the decimal value for other ints. toString delegates to getName, and equals
 * compares only the wrapped int.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class TwoStateOption extends Enums
{
	public static final int OFF_VALUE = 0;
	public static final int ON_VALUE = 1;
	public static final TwoStateOption OFF = new TwoStateOption(0);
	public static final TwoStateOption ON = new TwoStateOption(1);
	private static final String[] names;
	static
	{
		final String[] decoded = new String[2];
		// Both slots start non-null, so getName never returns null even if decoding writes
		// nothing.
		java.util.Arrays.fill(decoded, "");

		// Each chunk is prefixed by its length; the first chunk's length is fixed.
		{ 
			int i = 0;

			final String name = "";

			// The loop body runs only for a non-empty name. Each chunk's length comes from the
			// char after the previous chunk, except the first, which is fixed at 4 chars
			// (positions 0 to 3).
			for (int last = name.length(), length = 4, index = -1; !name.isEmpty(); length = name.charAt(index))
			{
				final char[] ca = toCharArrayFixed(name.substring(index += 1, index + length));
				// Key 112 is combined with the per-position values in xorDecode for every char of
				// the chunk.
				decoded[i++] = xorDecode(112, ca);
				if ((index += length) >= last)
					break;
			}
		}

		names = decoded;
	}
	private TwoStateOption(int value)
	{
		super(value);
	}
	public String getName()
	{
		switch (getValue())
		{
		case OFF_VALUE:
			return names[0];
		case ON_VALUE:
			return names[1];
		default:
			return String.valueOf(getValue());
		}
	}
	public boolean equals(Object obj)
	{
		if (obj instanceof TwoStateOption)
		{
			TwoStateOption twoStateOption = (TwoStateOption) obj;
			return twoStateOption.getValue() == getValue();
		}

		return false;
	}

	public String toString()
	{
		return getName();
	}

	private static char[] toCharArrayFixed(String text)
	{
		char[] chars = text.toCharArray();

		// Only a one-char chunk gets this extra XOR with 44 before decoding.
		if (chars.length == 1) chars[0] ^= 44;

		return chars;
	}

	/**
	 * Each char is XORed with key and with a value chosen by index % 7. Positions 3 and 4 both use
	 * 57, and positions 1 and 5 both use 33. The result is interned.
	 */
	private static String xorDecode(int key, char[] ca)
	{
		for (int index = 0; index < ca.length; index++)
		{
			int produce;
			switch (index % 7)
			{
			case 0:

				produce = 1;
				break;
			case 1:

				produce = 33;
				break;
			case 2:

				produce = 109;
				break;
			case 3:

				produce = 57;
				break;
			case 4:

				produce = 57;
				break;
			case 5:

				produce = 33;
				break;
			default:

				produce = 44;
			}
			ca[index] ^= key ^ produce;
		}

		return new String(ca).intern();
	}
}
