package com.dravomex.dynamicpdf;

public final class LineJoin extends Enums
{
	// CHECKSTYLE:OFF
	public static final int VAR_MITER = 0;
	public static final int VAR_ROUND = 1;
	public static final int VAR_BEVEL = 2;

	private static final String[] names;
	public static final LineJoin MITER;
	public static final LineJoin ROUND;
	public static final LineJoin BEVEL;

	private LineJoin(int value)
	{
		super(value);
	}

	public String getName()
	{
		switch (getValue())
		{
			case VAR_BEVEL:
				return names[0];
			case VAR_MITER:
				return names[1];
			case VAR_ROUND:
				return names[2];
		}
		return String.valueOf(getValue());
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof LineJoin)
		{
			return ((LineJoin)obj).getValue() == getValue();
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
		char partLength = '\u0005';
		int position = -1;
		while (!source.isEmpty())
		{
			position++;
			decoded[index++] = decodeName(114, toKeyChars(source.substring(position, position + partLength)));
			if ((position += partLength) >= length)
			{
				break;
			}
			partLength = source.charAt(position);
		}
		names = decoded;
		MITER = new LineJoin(VAR_MITER);
		ROUND = new LineJoin(VAR_ROUND);
		BEVEL = new LineJoin(VAR_BEVEL);
	}

	//CHECKSTYLE:ON

	private static char[] toKeyChars(String value)
	{
		char[] ca = value.toCharArray();
		if (ca.length == 1)
		{
			ca[0] ^= (char)67;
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
					ca[i] ^= value ^ 19;
					break;
				case 1:
					ca[i] ^= value ^ 36;
					break;
				case 2:
					ca[i] ^= value ^ 70;
					break;
				case 3:
					ca[i] ^= value ^ 43;
					break;
				case 4:
					ca[i] ^= value ^ 101;
					break;
				case 5:
					ca[i] ^= value ^ 70;
					break;
				default:
					ca[i] ^= value ^ 67;
			}
		}
		return new String(ca).intern();
	}
}
