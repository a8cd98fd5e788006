/*
 * Decrypts data for one object of an encrypted document. On the first decrypt call, the security
 * handler's processBlock derives the key from the two constructor values, and that key is then
 * reused. RC4 handlers without AES decrypt in place through the shared static Rc4Cipher; for any
 * other handler, decryptBlock does the work and supplies the return value.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

class StreamDecryptor extends DocumentDecryptor
{
	private byte[] key = null;
	private static Rc4Cipher cipherHelper = new Rc4Cipher();
	private int keyOffset;
	private int keyLength;

	StreamDecryptor(PdfDocument document, int keyOffset, int keyLength)
	{
        super(document);
        this.keyOffset = keyOffset;
		this.keyLength = keyLength;
	}

	@Override
    public int decrypt(byte[] data, int offset, int length)
	{
        Enums[] _enums = PdfObject.getEnums();
        int result = 0;

        if (key == null)
		{
			loadKey();
		}

		if ((getDocument().getSecurityHandler() instanceof RC4128SecurityHandler || getDocument().getSecurityHandler() instanceof RC440SecurityHandler) && !getDocument().getSecurityHandler().isAes())
		{
			cipherHelper.applyRc4InPlaceRange(data, offset, length, key);
            // The RC4 path reports 0 when it returns here.
            if (_enums != null) return result;
		}

		result = getDocument().getSecurityHandler().decryptBlock(data, offset, length, key);
		return result;
	}

	int getObjectNumber()
	{
		return keyOffset;
	}

	int getGenerationNumber()
	{
		return keyLength;
	}

	private void loadKey()
	{
		key = getDocument().getSecurityHandler().processBlock(keyOffset, keyLength);
	}
	
	@Override
	boolean isEncrypted()
	{
		return true;
	}
}
