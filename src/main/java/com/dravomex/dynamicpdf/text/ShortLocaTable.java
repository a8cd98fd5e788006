/*
 * Loca variant with 16-bit entries that store half of each byte offset. The constructor doubles
 * each entry into glyphLocations, and draw halves the offsets again while rebuilding the table
 * from the stream's index map.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class ShortLocaTable extends LocaTable
{
    public ShortLocaTable(final int n, RandomAccessSource array, byte[] array2, final int n2) {
        super(n, array, array2, n2);
        final String string = FontFileStream.getSharedString();
        int n3 = 0;
        while (n3 < n) {
            // Stored values are halved offsets, so a stored 150 means byte 300.
            super.getGlyphLocations()[n3] = this.readUShortAt(n3 * 2) * 2;
            ++n3;
            if (string == null) {
                break;
            }
        }
    }

    @Override
    public void draw(final FontFileStream fontFileStream2) {
        fontFileStream2.align();
        final String s = FontFileStream.getSharedString();
        // The table has two bytes per slot plus the closing entry; 3 slots reserve 8 bytes, which
        // are written back to front starting at getLength() - 2.
        final int n = (fontFileStream2.getIndexMap().length + 1) * 2;
        fontFileStream2.writeTableEntry(8, n);
        fontFileStream2.skip(n);
        int objectNumber = fontFileStream2.getObjectNumber();
        int n2 = fontFileStream2.getLength() - 2;
        // Offsets are written halved, matching the doubling done when the table is read.
        fontFileStream2.writeShort(n2, objectNumber / 2);
        n2 -= 2;
        for (int i = fontFileStream2.getIndexMap().length - 1; i >= 0; --i) {
            // A negative slot repeats the offset of the slot after it, so that glyph gets no
            // outline bytes.
            if (objectNumber != fontFileStream2.getIndexMap()[i] && fontFileStream2.getIndexMap()[i] >= 0) {
                objectNumber = fontFileStream2.getIndexMap()[i];
            }
            fontFileStream2.writeShort(n2, objectNumber / 2);
            n2 -= 2;
            if (s == null) {
                break;
            }
        }
        fontFileStream2.align();
    }
}
