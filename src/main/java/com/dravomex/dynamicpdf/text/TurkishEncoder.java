package com.dravomex.dynamicpdf.text;

/** Encodes text in the Turkish (Windows code page 1254) character set. */
class TurkishEncoder extends SingleByteEncoder
{
	TurkishEncoder()
	{
		super(codePage("windows-1254"), 0x2122, false);
	}
}
