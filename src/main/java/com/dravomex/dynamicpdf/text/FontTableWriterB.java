/*
 * Same as the other table writer but with 4 in the cross-reference entry: align first, then an
 * entry holding the table length, then the table bytes.
 */
package com.dravomex.dynamicpdf.text;

import java.io.RandomAccessFile;

public class FontTableWriterB extends TableReader
{
	public FontTableWriterB( RandomAccessFile fontRAFile, byte[] directory, int offset )
	{
		super( fontRAFile, directory, offset );
	}

	public void draw( ContentStream contentStream )
	{
		contentStream.align();
		contentStream.writeXrefEntry( 4, super.getData().length );
		contentStream.writeBytes( super.getData() );
	}


}
