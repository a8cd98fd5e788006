/*
 * Loca variant whose entries are 32-bit byte offsets. The constructor reads one int per glyph, and
 * draw rebuilds the table for the output font from the stream's index map.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class LongLocaTable extends LocaTable
{
    public LongLocaTable(final int n, RandomAccessSource array, byte[] array2, final int n2) {
        super(n, array, array2, n2);
        final String s = FontFileStream.getSharedString();
        int n3 = 0;
        while (n3 < n) {
            super.getGlyphLocations()[n3] = this.readIntAt(n3 * 4);
            ++n3;
            if (s == null) {
                break;
            }
        }
    }

    @Override
    public void draw(final FontFileStream fontFileStream2) {
        fontFileStream2.align();
        // The table has one entry per index-map slot plus a closing entry, at four bytes each; for
        // example, 3 slots reserve 16 bytes. The space is skipped now and filled from the end
        // backwards.
        final int n = (fontFileStream2.getIndexMap().length + 1) * 4;
        fontFileStream2.writeTableEntry(8, n);
        fontFileStream2.skip(n);
        int objectNumber = fontFileStream2.getObjectNumber();
        // The closing entry holds getObjectNumber() and takes the last four bytes; each loop pass
        // then steps four bytes lower.
        int n2 = fontFileStream2.getLength() - 4;
        final String string = FontFileStream.getSharedString();
        fontFileStream2.writeInt(n2, objectNumber);
        n2 -= 4;
        String s = string;
        for (int i = fontFileStream2.getIndexMap().length - 1; i >= 0; --i) {
            // A negative slot keeps the offset of the slot after it, so that glyph gets zero
            // length.
            if (objectNumber != fontFileStream2.getIndexMap()[i] && fontFileStream2.getIndexMap()[i] >= 0) {
                objectNumber = fontFileStream2.getIndexMap()[i];
            }
            fontFileStream2.writeInt(n2, objectNumber);
            n2 -= 4;
            if (s == null) {
                break;
            }
        }
    }
}
