package com.dravomex.dynamicpdf.xmp;

/**
 * One language alternative of an XmpLangAltList: the language and its text.
 */
class LangAltEntry
{
	private String lang;
	private String text;

	LangAltEntry(String lang, String text)
	{
		this.lang = lang;
		this.text = text;
	}

	String getLang()
	{
		return this.lang;
	}

	String getText()
	{
		return this.text;
	}
}
