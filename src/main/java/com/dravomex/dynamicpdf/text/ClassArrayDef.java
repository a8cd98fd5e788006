/*
 * A class definition that stores one class value per glyph for a contiguous run of glyphs
 * beginning at startGlyph.
 */
package com.dravomex.dynamicpdf.text;

class ClassArrayDef implements ClassDef
{
    int startGlyph;
    int glyphCount;
    int[] classValues;

    ClassArrayDef(int defaultIndex, FontData fontData)
    {
        // Skips the 2-byte format field that precedes the start glyph.
        defaultIndex += 2;
        this.startGlyph = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        this.glyphCount = fontData.readUShort(defaultIndex);
        defaultIndex += 2;
        this.classValues = new int[this.glyphCount];

        for(int glyphIndex = 0; glyphIndex < this.glyphCount; glyphIndex++) {
            this.classValues[glyphIndex] = fontData.readUShort(defaultIndex);
            defaultIndex += 2;
        }

    }

    public int classOf(int glyphCode)
    {
        // Only glyphs in [startGlyph, startGlyph + glyphCount) have a stored class, and the rest
        // fall into class 0. For example, startGlyph 50 with glyphCount 3 maps 51 to
        // classValues[1] and 53 to 0.
        if (glyphCode >= this.startGlyph && glyphCode < this.startGlyph + this.glyphCount) {
            return this.classValues[glyphCode - this.startGlyph];
        }

        return 0;
    }
}
