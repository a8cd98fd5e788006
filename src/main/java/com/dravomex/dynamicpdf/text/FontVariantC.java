/*
 * Creates fixed-width fonts of width 600 over a single-byte encoder, handing the super constructor
 * a name built once at class load and a uid cached per encoder. The static map means every
 * instance made with an equal encoder reuses one uid, while other variant classes keep their own
 * maps and draw their own uids.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

public class FontVariantC extends FixedWidthFont
{
	private static Hashtable encoderUids = new Hashtable();


	public FontVariantC( SingleByteEncoder encoder )
	{
		super( 600, encoder, getEncoderUid( encoder ), fontName,
				(short) 833, (short) -300, (short) 17 );
	}


	/**
	 * Null encoders throw NullPointerException from Hashtable; the first call for an encoder
	 * stores a new uid.
	 */
	private static long getEncoderUid( SingleByteEncoder encoder )
	{
		if ( encoderUids.containsKey( encoder ) )
		{
			return ( (Long) encoderUids.get( encoder ) ).longValue();
		}
		else
		{
			long encoderUid = Resource.newUid();
			encoderUids.put( encoder, new Long( encoderUid ) );
			return encoderUid;
		}
	}


	// Decodes an encoded string constant
	private static char[] stringToChars( String src )
	{
		char[] c = src.toCharArray();
		if ( c.length == 1 )
		{
			c[0] ^= (byte) 0x4E;
		}
		return c;
	}


	/**
	 * Changes the passed array in place with a five-position cycling XOR key and returns the
	 * interned String.
	 */
	private static String charsToString( char[] src )
	{
		for ( int i = 0; i < src.length; i++ )
		{
			char k = 0;
			switch ( i % 5 )
			{
				case 0: k = (char) 0x3E;
					break;
				case 1: k = (char) 0x23;
					break;
				case 2: k = (char) 0x35;
					break;
				case 3: k = (char) 0x9;
					break;
				case 4: k = (char) 0x4E;
					break;
			}
			src[i] ^= k;
		}
		return new String( src ).intern();
	}

	/**
	 * Built once when the class initializes, ahead of any constructor call.
	 */
	private static String fontName = charsToString( stringToChars( "" ) );

}
