package com.dravomex.dynamicpdf.io;

/**
 * A LZW decoder for image streams whose codes are split into length prefixed chunks.
 */
public class LzwDecoder extends LzwDecoderBase
{
    private byte[] input;
    private int initialCodeWidth;
    private int initialCodeMask;
    private int codeWidth;
    private int codeMask;
    private int inputPos = 0;
    private int bitBuffer = 0;
    private int bitCount = 0;
    private byte[] output;
    private int outputPos;
    private byte[][] table2;
    private int initialNextCode;
    private int nextCode;
    private int endCode;
    private int clearCode;
    private int codeWidthLimitBase;
    private int codeWidthLimit;
    private int chunkEnd;    
    

    /**
     * Initializes a new LzwDecoder instance.
     * @param compressedInput An array of bytes that are LZW compressed.
     */
    public LzwDecoder(byte[] compressedInput)
    {
        table2 = copyTable();
        
        this.input = compressedInput;

        // set up the table with the initial 256 entries
        
        for (int i = 0; i < 256; i++)
        {
            table2[i] = new byte[] { (byte)i };
        }
        
        // get the initial code bit length and first chunk length

        codeWidth = initialCodeWidth = unsignedByte(input[inputPos++]) + 1;

        chunkEnd = unsignedByte(input[inputPos++]) + inputPos;

        // create initial bitmask for this code
        
        initialCodeMask = 1;
        
        // and first free position in table
        
        initialNextCode = 1;

        for (int i = 1; i < initialCodeWidth; i++)
        {
            initialCodeMask = (initialCodeMask << 1) | 1;
            
            initialNextCode *= 2;
        }

        codeMask = initialCodeMask;
        
        // the code width grows when the next free slot reaches this limit
        
        codeWidthLimitBase = 2 * initialNextCode;
        
        // the clear and end codes come before the first free slot
        
        clearCode = initialNextCode++;
        
        endCode = initialNextCode++;
        
        // a stream need not start with a clear code, so start with the table as a clear code leaves it

        resetCodeWidth();
    }
    
    /// <summary>
    /// Decodes the compressed input into decompressedOutput from start on.
    /// </summary>
    @Override
    public void decode(byte[] decompressedOutput, int start)
    {
        this.output = decompressedOutput;

        this.outputPos = start;

        // loop on input until we hit EOD or we've got what we expect

        for (int previousCode = -1, inputCode; outputPos < output.length && ((inputCode = readCode()) != endCode);)
        {   
            // reset table after clear code
            
            if (inputCode == clearCode)
            {
                resetCodeWidth();
                
                // this should be the first input code after the clear code,
                
                inputCode = readCode();
                
                // and the end of data code cannot be the first input code

                if (inputCode == endCode)
                {
                    break;
                }
                
                writeOutput(getEntry(inputCode));
                
                previousCode = inputCode;
            }
            else if (previousCode < 0)
            {
                // the first code of a stream that starts without a clear code adds no code

                writeOutput(getEntry(inputCode));

                previousCode = inputCode;
            }
            else if (isInTable(inputCode))
            {
                // write the input code's entry out to output
                
                writeOutput(getEntry(inputCode));
                
                // add code

                addToTable(appendByte(getEntry(previousCode), getEntry(inputCode)[0]));
                
                previousCode = inputCode;                
            }
            else
            {                
                byte[] entry = appendByte(getEntry(previousCode), getEntry(previousCode)[0]);

                // write out the entry for the previous code
                
                writeOutput(entry);

                addToTable(entry);
                
                previousCode = inputCode;
            }
        }
    }
    
    private int readCode()
    {
        // while we don't have enough bits cached, read more input into cache

        while (bitCount < codeWidth)
        {
            if (inputPos >= input.length)
            {
                return endCode;
            }

            // check if we hit end of partition

            if (inputPos == chunkEnd)
            {
                // more partitions? read in the next one's length            
                
                chunkEnd = unsignedByte(input[inputPos++]) + inputPos;

                if (inputPos >= input.length)
                {
                    return endCode;
                }
            }
            
            // OR the next byte into the high end of the buffer

            bitBuffer |= unsignedByte(input[inputPos++]) << bitCount;

            // increment bit count for all the bits cached so far

            bitCount += 8;
        }
        
        // mask off the low bits of bitbuffer
        
        int inputCode = bitBuffer & codeMask;

        // now subtract the number of bits we used to get the code
        
        bitCount -= codeWidth;

        // right shift the buffer by the number of bits we used

        bitBuffer >>= codeWidth;

        return inputCode;
    }
    
    private void increaseCodeWidth()
    {
        ++codeWidth;

        codeMask = (codeMask << 1) | 1;

        codeWidthLimit *= 2;
    }    
    
    private void writeOutput(byte[] buf)
    {
        int count = Math.min(buf.length, output.length - outputPos);
        System.arraycopy(buf, 0, output, outputPos, count);
        outputPos += count;
    }
    
    private void resetCodeWidth()
    {
        nextCode = initialNextCode;
        codeWidth = initialCodeWidth;
        codeMask = initialCodeMask;
        codeWidthLimit = codeWidthLimitBase;
    }

    private void addToTable(byte[] byteArray)
    {
        if (nextCode >= table2.length)
        {
            return;
        }

        table2[nextCode++] = byteArray;

        if (nextCode == codeWidthLimit && nextCode < 4096)
        {
            increaseCodeWidth();
        }
    }

    private byte[] appendByte(byte[] byteArray, byte b)
    {
        byte[] appended = new byte[byteArray.length + 1];

        System.arraycopy(byteArray, 0, appended, 0, byteArray.length);

        appended[appended.length - 1] = b;

        return appended;
    }

    private byte[] getEntry(int index)
    {
        return table2[index];
    }    

    private boolean isInTable(int index)
    {
        return index < nextCode;
    }    

    private static int unsignedByte(byte b)
    {
        int unsigned = b;

        if (unsigned < 0)
        {
            unsigned = 256 + unsigned;
        }

        return unsigned;
    }
}
