/*
 * Holds a glyph location table in its long form, where each entry is a 32-bit unsigned offset read
 * from byte i*4 of the table data. When drawn with optimize set, it rebuilds the table from the
 * destination's per-glyph values instead of copying the source bytes. Otherwise it writes the
 * stored data unchanged behind a table record.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

class LongOffsetTable extends GlyphLocationTable {
    LongOffsetTable(int numberOfEntries, BigEndianTiffReader reader, byte[] tag, int offset) {
        super(numberOfEntries, reader, tag, offset);
        String cache = FontData.getCachedName();
        for (int i = 0; i < numberOfEntries; i++) {
            getOffsets()[i] = readULong(i * 4);
            if (cache == null) {
                return;
            }
        }
    }

    LongOffsetTable(int numberOfEntries, RandomAccessSource source, byte[] tag, int offset, int relativeTo) {
        super(numberOfEntries, source, tag, offset, relativeTo);
        String cache = FontData.getCachedName();
        for (int i = 0; i < numberOfEntries; i++) {
            getOffsets()[i] = readULong(i * 4);
            if (cache == null) {
                return;
            }
        }
    }

    LongOffsetTable(int numberOfEntries, RandomAccessSource source, byte[] tag, int offset) {
        super(numberOfEntries, source, tag, offset);
        for (int i = 0; i < numberOfEntries; i++) {
            getOffsets()[i] = readULong(i * 4);
        }
    }

    @Override // com.dravomex.dynamicpdf.text.GlyphLocationTable
    public void draw(FontFileStream destination, boolean optimize, int tableIndex) {
        String cache = FontData.getCachedName();
        if (optimize) {
            destination.setNextWord();
            // There is one slot per value plus a closing end offset, so 3 values need 16 bytes.
            // That space is reserved by skip and then filled from the back.
            int length = (destination.getValues().length + 1) * 4;
            destination.writeRecord(tableIndex, length, this.tag);
            destination.skip(length);
            int currentValue = destination.getNumber();
            int[] locations = new int[destination.getValues().length + 1];
            // The last slot gets destination.getNumber() as the closing end offset, and loc2 then
            // steps back one slot at a time.
            int loc = destination.getPosition() - 4;
            destination.writeInt32At(loc, currentValue);
            int loc2 = loc - 4;
            locations[locations.length - 1] = currentValue;
            // Walking backwards, a negative or repeated value reuses the offset of the next kept
            // entry, which gives that glyph zero length. For example, values [0, -1, 40] with
            // number 100 fill the slots as 0, 40, 40, 100.
            for (int i = destination.getValues().length - 1; i >= 0; i--) {
                if (currentValue == destination.getValues()[i] || destination.getValues()[i] < 0) {
                    destination.writeInt32At(loc2, currentValue);
                } else {
                    currentValue = destination.getValues()[i];
                    destination.writeInt32At(loc2, currentValue);
                }
                locations[i] = currentValue;
                loc2 -= 4;
                if (cache == null) {
                    break;
                }
            }
            if (cache != null) {
                return;
            }
        }
        // Without optimization, the table bytes read from the font are copied as they are.
        destination.setNextWord();
        destination.writeRecord(tableIndex, super.getData().length, this.tag);
        destination.write(super.getData());
    }
}
