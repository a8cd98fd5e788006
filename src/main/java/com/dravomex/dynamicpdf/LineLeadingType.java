package com.dravomex.dynamicpdf;

public final class LineLeadingType extends Enums 
{
	public static final LineLeadingType AUTO;
	public static final LineLeadingType ATLEAST;
	public static final LineLeadingType EXACTLY;
	
	/** @exclude */
	public static final int VAR_AUTO = 0;
	/** @exclude */
	public static final int VAR_ATLEAST = 1;
	/** @exclude */
	public static final int VAR_EXACTLY = 2;

	private static final String[] names;
	private LineLeadingType(int value)
	{
		super(value);
	}
	public String getName()
	{
		switch (getValue())
		{
			case VAR_AUTO:
				return names[0];
			case VAR_ATLEAST:
				return names[2];
			case VAR_EXACTLY:
				return names[1];
		}
		return String.valueOf(getValue());
	}
	public boolean equals(Object obj)
	{
		if (obj instanceof LineLeadingType)
		{
			return ((LineLeadingType)obj).getValue() == getValue();
		}
		return false;
	}
	public String toString()
	{
		return getName();
	}

//CHECKSTYLE:OFF
	static 
	{
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String source = "";
		int length = "".length();
		char partLength = '\u0004';
		int position = -1;
		while (!source.isEmpty())
		{
			position++;
			decoded[index++] = decodeName(100, toKeyChars(source.substring(position, position + partLength)));
			if ((position += partLength) >= length)
			{
				break;
			}
			partLength = source.charAt(position);
		}
		names = decoded;
		AUTO = new LineLeadingType(VAR_AUTO);
		ATLEAST = new LineLeadingType(VAR_ATLEAST);
		EXACTLY = new LineLeadingType(VAR_EXACTLY);
	}
//CHECKSTYLE:ON

	/** @exclude */
	private static char[] toKeyChars(String value)
	{
		char[] ca = value.toCharArray();
		if (ca.length == 1)
		{
			ca[0] ^= (char)101;
		}
		return ca;
	}

	/** @exclude */
	private static String decodeName(int value, char[] ca)
	{
		for (int i = 0, p = ca.length; i < p; i++)
		{
			switch (i % 7)
			{
				case 0:
					ca[i] ^= value ^ 67;
					break;
				case 1:
					ca[i] ^= value ^ 125;
					break;
				case 2:
					ca[i] ^= value ^ 80;
					break;
				case 3:
					ca[i] ^= value ^ 111;
					break;
				case 4:
					ca[i] ^= value ^ 39;
					break;
				case 5:
					ca[i] ^= value ^ 104;
					break;
				default:
					ca[i] ^= value ^ 101;
			}
		}
		return new String(ca).intern();
	}
}
