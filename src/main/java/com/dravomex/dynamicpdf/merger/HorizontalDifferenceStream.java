/*
 * Each call to decodeData inflates one row of cross-reference stream data and reverses horizontal
 * differencing on it. The Inflater keeps its place between calls, so successive calls return
 * successive rows from the same compressed input. Every call writes into and returns the same
 * buffer, so a caller must use a row before asking for the next one.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;

class HorizontalDifferenceStream extends XrefStreamBase
{
	/**
	 * Its size is the row size computed by the superclass, so each inflate call asks for exactly
	 * one row.
	 */
	private byte[] decodedBuffer = new byte[super.getRowSize()];	
	
	private java.util.zip.Inflater inflater = new java.util.zip.Inflater();

	HorizontalDifferenceStream(byte[] buffer, int numberOfFilters, int length, int width, PdfArray indexArray, PdfArray widthArray)
	{
		super(width, indexArray, widthArray, 0);
		// numberOfFilters is used as the start offset into buffer, and length as the number of
		// compressed bytes after it.
		inflater.setInput(buffer, numberOfFilters, length);
	}

	@Override
	protected byte[] decodeData()
	{
		Enums[] enums = PdfObject.getEnums();
		try
		{
			inflater.inflate(decodedBuffer, 0, decodedBuffer.length);
		}
		catch (java.util.zip.DataFormatException error)
		{
			// A DataFormatException from corrupt compressed data is rethrown as a
			// GeneratorException that includes the original error text.
			throw new GeneratorException(inflateErrorMessage + error);
		}

        // Bytes 0 and 1 are left as inflated, and each later byte adds the byte before it,
        // wrapping modulo 256. For example, row bytes {9, 5, 3, 2} become {9, 5, 8, 10}.
        for (int x = 2; x < decodedBuffer.length; x++)
        {
            decodedBuffer[x] += decodedBuffer[x - 1];
            if (enums == null)
			{
				break;
			}
        }
        
        return decodedBuffer;
	}

	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x47;
		}
		return chars;
	}

	/**
	 * XORs each character with key XOR one of seven masks chosen by index % 7, then interns the
	 * resulting string.
	 */
	private static String decrypt(int key, char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 7)
			{
				case 0: mask = 13; break;
				case 1: mask = 101; break;
				case 2: mask = 114; break;
				case 3: mask = 49; break;
				case 4: mask = 7; break;
				case 5: mask = 81; break;
				default: mask = 71; break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String inflateErrorMessage = decrypt(80, toChars(""));
}
