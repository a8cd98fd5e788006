package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldType extends Enums
{
	public static final int VAR_ButtonField = 0;
	public static final int VAR_CheckBoxField = 1;
	public static final int VAR_ComboBoxField = 2;
	public static final int VAR_FormField = 3;
	public static final int VAR_ListBoxField = 4;
	public static final int VAR_RadioButtonField = 5;
	public static final int VAR_SignatureField = 6;
	public static final int VAR_TextField = 7;

	private static final String[] names = new String[8];

	// unpack the encoded name table; each chunk is prefixed by its length
	static
	{
		java.util.Arrays.fill(names, "");
		int count = 0;

		String packed = "";
		int length = packed.length();
		char chunk = '\t';
		int pos = -1;
		while (!packed.isEmpty())
		{
			pos++;
			names[count++] = xorDecode(125,toChars(packed.substring(pos, pos + chunk)));
			if((pos += chunk) >= length)
				break;
			chunk = packed.charAt(pos);
		}

		String packed2 = "";
		int length2 = packed2.length();
		char chunk2 = '\u000e';
		int pos2 = -1;
		while (!packed2.isEmpty())
		{
			pos2++;
			names[count++] = xorDecode(102,toChars(packed2.substring(pos2, pos2 + chunk2)));
			if((pos2 += chunk2) >= length2)
				break;
			chunk2 = packed2.charAt(pos2);
		}
	}

	public static final FormFieldType ButtonField = new FormFieldType(VAR_ButtonField);
	public static final FormFieldType CheckBoxField = new FormFieldType(VAR_CheckBoxField);
	public static final FormFieldType ComboBoxField = new FormFieldType(VAR_ComboBoxField);
	public static final FormFieldType FormField = new FormFieldType(VAR_FormField);
	public static final FormFieldType ListBoxField = new FormFieldType(VAR_ListBoxField);
	public static final FormFieldType RadioButtonField = new FormFieldType(VAR_RadioButtonField);
	public static final FormFieldType SignatureField = new FormFieldType(VAR_SignatureField);
	public static final FormFieldType TextField = new FormFieldType(VAR_TextField);

	public FormFieldType(int value)
	{
		super(value);
	}

	@Override
	public String getName()
	{
		String name;

		switch(getValue())
		{
		case VAR_ButtonField:
			name = names[5];
			break;
		case VAR_CheckBoxField:
			name = names[1];
			break;
		case VAR_ComboBoxField:
			name = names[4];
			break;
		case VAR_ListBoxField:
			name = names[3];
			break;
		case VAR_FormField:
			name = names[0];
			break;
		case VAR_RadioButtonField:
			name = names[2];
			break;
		case VAR_SignatureField:
			name = names[6];
			break;
		case VAR_TextField:
			name = names[7];
			break;
		default:
			name = String.valueOf(getValue());
		}

		return name;
	}
	
	private static char[] toChars(String S) {
		char[] chars = S.toCharArray();
		if (chars.length == 1) chars[0] ^= 'J';
		return chars;
	}

	private static String xorDecode(int key, char[] chars) {
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 94;
				break;
			case 1:
				mask = 43;
				break;
			case 2:
				mask = 111;
				break;
			case 3:
				mask = 63;
				break;
			case 4:
				mask = 30;
				break;
			case 5:
				mask = 123;
				break;
			default:
				mask = 74;
				break;
			}
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}
}
