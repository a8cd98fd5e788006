package com.dravomex.dynamicpdf.io;

import java.io.IOException;
import java.io.InputStream;

import org.brotli.dec.BrotliInputStream;

/**
 * Reads Brotli-compressed data (the font tables of a WOFF2 font) as plain bytes.
 */
public class DecompressingInputStream extends BrotliInputStream
{
	public DecompressingInputStream(InputStream source) throws IOException
	{
		super(source);
	}
}
