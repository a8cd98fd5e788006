package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * An enumeration representing format types for exporting form fields.
 */
public final class FormExportFormat extends Enums {

	/**
	 * Reserved for internal use. Please do not call from your code.
	 */
	static final int HTML_POST_VALUE = 1;

	/**
	 * Reserved for internal use. Please do not call from your code.
	 */
	static final int HTML_GET_VALUE = 2;

	/**
	 * Reserved for internal use. Please do not call from your code.
	 */
	static final int FDF_VALUE = 3;

	/**
	 * Reserved for internal use. Please do not call from your code.
	 */
	static final int XML_VALUE = 4;

	/**
	 * Reserved for internal use. Please do not call from your code.
	 */
	static final int PDF_VALUE = 5;

	/**
	 * The exported field values are sent as an HTML POST.
	 */
	public static final FormExportFormat HTML_POST = new FormExportFormat(
			HTML_POST_VALUE);

	/**
	 * The exported field values are sent as an HTML GET.
	 */
	public static final FormExportFormat HTML_GET = new FormExportFormat(
			HTML_GET_VALUE);

	/**
	 * The exported field values are sent as FDF.
	 */
	public static final FormExportFormat FDF = new FormExportFormat(FDF_VALUE);

	/**
	 * The exported field values are sent as XML.
	 */
	public static final FormExportFormat XML = new FormExportFormat(XML_VALUE);

	/**
	 * The exported field values are sent as PDF
	 */
	public static final FormExportFormat PDF = new FormExportFormat(PDF_VALUE);

	private FormExportFormat(int value) {
		super(value);
	}
	
	private static final String[] names;

	// Decodes the packed name table.
	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			String value = unscramble(52, toChars(packed.substring(pos, pos + chunkLength)));
			decoded[index++] = value;
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		String packed2 = "";
		int length2 = "".length();
		char chunkLength2 = '\u0003';
		int pos2 = -1;
		while (!packed2.isEmpty()) {
			pos2++;
			String value = unscramble(22, toChars(packed2.substring(pos2, pos2 + chunkLength2)));
			decoded[index++] = value;
			if ((pos2 += chunkLength2) >= length2)
				break;
			chunkLength2 = packed2.charAt(pos2);
		}
		names = decoded;
	}

	@Override
	public String getName() {
		switch (getValue()) {
		case HTML_POST_VALUE:
			return names[4];
		case HTML_GET_VALUE:
			return names[0];
		case FDF_VALUE:
			return names[2];
		case XML_VALUE:
			return names[3];
		case PDF_VALUE:
			return names[1];
		}
		return String.valueOf(getValue());
	}

	@Override
	public boolean equals(Object value) {
		if (value instanceof FormExportFormat)
			return ((FormExportFormat) value).getValue() == getValue();

		return false;
	}

	@Override
	public String toString() {
		return getName();
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 109;
		return cs;
	}

	private static String unscramble(int seed, char[] cs) {
		for (int i = -1; ++i < cs.length;)
			cs[i] ^= seed
					^ ("\u001F\u0013uLP\"m".charAt(i % 7));
		return new String(cs).intern();
	}
}
