/*
 * Buffers written bytes in a linked chain of ChunkBuffers and deflates them straight from the
 * chunks with java.util.zip.Deflater, without joining them into one array. The current segment
 * runs from position in firstChunk to the fill of currentChunk, and chunkOffset plus that fill is
 * its length. beginSegment and finishSegment close the current segment into a range object and
 * open an empty one at the write point. compressSegment and compressAll deflate into a
 * DeflateBufferChain and then rewind, so later writes reuse the same chunks instead of allocating
 * new ones.
 */
package com.dravomex.dynamicpdf.io;

import java.util.zip.Deflater;

public class ChunkedDeflater 
{
	private static final int CHUNK_SIZE = 512;

	/**
	 * ensureCapacity adds this to nextChunkSize each time it makes a chunk of the default size, so
	 * default chunks grow 1024, 1536, 2048 bytes and so on.
	 */
	private static final int GROWTH_STEP = 512;

	private ChunkBuffer firstChunk;

	private ChunkBuffer currentChunk;

	private int compressionLevel;

	/**
	 * Segment bytes held in chunks before currentChunk, minus position while the segment still
	 * starts in currentChunk. E.g. position 100 and fill 300 in one chunk give a length of -100 +
	 * 300 = 200.
	 */
	private int chunkOffset = 0;

	private int position = 0;

	private int nextChunkSize = CHUNK_SIZE;

	public ChunkedDeflater(int compressionLevel)
	{
		this.compressionLevel = compressionLevel;
		this.firstChunk = new ChunkBuffer(CHUNK_SIZE);
		this.currentChunk = this.firstChunk;
		nextChunkSize = CHUNK_SIZE + GROWTH_STEP;
	}

	ChunkRangeWriter beginSegment()
	{
		ChunkRangeWriter oldWriter = new ChunkRangeWriter(firstChunk, position, chunkOffset + currentChunk.getPosition());
		firstChunk = currentChunk;
		position = currentChunk.getPosition();
		// Negating the start makes chunkOffset plus the fill read 0 for the new, empty segment.
		chunkOffset = 0 - position;
		return oldWriter;
	}

	ChainedRangeWriter finishSegment(ChunkRangeWriter oldWriter)
	{
		ChainedRangeWriter newWriter = new ChainedRangeWriter(firstChunk, position, chunkOffset + currentChunk.getPosition(), oldWriter);
		firstChunk = currentChunk;
		position = currentChunk.getPosition();
		chunkOffset = 0 - position;
		return newWriter;
	}

	/**
	 * Rewinds the write point to the start of chunkRange, so later writes overwrite the range;
	 * chunks further on stay linked for ensureCapacity to reuse.
	 */
	private void resetToSegment(ChunkRangeWriter chunkRange)
	{
		currentChunk = chunkRange.getChunk();
		firstChunk = currentChunk;
		position = chunkRange.getOffset();
		currentChunk.setPosition(position);
		chunkOffset = 0 - position;
	}

	public void resetData()
	{
		currentChunk = firstChunk;
		currentChunk.setPosition(position);
		chunkOffset = 0 - position;
	}

	/**
	 * Deflates the current segment and then chunkRange's bytes into one finished stream, so the
	 * range comes after the newer data in the output, then rewinds to chunkRange's start.
	 */
	ChunkSlice compressSegment(ChunkRangeWriter chunkRange, DeflateBufferChain deflateSink)
	{		
		int input_len = 0;
		int inputBound;
		int bytesToCopy;
		// Deflater.setInput replaces any earlier input, so each slice is passed to the sink before
		// the next one is set.
		Deflater compressor = new Deflater(this.compressionLevel);

		if (currentChunk == firstChunk)
		{
			compressor.setInput(this.firstChunk.getBuffer(), position, currentChunk.getPosition() - position);
			deflateSink.deflateUntilInput(compressor);
		}
		else
		{
			inputBound = chunkOffset + currentChunk.getPosition();
			input_len = firstChunk.getPosition() - position;
			compressor.setInput(this.firstChunk.getBuffer(), position, input_len);
			deflateSink.deflateUntilInput(compressor);
			ChunkBuffer pfChunk = this.firstChunk.getNext();

			do
			{
				bytesToCopy = inputBound - input_len;
				if (pfChunk.getPosition() < bytesToCopy)
				{
					bytesToCopy = pfChunk.getPosition();
				}
				compressor.setInput(pfChunk.getBuffer(), 0, bytesToCopy);
				deflateSink.deflateUntilInput(compressor);

				input_len += bytesToCopy;
				pfChunk = pfChunk.getNext();
			}
			while (pfChunk != null && input_len < inputBound);
		}

		ChunkBuffer orignalChunk = chunkRange.getChunk();
		// bytes of the segment already passed to the compressor
		int outputBound = chunkRange.getChunk().getPosition() - chunkRange.getOffset();
		// If the range's chunk also holds later data, its fill exceeds the range and this
		// single-call path is taken, with getLength() bounding the input; e.g. offset 0, length 40
		// and fill 300 give outputBound 300.
		if (outputBound >= chunkRange.getLength())
		{
			compressor.setInput(orignalChunk.getBuffer(), chunkRange.getOffset(), chunkRange.getLength());
			compressor.finish();
			deflateSink.deflateUntilFinished(compressor);
			resetToSegment(chunkRange);
			return deflateSink.takeSegment();
		}
		else
		{
			compressor.setInput(orignalChunk.getBuffer(), chunkRange.getOffset(), outputBound);
			deflateSink.deflateUntilInput(compressor);
			ChunkBuffer sfChunk = orignalChunk.getNext();

			while(true)
			{
				boolean shouldFinish = true;
				// finish() is called on the chunk that holds the rest of the range; every chunk
				// before it goes in whole, up to its fill.
				bytesToCopy = chunkRange.getLength() - outputBound;
				if (sfChunk.getPosition() < bytesToCopy)
				{
					shouldFinish = false;
					bytesToCopy = sfChunk.getPosition();
				}
				compressor.setInput(sfChunk.getBuffer(), 0, bytesToCopy);
				if (shouldFinish)
				{
					compressor.finish();
					deflateSink.deflateUntilFinished(compressor);
				}
				else
				{
					deflateSink.deflateUntilInput(compressor);
				}
				sfChunk = sfChunk.getNext();
				outputBound += bytesToCopy;
				if(shouldFinish)
				{
					break;
				}
			}

			resetToSegment(chunkRange);
			return deflateSink.takeSegment();
		}
	}

