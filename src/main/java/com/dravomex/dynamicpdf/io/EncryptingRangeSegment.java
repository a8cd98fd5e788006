/*
 * Encrypts a byte range ahead of time into the writer's own buffer, then copies those finished
 * bytes out when written. setEncrypter does all the work: it reserves room, rebinds data and
 * offset to the writer's buffer, encrypts, and records the escaped output length. writeTo and
 * getSize then use only that stored range, so they give the encrypted form only after setEncrypter
 * has run.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptingRangeSegment extends StreamSegment implements EncrypterAware {
	private byte[] data;
	private int offset;
	private int length;

	private static final String errorPrefix = decodeString(57,
	decodeChars("")); //$NON-NLS-1$

	EncryptingRangeSegment(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * The original source array and offset are saved in locals first, because data and offset are
	 * overwritten below to point at the output.
	 */
	public void setEncrypter(PdfDocumentWriter writer, int keyIndex) {
		boolean lenient = IndirectObject.isLenient();
		byte[] source = data;
		int startingOffset = offset;
		Encrypter encrypter = writer.getEncrypter();
		if (encrypter.getEncryptionMethod() == EncryptionMethod.AES) {
			// The AES reservation is twice the input length, plus 16, plus padding of twice the
			// length to 16, plus 2. For length 10 that is 20+16+12+2 = 50; without AES, length 10
			// reserves 22.
			int size = ((length*2) + 16 + (16 - ((length * 2) % 16)) + 2);
			writer.ensureCapacity(size);
			if (lenient) {
				writer.ensureCapacity(length * 2 + 2);
			}
		} else {
			writer.ensureCapacity(length * 2 + 2);
		}
		// Capacity is reserved before the buffer and position are taken. From here on, data and
		// offset name the place where the escaped output is written, which writeTo copies later.
		data = writer.getBuffer();
		offset = writer.getPosition();
		encrypter.reset(keyIndex);
		if (encrypter.getEncryptionMethod() == EncryptionMethod.AES) {
			int index;
			// AES encrypts the whole range in one call, so the slice is copied into an array of
			// exactly length bytes.
			byte[] delimiterStrip = new byte[length];
			System.arraycopy(source, startingOffset, delimiterStrip, 0, length);
			byte[] res = encrypter.encrypt(delimiterStrip);
			for (index = 0; index < res.length; ++index) {
				writer.writeEscapedByte(res[index]);
	            if (lenient)
	                break;
			}
			if (!lenient) {
				// The stored length becomes the number of bytes the writer advanced, which can
				// differ from the input length once bytes are escaped or padded.
				length = writer.bufferPos - offset;
				return;
			}
		}
		// For the non-AES method each byte goes through the stateful encrypter in order, and the
		// result is written escaped.
		for( int offsetIndex = 0; offsetIndex < length; ++offsetIndex) {
			byte v = source[startingOffset++];
			v = encrypter.encrypt(v);
			writer.writeEscapedByte(v);
	        if (lenient)
	            break;
		}
		length = writer.bufferPos - offset;

	}

	@Override void writeTo(OutputStream os) {
		try {
			os.write(data, offset, length);
		} catch (IOException e) {
			throw new GeneratorException(errorPrefix + e);
		}
	}

	/**
	 * Valid only after setEncrypter has replaced the input length with the output length.
	 */
	@Override int getSize() {
		return length;

	}

private static char[] decodeChars(final String string) {
	final char[] chars = string.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 126;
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
			k = 71;
			break;
		case 1:
			k = 110;
			break;
		case 2:
			k = 3;
			break;
		case 3:
			k = 64;
			break;
		case 4:
			k = 32;
			break;
		case 5:
			k = 32;
			break;
		default:
			k = 126;
			break;
		}
		data[i] ^= k ^ check;
	}
	return new String(data).intern();
}

}
