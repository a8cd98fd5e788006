/*
 * Collects Deflater output in a linked chain of BufferChunks and hands it out as segments. The
 * deflate methods call ensureSpace before every deflate step, so output always has room.
 * takeSegment returns the bytes produced since the previous take as a ChunkSlice and starts the
 * next segment at the current write point. restoreSegment rewinds to a slice's start so that later
 * output overwrites it, reusing chunks already in the chain.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;

import java.util.zip.Deflater;

public class DeflateBufferChain
{
	private static final int INITIAL_SIZE = 512;
	/**
	 * Each new chunk is this much larger than the one before it: 512, 1024, 1536 bytes and so on.
	 */
	private static final int GROWTH_SIZE = 512;

	private BufferChunk current;
	private BufferChunk segmentStart;
	private int segmentLength = 0;
	private int segmentOffset = 0;

	DeflateBufferChain()
	{
		segmentStart = current = new BufferChunk(INITIAL_SIZE);
	}

	public void deflateUntilInput(Deflater deflt)
	{
		while(true)
		{
			ensureSpace();
			segmentLength += current.deflateInto(deflt);
			// Stops once the deflater's input is used up and it needs more.
			if(deflt.needsInput())
				return;
		}
	}
	public void deflateUntilFinished(Deflater deflt)
	{
		while(true)
		{
			ensureSpace();
			segmentLength += current.deflateInto(deflt);
			// finished() becomes true only after finish() has been called on the deflater and its
			// output drained, so callers must call finish() first.
			if(deflt.finished())
				return;
		}
	}

	public void ensureSpace()
	{
		Enums[] cache = DocumentWriter.getEnumCache();
		// A full chunk moves on to the next, reusing an existing one by resetting its fill count
		// to 0.
		if(current.getUsed() >= current.getData().length)
		{
			if(current.getNext() == null)
			{
				current.setNext(new BufferChunk(current.getData().length + GROWTH_SIZE));
				if(cache != null)
					current.getNext().setUsed(0);
			}
			else
				current.getNext().setUsed(0);
			current = current.getNext();
		}
	}

	public ChunkSlice takeSegment()
	{
		ChunkSlice result = new ChunkSlice(segmentStart, segmentOffset, segmentLength);
		segmentStart = current;
		segmentOffset = current.getUsed();
		segmentLength = 0;
		return result;
	}

	public void restoreSegment(ChunkSlice slice)
	{
		current = slice.getChunk();
		current.setUsed(slice.getOffset());
		// segmentStart and segmentOffset keep their values; only the length restarts.
		segmentLength = 0;
	}

}
