/*
 * Holds the table's raw bytes without parsing them. draw aligns the stream, writes an entry sized
 * to those bytes and then copies them.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class NameTable extends FontTable
{
    public NameTable(RandomAccessSource ras, byte[] array, int n) {
        super(ras, array, n);
    }

    public void draw(final FontFileStream fontFileStream2) {
        fontFileStream2.align();
        fontFileStream2.writeTableEntry(6, super.getData().length);
        fontFileStream2.writeBytes(super.getData());
    }
}
