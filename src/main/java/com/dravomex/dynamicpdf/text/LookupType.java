/*
 * Enumerates the nine lookup kinds as singleton instances with numeric values. It maps each
 * instance to a display name taken from a table that is decoded once when the class loads.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public class LookupType extends Enums
{
	/**
	 * Values 1 to 9 follow the OpenType GPOS lookup type numbering.
	 */
	public static final int VAR_Single = 1;
	public static final int VAR_Pair = 2;
	public static final int VAR_Cursive = 3;
	public static final int VAR_MarkBase = 4;
	public static final int VAR_MarkLig = 5;
	public static final int VAR_MarkMark = 6;
	public static final int VAR_Context = 7;
	public static final int VAR_ChainContext = 8;
	public static final int VAR_Extension = 9;
	/**
	 * The constructor is private, so these nine are the only instances.
	 */
	public static final LookupType Single = new LookupType(VAR_Single);
	public static final LookupType Pair = new LookupType(VAR_Pair);
	public static final LookupType Cursive = new LookupType(VAR_Cursive);
	public static final LookupType MarkBase = new LookupType(VAR_MarkBase);
	public static final LookupType MarkLig = new LookupType(VAR_MarkLig);
	public static final LookupType MarkMark = new LookupType(VAR_MarkMark);
	public static final LookupType Context = new LookupType(VAR_Context);
	public static final LookupType ChainContext = new LookupType(VAR_ChainContext);
	public static final LookupType Extension = new LookupType(VAR_Extension);
	private static final String[] lookupNames;

	// The names are stored encoded in length-prefixed parts and decoded once at class load.
	static
	{
		// Has nine slots, one per lookup type. The first part of each source has a fixed length,
		// and each later part's length is the char that follows the previous part.
		String[] names = new String[9];
		java.util.Arrays.fill(names, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char partLength = '\f';
		int index = -1;
		while (!encoded.isEmpty())
		{
			index++;
			String name = decodeName(28, decodeChars(encoded.substring(index, index + partLength)));
			names[count++] = name;
			if ((index += partLength) >= length)
			{
				break;
			}
			partLength = encoded.charAt(index);
		}
		String encoded2 = "";
		int length2 = "".length();
		char partLength2 = '\t';
		int index2 = -1;
		while (!encoded2.isEmpty())
		{
			index2++;
			String name = decodeName(61, decodeChars(encoded2.substring(index2, index2 + partLength2)));
			names[count++] = name;
			if ((index2 += partLength2) >= length2)
			{
				break;
			}
			partLength2 = encoded2.charAt(index2);
		}
		lookupNames = names;
	}

	private LookupType(int value)
	{
		super(value);
	}
	
	/**
	 * Each value maps to a fixed slot of lookupNames, and the slot order differs from the value
	 * order. An unknown value returns its number as text.
	 */
	@Override
	public String getName()
	{
		switch (this.getValue())
		{
			case VAR_Single:
			{
				return lookupNames[6];
			}
			case VAR_Pair:
			{
				return lookupNames[1];
			}
			case VAR_Cursive:
			{
				return lookupNames[5];
			}
			case VAR_MarkBase:
			{
				return lookupNames[4];
			}
			case VAR_MarkLig:
			{
				return lookupNames[2];
			}
			case VAR_MarkMark:
			{
				return lookupNames[3];
			}
			case VAR_Context:
			{
				return lookupNames[8];
			}
			case VAR_ChainContext:
			{
				return lookupNames[0];
			}
			case VAR_Extension:
			{
				return lookupNames[7];
			}
			default:
			{
				return String.valueOf(this.getValue());
			}
		}
	}

	/**
	 * Compares by numeric value only.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof LookupType)
		{
			return (((LookupType)obj).getValue() == this.getValue());
		}
		else
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		return this.getName();
	}
	
	/**
	 * Only single-char parts are XORed with a constant; longer parts are returned unchanged.
	 */
	private static char[] decodeChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) ('{' ^ chars[0]);
		}
		return chars;
	}
	
	/**
	 * XORs every char with key and with a mask that repeats every 7 positions, then interns the
	 * result.
	 */
	private static String decodeName(int key, char[] chars)
	{
		int i = 0;
		int length = chars.length;
		while (i < length && i < chars.length)
		{
			chars[i] ^= key ^ ((i % 7) == 0 ? 39 : (i % 7) == 1 ? 'c'
			: (i % 7) == 2 ? 'B' : (i % 7) == 3 ? '1' : (i % 7) == 4 ? 27 : (i % 7) == 5 ? 'M' : '{');
			i++;
		}
		return new String(chars).intern();
	}
}
