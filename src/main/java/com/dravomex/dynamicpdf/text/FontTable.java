/*
 * Base for font tables that load their raw bytes once and read big-endian numbers from them. The
 * constructor takes a 32-bit offset and a 32-bit length from a 16-byte directory entry in b, at +8
 * and +12 from the given position, and copies that many bytes from the seekable source. Subclasses
 * then read from data with the readXAt helpers until they drop it with clearData.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * @exclude
 */
abstract class FontTable   {    
    private byte[] data;
    private byte[] source;

    FontTable(RandomAccessSource fontFileStream, byte[] b, int value) {
        source = b;
        // The parameter value is reused: it first locates the directory entry, then holds the
        // table length.
        int value2 = readInt(b, value + 8);
        value = readInt(b, value + 12);
        data = new byte[value];
        fontFileStream.seek(value2);
        fontFileStream.read(data, 0, value);
    }


    protected void clearData()
    {
        data = null;
    }
   

    protected byte[] getData()
    {
        return this.data;
    }

    /**
     * Builds a big-endian 32-bit value; adding 256 for each negative byte makes it unsigned, so 00
     * 00 01 FF gives 511.
     */
    int readInt(byte[] b, int value) {
        int value2 = 0;

        if (b[value] < 0)
            value2 += 256;

        value2 += b[value++];
        value2 *= 256;
        if (b[value] < 0)
            value2 += 256;

    
        value2 += b[value++];
        value2 *= 256;
        if (b[value] < 0)
            value2 += 256;

        value2 += b[value++];
        value2 *= 256;
        if (b[value] < 0)
            value2 += 256;

        value2 += b[value];

        return value2;
    }

    int readIntAt(int i) {
        return readInt(data, i);
    }


    /**
     * Unsigned big-endian 16-bit read, 0 to 65535; FF 10 traces as 256 - 1 = 255, times 256 plus
     * 16, giving 65296.
     */
    int readUShortAt(int index)
    {

        int value = 0;

        if (data[index] < 0)
            value += 256;

        value += data[index++];
        value *= 256;
        if (data[index] < 0)
            value += 256;
        value += data[index];

        return value;
    }


    /**
     * Combines four big-endian bytes and divides by 65536 in integer arithmetic, so 00 01 80 00
     * (98304) returns 1.0.
     */
    float readFixedAt (int index)
    {
        int value;


        int i = data[index++];


        if (i > 127)
            i -= 256;

        value = i * 256;


        if (data[index] < 0)
            value += 256;
        value += data[index++];
        value *= 256;

        if (data[index] < 0)
            value += 256;
        value += data[index++];
        value *= 256;

        if (data[index] < 0)
            value += 256;
        value += data[index];

        return value/65536;
    }


    /**
     * Signed 16-bit read: FF FE gives -256 - 2 + 256 = -2.
     */
    short readShortAt(int value) {
         return (short)(( (short)((short)data[value++] * 256) + data[value] ) + (data[value] < 0? 256:0)) ;

    }
  
    
 }//FontTable
