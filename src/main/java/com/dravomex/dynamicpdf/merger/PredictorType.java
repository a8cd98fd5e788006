package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class PredictorType extends Enums
{
	private PredictorType(int value)
	{
		super(value);
	}

	public static final int valueNone = 0;
	public static final int valueSub = 1;
	public static final int valueUp = 2;
	public static final int valueAverage = 3;
	public static final int valuePaeth = 4;

	private static final String[] names;

	static
	{
		String[] values = new String[5];
		java.util.Arrays.fill(values, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0007';
		int start = -1;
		while (!packed.isEmpty())
		{
			start++;
			values[count++] = decrypt(88, toChars(packed.substring(start, start + chunkLength)));
			if ((start += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(start);
		}
		packed = "";
		packedLength = packed.length();
		chunkLength = '\u0006';
		start = -1;
		while (!packed.isEmpty())
		{
			start++;
			values[count++] = decrypt(13, toChars(packed.substring(start, start + chunkLength)));
			if ((start += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(start);
		}
		names = values;
	}

	/**
	 * No predictor
	 */
	public static final PredictorType NONE = new PredictorType(valueNone);

	/**
	 * Predictor value equal to 1
	 */	
	public static final PredictorType SUB = new PredictorType(valueSub);

	/**
	 * Predictor value equal to 2
	 */	
	public static final PredictorType UP = new PredictorType(valueUp);

	/**
	 * Predictor value equal to 3
	 */	
	public static final PredictorType AVERAGE = new PredictorType(valueAverage);

	/**
	 * Predictor value equal to 4
	 */	
	public static final PredictorType PAETH = new PredictorType(valuePaeth);

	/**
	 * {@inheritDoc}
	 */
	public java.lang.String getName()
	{
		switch (getValue())
		{
			case valueNone : return names[2];
			case valueSub : return names[0];
			case valueUp : return names[1];
			case valuePaeth : return names[3];
			case valueAverage : return names[4];
			default: return String.valueOf(getValue());
		}
	}

	/**
	 * {@inheritDoc}
	 */		
	public boolean equals(Object obj)
	{
		if (obj instanceof PredictorType)
		{
			return (((PredictorType)obj).getValue() == getValue());
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */		
	public String toString()
	{
		return getName();
	}

	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x31;
		}
		return chars;
	}

	private static String decrypt(int key, char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 7)
			{
				case 0: mask = 74; break;
				case 1: mask = 34; break;
				case 2: mask = 21; break;
				case 3: mask = 8; break;
				case 4: mask = 41; break;
				case 5: mask = 31; break;
				default: mask = 49; break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
