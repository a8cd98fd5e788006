package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class Mode extends Enums
{
	private Mode(int value)
	{
		super(value);
	}

	public static final int valueFirst = 0;
	public static final int valueSecond = 1;
	public static final int valueThird = 2;

	private static final String[] names;

	static
	{
		String[] values = new String[3];
		java.util.Arrays.fill(values, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0006';
		int start = -1;
		while (!packed.isEmpty())
		{
			start++;
			values[count++] = decrypt(110, toChars(packed.substring(start, start + chunkLength)));
			if ((start += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(start);
		}
		names = values;
	}

	public static final Mode FIRST = new Mode(valueFirst);

	public static final Mode SECOND = new Mode(valueSecond);

	public static final Mode THIRD = new Mode(valueThird);

	/**
	 * {@inheritDoc}
	 */
	public String getName()
	{
		switch (getValue())
		{
			case valueFirst: return names[2];
			case valueSecond: return names[0];
			case valueThird : return names[1];
			default: return String.valueOf(getValue());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */		
	public boolean equals(Object obj)
	{
		if (obj instanceof Mode)
		{
			return (((Mode)obj).getValue() == getValue());
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public String toString()
	{
		return getName();
	}	

	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0xf;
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
				case 1: mask = 50; break;
				case 2: mask = 126; break;
				case 3: mask = 16; break;
				case 4: mask = 43; break;
				case 5: mask = 25; break;
				default: mask = 15; break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
