/*
 * Represents a byte range that starts at an offset in one BufferChunk and may run on into the
 * chunks reached through getNext. writeTo and writeToEncrypted walk that chain in the same way as
 * ChunkBuffer's range methods: the tail of the first chunk comes first, then each later chunk from
 * index 0 until length bytes are done. AES encrypters get the range joined into one array, and any
 * other encrypter gets one call per piece.
 */
package com.dravomex.dynamicpdf.io;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkSlice extends ContentSource
{
    /**
     * First chunk of the range; every chunk's full data array counts as filled when the range is
     * walked.
     */
    private BufferChunk chunk;
    private int offset;
    private int length;

    ChunkSlice(BufferChunk chunk, int offset, int length)
    {
        this.chunk = chunk;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Returns true, whereas ChunkBuffer returns false.
     */
    @Override
    public boolean isIndirect()
    {
        return true;
    }

    /**
     * A range that does not fit in the first chunk takes min(remaining, chunk length) bytes from
     * each following chunk. An IOException only prints its message, so the caller is not told the
     * write failed.
     */
    @Override
    public void writeTo(OutputStream ouputStream)
    {
       BufferChunk curBuffer;
        int maxLength;
       int helper;

        try
        {
            if ((chunk.getData().length - offset) >= length)
            {
                ouputStream.write(chunk.getData(), offset, length);
            }
            else
            {
                // the rest of the range continues at the start
                // of the following chunks
                helper = chunk.getData().length - offset;

                ouputStream.write(chunk.getData(), offset, helper);
                curBuffer = this.chunk.getNext();
                do
                {
                    maxLength = length - helper;
                    if (curBuffer.getData().length < maxLength)
                    {
                        maxLength = curBuffer.getData().length;
                    }

                    ouputStream.write(curBuffer.getData(), 0, maxLength);

                    helper += maxLength;
                    curBuffer = curBuffer.getNext();
                }
                while (helper < length);
            }
        }
        catch (IOException ex)
        {
            System.out.print(ex.getMessage());
        }
    }

    /**
     * For AesEncrypter and Aes256Encrypter the pieces are copied into one array of length bytes
     * before a single encrypt call, so those encrypters see the range as one block.
     */
    @Override
    public void writeToEncrypted(OutputStream ouputStream, Encrypter encrypter)
    {
        BufferChunk curBuffer;
        byte[] bufferHelper;
        int maxLength;
        int helper;

        if ((chunk.getData().length - offset) >= length)
        {
            encrypter.encrypt(ouputStream, chunk.getData(), offset, length);
        }
        else if ( (encrypter instanceof AesEncrypter ) || (encrypter instanceof Aes256Encrypter))
        {
            // gather the whole range into one array before encrypting
            bufferHelper = new byte[length];
            helper = chunk.getData().length - offset;
            System.arraycopy(chunk.getData(), offset, bufferHelper, 0, helper);
            curBuffer = chunk.getNext();
            do
            {
                maxLength = length - helper;

                if (curBuffer.getData().length < maxLength)
                {
                    System.arraycopy(curBuffer.getData(), 0, bufferHelper, helper, curBuffer.getData().length);
                    helper += curBuffer.getData().length;
                }
                else
                {
                    System.arraycopy(curBuffer.getData(), 0, bufferHelper, helper, maxLength);
                    helper += maxLength;
                }


                curBuffer = curBuffer.getNext();
            }
            while (helper < length);
            encrypter.encrypt(ouputStream, bufferHelper, 0, length);
        }
        else
        {
            // the rest of the range continues at the start
            // of the following chunks
            helper = chunk.getData().length - offset;
            encrypter.encrypt(ouputStream, chunk.getData(), offset, helper);
            curBuffer = chunk.getNext();
            do
            {
                maxLength = length - helper;
                if (curBuffer.getData().length < maxLength)
                {
                    maxLength = curBuffer.getData().length;
                }

                encrypter.encrypt(ouputStream, curBuffer.getData(), 0, maxLength);

                helper += maxLength;
                curBuffer = curBuffer.getNext();
            }
            while (helper < length);
        }
    }

    public BufferChunk getChunk()
    {
        return this.chunk;
    }

    public int getOffset()
    {
        return this.offset;
    }

    @Override
    public int getLength()
    {
        return this.length;
    }
}
