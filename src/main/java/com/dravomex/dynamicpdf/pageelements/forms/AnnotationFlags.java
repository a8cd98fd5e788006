package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class AnnotationFlags extends Enums
{
	public static final int VAR_NONE = 0;
	public static final int VAR_INVISIBLE = (1 << 0);
	public static final int VAR_HIDDEN = (1 << 1);
	public static final int VAR_PRINT = (1 << 2);
	public static final int VAR_NO_ZOOM = (1 << 3);
	public static final int VAR_NO_ROTATE = (1 << 4);
	public static final int VAR_NO_VIEW = (1 << 5);
	public static final int VAR_READ_ONLY = (1 << 6);
	
	private static final String[] NAMES;

	// Builds the encoded name table from its packed form.
	static
	{
		String[] names = new String[8];
		java.util.Arrays.fill(names, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0006';
		int index = -1;
		while (!packed.isEmpty())
		{
			index++;
			names[count++] = decode(33, toChars(packed.substring(index, index + partLength)));
			if ((index += partLength) >= length)
			{
				break;
			}
			partLength = packed.charAt(index);
		}
		String packed2 = "";
		int length2 = packed2.length();
		char partLength2 = '\u0006';
		int index2 = -1;
		while (!packed2.isEmpty())
		{
			index2++;
			names[count++] = decode(18, toChars(packed2.substring(index2, index2 + partLength2)));
			if ((index2 += partLength2) >= length2)
			{
				break;
			}
			partLength2 = packed2.charAt(index2);
		}
		NAMES = names;
	}
	
	public static final AnnotationFlags NONE = new AnnotationFlags(VAR_NONE);
	public static final AnnotationFlags INVISIBLE = new AnnotationFlags(VAR_INVISIBLE);
	public static final AnnotationFlags HIDDEN = new AnnotationFlags(VAR_HIDDEN);
	public static final AnnotationFlags PRINT = new AnnotationFlags(VAR_PRINT);
	public static final AnnotationFlags NO_ZOOM = new AnnotationFlags(VAR_NO_ZOOM);
	public static final AnnotationFlags NO_ROTATE = new AnnotationFlags(VAR_NO_ROTATE);
	public static final AnnotationFlags NO_VIEW = new AnnotationFlags(VAR_NO_VIEW);
	public static final AnnotationFlags READ_ONLY = new AnnotationFlags(VAR_READ_ONLY);
	
	public AnnotationFlags(int nValue)
	{
		super(nValue);
	}

	@Override
	public String getName() {
        switch(getValue())
        {
        case VAR_NO_ZOOM:
            return NAMES[2];
        case VAR_NO_ROTATE:
            return NAMES[4];
        case VAR_NO_VIEW:
            return NAMES[6];
        case VAR_INVISIBLE:
            return NAMES[3];
        case VAR_HIDDEN:
            return NAMES[0];
        case VAR_PRINT:
            return NAMES[1];
        case VAR_NONE:
            return NAMES[7];
        case VAR_READ_ONLY:
            return NAMES[5];
        default:
            return String.valueOf(getValue());
        }
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AnnotationFlags) {
			return ((AnnotationFlags) obj).getValue() == getValue();
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return getName();
	}

	private static char[] toChars(String strValue)
	{
		char[] chars = strValue.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x45;
		}
		return chars;
	}

	private static String decode(int nKey, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int nMask;
			switch (i % 7)
			{
			case 0:
				nMask = 92;
				break;
			case 1:
				nMask = 64;
				break;
			case 2:
				nMask = 28;
				break;
			case 3:
				nMask = 95;
				break;
			case 4:
				nMask = 96;
				break;
			case 5:
				nMask = 27;
				break;
			default:
				nMask = 69;
				break;
			}
			chars[i] = (char) (chars[i] ^ (nKey ^ nMask));
		}
		return new String(chars).intern();
	}
}
