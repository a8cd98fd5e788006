package com.dravomex.dynamicpdf;

public final class LineCap extends Enums
{
	// CHECKSTYLE:OFF
	public static final int VAR_BUTT = 0;
	public static final int VAR_ROUND = 1;
	public static final int VAR_PROJECTED_SQUARE = 2;

	private static final String[] names;
	public static final LineCap BUTT;
	public static final LineCap ROUND;
	public static final LineCap PROJECTED_SQUARE;

	private LineCap(int value)
	{
		super(value);
	}

	public String getName()
	{
		switch (getValue())
		{
			case VAR_BUTT:
				return names[1];
			case VAR_PROJECTED_SQUARE:
				return names[0];
			case VAR_ROUND:
				return names[2];
		}
		return String.valueOf(getValue());
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof LineCap)
		{
			return ((LineCap)obj).getValue() == getValue();
		}
		return false;
	}

	public String toString()
	{
		return getName();
	}

	static
	{
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String source = "";
		int length = "".length();
		char partLength = '\u000f';
		int position = -1;
		while (!source.isEmpty())
		{
			position++;
			decoded[index++] = decodeName(122, toKeyChars(source.substring(position, position + partLength)));
			if ((position += partLength) >= length)
			{
				break;
			}
			partLength = source.charAt(position);
		}
		names = decoded;
		BUTT = new LineCap(VAR_BUTT);
		ROUND = new LineCap(VAR_ROUND);
		PROJECTED_SQUARE = new LineCap(VAR_PROJECTED_SQUARE);
	}

	//CHECKSTYLE:ON

	private static char[] toKeyChars(String value)
	{
		char[] ca = value.toCharArray();
		if (ca.length == 1)
		{
			ca[0] ^= (char)19;
		}
		return ca;
	}

	private static String decodeName(int value, char[] ca)
	{
		for (int i = 0, p = ca.length; i < p; i++)
		{
			switch (i % 7)
			{
				case 0:
					ca[i] ^= value ^ 46;
					break;
				case 1:
					ca[i] ^= value ^ 26;
					break;
				case 2:
					ca[i] ^= value ^ 37;
					break;
				case 3:
					ca[i] ^= value ^ 80;
					break;
				case 4:
					ca[i] ^= value ^ 50;
					break;
				case 5:
					ca[i] ^= value ^ 105;
					break;
				default:
					ca[i] ^= value ^ 19;
			}
		}
		return new String(ca).intern();
	}
}
