/*
 * Writes a byte range that may span several linked ChunkBuffers, then a second range held by a
 * ChunkRangeWriter tail, either plainly or through an Encrypter. A range starts at offset in its
 * first chunk and takes that chunk's bytes up to getPosition(). It then continues from index 0 of
 * each following chunk until length bytes are copied. getLength reports both ranges together.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

class ChainedRangeWriter extends ContentSource
{
	private ChunkBuffer chunk;
	private int offset;
	private int length;
	private ChunkRangeWriter tail;
	/**
	 * Prefix for exception messages printed by writeTo; set in the static initializer.
	 */
	private final static String errorPrefix;

	ChainedRangeWriter(ChunkBuffer chunk, int offset, int length, ChunkRangeWriter tail)
	{
		this.chunk = chunk;
		this.offset = offset;
		this.length = length;
		this.tail = tail;
	}
	public boolean isIndirect()
	{
		return false;
	}

	public void writeTo(OutputStream stream)
	{
		try
		{
			// When the whole range lies inside the first chunk, it is written in one call,
			// followed by the tail.
			if(chunk.getPosition() - offset >= length)
			{
				stream.write(chunk.getBuffer(), offset, length);
				tail.writeTo(stream);
				return;
			}
			// With position 100, offset 80 and length 50, this writes 20 bytes here, then up to 30
			// from the following chunks, each capped at its own position.
			int copied = chunk.getPosition() - offset;
			stream.write(chunk.getBuffer(), offset, copied);
			ChunkBuffer next = chunk.getNext();
			do
			{
				int thisCopy = length - copied;
				if(next.getPosition() < thisCopy)
					thisCopy = next.getPosition();
				stream.write(next.getBuffer(), 0, thisCopy);
				copied += thisCopy;
				next = next.getNext();
			}while(copied < length);
			tail.writeTo(stream);
		}
		catch(Exception e)
		{
               // Failures are printed to standard output and not rethrown, so callers get no
               // error.
               System.out.println(  errorPrefix + e.getMessage());
		}
	}

	public void writeToEncrypted(OutputStream stream, Encrypter crypt)
	{
		// AES encrypters get both ranges joined into one array and are called once; other
		// encrypters are called on each chunk piece, then on the tail separately.
		if(crypt instanceof AesEncrypter || crypt instanceof Aes256Encrypter)
		{
			byte[] joined = new byte[tail.getLength() + length];
			int copied = chunk.getPosition() - offset;
			// The first chunk's share is capped at length, so a range ending inside that chunk
			// skips the loop below.
			if(copied > length)
				copied = length;
			System.arraycopy(chunk.getBuffer(), offset, joined, 0, copied);

			int place = copied;
			ChunkBuffer next = chunk.getNext();
			while(place < length)
			{
				int thisCopy = length - place;
				if(next.getPosition() < thisCopy)
					thisCopy = next.getPosition();
				System.arraycopy(next.getBuffer(), 0, joined, place, thisCopy);
				place += thisCopy;
				next = next.getNext();
			}

			// The tail is copied the same way, right after this range; place keeps counting across
			// both ranges, so the loop ends at their combined length.
			copied = tail.getChunk().getPosition() - tail.getOffset();
			if(copied > tail.getLength())
				copied = tail.getLength();
			System.arraycopy(tail.getChunk().getBuffer(), tail.getOffset(), joined, place, copied);
			place += copied;
			next = tail.getChunk().getNext();
			while(place < tail.getLength() + length)
			{
				int thisCopy = tail.getLength() + length - place;
				if(next.getPosition() < thisCopy)
					thisCopy = next.getPosition();
				System.arraycopy(next.getBuffer(), 0, joined, place, thisCopy);
				place += thisCopy;
				next = next.getNext();
			}

			crypt.encrypt(stream, joined, 0, place);
			return;
		}

		int copied = chunk.getPosition() - offset;
		if(copied > length)
			copied = length;
		crypt.encrypt(stream, chunk.getBuffer(), offset, copied);
		ChunkBuffer next = chunk.getNext();
		while(copied < length)
		{
			int thisCopy = length - copied;
			if(next.getPosition() < thisCopy)
				thisCopy = next.getPosition();
			crypt.encrypt(stream, next.getBuffer(), 0, thisCopy);
			copied += thisCopy;
			next = next.getNext();
		}
		// Delegated so the tail applies its own encryption path.
		tail.writeToEncrypted(stream, crypt);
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
		return length + tail.getLength();
	}

	private static char[] decodeChars(String text)
	{
		char[] buffer = text.toCharArray();
		if(buffer.length == 1)
			buffer[0] ^= '/';
		return buffer;
	}

	private static String decodeString(int key, char[] buffer)
	{
		int limit = buffer.length;
		int index = 0;
		while(limit > index)
		{
			buffer[index] ^= (char)(key ^ (index % 7 == 0 ? 23 : index % 7 == 1 ? 83 : index % 7 == 2 ? 113 : index % 7 == 3 ? 6 : index % 7 == 4 ? 126 : index % 7 == 5 ? 99 : '/'));
			index++;
		}
		return new String(buffer).intern();
	}

	static
	{
		char[] encoded = decodeChars("");
		errorPrefix = decodeString((int)'|', encoded);
	}
}
