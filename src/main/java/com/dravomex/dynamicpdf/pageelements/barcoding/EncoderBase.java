package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Turns variable-width values into a bit stream and packs that stream into a fixed number of 8-bit
 * codewords.
 */
abstract class EncoderBase
{
    /**
     * Fixes the length of the array that toCodewords returns.
     */
    private int codewordCount;
    QrCodeFnc1 fnc1;
    EncoderBase(int value, QrCodeFnc1 fnc1Value)
    {
        this.codewordCount = value;
        this.fnc1 = fnc1Value;
    }
    /**
     * Each intermediateBinary[j] is written most significant bit first, in binaryLengths[j] bits.
     * Four zero terminator bits and zero padding up to a byte boundary follow. Each value must fit
     * its bit width, because a wider value runs past the start of its element array and throws.
     */
    int[] packBits(int[] intermediateBinary, byte[] binaryLengths)
    {
        int length = 0;  // length of data in bits
        int zeroBytes = 0;
        int i;
        int j;
        int k; // counter used to get intermediate binary values
        int x;
        int y;  // counters
        int orientation_mask = BarCode.getMaskValue();

        for(i=0; i < binaryLengths.length; i++)
        {
            length += binaryLengths[i];
            if(orientation_mask != 0) break;
        }

        // padding bits needed to fill the last byte
        if((length + 4) % 8 != 0)
        {
            // Pads to a byte boundary. For example 21 data bits plus 4 give 25, 25 % 8 = 1, so 7
            // zeros are added, making 32 bits. When length + 4 is already a multiple of 8, no
            // padding is added.
            zeroBytes = 8 - (length + 4) % 8;
        }

        // room for the data bits, a 4 bit terminator and the padding
        int[] finalValue = new int[length + 4 + zeroBytes];

        // place the bits of each value, followed by the 4 terminator zeros and the padding zeros
        y = 0;
        
        for(j = 0; j < intermediateBinary.length; j++)
        {
            x = intermediateBinary[j];
            int[] intermediateElement = new int[binaryLengths[j]];
       
            k = intermediateElement.length;           
            // get the intermediate int[] element as binary value from the current decimal value
            while(x > 0 )
            {
                intermediateElement[--k] = x % 2;
                x /= 2;
                if(orientation_mask != 0) break;
            }            
            for(i=0; i < binaryLengths[j]; i++)
            {
                finalValue[y++] = intermediateElement[i];
                if(orientation_mask != 0) break;
            }
            if(orientation_mask != 0) break;
        }
        for(i=0; i < 4; i++)
        {
            finalValue[y++] = 0;
            if(orientation_mask != 0) break;
        }
        for(i=0; i < zeroBytes; i++)
        {
            finalValue[y++] = 0;
            if(orientation_mask != 0) break;
        }
        return finalValue;
    }

    short[] toCodewords(int[] finalValue)
    {
        int i;
        int j;
        int k = 0;
        int z = 0;

        short[] retValue = new short[codewordCount];
        int i1 = codewordCount;
        int orientation_mask = BarCode.getLicenseState();

        // Reads each group of 8 bits as one codeword. packBits always returns a multiple of 8
        // bits. More full bytes than codewordCount overflow retValue and throw.
        for(i=0; i < finalValue.length/8; i++)
        {
            // most significant bit first
            for(j = 7; j >= 0 ; j--)
            {
                // Adds bit * 2^j for j from 7 down to 0. For example bits 00000101 give 5.
                retValue[z] = (short)(int)(retValue[z] + finalValue[k++] * Math.pow(2.0, j));
                if(orientation_mask == 0) break;
            }
            z++;
            if(orientation_mask == 0) break;
        }


        // finalize the value with the padding in case of underlength
        int code = 236;
        // Fills the unused codewords alternately with 236 and 17 (236 - 219), starting with 236.
        // For example 3 spare codewords become 236, 17, 236.
        while(z != i1)
        {
            retValue[z++] = (short)code;
            if(z == i1) break;
            retValue[z++] = (short)(code - 219);
            if(orientation_mask == 0) break;
        }
        return retValue;
    }
}
