package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the Unicode general category property of a character.  
 */
public final class UnicodeGeneralCategory extends Enums {

	/**
	 * The constant representing a control, <b>Cc</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_CONTROL = 0;

	/**
	 * The constant representing a format character, <b>Cf</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_FORMAT = 1;

	/**
	 * The constant representing an unassigned, <b>Cn</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_UNASSIGNED = 2;

	/**
	 * The constant representing a private-use, <b>Co</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_PRIVATE_USE = 3;

	/**
	 * The constant representing a surrogate, <b>Cs</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_SURROGATE = 4;

	/**
	 * The constant representing a lowercase letter, <b>Ll</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_LOWERCASE_LETTER = 5;

	/**
	 * The constant representing a modifier letter, <b>Lm</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_MODIFIER_LETTER = 6;

	/**
	 * The constant representing other letter, <b>Lo</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_OTHER_LETTER = 7;

	/**
	 * The constant representing a title-case letter, <b>Lt</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_TITLECASE_LETTER = 8;

	/**
	 * The constant representing an uppercase letter, <b>Lu</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_UPPERCASE_LETTER = 9;

	/**
	 * The constant representing a spacing combining mark, <b>Mc</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_SPACING_MARK = 10;

	/**
	 * The constant representing an enclosing mark, <b>Me</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_ENCLOSING_MARK = 11;

	/**
	 * The constant representing a nonspacing mark, <b>Mn</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_NON_SPACING_MARK = 12;

	/**
	 * The constant representing a decimal digit number, <b>Nd</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_DECIMAL_NUMBER = 13;

	/**
	 * The constant representing a letter number, <b>Nl</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_LETTER_NUMBER = 14;

	/**
	 * The constant representing other numbers, <b>No</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_OTHER_NUMBER = 15;

	/**
	 * The constant representing a connecting punctuation mark, <b>Pc</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_CONNECT_PUNCTUATION = 16;

	/**
	 * The constant representing a dash punctuation mark, <b>Pd</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_DASH_PUNCTUATION = 17;

	/**
	 * The constant representing a closing punctuation mark, <b>Pe</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_CLOSE_PUNCTUATION = 18;

	/**
	 * The constant representing a final quotation mark, <b>Pf</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_FINAL_PUNCTUATION = 19;

	/**
	 * The constant representing an initial quotation mark, <b>Pi</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_INITIAL_PUNCTUATION = 20;

	/**
	 * The constant representing other punctuation signs, <b>Po</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_OTHER_PUNCTUATION = 21;

	/**
	 * The constant representing an opening punctuation mark, <b>Ps</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_OPEN_PUNCTUATION = 22;

	/**
	 * The constant representing a currency symbol, <b>Sc</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_CURRENCY_SYMBOL = 23;

	/**
	 * The constant representing a modifier symbol, <b>Sk</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_MODIFIER_SYMBOL = 24;

	/**
	 * The constant representing a mathematical symbol, <b>Sm</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_MATH_SYMBOL = 25;

	/**
	 * The constant representing a miscellaneous symbol, <b>So</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_OTHER_SYMBOL = 26;

	/**
	 * The constant representing a line separator, <b>Zl</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_LINE_SEPARATOR = 27;

	/**
	 * The constant representing a paragraph separator, <b>Zp</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_PARAGRAPH_SEPARATOR = 28;

	/**
	 * The constant representing a space separator, <b>Zs</b>.
	 */
	public static final int VAR_UNICODE_GENERAL_CATEGORY_SPACE_SEPARATOR = 29;

	private static final String[] names;

