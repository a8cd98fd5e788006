/*
 * A coverage table that lists glyphs in a sorted array. A glyph's coverage index is its position
 * in that array, and it is found by binary search.
 */
package com.dravomex.dynamicpdf.text;

public class GlyphArrayCoverage implements Coverage
{
    private int[] glyphArray;

    /**
     * Returns the backing array itself, so changes made through it change this coverage.
     */
    public int[] getGlyphArray()
    {
        return this.glyphArray;
    }

    GlyphArrayCoverage(int defaultIndex, FontData fontData)
    {
        // Skips the 2-byte format field before the glyph count.
        defaultIndex += 2;
        int glyphCount = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        this.glyphArray = new int[glyphCount];

        for(int glyphIndex = 0; glyphIndex < glyphCount; glyphIndex++) {
            this.getGlyphArray()[glyphIndex] = fontData.readUShort(defaultIndex);
            defaultIndex += 2;
        }

    }

    /**
     * Stores the given array as is, so it must already be sorted for getCoverageIndex to work.
     */
    public GlyphArrayCoverage(int[] glyphArray)
    {
        this.glyphArray = glyphArray;
    }

    public int getCoverageIndex(int glyphCode)
    {
        // For example, with [4, 9, 15], glyph 9 returns 1 and glyph 10 returns -1; an empty array
        // returns -1 at once because right is -1.
        return this.binarySearch(0, this.glyphArray.length - 1, glyphCode);
    }

    int binarySearch(int left, int right, int code)
    {
        // Recursion ends when the range is empty, which happens once right falls below left.
        if (right >= left) {
            int middle = left + (right - left) / 2;
            if (this.glyphArray[middle] == code) {
                return middle;
            }

            if (this.glyphArray[middle] > code) {
                return this.binarySearch(left, middle - 1, code);
            }

            return this.binarySearch(middle + 1, right, code);
        }

        return -1;
    }

    boolean matches(int[] glyphArray)
    {
        return false;
    }
}
