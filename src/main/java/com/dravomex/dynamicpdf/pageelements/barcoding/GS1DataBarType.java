package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class GS1DataBarType extends Enums
{

	public static final int VAR_OMNIDIRECTIONAL = 0;

	public static final int VAR_LIMITED = 1;

	public static final int VAR_EXPANDED = 2;

	public static final GS1DataBarType OMNIDIRECTIONAL = new GS1DataBarType( VAR_OMNIDIRECTIONAL );

	public static final GS1DataBarType LIMITED = new GS1DataBarType( VAR_LIMITED );

	public static final GS1DataBarType EXPANDED = new GS1DataBarType( VAR_EXPANDED );

	private static final String[] typeNames;

	private GS1DataBarType(int value)
	{
		super( value );
	}

	@Override
	public boolean equals(Object value)
	{
		if (value instanceof GS1DataBarType) 
		{
			if (((GS1DataBarType) value).getValue() == this.getValue())
			{
				return true;
			}
		} 

		else
		{
			return false;
		}
		return false;
	}

	@Override
	public String getName()
	{
		switch (this.getValue())
		{
		case VAR_OMNIDIRECTIONAL:
			return typeNames[0];
		case VAR_LIMITED:
			return typeNames[1];
		case VAR_EXPANDED:
			return typeNames[2];
		default:
			return String.valueOf( this.getValue() );
		}
	}

	@Override
	public String toString()
	{
		return this.getName();
	}

	private static char[] xorChars( String s )
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 24;
		}
		return chars;
	}

	private static String decodeString( int key, char[] chars )
	{
		int index = 0;
		while (index < chars.length) {
			char c = chars[index];
			switch (index % 7) {
			case 0:
				c ^= key ^ 84;
				break;
			case 1:
				c ^= key ^ 126;
				break;
			case 2:
				c ^= key ^ 117;
				break;
			case 3:
				c ^= key ^ 119;
				break;
			case 4:
				c ^= key ^ 74;
				break;
			case 5:
				c ^= key ^ 47;
				break;
			default:
				c ^= key ^ 24;
				break;
			}
			chars[index] = c;
			index += 1;
		}
		return new String(chars).intern();
	}

	static {
		// The table is a run of length-prefixed encoded entries
		String[] array = new String[3];
		java.util.Arrays.fill(array, "");
		int index = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '\u000f';
		int i = -1;
		while (!encoded.isEmpty()) {
			i++;
			array[index++] = decodeString( 2, xorChars( encoded.substring( i, i + partLength ) ) );
			if ((i += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt( i );
		}
		typeNames = array;
	}
}