	/**
	 * The constant representing a control, <b>Cc</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_CONTROL = new UnicodeGeneralCategory(
			0);

	/**
	 * The constant representing a format character, <b>Cf</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_FORMAT = new UnicodeGeneralCategory(
			1);

	/**
	 * The constant representing an unassigned, <b>Cn</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_UNASSIGNED = new UnicodeGeneralCategory(
			2);

	/**
	 * The constant representing a private-use, <b>Co</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_PRIVATE_USE = new UnicodeGeneralCategory(
			3);

	/**
	 * The constant representing a surrogate, <b>Cs</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_SURROGATE = new UnicodeGeneralCategory(
			4);

	/**
	 * The constant representing a lowercase letter, <b>Ll</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_LOWERCASE_LETTER = new UnicodeGeneralCategory(
			5);

	/**
	 * The constant representing a modifier letter, <b>Lm</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_MODIFIER_LETTER = new UnicodeGeneralCategory(
			6);

	/**
	 * The constant representing other letter, <b>Lo</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_OTHER_LETTER = new UnicodeGeneralCategory(
			7);

	/**
	 * The constant representing a title-case letter, <b>Lt</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_TITLECASE_LETTER = new UnicodeGeneralCategory(
			8);

	/**
	 * The constant representing an uppercase letter, <b>Lu</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_UPPERCASE_LETTER = new UnicodeGeneralCategory(
			9);

	/**
	 * The constant representing a spacing combining mark, <b>Mc</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_SPACING_MARK = new UnicodeGeneralCategory(
			10);

	/**
	 * The constant representing an enclosing mark, <b>Me</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_ENCLOSING_MARK = new UnicodeGeneralCategory(
			11);

	/**
	 * The constant representing a nonspacing mark, <b>Mn</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_NON_SPACING_MARK = new UnicodeGeneralCategory(
			12);

	/**
	 * The constant representing a decimal digit number, <b>Nd</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_DECIMAL_NUMBER = new UnicodeGeneralCategory(
			13);

	/**
	 * The constant representing a letter number, <b>Nl</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_LETTER_NUMBER = new UnicodeGeneralCategory(
			14);

	/**
	 * The constant representing other numbers, <b>No</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_OTHER_NUMBER = new UnicodeGeneralCategory(
			15);

	/**
	 * The constant representing a connecting punctuation mark, <b>Pc</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_CONNECT_PUNCTUATION = new UnicodeGeneralCategory(
			16);

	/**
	 * The constant representing a dash punctuation mark, <b>Pd</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_DASH_PUNCTUATION = new UnicodeGeneralCategory(
			17);

	/**
	 * The constant representing a closing punctuation mark, <b>Pe</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_CLOSE_PUNCTUATION = new UnicodeGeneralCategory(
			18);

	/**
	 * The constant representing a final quotation mark, <b>Pf</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_FINAL_PUNCTUATION = new UnicodeGeneralCategory(
			19);

	/**
	 * The constant representing an initial quotation mark, <b>Pi</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_INITIAL_PUNCTUATION = new UnicodeGeneralCategory(
			20);

	/**
	 * The constant representing other punctuation signs, <b>Po</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_OTHER_PUNCTUATION = new UnicodeGeneralCategory(
			21);

	/**
	 * The constant representing an opening punctuation mark, <b>Ps</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_OPEN_PUNCTUATION = new UnicodeGeneralCategory(
			22);

	/**
	 * The constant representing a currency symbol, <b>Sc</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_CURRENCY_SYMBOL = new UnicodeGeneralCategory(
			23);

	/**
	 * The constant representing a modifier symbol, <b>Sk</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_MODIFIER_SYMBOL = new UnicodeGeneralCategory(
			24);

	/**
	 * The constant representing a mathematical symbol, <b>Sm</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_MATH_SYMBOL = new UnicodeGeneralCategory(
			25);

	/**
	 * The constant representing a miscellaneous symbol, <b>So</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_OTHER_SYMBOL = new UnicodeGeneralCategory(
			26);

	/**
	 * The constant representing a line separator, <b>Zl</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_LINE_SEPARATOR = new UnicodeGeneralCategory(
			27);

	/**
	 * The constant representing a paragraph separator, <b>Zp</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_PARAGRAPH_SEPARATOR = new UnicodeGeneralCategory(
			28);

	/**
	 * The constant representing a space separator, <b>Zs</b>.
	 */
	public static final UnicodeGeneralCategory UNICODE_GENERAL_CATEGORY_SPACE_SEPARATOR = new UnicodeGeneralCategory(
			29);


	// Builds the name table from length-prefixed encoded chunks.
	static {
		String[] table = new String[30];
		java.util.Arrays.fill(table, "");
		int tableIndex = 0;

		{
			String source = "";
			int length = source
					.length();
			char chunkLength = 0x27;
			int position = -1;

			while (!source.isEmpty()) {
				position++;
                // Чтение препарируемой строки
                String str = source.substring(position, position + chunkLength);
                char[] chars = str.toCharArray();
                if (chars.length == 1) {
                    chars[0] ^= 0x25;
                }
                String decoded = decodeString(13, chars);
                table[tableIndex++] = decoded;
				if ((position += chunkLength) >= length) {
					break;
				}
				chunkLength = source.charAt(position);
			}
		}

		{
			String source = "";
			int length = source
					.length();
			char chunkLength = 0x2c;
			int position = -1;

			while (!source.isEmpty()) {
				position++;
                // Чтение препарируемой строки
                String str = source.substring(position, position + chunkLength);
                char[] chars = str.toCharArray();
                if (chars.length == 1) {
                    chars[0] ^= 0x25;
                }
                String decoded = decodeString(65, chars);
                table[tableIndex++] = decoded;
				if ((position += chunkLength) >= length) {
					break;
				}
				chunkLength = source.charAt(position);
			}
		}

	names = table;
	}

