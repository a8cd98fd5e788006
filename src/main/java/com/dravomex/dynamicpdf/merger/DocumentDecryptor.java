/*
 * Base decryptor for an unencrypted document: isEncrypted is false, and decrypt returns 0 without
 * touching the data. StreamDecryptor overrides both.
 */
package com.dravomex.dynamicpdf.merger;

public class DocumentDecryptor
{
	private PdfDocument document;
	
	DocumentDecryptor(PdfDocument document)
	{
		this.document = document;
	}

    public PdfDocument getDocument()
    {
        return document;
    }
	
	public int decrypt(byte[] data, int offset, int length)
	{
		return 0;
	}
	
	boolean isEncrypted()
	{
		return false;
	}
}
