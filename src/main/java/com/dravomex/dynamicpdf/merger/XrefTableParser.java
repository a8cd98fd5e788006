/*
 * Reads a plain-text cross-reference table into the PdfMerger object table. Each subsection header
 * is read one byte at a time through the lookahead held in current. The entries are read in bulk
 * into a buffer and parsed by position, then the source is repositioned and the lookahead refilled
 * so parsing can go on to the next subsection. For each entry marked 'n' whose slot is still
 * empty, a FileOffsetObject is stored.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;

class XrefTableParser
{	
	XrefTableParser(RandomAccessSource source)
	{
		this.source = source;
		// Skips three bytes and reads the next byte as the first lookahead for readInt.
		source.skip(3);
		current = source.read();
	}	
	
	void readSection(PdfMerger objectTable) throws Exception
	{
		readSubsection(objectTable);
		Enums[] enums = PdfObject.getEnums();
		
		// Subsections are read for as long as the lookahead after the previous one is a digit.
		do
		{
			if (isDigit())
			{				
				readSubsection(objectTable);
			}
			else
			{
				break;
			}
			if (enums == null)
			{
				break;
			}
		}
		while (true);
	}

	void readSubsection(PdfMerger objectTable) throws Exception
	{
		int firstId = readInt();
		Enums[] enums = PdfObject.getEnums();
		int count = readInt();
		// Rejects negative values, an id range that reaches Integer.MAX_VALUE, and a buffer size
		// of (count + 1) * 21 that would overflow an int.
		if ((firstId < 0) || (count < 0) || ((long)firstId + count >= Integer.MAX_VALUE)
			|| (((long)count + 1) * 21 > Integer.MAX_VALUE))
		{
			throw new GeneratorException("Invalid cross-reference subsection header.");
		}
		int lastId = firstId + count;
		objectTable.ensureCapacity(lastId);
		buffer = new byte[(count + 1) * 21];
		skipWhitespace();
		// skipWhitespace has already consumed the first non-whitespace byte into current. Stepping
		// back one byte makes the bulk read begin at that byte.
		source.seek(source.getFilePointer() - 1);
		long baseFilePointer = source.getFilePointer();
		// Assumed to read the buffer in one call.
		source.read(buffer, 0, buffer.length);
		position = 0;
		// Byte 18 of the buffer is where the first entry's line ending begins, just after the type
		// character at byte 17.
		int filePointer = 18;
		long lastOffset = 0;
		long newFilePointer;
		// The range is inclusive, so count + 1 slots are processed.
		for (int x = firstId; x <= lastId; x++)
		{		
			boolean lastinBlock = (x == lastId);
			
			entry:
			{
				// A slot that already holds an object is kept, and its entry bytes are only
				// stepped over.
				if (objectTable.getIndirectObject(x) == null)
				{
					if (buffer[position + 17] == 'n')
					{
						// readOffset skips leading zeros and then parses the decimal digits of the
						// offset, moving position along with it.
						long l = readOffset();
						objectTable.setIndirectObject(new FileOffsetObject(x, objectTable.getDocument(), l), x);
						position += 9;
						// When this offset equals the previous 'n' entry's offset, the earlier
						// object's offset is set to 0, but only once x is more than one past
						// firstId.
						if ((lastOffset == l) && (x - 1 > firstId))
						{
							((FileOffsetObject)(objectTable.getIndirectObject(x - 1))).setFileOffset(0);
						}
						lastOffset = l;
						if (enums != null)
						{
							break entry;
						}
					}

					if (lastinBlock)
					{
						break entry;
					}

					position += 19;
					if (enums != null)
					{
						break entry;
					}
				}
				if (!lastinBlock)
				{
					position += 19;
				}
			}
				
			if (!lastinBlock)
			{
				if (buffer[position] < '0')
				{
					position++;
				}
				
				// advance past the entry, allowing for a one- or two-byte line ending
				if ((buffer[filePointer] == '\n') && (buffer[filePointer + 1] >= '0'))
				{
					filePointer += 19;
					if (enums == null)
					{
						filePointer += 20;
					}
				}
				else
				{
					// A two-byte line ending makes each entry 20 bytes. With "\r\n" endings,
					// filePointer goes 18, 38, 58.
					filePointer += 20;
				}

				if (buffer[position] < '0')
				{
					position++;
					filePointer++;
				}
			}
			if (enums == null)
			{
				break;
			}
		}
				
		// filePointer minus 18 is the start of the last slot processed, so reading resumes from
		// that point in the file.
		newFilePointer = baseFilePointer + (filePointer - 18);
		source.seek(newFilePointer);
		current = source.read();
		skipWhitespace();
		// firstObject keeps the smallest first id among all subsections read.
		if (firstObject > firstId)
		{
			firstObject = firstId;
		}
	}

	private int toUnsigned(byte value)
	{
		if (value < 0)
		{
			return 256 + value;
		}
		return value;
	}
	
	private boolean isDigit()
	{
		if ((current >= '0') && (current <= '9'))
		{
			return true;
		}
		return false;
	}

	private void skipWhitespace()
	{
		Enums[] enums = PdfObject.getEnums();
		while (true)
		{
			// Bytes 1 through 32 count as whitespace. A value of 0 or below stops the skip.
			if ((current > 0) && (current <= 32))
			{
				current = source.read();
			}
			else
			{
				break;
			}
			if (enums == null)
			{
				break;
			}
		}
	}

	private long readOffset()
	{
		Enums[] enums = PdfObject.getEnums();
		long l = 0;
		int x = 0;
		do
		{		
			x = toUnsigned(buffer[position]);
			if (x == '0')
			{
				position++;
			}
			else
			{
				break;
			}
			if (enums == null)
			{
				break;
			}
		}
		while (true);
		
		do 
		{
			x = toUnsigned(buffer[position]);
			if ((x >= '0') && (x <= '9'))
			{
				l = (l * 10) + x - '0';
				position++;
			}
			else
			{
				break;
			}
			if (enums == null)
			{
				break;
			}
		}
		while (true);
		return l;
	}
	
	/**
	 * Skips bytes 0 to 32 and then leading zeros, and accumulates decimal digits with no overflow
	 * check. If no digit follows, it returns 0.
	 */
	private int readInt()
	{
		Enums[] enums = PdfObject.getEnums();
		int x = 0;

		while (true)		
		{
			if ((current < 33) && (current >= 0))
			{
				current = source.read();
			}
			else
			{
				break;
			}
			if (enums == null)
			{
				break;
			}
		}
		
		while (true)
		{
			if (current == '0')
			{
				current = source.read();
			}
			else
			{
				break;
			}
			if (enums == null)
			{
				break;
			}
		}
		
		while (true)
		{
			if ((current >= '0') && (current <= '9'))
			{
				x = (x * 10) + current - '0';
				current = source.read();
			}
			else
			{
				break;
			}
			if (enums == null)
			{
				break;
			}
		}
		return x;
	}

	boolean isEof()
	{
		return eof;
	}

	private int position = 0;
	private int current = 0;
	private boolean eof = false;
	/**
	 * Starts at Integer.MAX_VALUE so that the first subsection's firstId always replaces it.
	 */
	private int firstObject = Integer.MAX_VALUE;
	private RandomAccessSource source;
	private byte[] buffer;
	
	int getFirstObject()
	{
		return firstObject;
	}
}
