/*
 * One fixed-size byte array in a singly linked chain, with a count of bytes filled; deflateInto
 * writes a Deflater's output into the unfilled tail.
 */
package com.dravomex.dynamicpdf.io;

import java.util.zip.Deflater;

public class BufferChunk
{
	private BufferChunk next = null;
	private byte[] data;
	private int used = 0;

	BufferChunk(int size)
	{
		data = new byte[size];
	}

	byte[] getData()
	{
		return data;
	}

	int getUsed()
	{
		return used;
	}

	void setUsed(int value)
	{
		used = value;
	}

	BufferChunk getNext()
	{
		return next;
	}

	void setNext(BufferChunk nextChunk)
	{
		next = nextChunk;
	}

	int deflateInto(Deflater deflt)
	{
		// Deflater.deflate returns the number of bytes produced, which is 0 when the chunk is full
		// or the deflater needs input, so used never passes data.length.
		int result = deflt.deflate(data, used, data.length - used);
		used += result;
		return result;
	}
}
