/*
 * Each decodeData call inflates one row of compressed cross-reference stream data and undoes the
 * PNG row filter named by the row's first byte. Byte 0 is the filter tag and data starts at byte
 * 1. The previous decoded row acts as the row above, so rows must be decoded strictly in order
 * from one shared Inflater.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;

class PngPredictorStream extends XrefStreamBase
{
	private byte[] rawBuffer = new byte[super.getRowSize()];
	
	/**
	 * Holds the previously decoded row. It starts as zeros, so on the first row the Up, Average
	 * and Paeth filters see an all-zero row above.
	 */
	private byte[] decodedBuffer = new byte[super.getRowSize()];
	private java.util.zip.Inflater inflater = new java.util.zip.Inflater(); 

	/**
	 * Java bytes are signed, so this maps -1 to 255 and -128 to 128 before any arithmetic.
	 */
	private static int toUnsigned8(byte value)
	{
		if (value < 0)
		{
			return 256 + value;
		}
		return value;
	}
	
	/**
	 * a is the left byte, b the byte above and c the byte above-left. Ties prefer a, then b. For
	 * example, a=10, b=20, c=15 gives a base of 15 and distances 5, 5 and 0, so c is returned.
	 */
	private byte paethPredictor(byte a, byte b, byte c)
	{
		int initial = toUnsigned8(a) + toUnsigned8(b) - toUnsigned8(c);
		int paethA = Math.abs(initial - toUnsigned8(a));
		int paethB = Math.abs(initial - toUnsigned8(b));
		int paethC = Math.abs(initial - toUnsigned8(c));
		
		if ((paethA <= paethB) && (paethA <= paethC))
		{
			return a;
		}
		else if (paethB <= paethC)
		{
			return b;
		}
		else
		{
			return c;
		}
	}
	
	PngPredictorStream(byte[] buffer, int numberOfFilters, int length, int width, PdfArray indexArray, PdfArray widthArray)
	{
		super(width, indexArray, widthArray, 1);
		inflater.setInput(buffer, numberOfFilters, length);
	}

	@Override
	protected byte[] decodeData()
	{
		Enums[] enums = PdfObject.getEnums();
		int x = 0;
		try
		{
			inflater.inflate(rawBuffer, 0, rawBuffer.length);
		}
		catch (java.util.zip.DataFormatException error)
		{
			throw new GeneratorException(inflateErrorMessage + error);
		}

		// A tag of 0 or an unknown value leaves the row exactly as inflated.
		switch (rawBuffer[0])
		{
			case 0: break;
			case 1:
				// Sub filter: data byte 1 has no left neighbour, so additions start at index 2.
				for (x = 2; x < rawBuffer.length; x++)
				{
					rawBuffer[x] += rawBuffer[x - 1];
					if (enums == null)
					{
						break;
					}
				}
				if (x >= rawBuffer.length)
				{
					break;
				}
				// a loop left early falls through to the next filter
			case 2:
				// Up filter: each byte adds the byte at the same index in the previous row.
				for (x = 1; x < rawBuffer.length; x++)
				{
					rawBuffer[x] += decodedBuffer[x];
					if (enums == null)
					{
						break;
					}
				}
				if (x >= rawBuffer.length)
				{
					break;
				}
			case 3:
				// Average filter: byte 1 has no left neighbour, so it adds only half the byte
				// above. Later bytes add the floor of (above + left) / 2, computed on unsigned
				// values.
				rawBuffer[1] += (byte)(toUnsigned8(decodedBuffer[1]) / 2);
				
				for (x = 2; x < rawBuffer.length; x++)
				{
					rawBuffer[x] += (byte)((toUnsigned8(decodedBuffer[x]) + toUnsigned8(rawBuffer[x - 1])) / 2);
					if (enums == null)
					{
						break;
					}
				}
				if (x >= rawBuffer.length)
				{
					break;
				}
			case 4:
				// For byte 1, the left and upper-left neighbours are treated as zero.
				rawBuffer[1] += paethPredictor((byte)0, decodedBuffer[1], (byte)0);
				for (x = 2; x < rawBuffer.length; x++)
				{
					rawBuffer[x] += paethPredictor(rawBuffer[x - 1], decodedBuffer[x], decodedBuffer[x - 1]);
					if (enums == null)
					{
						break;
					}
				}
				break;
			default: break;
				
		}
		
		// Swapping makes the row just decoded the row above for the next call and reuses the old
		// buffer for the next inflate. The returned array is read again on the next call, so
		// callers must not change it.
		byte[] temp = decodedBuffer;
		decodedBuffer = rawBuffer;
		rawBuffer = temp;
		return decodedBuffer;
	}	

	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	private static String decrypt(int key, char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 7)
			{
				case 0: mask = 46; break;
				case 1: mask = 121; break;
				case 2: mask = 68; break;
				case 3: mask = 115; break;
				case 4: mask = 107; break;
				case 5: mask = 54; break;
				default: mask = 77; break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	private static final String inflateErrorMessage = decrypt(73, toChars(""));
}
