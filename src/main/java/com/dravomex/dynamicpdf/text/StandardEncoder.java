package com.dravomex.dynamicpdf.text;

/** Encodes text in the PostScript StandardEncoding, the built-in encoding of the core fonts. */
class StandardEncoder extends SingleByteEncoder
{
	private static final String HIGH_CODES =
		"\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b1\u00b2\u00b3\u00b4\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00bf\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00ca\u00cb\u00cd\u00ce\u00cf\u00d0\u00e1\u00e3\u00e8\u00e9\u00ea\u00eb\u00f1\u00f5\u00f8\u00f9\u00fa\u00fb";

	private static final String HIGH_CHARS =
		"\u00a1\u00a2\u00a3\u2044\u00a5\u0192\u00a7\u00a4\u0027\u201c\u00ab\u2039\u203a\ufb01\ufb02\u2013\u2020\u2021\u00b7\u00b6\u2022\u201a\u201e\u201d\u00bb\u2026\u2030\u00bf\u0060\u00b4\u02c6\u02dc\u00af\u02d8\u02d9\u00a8\u02da\u00b8\u02dd\u02db\u02c7\u2014\u00c6\u00aa\u0141\u00d8\u0152\u00ba\u00e6\u0131\u0142\u00f8\u0153\u00df";

	StandardEncoder()
	{
		super(table(), 0xFB02, true);
	}

	private static int[] table()
	{
		int[] table = new int[256];
		for (int i = 0; i < 128; i++)
			table[i] = i;
		table[0x27] = 0x2019;
		table[0x60] = 0x2018;
		for (int i = 128; i < 256; i++)
			table[i] = 0xFFFF;
		for (int i = 0; i < HIGH_CODES.length(); i++)
			table[HIGH_CODES.charAt(i)] = HIGH_CHARS.charAt(i);
		return table;
	}
}
