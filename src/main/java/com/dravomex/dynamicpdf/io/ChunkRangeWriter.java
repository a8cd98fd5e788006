/*
 * Writes length bytes of linked ChunkBuffers, starting at offset in the first one, to a stream or
 * through an Encrypter. The first chunk supplies its bytes from offset up to getPosition(), and
 * each following chunk supplies bytes from 0 up to its position, capped by what remains.
 * ChainedRangeWriter reads such a range as its tail through getChunk, getOffset and getLength.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Allows you to output only a range of a ChunkBuffer
 */
public class ChunkRangeWriter extends ContentSource
{
	private ChunkBuffer chunk;
	private int offset;
	private int length;
	/**
	 * Prefix for exception messages printed by writeTo; set in the static initializer.
	 */
	private final static String errorPrefix;

	ChunkRangeWriter(ChunkBuffer chunk, int offset, int length)
	{
		this.chunk = chunk;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * @internal 
	 */
	public boolean isIndirect()
	{
		return false;
	}

	/**
	 * @internal 
	 */
	public void writeTo(OutputStream stream)
	{
		try
		{
			// Fast path: the range ends inside the first chunk.
			if(chunk.getPosition() - offset >= length)
			{
				stream.write(chunk.getBuffer(), offset, length);
				return;
			}
			int copied = chunk.getPosition() - offset;
			stream.write(chunk.getBuffer(), offset, copied);
			ChunkBuffer next = chunk.getNext();
			// A do-while fits here: reaching this point means the first chunk fell short, so at
			// least one more chunk is read.
			do
			{
				int thisCopy = length - copied;
				if(next.getPosition() < thisCopy)
					thisCopy = next.getPosition();
				stream.write(next.getBuffer(), 0, thisCopy);
				copied += thisCopy;
				next = next.getNext();
			}while(copied < length);
		}
		catch(Exception e)
		{
               // Failures are printed to standard output and not rethrown, so callers get no
               // error.
               System.out.println(  errorPrefix + e.getMessage());
		}
	}

	/**
	 * @internal 
	 */
	public void writeToEncrypted(OutputStream stream, Encrypter crypt)
	{
		if(chunk.getPosition() - offset >= length)
		{
			crypt.encrypt(stream, chunk.getBuffer(), offset, length);
			return;
		}
		else if((crypt instanceof AesEncrypter) || (crypt instanceof Aes256Encrypter))
		{
			byte[] joined = new byte[length];
			int copied = chunk.getPosition() - offset;
			System.arraycopy(chunk.getBuffer(), offset, joined, 0, copied);
			ChunkBuffer next = chunk.getNext();
			do
			{
				int thisCopy = length - copied;
				if(next.getPosition() < thisCopy)
					thisCopy = next.getPosition();
				System.arraycopy(next.getBuffer(), 0, joined, copied, thisCopy);
				copied += thisCopy;
				next = next.getNext();
			}while(copied < length);
			crypt.encrypt(stream, joined, 0, length);
			return;
		}

		int copied = chunk.getPosition() - offset;
		crypt.encrypt(stream, chunk.getBuffer(), offset, copied);
		ChunkBuffer next = chunk.getNext();
		do
		{
			int thisCopy = length - copied;
			if(next.getPosition() < thisCopy)
				thisCopy = next.getPosition();
			crypt.encrypt(stream, next.getBuffer(), 0, thisCopy);
			copied += thisCopy;
			next = next.getNext();
		}while(copied < length);
	}

	/**
	 * @internal 
	 */
	public ChunkBuffer getChunk()
	{
		return chunk;
	}

	/**
	 * @internal 
	 */
	public int getOffset()
	{
		return offset;
	}

	/**
	 * @internal 
	 */
	public int getLength()
	{
		return length;
	}

	private static char[] decodeChars(String text)
	{
		char[] buffer = text.toCharArray();
		if(buffer.length == 1)
			buffer[0] ^= 'k';
		return buffer;
	}

	private static String decodeString(int key, char[] buffer)
	{
		int limit = buffer.length;
		int index = 0;
		while(limit > index)
		{
			buffer[index] ^= (char)(key ^ (index % 7 == 0 ? 6 : index % 7 == 1 ? 24 : index % 7 == 2 ? 80 : index % 7 == 3 ? 16 : index % 7 == 4 ? 11 : index % 7 == 5 ? 24 : 'k'));
			index++;
		}
		return new String(buffer).intern();
	}

	static
	{
		char[] encoded = decodeChars("");
		errorPrefix = decodeString((int)'g', encoded);
	}
}
