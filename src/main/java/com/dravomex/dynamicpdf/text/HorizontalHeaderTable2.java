/*
 * Reads ascent, descent and line gap, rescaled to 1000 units per em with the caller's unitsPerEm,
 * plus the count of full horizontal metric records. draw re-emits the raw bytes unchanged.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class HorizontalHeaderTable2 extends FontTable
{
    private short ascent;
    private short descent;
    private short lineGap;
    private int numberOfHMetrics;

    public HorizontalHeaderTable2(final short unitsPerEm, RandomAccessSource ras, byte[] array, int n) {
        super(ras, array, n);
        // Ascent adds half of unitsPerEm and descent subtracts it before truncation. For example,
        // ascent 1854 at 2048 units gives (1854000 + 1024) / 2048 ≈ 905.8, stored as 905.
        this.ascent = (short)((this.readShortAt(4) * 1000.0f + unitsPerEm / 2) / unitsPerEm);
        this.descent = (short)((this.readShortAt(6) * 1000.0f - unitsPerEm / 2) / unitsPerEm);
        this.lineGap = (short)((this.readShortAt(8) * 1000.0f - unitsPerEm / 2) / unitsPerEm);
        this.numberOfHMetrics = this.readUShortAt(34);
    }

    public void draw(final FontFileStream fontFileStream2) {
        fontFileStream2.align();
        fontFileStream2.writeTableEntry(1, super.getData().length);
        fontFileStream2.writeBytes(super.getData());
    }

    public short getAscent() {
        return this.ascent;
    }

    public short getDescent() {
        return this.descent;
    }

    public short getLineGap() {
        return this.lineGap;
    }

    public int getNumberOfHMetrics() {
        return this.numberOfHMetrics;
    }
}
