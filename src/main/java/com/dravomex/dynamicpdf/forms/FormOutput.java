package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormOutput extends Enums
{
	public static final int VAR_FLATTEN = 0;
	public static final int VAR_REMOVE = 1;
	public static final int VAR_RETAIN = 2;

	private static final String[] names = new String[3];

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
			names[count++] = xorDecode(75,toChars(packed.substring(pos, pos + chunk)));
			if((pos += chunk) >= length)
				break;
			chunk = packed.charAt(pos);
		}
	}

	public static final FormOutput FLATTEN = new FormOutput(VAR_FLATTEN);
	public static final FormOutput REMOVE = new FormOutput(VAR_REMOVE);
	public static final FormOutput RETAIN = new FormOutput(VAR_RETAIN);

	public FormOutput(int value)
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
		default:
			name = String.valueOf(getValue());
		}

		return name;
	}
	
	private static char[] toChars(String S) {
		char[] chars = S.toCharArray();
		if (chars.length == 1) chars[0] ^= '\u007F';
		return chars;
	}

	private static String xorDecode(int key, char[] chars) {
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 125;
				break;
			case 1:
				mask = 61;
				break;
			case 2:
				mask = 121;
				break;
			case 3:
				mask = 77;
				break;
			case 4:
				mask = 68;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 127;
				break;
			}
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}
}
