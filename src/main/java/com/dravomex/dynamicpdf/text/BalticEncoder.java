package com.dravomex.dynamicpdf.text;

/** Encodes text in the Baltic (Windows code page 1257) character set. */
class BalticEncoder extends SingleByteEncoder
{
	BalticEncoder()
	{
		super(codePage("windows-1257"), 0x2122, false);
	}
}
