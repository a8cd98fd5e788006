package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldOutput extends Enums
{
	public static final int VAR_FLATTEN = 0;
	public static final int VAR_REMOVE = 1;
	public static final int VAR_RETAIN = 2;
	public static final int VAR_INHERIT = 3;

	private static final String[] names = new String[4];

	// unpack the encoded name table; each chunk is prefixed by its length
	static
	{
		java.util.Arrays.fill(names, "");
		int count = 0;

		String packed = "";
		int length = packed.length();
		char chunk = '\u0006';
		int pos = -1;
		while (!packed.isEmpty())
		{
			pos++;
			names[count++] = xorDecode(78,toChars(packed.substring(pos, pos + chunk)));
			if((pos += chunk) >= length)
				break;
			chunk = packed.charAt(pos);
		}

		String packed2 = "";
		int length2 = packed2.length();
		char chunk2 = '\u0007';
		int pos2 = -1;
		while (!packed2.isEmpty())
		{
			pos2++;
			names[count++] = xorDecode(85,toChars(packed2.substring(pos2, pos2 + chunk2)));
			if((pos2 += chunk2) >= length2)
				break;
			chunk2 = packed2.charAt(pos2);
		}
	}

	public static final FormFieldOutput FLATTEN = new FormFieldOutput(VAR_FLATTEN);
	public static final FormFieldOutput REMOVE = new FormFieldOutput(VAR_REMOVE);
	public static final FormFieldOutput RETAIN = new FormFieldOutput(VAR_RETAIN);
	public static final FormFieldOutput INHERIT = new FormFieldOutput(VAR_INHERIT);

	public FormFieldOutput(int value)
	{
		super(value);
	}

	@Override
	public String getName()
	{
		String name;

		switch(getValue())
		{
		case VAR_FLATTEN:
			name = names[2];
			break;
		case VAR_REMOVE:
			name = names[1];
			break;
		case VAR_RETAIN:
			name = names[0];
			break;
		case VAR_INHERIT:
			name = names[3];
			break;			
		default:
			name = String.valueOf(getValue());
		}

		return name;
	}
	
	private static char[] toChars(String S) {
		char[] chars = S.toCharArray();
		if (chars.length == 1) chars[0] ^= '9';
		return chars;
	}

	private static String xorDecode(int key, char[] chars) {
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 49;
				break;
			case 1:
				mask = 120;
				break;
			case 2:
				mask = 117;
				break;
			case 3:
				mask = 97;
				break;
			case 4:
				mask = 9;
				break;
			case 5:
				mask = 22;
				break;
			default:
				mask = 57;
				break;
			}
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}
}
