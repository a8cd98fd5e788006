package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** Encodes text in PDF's WinAnsiEncoding (Windows code page 1252). */
class Latin1Encoder extends SingleByteEncoder
{
	Latin1Encoder()
	{
		super(codePage("windows-1252"), 0x2122, true);
	}

	@Override
	public void drawEncoding(DocumentWriter writer)
	{
		writer.writeName("Encoding");
		writer.writeName("WinAnsiEncoding");
	}
}
