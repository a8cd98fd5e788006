/*
 * Wraps a lookup flag value as an Enums subclass, with one shared instance per flag and a name
 * lookup. The static block fills an eight-slot name table from packed strings. getName maps each
 * known value to one slot of that table and falls back to the decimal value for any other.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public class LookupFlag extends Enums

{

	public LookupFlag(int value)

	{
		super(value);
	}

	public static final int VAR_RightToLeft = 0x1;

	public static final int VAR_IgnoreBaseGlyphs = 0x2;

	public static final int VAR_IgnoreLigatures = 0x4;

	public static final int VAR_IgnoreMarks = 0x8;

	/**
	 * 0xE is the three ignore bits 0x2, 0x4 and 0x8 combined.
	 */
	public static final int VAR_IgnoreFlags = 0xE;

	public static final int VAR_UseMarkFilteringSet = 0x10;

	public static final int VAR_Reserved = 0xE0;

	/**
	 * The mark attachment class occupies the whole high byte.
	 */
	public static final int VAR_MarkAttachmentType = 0xFF00;

	private static final String[] lookupNames;

	static

	{
		// decode the flag names from the packed strings
		String[] names = new String[8];
		java.util.Arrays.fill(names, "");
		int i = 0;
		String base = "";
		int length = base.length();
		int partLength = 16;
		int pos = -1;
		while (!base.isEmpty())
		{
			pos++;
			names[i++] = decrypt(49, toCharArray(base.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length)
				break;
			partLength = base.charAt(pos);
		}
		base = "";
		length = base.length();
		partLength = 18;
		pos = -1;
		while (!base.isEmpty())
		{
			pos++;
			names[i++] = decrypt(51, toCharArray(base.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length)
				break;
			partLength = base.charAt(pos);
		}
		lookupNames = names;

	}

	 public static final LookupFlag RightToLeft = new LookupFlag(0x1);

	 public static final LookupFlag IgnoreBaseGlyphs = new LookupFlag(0x2);

	 public static final LookupFlag IgnoreLigatures = new LookupFlag(0x4);

	 public static final LookupFlag IgnoreMarks = new LookupFlag(0x8);

	 public static final LookupFlag IgnoreFlags = new LookupFlag(0xE);

	 public static final LookupFlag UseMarkFilteringSet = new LookupFlag(0x10);

	 public static final LookupFlag Reserved = new LookupFlag(0xE0);

	 public static final LookupFlag MarkAttachmentType = new LookupFlag(
			0xFF00);

	@Override

	public String getName()

	{
		// Slots do not follow bit order: 0x1 reads slot 7 and 0x2 reads slot 0, so the static
		// block and this switch must change together.
		switch (getValue())

		{
		case 0x1:
			return lookupNames[7];

		case 0x2:
			return lookupNames[0];

		case 0x4:
			return lookupNames[2];

		case 0x8:
			return lookupNames[1];

		case 0xE:
			return lookupNames[4];

		case 0x10:
			return lookupNames[5];

		case 0xE0:
			return lookupNames[3];

		case 0xFF00:
			return lookupNames[6];

		default:
			// Combined or unknown values such as 0x3 come back as their decimal string, here 3.
			return String.valueOf(getValue());

		}

	}

	@Override
	 public boolean equals(Object obj)

	{
		// Two flags are equal when their values match; objects of other types never equal a
		// LookupFlag.
		if (obj instanceof LookupFlag)

		{
			LookupFlag that;
			that = (LookupFlag) obj;
			return that.getValue() == this.getValue();
		}

		return false;
	}

	@Override
	public String toString()

	{
		return getName();
	}

	private static char[] toCharArray(String toConvert)
    {
        char[] chars = toConvert.toCharArray();
        // Only one-character pieces are altered here, by an XOR with 0x55; longer ones pass
        // through unchanged.
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 0x55);
        }
        return chars;
    }

	private static String decrypt(int key, char[] encrypt)
    {
        int length = encrypt.length;
        char[] bytes = encrypt;
        int decBytes = 0;
        while (decBytes < length)
        {
           // Each character is XORed with the key combined with a mask chosen by its position
           // modulo 7, changing the passed array in place.
           bytes[decBytes] = (char)(bytes[decBytes] ^ (key ^ (decBytes % 7 == 0 ? 0x77 : (decBytes % 7 == 1 ? 0x21 :
               (decBytes % 7 == 2 ? 0x73 : (decBytes % 7 == 3 ? 0x2d : (decBytes % 7 == 4 ? 0x51 :
               (decBytes % 7 == 5 ? 0x78 : 0x55))))))));
           decBytes += 1;
        }
        // The result is interned, so equal names share one String instance.
        String decVal = (new String(bytes)).intern();
        return decVal;
    }

}
