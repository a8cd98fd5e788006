package com.dravomex.dynamicpdf;

/**
 * Represents the ordering of lines of text within a page.
 */
public class WritingMode extends Enums
{
	/**
	 * Internal constant for writing mode left-to-right then top-to-bottom.
	 */
	public final static int VAR_LRTB = 0;
	/**
	 * Internal constant for writing mode right-to-left then top-to-bottom.
	 */
	public final static int VAR_RLTB = 1;
	/**
	 * Internal constant for writing mode top-to-bottom then right-to-left.
	 */
	public final static int VAR_TBRL = 2;
	/**
	 * The writing mode with a value of VAR_LRTB.
	 */
	public final static WritingMode LRTB;
	/**
	 * The writing mode with a value of VAR_RLTB.
	 */
	public final static WritingMode RLTB;
	/**
	 * The writing mode with a value of VAR_TBRL.
	 */
	public final static WritingMode TBRL;
	private final static String[] names;

	private WritingMode(int value)
	{
		super(value);
	}

	/**
	 * Gets the name of the writing mode.
	 */
    @Override
	public String getName()
	{
		switch(this.getValue())
		{
			case 0:
				return names[1];
			case 2:
                return names[0];
            case 1:
                return names[2];
        }
		return String.valueOf(this.getValue());
	}

	/**
	 * Returns whether or not the specified WritingMode object is equal to this WritingMode object.
	 * @param other the object to compare with
	 */
    @Override
	public boolean equals(Object other)
	{
		if(other instanceof WritingMode)
		{
			return (((WritingMode)other).getValue() == this.getValue());
		}
		return false;
	}

	/**
	 * Converts this WritingMode object to its string representation.
	 */
    @Override
	public String toString()
	{
		return this.getName();
	}

	private static char[] toXorChars(String value)
	{
		char[] chars = value.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x44;
		}
		return chars;
	}

	private static String decodeString(int xorKey, char[] chars)
	{
		int key = xorKey;
		char[] b = chars;
		for(int n = 0, c = chars.length; c > n; n++)
		{
			int mask;
			switch(n % 7)
			{
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 27;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 68;
					break;
			}
			b[n] = (char)(b[n] ^ (key ^ mask));
		}
		return new String(b).intern();
	}

	static
	{
		String[] encoded;
		encoded = new String[3];
		java.util.Arrays.fill(encoded, "");
		char k0 = '\u0004';
		int h0 = 0;
		String s = "";
		int c0 = s.length();
		int i0 = -1;
		// each encoded entry is preceded by its length
		while (!s.isEmpty())
		{
			i0++;
			String name = decodeString(0x7f, toXorChars(s.substring(i0, i0 + k0)));
			encoded[h0++] = name;
			if((i0 += k0) >= c0)
			{
				break;
			}
			k0 = s.charAt(i0);
		}
		names = encoded;
		LRTB = new WritingMode(VAR_LRTB);
		RLTB = new WritingMode(VAR_RLTB);
		TBRL = new WritingMode(VAR_TBRL);
	}
}
