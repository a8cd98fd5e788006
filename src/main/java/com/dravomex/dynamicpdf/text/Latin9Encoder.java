package com.dravomex.dynamicpdf.text;

/** Encodes text in the Latin 9 (ISO 8859-15) character set. */
class Latin9Encoder extends SingleByteEncoder
{
	Latin9Encoder()
	{
		super(codePage("ISO-8859-15"), 0x2122, false);
	}
}