	/**
	 * Constructor
	 * @param value An int representing a category.
	 */
	public UnicodeGeneralCategory(int value) {
		super(value);
	}

	/**
	 * Returns the string representation of this
	 * UnicodeGeneralCategory object.
	 * @return A string that represents the object.
	 */
	@Override
	public String getName() {
		switch (getValue()) {
		case VAR_UNICODE_GENERAL_CATEGORY_CONTROL:
			return names[26];

		case VAR_UNICODE_GENERAL_CATEGORY_FORMAT:
			return names[27];

		case VAR_UNICODE_GENERAL_CATEGORY_DECIMAL_NUMBER:
			return names[0];

		case VAR_UNICODE_GENERAL_CATEGORY_UNASSIGNED:
			return names[17];

		case VAR_UNICODE_GENERAL_CATEGORY_PRIVATE_USE:
			return names[24];

		case VAR_UNICODE_GENERAL_CATEGORY_SURROGATE:
			return names[20];

		case VAR_UNICODE_GENERAL_CATEGORY_LOWERCASE_LETTER:
			return names[9];

		case VAR_UNICODE_GENERAL_CATEGORY_MODIFIER_LETTER:
			return names[11];

		case VAR_UNICODE_GENERAL_CATEGORY_OTHER_LETTER:
			return names[12];

		case VAR_UNICODE_GENERAL_CATEGORY_TITLECASE_LETTER:
			return names[5];

		case VAR_UNICODE_GENERAL_CATEGORY_UPPERCASE_LETTER:
			return names[8];

		case VAR_UNICODE_GENERAL_CATEGORY_SPACING_MARK:
			return names[29];

		case VAR_UNICODE_GENERAL_CATEGORY_ENCLOSING_MARK:
			return names[3];

		case VAR_UNICODE_GENERAL_CATEGORY_NON_SPACING_MARK:
			return names[15];

		case VAR_UNICODE_GENERAL_CATEGORY_LETTER_NUMBER:
			return names[16];

		case VAR_UNICODE_GENERAL_CATEGORY_OTHER_NUMBER:
			return names[4];

		case VAR_UNICODE_GENERAL_CATEGORY_CONNECT_PUNCTUATION:
			return names[28];

		case VAR_UNICODE_GENERAL_CATEGORY_DASH_PUNCTUATION:
			return names[23];

		case VAR_UNICODE_GENERAL_CATEGORY_CLOSE_PUNCTUATION:
			return names[21];

		case VAR_UNICODE_GENERAL_CATEGORY_FINAL_PUNCTUATION:
			return names[13];

		case VAR_UNICODE_GENERAL_CATEGORY_INITIAL_PUNCTUATION:
			return names[25];

		case VAR_UNICODE_GENERAL_CATEGORY_OTHER_PUNCTUATION:
			return names[6];

		case VAR_UNICODE_GENERAL_CATEGORY_OPEN_PUNCTUATION:
			return names[14];

		case VAR_UNICODE_GENERAL_CATEGORY_CURRENCY_SYMBOL:
			return names[7];

		case VAR_UNICODE_GENERAL_CATEGORY_MODIFIER_SYMBOL:
			return names[10];

		case VAR_UNICODE_GENERAL_CATEGORY_MATH_SYMBOL:
			return names[2];

		case VAR_UNICODE_GENERAL_CATEGORY_OTHER_SYMBOL:
			return names[19];

		case VAR_UNICODE_GENERAL_CATEGORY_LINE_SEPARATOR:
			return names[18];

		case VAR_UNICODE_GENERAL_CATEGORY_PARAGRAPH_SEPARATOR:
			return names[22];

		case VAR_UNICODE_GENERAL_CATEGORY_SPACE_SEPARATOR:
			return names[1];
		default:
			return String.valueOf(getValue());
		}
	}

	// XORs each character with the key combined with a position-dependent value.
	private static String decodeString(int keyStr, char[] arr) {
        int keyChar = keyStr;
        char[] cArr = arr;
        int code;
        for (int i = 0, l = cArr.length; i < l; cArr[i] ^= (keyChar ^ code), keyChar = keyStr, i++) {
            switch (i % 7) {
                case  2 : code =  0x3b;
                    break;
                case  6 : code =  0x25;
                    break;
                case  0 : code =  0x31;
                    break;
                case  4 : code =  0x14;
                    break;
                case  3 : code =  0x40;
                    break;
                case  1 : code =  0x74;
                    break;
                default : code =  0x5b;
            }
        }
        return new String(cArr).intern();
	}

}
