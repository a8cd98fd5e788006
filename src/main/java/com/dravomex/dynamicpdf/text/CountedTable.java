/*
 * Wraps a font table whose entry count is read as an unsigned 16-bit value at byte 4 of its data.
 * Each constructor hands its source straight to FontData and reads that count afterwards. draw
 * writes a table record followed by the raw bytes, and setCount can raise the count and store it
 * in the first four data bytes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class CountedTable extends FontData {
    private int count;
    private static byte[] emptyBytes = new byte[0];

    public CountedTable(RandomAccessSource source, byte[] offset, int tag) {
        super(source, offset, tag);
        this.count = super.readUShort(4);
    }

    CountedTable(BigEndianTiffReader reader, byte[] offset, int tag) {
        super(reader, offset, tag);
        this.count = super.readUShort(4);
    }

    CountedTable(RandomAccessSource source, byte[] offset, int tag, int relativeTo) {
        super(source, offset, tag, relativeTo);
        this.count = super.readUShort(4);
    }

    public void draw(FontFileStream destination, int indexToTable) {
        destination.setNextWord();
        // The record carries the full data length and is written before the bytes it describes.
        destination.writeRecord(indexToTable, super.getData().length, emptyBytes);
        destination.write(super.getData());
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        // This only ever raises the count, so an equal or smaller value leaves both the field and
        // the data unchanged. The value is stored big-endian, so 0x01020304 becomes the bytes 01
        // 02 03 04.
        if (value > this.count) {
            this.count = value;
            super.getData()[0] = (byte) (value >> 24);
            super.getData()[1] = (byte) (value >> 16);
            super.getData()[2] = (byte) (value >> 8);
            super.getData()[3] = (byte) value;
        }
    }
}
