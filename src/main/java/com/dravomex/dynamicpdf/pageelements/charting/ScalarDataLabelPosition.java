/*
 * Enum-like type with three fixed instances, inside, outside and outside with connectors, built on
 * Enums with int values. getName maps each value to a slot of a names array filled at class load,
 * toString returns that name, and equals compares only the int values.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public class ScalarDataLabelPosition extends Enums
{

	static final int insideValue = 0;

	static final int outsideValue = 1;

	static final int outsideWithConnectorsValue = 2;

	/**
	 * Declared before the instances, so it is filled before they are created.
	 */
	private static final String[] names = populateNames();

	public static final ScalarDataLabelPosition INSIDE = new ScalarDataLabelPosition(insideValue);
	public static final ScalarDataLabelPosition OUTSIDE = new ScalarDataLabelPosition(outsideValue);
	public static final ScalarDataLabelPosition OutsideWithConnectors = new ScalarDataLabelPosition(outsideWithConnectorsValue);

	private ScalarDataLabelPosition(int value) 
	{
		super(value);
	}


	/**
	 * The slots are not in value order: inside uses slot 1, outside slot 2, and connectors slot 0.
	 * Any other value prints as its decimal number.
	 */
	@Override
	public String getName()
	{
		String name;

		switch (this.getValue())
		{

		case insideValue:
			name = names[1];
			break;
		case outsideValue:
			name = names[2];
			break;
		case outsideWithConnectorsValue:
			name = names[0];
			break;

		default:
			name = String.valueOf(this.getValue());

			break;
		}
		return name;

	}


	@Override
	public boolean equals(Object o)
	{
		if(o instanceof ScalarDataLabelPosition)
		{
			return ((ScalarDataLabelPosition) o).getValue() == this.getValue();
		}
		else
		{
			return false;
		}
	}


	@Override
	public String toString()
	{
		return this.getName();
	}



	/**
	 * Splits the source string into chunks. The first chunk is 21 characters, and each later
	 * chunk's length is the character found at the current position. Each chunk goes through the
	 * two helpers with key 55 into the next of three slots, which are pre-filled with "" so no
	 * slot is null.
	 */
	private static String[] populateNames() 
	{
		final String value = "";
		final int len = value.length();
		final int chunk = 21;
		final String[] tempNames = new String[3];
		java.util.Arrays.fill(tempNames, "");
		int count = 0;
		int pos = -1;
		int size = chunk;
		while (!value.isEmpty())
		{
			pos++;
			final String substring = value.substring(pos, pos + size);
			final char[] value2Array = toObfuscatedChars(substring);
			final int key = 55;
			final String result = xorDecode(key, value2Array);
			tempNames[count++] = result;
			pos += size;
			if (pos >= len)
			{
				break;
			}
			size = value.charAt(pos);
		}

		return tempNames;
	}
	/**
	 * Only a single-character input is XORed with 0x2D.
	 */
	private static char[] toObfuscatedChars(String s) {
        char[] data = s.toCharArray();
        if (data.length == 1) {
            data[0] ^= 0x2D;
        }
        return data;
    }
	/**
	 * Applies the key and a mask cycling over seven constants by i % 7 to each character in place,
	 * then interns the result.
	 */
	private static String xorDecode(int key, char[] data) {
        int length = data.length;
        for (int i = 0; length > i; i++) {
            char raw = data[i];
            char mask;
            switch (i % 7) {

                case 0:
                    mask = 0x79;
                    break;
                case 1:
                    mask = 0x1F;
                    break;
                case 2:
                    mask = 0x31;
                    break;
                case 3:
                    mask = 0x5C;
                    break;
                case 4:
                    mask = 0x73;
                    break;
                case 5:
                    mask = 0x03;
                    break;
                default:
                    mask = 0x2D;
                    break;
            }
            data[i] = (char) (raw ^ key ^ mask);
        }
        return new String(data).intern();
    }

}
