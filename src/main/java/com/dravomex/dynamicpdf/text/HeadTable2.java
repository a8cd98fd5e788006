/*
 * Reads size and flag values from the head table and stores the bounding box on a
 * 1000-units-per-em scale. draw copies the unchanged bytes into the output stream. unitsPerEm is
 * read first because every scaled value divides by it.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class HeadTable2 extends FontTable
{
    private short unitsPerEm;
    private short boundingBoxLeft;
    private short boundingBoxBottom;
    private short boundingBoxRight;
    private short boundingBoxTop;
    private boolean longIndexOffsets = true;

    public HeadTable2(RandomAccessSource ras, byte[] array, int n)
    {
        super(ras, array, n);
        final String s = FontFileStream.getSharedString();
        this.unitsPerEm = (short)this.readUShortAt(18);
        // Each edge is scaled to 1000 units per em and rounded to nearest by adding or subtracting
        // half of unitsPerEm before the cast truncates. Left and bottom subtract, right and top
        // add. For example, -410 at 2048 units gives (-410000 - 1024) / 2048 ≈ -200.7, which is
        // stored as -200.
        this.boundingBoxLeft = (short)((this.readShortAt(36) * 1000.0f - this.unitsPerEm / 2) / this.unitsPerEm);
        this.boundingBoxBottom = (short)((this.readShortAt(38) * 1000.0f - this.unitsPerEm / 2) / this.unitsPerEm);
        this.boundingBoxRight = (short)((this.readShortAt(40) * 1000.0f + this.unitsPerEm / 2) / this.unitsPerEm);
        this.boundingBoxTop = (short)((this.readShortAt(42) * 1000.0f + this.unitsPerEm / 2) / this.unitsPerEm);
        // Any nonzero value at byte 50 leaves longIndexOffsets true; only zero clears it.
        if (this.readUShortAt(50) == 0) {
            this.longIndexOffsets = false;
        }
        if (s == null) {
            Enums.setRegistry(new Enums[1]);
        }
    }

    /**
     * Aligns the stream, writes a table entry sized to the raw data, then writes that data
     * unchanged.
     */
    public void draw(final FontFileStream fontFileStream2) {
        fontFileStream2.align();
        fontFileStream2.writeTableEntry(0, super.getData().length);
        fontFileStream2.writeBytes(super.getData());
    }

    public short getUnitsPerEm() {
        return this.unitsPerEm;
    }

    public short getBoundingBoxLeft() {
        return this.boundingBoxLeft;
    }

    public short getBoundingBoxBottom() {
        return this.boundingBoxBottom;
    }

    public short getBoundingBoxRight() {
        return this.boundingBoxRight;
    }

    public short getBoundingBoxTop() {
        return this.boundingBoxTop;
    }

    public boolean getLongIndexOffsets() {
        return this.longIndexOffsets;
    }
}
