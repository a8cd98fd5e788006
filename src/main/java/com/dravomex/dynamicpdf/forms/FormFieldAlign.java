package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * FormFieldAlign identifies the alignment of text for a forms field when it is given a default
 * appearance string (/DA) for use in PDF viewers who handle AcroForms capably.
 * 
 */
public final class FormFieldAlign extends Enums
{

	/**
	 * The VAR_LEFT constant has the value 0, which represents left alignment.
	 */
	public static final int VAR_LEFT = 0;

	/**
	 * The VAR_CENTER constant has the value 1, which represents center alignment.
	 */
	public static final int VAR_CENTER = 1;

	/**
	 * The VAR_RIGHT constant has the value 2, which represents right alignment.
	 */
	public static final int VAR_RIGHT = 2;

	/**
	 * The LEFT constant represents left alignment for the default appearance of forms fields.
	 */
	public static final FormFieldAlign LEFT = new FormFieldAlign(FormFieldAlign.VAR_LEFT);

	/**
	 * The CENTER constant represents center alignment for the default appearance of forms fields.
	 */
	public static final FormFieldAlign CENTER = new FormFieldAlign(FormFieldAlign.VAR_CENTER);

	/**
	 * The RIGHT constant represents right alignment for the default appearance of forms fields.
	 */
	public static final FormFieldAlign RIGHT = new FormFieldAlign(FormFieldAlign.VAR_RIGHT);

	private static final String[] names;


	static
	{
		String[] loc1 = new String[3];
		java.util.Arrays.fill(loc1, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int index = -1;
		while (!packed.isEmpty())
		{
			index++;
			loc1[count++] = decode(23, toChars(packed.substring(index, index + partLength)));
			if ((index += partLength) >= packedLength)
			{
				break;
			}
			partLength = packed.charAt(index);
		}

		names = loc1;
	}

		/**
	 * Constructs a new instance of the FormFieldAlign class.
	 *
	 * @param value the value
	 */
	private FormFieldAlign(int value)
	{
		super(value);
	}

	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName()
	{
		switch (this.getValue())
		{
			case VAR_LEFT:
				return names[0];
			case VAR_RIGHT:
				return names[1];
			case VAR_CENTER:
				return names[2];
			default:
				return String.valueOf(this.getValue());
		}
	}

	
	/**
	 * Is this equal to the supplied Object instance
	 */
	public boolean equals(Object obj) 
	{
		if (obj instanceof FormFieldAlign)
		{
			return(((FormFieldAlign)obj).getValue() == this.getValue());
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString()
	{
		return this.getName();
	}

	/**
	 * Helpers that decode the packed string table.
	 */
	private static char[] toChars(String input)
	{
		char[] result = input.toCharArray();
		if (result.length == 1)
			result[0] ^= 0x56;
		return result;
	}

	private static String decode(int input, char[] cArray)
	{
		for (int index = 0; cArray.length > index; index++)
		{
			int intArg;

			switch (index % 7)
			{
			case 0:
				intArg = 16;
				break;

			case 1:
				intArg = 44;
				break;

			case 2:
				intArg = 27;
				break;

			case 3:
				intArg = 114;
				break;

			case 4:
				intArg = 36;
				break;

			case 5:
				intArg = 96;
				break;

			default:
				intArg = 86;
				break;
			}

			cArray[index] = (char) (cArray[index] ^ (input ^ intArg));
		}
		return new String(cArray).intern();
	}
}
