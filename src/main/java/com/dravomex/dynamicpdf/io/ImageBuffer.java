/*
 * Collects bytes into an array whose size is fixed at construction; write appends at count, and
 * getData returns the whole array, of which only the first getCount bytes were written.
 */
package com.dravomex.dynamicpdf.io;

public class ImageBuffer
{
    private byte[] data;
    private int count = 0;

    public ImageBuffer(int count)
    {
        data = new byte[count];
    }

    public int getCount()
    {
        return count;
    }

    public void write(byte[] buffer, int start, int len)
    {
        System.arraycopy(buffer, start, data, count, len);
        count += len;
    }

    public byte[] getData()
    {
        return data;
    }
}
