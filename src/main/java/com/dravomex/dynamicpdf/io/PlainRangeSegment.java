/*
 * Writes a slice of a caller's byte array as it is, and reports its size as the slice length.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class PlainRangeSegment extends StreamSegment {
	private byte[] data;
	private int offset;
	private int length;
	private static final String errorPrefix = decodeString(109,   
	decodeChars("")); //$NON-NLS-1$

	/**
	 * Stores a reference to the array, not a copy, so the slice is read when writeTo runs.
	 */
	PlainRangeSegment( byte[] data, int offset, int length) {
		super();
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	@Override void writeTo( OutputStream os)
	{
		try {
			os.write(data,offset,length);
		} catch( IOException e ) {
			throw new GeneratorException(errorPrefix + e);
		}
	}

	@Override int getSize() {
		return length;
	}


	
private static char[] decodeChars(final String string) {
	final char[] chars = string.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 121;
	return chars;
}

/**
 * XORs each character in place with a key picked by position modulo 7, combined with value, and
 * interns the result.
 */
private static String decodeString(final int value,
		final char[] chars) {
	char[] data = chars;
	int check = value;
	for (int i = 0, n = data.length; i < n; i++) {
		int k;
		switch (i % 7) {
		case 0:
			k = 12;
			break;
		case 1:
			k = 53;
			break;
		case 2:
			k = 118;
			break;
		case 3:
			k = 71;
			break;
		case 4:
			k = 63;
			break;
		case 5:
			k = 94;
			break;
		default:
			k = 121;
			break;
		}
		data[i] ^= k ^ check;
	}
	return new String(data).intern();
}

}
