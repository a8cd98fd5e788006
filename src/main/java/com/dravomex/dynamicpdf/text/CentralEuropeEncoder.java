package com.dravomex.dynamicpdf.text;

/** Encodes text in the Central European (Windows code page 1250) character set. */
class CentralEuropeEncoder extends SingleByteEncoder
{
	CentralEuropeEncoder()
	{
		super(codePage("windows-1250"), 0x2122, false);
	}
}
