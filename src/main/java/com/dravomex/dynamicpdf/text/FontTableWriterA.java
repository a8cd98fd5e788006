/*
 * Writes the font table loaded by the TableReader constructor to a content stream: it calls align,
 * writes a cross-reference entry with 3 and the table's byte length, then the bytes.
 */
package com.dravomex.dynamicpdf.text;

import java.io.RandomAccessFile;

public class FontTableWriterA extends TableReader
{
	public FontTableWriterA( RandomAccessFile fontRAFile, byte[] directory, int offset )
	{
		super( fontRAFile, directory, offset );
	}

	public void draw( ContentStream contentStream )
	{
		contentStream.align();
		contentStream.writeXrefEntry( 3, super.getData().length );
		contentStream.writeBytes( super.getData() );
	}


}
