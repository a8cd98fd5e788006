/*
 * Keeps only the fixed-point value at byte 4 as the italic angle, then clears the raw data, so the
 * table keeps nothing else.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class PostTable extends FontTable
{
    private float italicAngle;

    public PostTable(RandomAccessSource ras, byte[] array, int n)
    {
        super(ras, array, n);
        this.italicAngle = this.readFixedAt(4);
        super.clearData();
    }

    public float getItalicAngle() {
        return this.italicAngle;
    }
}
