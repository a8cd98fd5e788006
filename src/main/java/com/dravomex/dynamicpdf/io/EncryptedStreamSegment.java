/*
 * Streams encrypted bytes from a ContentSource, wrapped in fixed prefix and suffix bytes.
 * setEncrypter has to be called first, because writeTo and getSize both dereference the stored
 * encrypter. At write time the encrypter is reset to this segment's key index and handed to the
 * content source, which writes its own encrypted bytes to the stream.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedStreamSegment extends StreamSegment implements EncrypterAware {
	private static byte[] prefix = {};
	private static byte[] suffix = {};
	private ContentSource contentSource;
	/**
	 * -1 marks that no key slot has been assigned yet.
	 */
	private int keyIndex = -1;
	private Encrypter encrypter = null;

	private static final String errorPrefix = decodeString(45,         
	decodeChars("")); //$NON-NLS-1$
	
	static
	{
		prefix = new byte[]{
		};

		suffix = new byte[]{
		};


	}
	EncryptedStreamSegment(ContentSource contentSource)
	{
		this.contentSource = contentSource;
	}
	
	/**
	 * Only the writer's encrypter and the key index are kept; the writer itself is not stored.
	 */
	public void setEncrypter(PdfDocumentWriter writer, int keyIndex) {
		encrypter = writer.getEncrypter();
		this.keyIndex = keyIndex;
	}

	@Override void writeTo( OutputStream os)
	{
		try {
		os.write(prefix,0,prefix.length);
			// The reset comes before the content source writes, so its output is encrypted from a
			// fresh state for this key index.
			encrypter.reset(keyIndex);
			contentSource.writeToEncrypted(os, encrypter);
			os.write(suffix,0,suffix.length);
		} catch( IOException e ) {
			throw new GeneratorException(errorPrefix + e);
		}
	}

	/**
	 * Uses the content source's length as the plaintext size, so that length must not change
	 * between getSize and writeTo.
	 */
	@Override int getSize() {
		if (encrypter.getEncryptionMethod() == EncryptionMethod.AES) {
			// The AES size is plaintext plus 16, plus padding to a 16-byte boundary, plus 17. A
			// 5-byte source gives 5+16+11+17 = 49.
			return contentSource.getLength() + 16 + (16 - (contentSource.getLength() % 16)) + 17;
		} else
		return (contentSource.getLength() + 17);
	}
		
private static char[] decodeChars(final String string) {
	final char[] chars = string.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 124;
	return chars;
}

/**
 * XORs each character in place with a key that cycles every 7 positions, combined with value, and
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
			k = 37;
			break;
		case 1:
			k = 20;
			break;
		case 2:
			k = 105;
			break;
		case 3:
			k = 99;
			break;
		case 4:
			k = 2;
			break;
		case 5:
			k = 28;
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
