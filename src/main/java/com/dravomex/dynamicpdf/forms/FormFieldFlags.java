/*
 * Defines single-bit form field flags both as int masks and as shared FormFieldFlags instances
 * built on Enums. Each mask is zero or a power of two, so masks combine with bitwise OR. getName
 * maps a single-flag value to a slot of a name table that the static block fills when the class
 * loads. Any other value, including a combination, is named by its decimal digits.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldFlags extends Enums
{
	/**
	 * No bits set; getName gives this value its own table slot rather than the decimal default.
	 */
	public static final int VAR_NONE = 0;
	public static final int VAR_READONLY = 1;
	public static final int VAR_REQUIRED = 2;
	public static final int VAR_NOEXPORT = 4;
	/**
	 * Bits 3 through 11 (values 8 to 2048) are unused, so the masks jump from bit 2 to bit 12
	 * here.
	 */
	public static final int VAR_MULTILINE = 4096;
	public static final int VAR_PASSWORD = 8192;
	public static final int VAR_NOTOGGLETOOFF = 16384;
	public static final int VAR_RADIO = 32768;
	public static final int VAR_PUSHBUTTON = 65536;
	public static final int VAR_COMBO = 131072;
	public static final int VAR_EDIT = 262144;
	public static final int VAR_SORT = 524288;
	public static final int VAR_FILESELECT = 1048576;
	public static final int VAR_MULTISELECT = 2097152;
	public static final int VAR_DONOTSPELLCHECK = 4194304;
	public static final int VAR_DONOTSCROLL = 8388608;
	public static final int VAR_COMB = 16777216;
	public static final int VAR_RADIOSINUNISON = 33554432;
	public static final int VAR_COMMITONSELCCHANGE = 67108864;
	public static final int VAR_RICHTEXT = 134217728;

	/**
	 * One slot per named flag, twenty in all; getName reads the slots by fixed index, not in
	 * constant order.
	 */
	private static final String[] names = new String[20];

	// unpack the encoded name table; each chunk is prefixed by its length
	static
	{
		// Pre-filling with empty strings keeps every slot non-null, even where the decode loops
		// write nothing.
		java.util.Arrays.fill(names, "");
		int count = 0;

		String packed = "";
		int length = packed.length();
		// Holds the length of the next piece; the first length is set here, and later lengths are
		// read from the packed string itself.
		char chunk = '\n';
		int pos = -1;
		while (!packed.isEmpty())
		{
			pos++;
			// Takes chunk characters starting just past the previous length character; the two
			// strings together may yield at most twenty pieces, or count runs past the end of
			// names.
			names[count++] = xorDecode(121,toChars(packed.substring(pos, pos + chunk)));
			// pos now lands on the next piece's length character, or past the end, which stops the
			// loop.
			if((pos += chunk) >= length)
				break;
			chunk = packed.charAt(pos);
		}

		String packed2 = "";
		int length2 = packed2.length();
		char chunk2 = '\b';
		int pos2 = -1;
		while (!packed2.isEmpty())
		{
			pos2++;
			// Second table with its own key; its pieces continue from the slot count the first
			// loop reached.
			names[count++] = xorDecode(13,toChars(packed2.substring(pos2, pos2 + chunk2)));
			if((pos2 += chunk2) >= length2)
				break;
			chunk2 = packed2.charAt(pos2);
		}
	}

	/**
	 * Shared instances for the named flags; the public constructor still admits other values, such
	 * as combined masks.
	 */
	public static final FormFieldFlags NONE = new FormFieldFlags(VAR_NONE);
	public static final FormFieldFlags READONLY = new FormFieldFlags(VAR_READONLY);
	public static final FormFieldFlags REQUIRED = new FormFieldFlags(VAR_REQUIRED);
	public static final FormFieldFlags NOEXPORT = new FormFieldFlags(VAR_NOEXPORT);
	public static final FormFieldFlags MULTILINE = new FormFieldFlags(VAR_MULTILINE);
	public static final FormFieldFlags PASSWORD = new FormFieldFlags(VAR_PASSWORD);
	public static final FormFieldFlags NOTOGGLETOOFF = new FormFieldFlags(VAR_NOTOGGLETOOFF);
	public static final FormFieldFlags RADIO = new FormFieldFlags(VAR_RADIO);
	public static final FormFieldFlags PUSHBUTTON = new FormFieldFlags(VAR_PUSHBUTTON);
	public static final FormFieldFlags COMBO = new FormFieldFlags(VAR_COMBO);
	public static final FormFieldFlags EDIT = new FormFieldFlags(VAR_EDIT);
	public static final FormFieldFlags SORT = new FormFieldFlags(VAR_SORT);
	public static final FormFieldFlags FILESELECT = new FormFieldFlags(VAR_FILESELECT);
	public static final FormFieldFlags MULTISELECT = new FormFieldFlags(VAR_MULTISELECT);
	public static final FormFieldFlags DONOTSPELLCHECK = new FormFieldFlags(VAR_DONOTSPELLCHECK);
	public static final FormFieldFlags DONOTSCROLL = new FormFieldFlags(VAR_DONOTSCROLL);
	public static final FormFieldFlags COMB = new FormFieldFlags(VAR_COMB);
	public static final FormFieldFlags RADIOSINUNISON = new FormFieldFlags(VAR_RADIOSINUNISON);
	public static final FormFieldFlags COMMITONSELCHANGE = new FormFieldFlags(VAR_COMMITONSELCCHANGE);
	public static final FormFieldFlags RICHTEXT = new FormFieldFlags(VAR_RICHTEXT);

	public FormFieldFlags(int value)
	{
		super(value);
	}

	@Override
	public String getName()
	{
		String name;

		switch(getValue())
		{
		case VAR_NONE:
			name = names[19];
			break;
		case VAR_READONLY:
			name = names[9];
			break;
		case VAR_REQUIRED:
			name = names[11];
			break;
		case VAR_NOEXPORT:
			name = names[1];
			break;
		case VAR_MULTILINE:
			name = names[17];
			break;
		case VAR_PASSWORD:
			name = names[18];
			break;
		case VAR_NOTOGGLETOOFF:
			name = names[5];
			break;
		case VAR_RADIO:
			name = names[2];
			break;
		case VAR_PUSHBUTTON:
			name = names[10];
			break;
		case VAR_COMBO:
			name = names[8];
			break;
		case VAR_EDIT:
			name = names[16];
			break;
		case VAR_SORT:
			name = names[6];
			break;
		case VAR_FILESELECT:
			name = names[0];
			break;
		case VAR_MULTISELECT:
			name = names[13];
			break;
		case VAR_DONOTSPELLCHECK:
			name = names[14];
			break;
		case VAR_DONOTSCROLL:
			name = names[4];
			break;
		case VAR_COMB:
			name = names[15];
			break;
		case VAR_RADIOSINUNISON:
			name = names[12];
			break;
		case VAR_COMMITONSELCCHANGE:
			name = names[3];
			break;
		case VAR_RICHTEXT:
			name = names[7];
			break;
		// A combined or unknown value, e.g. READONLY | REQUIRED = 3, is named by its digits, here
		// "3".
		default:
			name = String.valueOf(getValue());
		}

		return name;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Only the int value counts, so new FormFieldFlags(2) equals REQUIRED; FormFieldList
		// relies on this when it tests an owner's flags against NONE.
		if( obj instanceof FormFieldFlags )
			return ((FormFieldFlags) obj).getValue() == getValue();
		else
			return false;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	/**
	 * A one-character piece gets an extra XOR with a fixed character before xorDecode runs.
	 */
	private static char[] toChars(String S) {
		char[] chars = S.toCharArray();
		if (chars.length == 1) chars[0] ^= 's';
		return chars;
	}

	/**
	 * XORs each character in place with key ^ mask, where the mask cycles through seven fixed
	 * values by position; interning lets equal names share one String.
	 */
	private static String xorDecode(int key, char[] chars) {
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 54;
				break;
			case 1:
				mask = 10;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 3;
				break;
			case 4:
				mask = 60;
				break;
			case 5:
				mask = 100;
				break;
			default:
				mask = 115;
				break;
			}
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}
}
