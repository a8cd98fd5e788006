package com.dravomex.dynamicpdf.text;

/** Encodes text in the Latin 2 (ISO 8859-2) character set. */
class Latin2Encoder extends SingleByteEncoder
{
	Latin2Encoder()
	{
		super(codePage("ISO-8859-2"), 0x2122, false);
	}
}
