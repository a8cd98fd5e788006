package com.dravomex.dynamicpdf;

public class LineHeight extends Enums
{
	public static final int VAR_NORMAL = 0;
	public static final int VAR_AUTO = 1;

	private static final String[] names;
	public static final LineHeight NORMAL;
	public static final LineHeight AUTO;

	private LineHeight(int value)
	{
		super(value);
	}

	public String getName()
	{
		switch (getValue())
		{
			case VAR_NORMAL:
				return names[0];
			case VAR_AUTO:
				return names[1];
		}
		return String.valueOf(getValue());
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof LineHeight)
		{
			return ((LineHeight)obj).getValue() == getValue();
		}
		return false;
	}

	public String toString()
	{
		return getName();
	}

	static
	{
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String source = "";
		int length = "".length();
		char partLength = '\u0006';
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
		NORMAL = new LineHeight(VAR_NORMAL);
		AUTO = new LineHeight(VAR_AUTO);
	}

	private static char[] toKeyChars(String value)
	{
		char[] ca = value.toCharArray();
		if (ca.length == 1)
		{
			ca[0] ^= (char)8;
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
					ca[i] ^= value ^ 29;
					break;
				case 2:
					ca[i] ^= value ^ 30;
					break;
				case 3:
					ca[i] ^= value ^ 10;
					break;
				case 4:
					ca[i] ^= value ^ 113;
					break;
				case 5:
					ca[i] ^= value ^ 95;
					break;
				default:
					ca[i] ^= value ^ 8;
			}
		}
		return new String(ca).intern();
	}
}
