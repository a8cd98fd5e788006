/*
 * Writes another IndirectObject's number bytes as part of a segment list, followed by an empty
 * byte array. getSize counts that object's length plus a fixed 4 bytes.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class ObjectSegment extends StreamSegment {
	private static byte[] EMPTY = {};
	private IndirectObject object;
	private static final String errorPrefix = decodeString(126,
	decodeChars("")); //$NON-NLS-1$
	
	ObjectSegment( IndirectObject o) {
		this.object = o;
	}

	@Override void writeTo( OutputStream os)
	{
		object.writeData( os);
		try {
			os.write( EMPTY, 0, EMPTY.length);
		} catch( IOException e ) {
			throw new GeneratorException(errorPrefix + e);
		}
	}
	IndirectObject getObject() { return object; }

	@Override int getSize() {
		// Uses the referenced object's stored length, so readEntry must have run on that object
		// first.
		return object.getLength() + 4;
	}

private static char[] decodeChars(final String string) {
	final char[] chars = string.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 124;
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
			k = 31;
			break;
		case 1:
			k = 18;
			break;
		case 2:
			k = 87;
			break;
		case 3:
			k = 110;
			break;
		case 4:
			k = 76;
			break;
		case 5:
			k = 97;
			break;
		default:
			k = 124;
			break;
		}
		data[i] ^= k ^ check;
	}
	return new String(data).intern();
}

}
