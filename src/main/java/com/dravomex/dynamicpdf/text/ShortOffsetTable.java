/*
 * Holds a glyph location table in its short form, where each 16-bit entry stores half the real
 * offset. The constructors read entry i from byte i*2 and double it, so a stored 100 becomes
 * offset 200. draw either copies the stored bytes behind a table record or, with optimize set,
 * rebuilds the table from the destination's per-glyph values, halving each offset on write.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

class ShortOffsetTable extends GlyphLocationTable {
    ShortOffsetTable(int numberOfEntries, BigEndianTiffReader reader, byte[] tag, int offset) {
        super(numberOfEntries, reader, tag, offset);
        String cache = FontData.getCachedName();
        for (int i = 0; i < numberOfEntries; i++) {
            getOffsets()[i] = readUShort(i * 2) * 2;
            if (cache == null) {
                return;
            }
        }
    }

    ShortOffsetTable(int numberOfEntries, RandomAccessSource source, byte[] tag, int offset, int relativeTo) {
        super(numberOfEntries, source, tag, offset, relativeTo);
        String cache = FontData.getCachedName();
        for (int i = 0; i < numberOfEntries; i++) {
            getOffsets()[i] = readUShort(i * 2) * 2;
            if (cache == null) {
                return;
            }
        }
    }

    ShortOffsetTable(int numberOfEntries, RandomAccessSource source, byte[] tag, int offset) {
        super(numberOfEntries, source, tag, offset);
        for (int i = 0; i < numberOfEntries; i++) {
            getOffsets()[i] = readUShort(i * 2) * 2;
        }
    }

    @Override // com.dravomex.dynamicpdf.text.GlyphLocationTable
    public void draw(FontFileStream destination, boolean optimize, int tableIndex) {
        String cache = FontData.getCachedName();
        if (optimize) {
            destination.setNextWord();
            // This uses two bytes per value plus one closing slot, so 3 values take 8 bytes.
            int length = (destination.getValues().length + 1) * 2;
            destination.writeRecord(tableIndex, length, this.tag);
            destination.skip(length);
            int currentValue = destination.getNumber();
            int loc = destination.getPosition() - 2;
            // Offsets are halved to match the doubling on read, and integer division drops any
            // remainder: 201 is written as 100 and read back as 200.
            destination.writeUInt16At(loc, currentValue / 2);
            int loc2 = loc - 2;
            // This is the same backward fill as the long form: negative or repeated values take
            // the next kept offset, so those glyphs end up with zero length.
            for (int i = destination.getValues().length - 1; i >= 0; i--) {
                if (currentValue == destination.getValues()[i] || destination.getValues()[i] < 0) {
                    destination.writeUInt16At(loc2, currentValue / 2);
                } else {
                    currentValue = destination.getValues()[i];
                    destination.writeUInt16At(loc2, currentValue / 2);
                }
                loc2 -= 2;
                if (cache == null) {
                    break;
                }
            }
            destination.setNextWord();
            if (cache != null) {
                return;
            }
        }
        destination.setNextWord();
        destination.writeRecord(tableIndex, super.getData().length, this.tag);
        destination.write(super.getData());
    }
}
