/*
 * Loads one table's bytes from a font file, found through a directory entry whose bytes 8 to 11
 * hold the file offset and 12 to 15 the length. Subclasses read fields through the big-endian
 * helpers over those bytes and may drop them with releaseData, after which getData returns null.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.RandomAccessFile;

abstract class TableReader
{
	private byte[] data;
	private byte[] directory;

	TableReader( RandomAccessFile fontRAFile, byte[] directory, int offset )
	{
		this.directory = directory;
		// The directory must hold at least offset + 16 bytes; a field with its top bit set comes
		// back negative and is refused below.
		int dataOffset = readInt( directory, offset + 8 );
		int len = readInt( directory, offset + 12 );
		this.data = new byte[0];
		try
		{
			// Compared in long arithmetic: a file length of 1000, an offset of 900 and a len of
			// 200 gives 200 > 100, so the read is refused.
			if ( dataOffset < 0 || len < 0
					|| len > fontRAFile.length() - dataOffset )
			{
				throw new GeneratorException( readErrorPrefix + dataOffset + " " + len );
			}
			this.data = new byte[len];
			fontRAFile.seek( dataOffset );
			fontRAFile.read( data, 0, len );
		}
		catch ( IOException e )
		{
			// After an I/O error, data stays empty, or it is a new len-byte array if the failure
			// came after allocation.
			System.err.println( readErrorPrefix + e );
		}

	}

	protected void releaseData()
	{
		data = null;
	}

	protected byte[] getData()
	{
		return data;
	}

	/**
	 * Bytes 00 00 01 2C give 300; a negative byte has 256 added, so FF counts as 255.
	 */
	int readInt( byte[] data, int offset )
	{
		int t = 0;
		if ( data[offset] < 0 )
			t += 256;
		t += data[offset++];
		t *= 256;
		if ( data[offset] < 0 )
			t += 256;
		t += data[offset++];
		t *= 256;
		if ( data[offset] < 0 )
			t += 256;
		t += data[offset++];
		t *= 256;
		if ( data[offset] < 0 )
			t += 256;
		t += data[offset];
		return t;
	}

	int readInt( int offset )
	{
		return readInt( this.data, offset );
	}

	int readUnsignedShort( int offset )
	{
		int s = 0;
		if ( data[offset] < 0 )
			s += 256;
		s += data[offset++];
		s *= 256;
		if ( data[offset] < 0 )
			s += 256;
		s += data[offset];
		return s;
	}

	float readFixed( int offset )
	{
		int f = data[offset++];
		if ( f > 127 )
			f -= 256;
		f *= 256;
		if ( data[offset] < 0 )
			f += 256;
		f += data[offset++];
		f *= 256;
		if ( data[offset] < 0 )
			f += 256;
		f += data[offset++];
		f *= 256;
		if ( data[offset] < 0 )
			f += 256;
		f += data[offset];
		return f / 65536;
	}

	/**
	 * FF 38 gives -256 + 56 = -200; a negative low byte is made unsigned, so 00 9C gives 156.
	 */
	short readShort( int offset )
	{
		short s = (short)( (short) data[offset++] * 256 ) ;
		s = (short)(s + data[offset] );
		if ( data[offset] < 0 )
			s += 256;
		return s;
	}


	// Decodes an encoded string constant
	private static char[] stringToChars( String src )
	{
		char[] c = src.toCharArray();
		if ( c.length == 1 )
		{
			c[0] ^= (byte) 0x20;
		}
		return c;
	}


	private static String charsToString( char[] src )
	{
		for ( int i = 0; i < src.length; i++ )
		{
			char k = 0;
			switch ( i % 5 )
			{
				case 0: k = (char) 0xD;
					break;
				case 1: k = (char) 0x3D;
					break;
				case 2: k = (char) 0x5A;
					break;
				case 3: k = (char) 0x5E;
					break;
				case 4: k = (char) 0x20;
					break;
			}
			src[i] ^= k;
		}
		return new String( src ).intern();
	}

	private static String readErrorPrefix = charsToString( stringToChars( "" ) );

}
