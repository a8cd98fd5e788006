/*
 * Defines three fixed instances of a value-based enumeration built on Enums, wrapping the ints 1
 * to 3, and builds their display names once in the static initializer. getName maps each value to
 * a slot of that name table and falls back to the number's digits, and toString delegates to
 * getName. Equality compares only the wrapped int.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class BarcodeMode extends Enums
{
	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;
	public static final int VALUE_3 = 3;

	public static final BarcodeMode FIRST = new BarcodeMode(VALUE_1);
	public static final BarcodeMode SECOND = new BarcodeMode(VALUE_2);
	public static final BarcodeMode THIRD = new BarcodeMode(VALUE_3);

	private static final String[] names;
	static
	{
		final String[] decoded = new String[3];
		// Prefilling keeps every slot non-null even when the loop below writes fewer than three
		// entries.
		java.util.Arrays.fill(decoded, "");

		// Each chunk is prefixed by its length; the first chunk's length is fixed.
		{ 
			int i = 0;

			final String name = "";

			// The loop runs only while name is non-empty. Each pass takes length chars starting
			// just after index, then reads the next chunk's length from the char at the new index.
			// With the first length of 12, the first chunk covers positions 0 to 11 and position
			// 12 holds the next length.
			for (int last = name.length(), length = 12, index = -1; !name.isEmpty(); length = name.charAt(index))
			{
				final char[] ca = toCharArrayFixed(name.substring(index += 1, index + length));

				decoded[i++] = xorDecode(39, ca);

				if ((index += length) >= last)
					break;
			}
		}

		names = decoded;
	}

	private BarcodeMode(int value)
	{
		super(value);
	}

	public boolean equals(Object object)
	{
		if (object instanceof BarcodeMode)
		{
			BarcodeMode barcodeMode = (BarcodeMode) object;
			return barcodeMode.getValue() == getValue();
		}
		return false;
	}

	/**
	 * VALUE_1 reads slot 2, VALUE_2 reads slot 0 and VALUE_3 reads slot 1, so slot order differs
	 * from value order.
	 */
	public String getName()
	{
		switch (getValue())
		{
		case VALUE_1:
			return names[2];
		case VALUE_2:
			return names[0];
		case VALUE_3:
			return names[1];
		default:
			return String.valueOf(getValue());
		}
	}

	public String toString()
	{
		return getName();
	}

	/**
	 * Only a one-character chunk is changed here, by XOR with 12; longer chunks pass through
	 * untouched.
	 */
	private static char[] toCharArrayFixed(String text)
	{
		char[] chars = text.toCharArray();

		if (chars.length == 1) chars[0] ^= 12;

		return chars;
	}

	/**
	 * Each char is XORed with key and with a value picked by index % 7, so the per-position values
	 * repeat every seven chars; index 8 uses the same value as index 1. Interning makes equal
	 * names share one String.
	 */
	private static String xorDecode(int key, char[] ca)
	{
		for (int index = 0; index < ca.length; index++)
		{
			int produce;
			switch (index % 7)
			{
			case 0:
				produce = 109;
				break;
			case 1:
				produce = 57;
				break;
			case 2:
				produce = 125;
				break;
			case 3:
				produce = 26;
				break;
			case 4:
				produce = 14;
				break;
			case 5:
				produce = 52;
				break;
			default:
				produce = 12;
			}
			ca[index] ^= key ^ produce;
		}

		return new String(ca).intern();
	}
}
