package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;

/**
 * A LZW decoder specifically for decoding TIFF LZW image streams.
 */
public class LzwTiffDecoder
{
    private byte[] input;
    private int codeBits = 9;
    private int codeMask = 511;
    private int inputPos = 0;
    private int bitBuffer = 0;
    private int bitCount = 0;
    private byte[] output;
    private int outputLength;
    private byte[][] table = new byte[4096][];
    private int nextCode = 258;
    
    
    /**
     * Initializes a new LzwTiffDecoder instance.
     * @param input An array of bytes that are LZW compressed.
     * @param expected The number of bytes in the expanded LZW stream.
     */
    public LzwTiffDecoder(byte[] input, int expected)
    {
        output = new byte[expected];

        this.input = input;

        // initialize the table
        
        for (int i = 0; i < 256; i++)
        {
            table[i] = new byte[] 
            {
                (byte)i
            };
        }
       
        // loop on input until we hit EOD or we've got what we expect
        
        for (int previousCode = 0, inputCode; ((inputCode = readCode()) != 0x0101) && outputLength < expected; )
        {
            // reset table after clear code
            
            if (inputCode == 0x0100)
            {
                resetTable();

                // this should be the first input code after the clear code,
                
                inputCode = readCode();
                
                // and the end of data code cannot be the first input code
                
                if (inputCode == 0x0101)
                {
                    break;
                }

                // write it out, and set as previous
                
                appendOutput(getEntry(inputCode));
                
                previousCode = inputCode;
            }
            else if (isInTable(inputCode))
            {
                // write the input code's entry out to output 
                
                appendOutput(getEntry(inputCode));
                
                // add code
                
                addToTable(appendByte(getEntry(previousCode), getEntry(inputCode)[0]));
                
                previousCode = inputCode;
            }
            else
            {
                byte[] entry = appendByte(getEntry(previousCode), getEntry(previousCode)[0]);
                    
                // write out the entry for the previous code
                
                appendOutput(entry);

                addToTable(entry);

                previousCode = inputCode;
            }
        }

        if (Enums.getRegistry() == null)
        {
            LzwDecoderBase.setEnumState(new Enums[2]);
        }
    }


    private void increaseCodeWidth()
    {
        ++codeBits;

        codeMask = codeMask << 1 | 1;
    }    
    
    private void appendOutput(byte[] buf)
    {
        // expand the output buffer if it won't hold buf

        if ((outputLength + buf.length) > output.length)
        {
            byte[] expandedOutput = new byte[Math.max(output.length * 2, outputLength + buf.length)];
            
            System.arraycopy(output, 0, expandedOutput, 0, output.length);

            output = expandedOutput;
        }

        System.arraycopy(buf, 0, output, outputLength, buf.length);

        outputLength += buf.length;
    }

    private void resetTable()
    {
        nextCode = 258;

        codeBits = 9;
        
        codeMask = 511;
    }    
    
    private void addToTable(byte[] byteArray)
    {
        // the table holds at most 4096 entries

        if (nextCode >= table.length)
        {
            return;
        }

        // add the byte array
        
        table[nextCode++] = byteArray;
        
        // update the code's initial bit length and mask at appropriate boundaries
        
        switch (nextCode)
        {            
            // 2^9 - 1
            
            case 511:
                increaseCodeWidth();
                break;

            // 2^10 - 1
            
            case 1023:
                increaseCodeWidth();
                break;

            // 2^11 - 1

            case 2047:
                increaseCodeWidth();
                break;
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
        return table[index];
    }

    private boolean isInTable(int index)
    {
        return index < nextCode;
    }    
    
    private int readCode()
    {
        // while we don't have enough bits cached, read more input into cache
        
        while (bitCount < codeBits && inputPos < input.length)
        {
            // make room for the next 8 bits
            
            bitBuffer <<= 8;

            // load them into the low end
            
            bitBuffer |= unsignedByte(input[inputPos++]); 

            // increment bit count for all the bits cached so far            
            
            bitCount += 8;
        }
        
        // now subtract the number of bits we need for this code giving us
        // the number of extra bits for the next read
        
        bitCount -= codeBits;

        // check for EOF
        
        if (bitCount < 0)
        {
            return 0x0101; 
        }

        // shift the cache bits so the low bits in the cache are just as many
        // as we need for this code. we do this by right shifting by the number
        // of extra bits we have after reading this code. then AND it with
        // the mask for this code to get it out. the AND will also clear any
        // remaining high bits

        return (bitBuffer >> bitCount) & codeMask;
    }

    /**
     * Gets the data.
     * @return The data that was inflated.
     */
    public byte[] getData()
    {
        return output;
    }

    /**
     * Gets the length.
     * @return The number of bytes in the data.
     */
    public int getLength()
    {
        return outputLength;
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
