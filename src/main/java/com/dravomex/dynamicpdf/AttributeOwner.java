/*
 * AttributeOwner is an enumeration of attribute owners, with integer codes 0 to 11 and one shared
 * instance per code. Display names are unpacked into a static table when the class loads, and
 * getName maps each code to its slot in that table. Equality compares only the codes.
 */
package com.dravomex.dynamicpdf;

public class AttributeOwner extends Enums {

	/**
	 * These VAR_ constants hold the same codes as the matching instances, so callers can compare
	 * getValue() results against them.
	 */
	public static final int VAR_LAYOUT = 0;
	public static final int VAR_LIST = 1;
	public static final int VAR_PRINTFIELD = 2;
	public static final int VAR_TABLE = 3;
	public static final int VAR_XML_1_00 = 4;
	public static final int VAR_HTML_3_20 = 5;
	public static final int VAR_HTML_4_01 = 6;
	public static final int VAR_OEB_1_00 = 7;
	public static final int VAR_RTF_1_05 = 8;
	public static final int VAR_CSS_1_00 = 9;
	public static final int VAR_CSS_2_00 = 10;
	public static final int VAR_USERPROPERTIES = 11;

	private static final String names[];

	static
	{
		// All 12 slots start as empty strings, so any slot the unpacking does not fill still
		// yields a non-null name.
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		// each chunk is preceded by its length
		String packed = "";
		int length = ""
				.length();
		// Chunks are length-prefixed: the first chunk's length is fixed at 8, and each later
		// chunk's length is the char just before it. With length 8, pos moves from -1 to 0 and
		// reads chars 0 to 7, then char 8 gives the next length and the next chunk starts at 9.
		char chunkLength = '\b';
		int pos = -1;
		while (!packed.isEmpty())
		{
			pos++;
			decoded[count++] = decodeChars(94, toKeyedChars(packed.substring(pos, pos + chunkLength)));
			if((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		String packed2 = "";
		int length2 = "".length();
		char chunkLength2 = '\b';
		int pos2 = -1;
		while (!packed2.isEmpty())
		{
			pos2++;
			decoded[count++] = decodeChars(6, toKeyedChars(packed2.substring(pos2, pos2 + chunkLength2)));
			if((pos2 += chunkLength2) >= length2)
				break;
			chunkLength2 = packed2.charAt(pos2);
		}
		names = decoded;
	}

	public static final AttributeOwner LAYOUT = new AttributeOwner(0);
	public static final AttributeOwner LIST = new AttributeOwner(1);
	public static final AttributeOwner PRINTFIELD = new AttributeOwner(2);
	public static final AttributeOwner TABLE = new AttributeOwner(3);
	public static final AttributeOwner XML_1_00 = new AttributeOwner(4);
	public static final AttributeOwner HTML_3_20 = new AttributeOwner(5);
	public static final AttributeOwner HTML_4_01 = new AttributeOwner(6);
	public static final AttributeOwner OEB_1_00 = new AttributeOwner(7);
	public static final AttributeOwner RTF_1_05 = new AttributeOwner(8);
	public static final AttributeOwner CSS_1_00 = new AttributeOwner(9);
	public static final AttributeOwner CSS_2_00 = new AttributeOwner(10);
	public static final AttributeOwner USERPROPERTIES = new AttributeOwner(11);

	private AttributeOwner(int value)
	{
		super(value);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof AttributeOwner)
			return ((AttributeOwner)obj).getValue() == getValue();
		else
			return false;
	}

	@Override
	public String getName()
	{
		// The codes do not map to slots in order, so a change to the table order must be matched
		// here.
		switch(getValue())
		{
		case 0:
			return names[3];

		case 1:
			return names[11];

		case 2:
			return names[1];

		case 3:
			return names[9];

		case 4:
			return names[10];

		case 5:
			return names[8];

		case 6:
			return names[4];

		case 7:
			return names[5];

		case 8:
			return names[2];

		case 9:
			return names[0];

		case 10:
			return names[7];

		case 11:
			return names[6];
		}
		// A code outside 0 to 11 falls back to its decimal text.
		return String.valueOf(getValue());
	}

	@Override
	public String toString()
	{
		return getName();
	}
    /**
     * Only a one-char string is changed, by an XOR with 0x7C; longer strings pass through
     * unchanged.
     */
    private static char[] toKeyedChars(String s)
    {
    	char chars[] = s.toCharArray();
    	if(chars.length == 1)			
    		chars[0] = (char)(chars[0] ^ '\u007C');
    	return chars;
    }
    private static String decodeChars(int key, char chars[])
    {    	
		for(int i = 0; i < chars.length; i++)
		{
			int mask = '|';
			// Positions 0 to 5 mod 7 each get their own mask, and position 6 keeps the default
			// 124. Each char is XORed with key ^ mask, so at position 0 with key 94 the XOR value
			// is 94 ^ 77 = 19.
			switch(i % 7)
			{
			case 0:
				mask = 77;
				break;

			case 1:
				mask = 68;
				break;

			case 2:
				mask = 43;
				break;

			case 3:
				mask = 48;
				break;

			case 4:
				mask = 123;
				break;

			case 5:
				mask = 85;
				break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		// Interning lets equal names share a single String instance.
		return (new String(chars)).intern();
    }
  
}
