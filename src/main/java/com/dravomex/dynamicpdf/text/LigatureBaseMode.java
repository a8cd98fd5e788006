package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/** 
	 * Options for acting on the LIGBASE text element when 
	 * processing a ligature glyph.
	 */
public class LigatureBaseMode extends Enums {
	/** The value for not checking LIGBASE for a ligature glyph. */
	public static final int VAR_LIGBASE_NOT_CHECKED = 0;
	/** The value for causing the skipping of LIGBASE for a ligature glyph to fail. */
	public static final int VAR_LIGBASE_MAY_NOT_SKIP = 1;
	/** The value for retrieving any LIGBASE for a ligature glyph without failure. */
	public static final int VAR_LIGBASE_MAY_SKIP = 2;

	/** Do not retrieve LIGBASE for a ligature glyph. */
	public static final LigatureBaseMode LIGBASE_NOT_CHECKED = new LigatureBaseMode(VAR_LIGBASE_NOT_CHECKED);
	/** Attempt to retrieve LIGBASE for a ligature glyph but fail
	 * when skipping LIGBASE.
	 */
	public static final LigatureBaseMode LIGBASE_MAY_NOT_SKIP = new LigatureBaseMode(VAR_LIGBASE_MAY_NOT_SKIP);
	/** Attempt to retrieve LIGBASE for a ligature glyph but succeed
	 * when skipping LIGBASE.
	 */
	public static final LigatureBaseMode LIGBASE_MAY_SKIP = new LigatureBaseMode(VAR_LIGBASE_MAY_SKIP);

	private static final String[] displayNames;

	// Decodes the display name table.
	static
	{
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		char chunk = '\u0010';
		int index = -1;
		while (!packed.isEmpty())
		{
			index++;
			decoded[count++] = decodeString(94, decodeChars(packed.substring(index, index + chunk)));
			if ((index += chunk) >= length)
			{
				break;
			}
			chunk = packed.charAt(index);
		}
		displayNames = decoded;
	}

	/**
	 * Creates a new LigatureBaseMode instance.
	 * @param value The value of the LigatureBaseMode.
	 */
	private LigatureBaseMode(final int value) 
	{
		super(value);	
	}

	/**
	 * Gets the name of the LigatureBaseMode.
	 * @return The name of the LigatureBaseMode.
	 */
	@Override
	public String getName() 
	{
		switch (getValue()) 
		{
			case VAR_LIGBASE_MAY_NOT_SKIP:
				return displayNames[2];
			case VAR_LIGBASE_MAY_SKIP:
				return displayNames[0];
			case VAR_LIGBASE_NOT_CHECKED:
				return displayNames[1];
		}
		return Integer.toString(getValue());
	}
	

	/**
		 * Determines whether the specified Object is equal to the current instance.
		 * @param obj The Object to compare with the current instance.
		 * @return  true if the specified Object is equal to the current instance;
		 * otherwise, false.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj instanceof LigatureBaseMode)
			{
				return (((LigatureBaseMode)obj).getValue() == this.getValue());
			}
			return false;
		}
		
		/**
		 * Gets the name.
		 * @return The name of the LigatureBaseMode.
		 */
		@Override
		public String toString()
		{
			return getName();
		}

	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x55;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0: mask = 24; break;
				case 1: mask = 123; break;
				case 2: mask = 14; break;
				case 3: mask = 4; break;
				case 4: mask = 58; break;
				case 5: mask = 114; break;
				default: mask = 85; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
