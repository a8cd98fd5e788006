/*
 * Keeps the glyph count, read as the unsigned short at byte 4. On draw it writes an entry sized to
 * the raw data, followed by the unchanged bytes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class MaxpTable extends FontTable
{
    private int numberOfGlyphs;

    public MaxpTable(RandomAccessSource ras, byte[] array, int n) {
        super(ras, array, n);
        this.numberOfGlyphs = super.readUShortAt(4);
    }

    public void draw(final FontFileStream fontFileStream2) {
        fontFileStream2.align();
        fontFileStream2.writeTableEntry(5, super.getData().length);
        fontFileStream2.writeBytes(super.getData());
    }

    public int getNumberOfGlyphs() {
        return this.numberOfGlyphs;
    }
}
