/*
 * Collects bytes into an array whose size is fixed when the sink is made; count marks how many
 * leading bytes are filled, and getBuffer hands back the whole backing array, not a trimmed copy.
 */
package com.dravomex.dynamicpdf.io;

public class ByteSink
{
    //Fields
    private byte[] bytes;
    private int count = 0;

    //Constructor
    public ByteSink(int capacity)
    {
        this.bytes = new byte[capacity];
    }

    //Properties
    public int size()
    {
        return this.count;
    }

    //Public Methods
    public void write(byte[] bytes, int offset, int count)
    {
        // Appends at the current fill position, so a write needs offset plus count within the
        // source and count more bytes of free room here.
        System.arraycopy(bytes, offset, this.bytes, this.count, count);
        this.count += count;
    }

    public byte[] getBuffer()
    {
        return this.bytes;
    }
}
