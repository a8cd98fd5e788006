/*
 * Keeps only a cap height: the unsigned short at byte 16, scaled to 1000 units by the units-per-em
 * n with half added for rounding. It then clears the raw data.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class OS2Table extends FontTable
{
    private short capHeight;

    public OS2Table(final int n, RandomAccessSource ras, byte[] array, final int n2) {
        super(ras, array, n2);
        this.capHeight = (short)((this.readUShortAt(16) * 1000.0f + n / 2) / n);
        super.clearData();
    }

    public short getCapHeight() {
        return this.capHeight;
    }
}
