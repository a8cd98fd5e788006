/*
 * A fixed set of three file launch modes, each a single shared instance built over an int value
 * kept by Enums. Each mode's name is read from the labels array filled in the static block, and
 * toString returns that name.
 */
package com.dravomex.dynamicpdf;

public final class FileLaunchMode extends Enums
{
	/**
	 * getName reads this array in the reverse of value order: value 0 reads index 2, and value 2
	 * reads index 0.
	 */
	private static final String[] labels;
	static
	{
		// decode the mode names
		String[] tempStrs = new String[3];
		java.util.Arrays.fill(tempStrs, "");
		String keyStr;
		String charStr;
		int keyStrIndex = 0;
		int charStrEnd;
		int charAryStart = -1;
		int charAryEnd;

		keyStr = "";
		charStrEnd = "".length(); charAryEnd = 14;
		while (!keyStr.isEmpty())
		{
			charAryStart++;
			charStr = keyStr.substring(charAryStart, charAryStart+charAryEnd);
			tempStrs[keyStrIndex++] = decryptString(47, toXorChars(charStr));

			charAryStart += charAryEnd;
			if (charAryStart >= charStrEnd)
				break;
			charAryEnd = keyStr.charAt(charAryStart);
		}

		labels = tempStrs;
	}

	public static final int VAR_NewWindow = 0;
	public static final int VAR_ExistingWindow = 1;
	public static final int VAR_UserPreference = 2;

	public static final FileLaunchMode NewWindow = new FileLaunchMode(VAR_NewWindow);
	public static final FileLaunchMode ExistingWindow = new FileLaunchMode(VAR_ExistingWindow);
	public static final FileLaunchMode UserPreference = new FileLaunchMode(VAR_UserPreference);

	private FileLaunchMode(int v)
	{
		super(v);
	}

	/**
	 * Maps the stored value to a label. Any other value is returned as its decimal text, so 5
	 * gives "5".
	 */
	public String getName()
	{
		switch (getValue())
		{
			case VAR_NewWindow:
				return labels[2];
			case VAR_ExistingWindow:
				return labels[1];
			case VAR_UserPreference:
				return labels[0];
			default:
				return String.valueOf(getValue());
		}
	}

	/**
	 * Two modes are equal when their int values match, whatever instance they are.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof FileLaunchMode)
			return ((FileLaunchMode)obj).getValue() == this.getValue();
		return false;
	}

	public String toString()
	{
		return getName();
	}

	/**
	 * Only a one-character string has its character XORed with 0x2e. Longer strings come back as
	 * an unchanged char array.
	 */
	private static char[] toXorChars(String str)
	{
		char[] charAry = str.toCharArray();

		if (charAry.length == 1)
			charAry[0] ^= 0x2e;

		return charAry;
	}

	/**
	 * XORs each character with keyIndex XOR one of seven constants, chosen by the position modulo
	 * 7, so positions 0 and 7 use the same constant. The result is interned.
	 */
	private static String decryptString(int keyIndex, char[] charAry)
	{
		int len = charAry.length;

		for (int i = 0; i < len; i++)
		{
			switch(i % 7)
			{
				case 0 : charAry[i] = (char)(charAry[i] ^ (keyIndex ^ 58)); break;
				case 1 : charAry[i] = (char)(charAry[i] ^ (keyIndex ^ 78)); break;
				case 2 : charAry[i] = (char)(charAry[i] ^ (keyIndex ^ 22)); break;
				case 3 : charAry[i] = (char)(charAry[i] ^ (keyIndex ^ 28)); break;
				case 4 : charAry[i] = (char)(charAry[i] ^ (keyIndex ^ 124)); break;
				case 5 : charAry[i] = (char)(charAry[i] ^ (keyIndex ^ 5)); break;
				default : charAry[i] = (char)(charAry[i] ^ (keyIndex ^ 46)); break;
			}
		}

		return (new String(charAry)).intern();
	}
}
