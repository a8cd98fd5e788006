package com.dravomex.dynamicpdf.io;

/**
 * Decodes data that has been encoded as hex.
 */
public class HexDecoder
{
    /**
     * Returns an array of decoded bytes from a hex encoded <c>byte</c> 
     * array.
     * @param hexEncoded The array of bytes to be decoded.
     * @return An array of decoded bytes.
     */
    public byte[] decodeHex(byte[] hexEncoded)
    {
        hexEncoded = stripWhitespace(hexEncoded);
        
        int hexSize = hexEncoded.length;

        if ((hexSize > 0) && (hexEncoded[hexSize - 1] == 0x3e))
        {
            --hexSize;
        }

        if ((hexSize % 2) == 1)
        {
            byte[] enlargedBuffer = new byte[++hexSize];

            System.arraycopy(hexEncoded, 0, enlargedBuffer, 0, hexSize - 1);

            // a missing final digit counts as zero
            enlargedBuffer[hexSize - 1] = '0';

            hexEncoded = enlargedBuffer;
        }

        int decodedSize = hexSize >> 1;

        byte[] decodedBytes = new byte[decodedSize];

        for (int i = 0, j = 0; j < decodedSize; j++)
        {
            byte h = hexEncoded[i++];
            byte l = hexEncoded[i++];

            if ((h >= 'a') && (h <= 'f'))
            {
                h -= 32;
            }
            
            if ((l >= 'a') && (l <= 'f'))
            {
                l -= 32;
            }

            h = (h > '9') ? (byte)(h - 'A' + 10) : (byte)(h - '0');
            l = (l > '9') ? (byte)(l - 'A' + 10) : (byte)(l - '0');
            
            decodedBytes[j] = (byte)((h << 4) + l);
        } 

        return decodedBytes;
    }    

    private byte[] stripWhitespace(byte[] buf)
    {
        int idx = 0;
        
        for (int i = 0, l = buf.length; i < l; i++)
        {
            if (buf[i] > 32)
            {
                if (i != idx)
                {
                    buf[idx] = buf[i];
                }
                
                ++idx;
            }
        }
        
        if (idx < buf.length)
        {
            byte[] newBuf = new byte[idx];
            
            System.arraycopy(buf, 0, newBuf, 0, idx);
            
            buf = newBuf;
        }
        
        return buf;
    }
}
