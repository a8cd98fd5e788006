/*
 * Abstract base that holds a glyph-offset array of n entries. Subclasses fill the array from the
 * raw loca data and write the table back in their own draw.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public abstract class LocaTable extends FontTable
{
    private int[] glyphLocations;

    public LocaTable(final int n, RandomAccessSource array, byte[] array2, int n2)
    {
        super(array, array2, n2);
        this.glyphLocations = new int[n];
    }

    public abstract void draw(final FontFileStream p0);

    public int[] getGlyphLocations() {
        return this.glyphLocations;
    }
}
