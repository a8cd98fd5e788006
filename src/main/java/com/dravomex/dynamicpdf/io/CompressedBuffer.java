/*
 * Holds output in a growing array of byte blocks that receives Deflater output and copies byte
 * ranges out to a stream, either directly or through an Encrypter. A position is a blockIndex plus
 * a blockOffset, and flushedBytes counts the bytes in all blocks before the current one, so size
 * is flushedBytes plus blockOffset. mark and resetToMark save and restore that position so a
 * region can be measured with getWrittenSinceMark or rewritten. Blocks beyond the mark are kept
 * and reused by grow.
 */
package com.dravomex.dynamicpdf.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public class CompressedBuffer extends Buffer
{

    CompressedBuffer()
    {
        // Starts with room for five block slots; only the first 512-byte block is allocated.
        blocks = new byte[5][];
        flushedBytes = 0;
        blockIndex = 0;
        currentBlock = new byte[BLOCK_SIZE];
        markBlockIndex = 0;
        markOffset = 0;
        markFlushedBytes = 0;
        blocks[0] = currentBlock;
    }

    /**
     * Writes from startOffset in block startBlock up to endOffset in block endBlock, exclusive. With
     * a single block it writes endOffset - startOffset bytes. A failed write stops the method and is
     * rethrown as an unchecked exception.
     */
    public void write(OutputStream outputstream, int startBlock, int startOffset, int endBlock, int endOffset)
    {
        if(startBlock == endBlock)
        {
            try
            {
                outputstream.write(blocks[startBlock], startOffset, endOffset - startOffset);
            }
            catch(IOException ioexception)
            {
                throw new RuntimeException(ioexception);
            }
            return;
        }
        try
        {
            // Writes the first block from startOffset through to its end.
            outputstream.write(blocks[startBlock], startOffset, blocks[startBlock].length - startOffset);
        }
        catch(IOException ioexception1)
        {
            throw new RuntimeException(ioexception1);
        }
        // Blocks strictly between the first and the last are written whole.
        int block = startBlock + 1;
        // When the flag is set, the first bounds check is skipped
        boolean skipCheck = DocumentWriter.controlFlowFlag;
        while(skipCheck || block < endBlock)
        {
            skipCheck = false;
            try
            {
                outputstream.write(blocks[block], 0, blocks[block].length);
            }
            catch(IOException ioexception3)
            {
                throw new RuntimeException(ioexception3);
            }
            block++;
        }
        try
        {
            // Writes the last block only up to endOffset.
            outputstream.write(blocks[endBlock], 0, endOffset);
        }
        catch(IOException ioexception2)
        {
            throw new RuntimeException(ioexception2);
        }
    }

    /**
     * Uses the same range rules as the plain write, but each slice is passed to encrypter.encrypt,
     * which writes to the stream.
     */
    public void write(OutputStream outputstream, int startBlock, int startOffset, int endBlock, int endOffset, Encrypter encrypter)
    {
        if(startBlock == endBlock)
        {
            encrypter.encrypt(outputstream, blocks[startBlock], startOffset, endOffset - startOffset);
            return;
        }
        encrypter.encrypt(outputstream, blocks[startBlock], startOffset, blocks[startBlock].length - startOffset);
        int block = startBlock + 1;
        // When the flag is set, the first bounds check is skipped
        boolean skipCheck = DocumentWriter.controlFlowFlag;
        while(skipCheck || block < endBlock)
        {
            skipCheck = false;
            encrypter.encrypt(outputstream, blocks[block], 0, blocks[block].length);
            block++;
        }
        encrypter.encrypt(outputstream, blocks[endBlock], 0, endOffset);
    }

    /**
     * Pulls compressed output until the deflater needs more input. grow is called before each
     * deflate call, so every call is given at least one free byte in the current block.
     */
    void deflate(Deflater deflater)
    {
        do
        {
            grow();
            int i = blockOffset;
            i += deflater.deflate(currentBlock, i, currentBlock.length - i);
            blockOffset = i;
        } while(!deflater.needsInput());
    }

    /**
     * Like deflate, but keeps draining until the deflater reports it is finished, collecting the
     * trailing compressed bytes.
     */
    void finishDeflate(Deflater deflater)
    {
        do
        {
            grow();
            int i = blockOffset;
            i += deflater.deflate(currentBlock, i, currentBlock.length - i);
            blockOffset = i;
        } while(!deflater.finished());
    }

    // Moves to the next block once the current one is full, allocating it if needed
    void grow()
    {
        if(blockOffset < currentBlock.length)
            return;
        blockIndex++;
        if(blockIndex == blocks.length)
        {
            // Slot capacity triples each time it runs out: 5, then 15, then 45.
            byte abyte0[][] = new byte[blocks.length * 3][];
            System.arraycopy(blocks, 0, abyte0, 0, blocks.length);
            blocks = abyte0;
        }
        // The full block just left is added to the count of earlier bytes.
        flushedBytes = flushedBytes + blockOffset;
        blockOffset = 0;
        if(blocks[blockIndex] == null)
        {
            // Each newly allocated block is 512 bytes larger than the current one, for example
            // 512, 1024, 1536.
            currentBlock = new byte[currentBlock.length + BLOCK_GROWTH];
            blocks[blockIndex] = currentBlock;
            if(!DocumentWriter.controlFlowFlag)
                return;
        }
        // Reuses a block that already exists, as happens when writing resumes after resetToMark.
        currentBlock = blocks[blockIndex];
    }

    public void mark()
    {
        markBlockIndex = blockIndex;
        markOffset = blockOffset;
        markFlushedBytes = flushedBytes;
    }

    public void resetToMark()
    {
        blockOffset = markOffset;
        blockIndex = markBlockIndex;
        // Later blocks are not cleared; new writes overwrite them as grow moves forward.
        currentBlock = blocks[blockIndex];
        flushedBytes = markFlushedBytes;
    }

    public int getBlockIndex()
    {
        return blockIndex;
    }

    public int getOffset()
    {
        return blockOffset;
    }

    public int getMarkOffset()
    {
        return markOffset;
    }

    public int getMarkBlockIndex()
    {
        return markBlockIndex;
    }

    public int getWrittenSinceMark()
    {
        // Example: mark at block 0, offset 100, with 0 flushed; now at block 1, offset 20, with
        // 512 flushed, giving 512 - 0 + 20 - 100 = 432.
        return (flushedBytes - markFlushedBytes + blockOffset) - markOffset;
    }

    int size()
    {
        return flushedBytes + blockOffset;
    }

    /**
     * Size of the first block; each later block grows by BLOCK_GROWTH.
     */
    private static final int BLOCK_SIZE = 512;
    private static final int BLOCK_GROWTH = 512;
    private byte blocks[][];
    private int flushedBytes;
    private int blockIndex;
    private byte currentBlock[];
    private int blockOffset;
    private int markBlockIndex;
    private int markOffset;
    private int markFlushedBytes;
}
