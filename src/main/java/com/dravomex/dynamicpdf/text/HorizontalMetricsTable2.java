/*
 * Builds an array of advance widths, one per glyph, on a 1000-units-per-em scale. Only the first
 * numberOfHMetrics glyphs have their own record, and all later glyphs repeat the last one.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class HorizontalMetricsTable2 extends FontTable
{
    private short unitsPerEm;
    private int numberOfHMetrics;
    private short lastAdvanceWidth;
    private short[] glyphWidths;

    public HorizontalMetricsTable2(final int n, final short unitsPerEm, final int numberOfHMetrics, RandomAccessSource ras, byte[] array, final int n2) {
        super(ras, array, n2);
        final String s = FontFileStream.getSharedString();
        this.unitsPerEm = unitsPerEm;
        this.numberOfHMetrics = numberOfHMetrics;
        // This is read before the loop, while lastAdvanceWidth is still zero. Index
        // numberOfHMetrics - 1 is below the limit, so its width comes from the data, and every
        // higher glyph index then returns this value.
        this.lastAdvanceWidth = this.readGlyphWidth(numberOfHMetrics - 1);
        this.glyphWidths = new short[n];
        int i = 0;
        while (i < n) {
        	this.glyphWidths[i] = this.readGlyphWidth(i);
            i++;
            if (s == null) {
                break;
            }
        }
    }

    public void draw(final FontFileStream fontFileStream2) {
        fontFileStream2.align();
        fontFileStream2.writeTableEntry(2, super.getData().length);
        fontFileStream2.writeBytes(super.getData());
    }

    /**
     * Records are four bytes apart and only the leading unsigned short is used. The rounding is
     * integer arithmetic: 1229 at 2048 units gives (1229000 + 1024) / 2048 = 600.
     */
    private short readGlyphWidth(final int n) {
        if (n >= this.numberOfHMetrics) {
            return this.lastAdvanceWidth;
        }
        return (short)((this.readUShortAt(n * 4) * 1000 + this.unitsPerEm / 2) / this.unitsPerEm);
    }

    public short[] getGlyphWidths() {
        return this.glyphWidths;
    }
}
