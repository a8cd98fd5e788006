/*
 * Defines a closed set of PDF object kinds as singleton instances, each keyed by an int code.
 * getName maps each code to a display name from a table built once at class load, and toString and
 * equals both work through these codes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class PdfObjectType extends Enums
{
	private PdfObjectType(int value)
	{
		super(value);
	}
	
	/**
	 * getValue returns these codes, and getName switches on them.
	 */
	public static final int VAR_ARRAYOBJECT = 0;
	public static final int VAR_BOOLEANOBJECT = 1;
	public static final int VAR_DICTIONARYOBJECT = 2;
	public static final int VAR_NAMEOBJECT = 3;
	public static final int VAR_NULLOBJECT = 4;
	public static final int VAR_NUMBEROBJECT = 5; 
	public static final int VAR_REFERENCEOBJECT = 6;
	public static final int VAR_STRINGOBJECT = 7;
	public static final int VAR_DATETIMEOBJECT = 8;

	/**
	 * Filled in by the static block. The slots are not in code order; getName holds the mapping
	 * from code to slot.
	 */
	private static final String[] names;

	static
	{
		String[] values = new String[9];
		// Pre-filling means every slot holds a non-null string even when the loops below store
		// fewer than nine entries.
		java.util.Arrays.fill(values, "");
		int count = 0;
		String packed = "";
		// The first chunk's length comes from chunkLength. After each chunk, the next character
		// holds the length of the following chunk. With chunkLength 13, start goes from -1 to 0
		// and substring(0, 13) is taken; start then becomes 13, and if that is short of the end,
		// charAt(13) gives the next length and the next chunk begins at 14.
		int packedLength = packed.length();
		char chunkLength = '\r';
		int start = -1;
		while (!packed.isEmpty())
		{
			start++;
			values[count++] = decrypt(70, toChars(packed.substring(start, start + chunkLength)));
			if ((start += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(start);
		}
		// count carries over from the first loop, so this second packed string fills the slots
		// after those the first one filled.
		packed = "";
		packedLength = packed.length();
		chunkLength = '\u0010';
		start = -1;
		while (!packed.isEmpty())
		{
			start++;
			values[count++] = decrypt(2, toChars(packed.substring(start, start + chunkLength)));
			if ((start += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(start);
		}
		names = values;
	}

	/**
	 * The static block comes earlier in the text, so names is already set when these instances are
	 * created.
	 */
	public static final PdfObjectType ARRAYOBJECT = new PdfObjectType(VAR_ARRAYOBJECT);
	public static final PdfObjectType BOOLEANOBJECT = new PdfObjectType(VAR_BOOLEANOBJECT);
	public static final PdfObjectType DICTIONARYOBJECT = new PdfObjectType(VAR_DICTIONARYOBJECT);
	public static final PdfObjectType NAMEOBJECT = new PdfObjectType(VAR_NAMEOBJECT);
	public static final PdfObjectType NULLOBJECT = new PdfObjectType(VAR_NULLOBJECT);
	public static final PdfObjectType NUMBEROBJECT = new PdfObjectType(VAR_NUMBEROBJECT);
	public static final PdfObjectType REFERENCEOBJECT = new PdfObjectType(VAR_REFERENCEOBJECT);
	public static final PdfObjectType STRINGOBJECT = new PdfObjectType(VAR_STRINGOBJECT);
	public static final PdfObjectType DATETIMEOBJECT = new PdfObjectType(VAR_DATETIMEOBJECT);

	public java.lang.String getName()
	{
		switch (getValue())
		{
			case VAR_ARRAYOBJECT :
				return names[4];
			
			case VAR_BOOLEANOBJECT :
				return names[1];
			
			case VAR_DICTIONARYOBJECT :	
				return names[6];
			
			case VAR_NAMEOBJECT :
				return names[5];
			
			case VAR_NULLOBJECT :
				return names[2];
			
			case VAR_NUMBEROBJECT :
				return names[0];
			
			case VAR_REFERENCEOBJECT :
				return names[7];
			
			case VAR_STRINGOBJECT :
				return names[8];
				
			case VAR_DATETIMEOBJECT :
				return names[3];
				
			// An unrecognised code falls back to its decimal digits instead of a name.
			default : return String.valueOf(getValue());
		}
	}
	
	/**
	 * Two instances are equal when their codes match, whichever instance they are.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof PdfObjectType)
		{
			return (((PdfObjectType)obj).getValue() == getValue());
		}
		return false;
	}
	
	public java.lang.String toString()
	{
		return getName();
	}

	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		// Only a one-character input gets this extra XOR with 0xf before the shared transform in
		// decrypt.
		if (chars.length == 1)
		{
			chars[0] ^= 0xf;
		}
		return chars;
	}

	/**
	 * Each character is XORed with key XOR a mask chosen by index % 7, so a character's result
	 * depends on its position. The output is interned.
	 */
	private static String decrypt(int key, char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 7)
			{
				case 0: mask = 28; break;
				case 1: mask = 127; break;
				case 2: mask = 13; break;
				case 3: mask = 53; break;
				case 4: mask = 58; break;
				case 5: mask = 75; break;
				default: mask = 15; break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