	/**
	 * Same chunk walk as compressSegment, but over the current segment only, then rewinds to the
	 * segment start.
	 */
	public ChunkSlice compressAll(DeflateBufferChain deflateSink)
	{
		int input_len = 0;
		int inputBound;
		int bytesToCopy;
		Deflater compressor = new Deflater(this.compressionLevel);

		if (currentChunk == firstChunk)
		{
			compressor.setInput(this.firstChunk.getBuffer(), position, firstChunk.getPosition() - position);
			compressor.finish();
			deflateSink.deflateUntilFinished(compressor);
			resetData();
			return deflateSink.takeSegment();
		}
		else
		{	
			inputBound = chunkOffset + currentChunk.getPosition();
			input_len = firstChunk.getPosition() - position;
			compressor.setInput(firstChunk.getBuffer(), position, input_len);
			deflateSink.deflateUntilInput(compressor);
			ChunkBuffer sfChunk = firstChunk.getNext();

			while(true)
			{
				boolean shouldFinish = true;
				bytesToCopy = inputBound - input_len;
				if (sfChunk.getPosition() < bytesToCopy)
				{
					shouldFinish = false;
					bytesToCopy = sfChunk.getPosition();
				}
				compressor.setInput(sfChunk.getBuffer(), 0, bytesToCopy);
				if (shouldFinish)
				{
					compressor.finish();
					deflateSink.deflateUntilFinished(compressor);
				}
				else
				{
					deflateSink.deflateUntilInput(compressor);
				}
				input_len += bytesToCopy;
				sfChunk = sfChunk.getNext();
				if(shouldFinish)
				{
					break;
				}
			}

			resetData();
			return deflateSink.takeSegment();
		}
	}

	/**
	 * The returned chunk can be a different one than currentChunk was before the call.
	 */
	public ChunkBuffer reserveChunk(int len)
	{
		ensureCapacity(len);
		return currentChunk;
	}

	private void ensureCapacity(int len)
	{
		if (currentChunk.getPosition() + len <= currentChunk.getBuffer().length)
		{
			return;
		}

		// An empty chunk is grown in place when len exceeds even the next default size; with fill
		// 0 no written bytes sit in it.
		if (currentChunk.getPosition() == 0 && len > nextChunkSize)
		{
			currentChunk.resizeBuffer(len);
			return;
		}
		else
		{
			if (currentChunk.getNext() == null)
			{
				// E.g. nextChunkSize 1024 and len 2000 give a 2000-byte chunk and leave
				// nextChunkSize unchanged.
				if (len > nextChunkSize)
				{
					currentChunk.setNext(new ChunkBuffer(len));
				}
				else
				{
					currentChunk.setNext(new ChunkBuffer(nextChunkSize));
					nextChunkSize += GROWTH_STEP;
				}
			}
			else
			{
				if (len > currentChunk.getNext().getBuffer().length)
				{
					currentChunk.getNext().resizeBuffer(len);
				}
				currentChunk.getNext().setPosition(0);
			}
		}

		// When the segment has no bytes in the chunk being left, its start moves to the next
		// chunk; otherwise those bytes join chunkOffset.
		if (currentChunk == firstChunk && currentChunk.getPosition() == position)
		{
			firstChunk = currentChunk.getNext();
			position = 0;
			chunkOffset = 0;
		}
		else
		{
			chunkOffset += currentChunk.getPosition();
		}

		currentChunk = currentChunk.getNext();
	}
}
