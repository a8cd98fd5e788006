/*
 * Writes one slice of a byte array in encrypted form, wrapped in fixed prefix and suffix bytes.
 * setEncrypter must run before writeTo or getSize, since both use the encrypter it stores. The
 * writer then asks getSize for the byte count and later calls writeTo, which encrypts the slice
 * straight into the output stream.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedRangeSegment extends StreamSegment implements EncrypterAware {
	private byte[] data;
	private int starting;
	private int length;
	private static byte[] prefix = {};
	private static byte[] suffix = {};
	/**
	 * Stays -1 until setEncrypter supplies the key slot that writeTo passes to the encrypter.
	 */
	private int keyIndex = -1;
	private Encrypter encrypter = null;

	private static final String errorPrefix = decodeString(112,                
	decodeChars("")); //$NON-NLS-1$

	static
	{
		prefix = new byte[]{
		};

		suffix = new byte[]{
		};


	}
	/**
	 * Keeps a reference to the caller's array, so changes to that range before writeTo appear in
	 * the output.
	 */
	EncryptedRangeSegment(byte[] data, int start, int length) {
		this.data = data;
		this.starting = start;
		this.length = length;
	}
	
	/**
	 * Only the writer's encrypter and the key index are kept; the writer itself is not stored.
	 */
	public void setEncrypter(PdfDocumentWriter writer, int keyIndex) {
		encrypter = writer.getEncrypter();
		this.keyIndex = keyIndex;
	}

	@Override void writeTo(OutputStream os) {
		try {
			os.write(prefix, 0, prefix.length);
			// The encrypter is reset to this key index on every write, so each segment starts from
			// a fresh cipher state even when segments share one encrypter.
			encrypter.reset(keyIndex);
			encrypter.encrypt(os, data, starting, length);
			os.write(suffix, 0, suffix.length);
		} catch (IOException e) {
			throw new GeneratorException(errorPrefix + e);
		}
	}

	/**
	 * Predicts the output size without encrypting, so it must match what writeTo emits.
	 */
	@Override int getSize() {
		if (encrypter.getEncryptionMethod() == EncryptionMethod.AES) {
			// For AES this adds 16 bytes, pads up to the next 16-byte boundary and adds a fixed 17
			// bytes. For example, length 20 gives 20+16+12+17 = 65, and length 32 gives a full pad
			// block: 32+16+16+17 = 81.
			return length + 16 + (16 - (length % 16)) + 17;
		} else
			return (length + 17);
	}

private static char[] decodeChars(final String string) {
	final char[] chars = string.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 56;
	return chars;
}

/**
 * XORs each character in place with a key picked by position modulo 7, combined with value, and
 * returns the interned string.
 */
private static String decodeString(final int value,
		final char[] chars) {
	char[] data = chars;
	int check = value;
	for (int i = 0, n = data.length; i < n; i++) {
		int k;
		switch (i % 7) {
		case 0:
			k = 6;
			break;
		case 1:
			k = 29;
			break;
		case 2:
			k = 26;
			break;
		case 3:
			k = 1;
			break;
		case 4:
			k = 18;
			break;
		case 5:
			k = 39;
			break;
		default:
			k = 56;
			break;
		}
		data[i] ^= k ^ check;
	}
	return new String(data).intern();
}

}
