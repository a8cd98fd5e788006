package com.dravomex.dynamicpdf.io;

/**
 * Defines information about which portions of a font are used by a document. The glyphUsed method should be called
 * each time a glyph is used by a document.
*/
public class FontSubsetter {
    /**
     * Creates an instance with a boolean array with a length that matches the number of glyphs in the font.
     */
    public FontSubsetter(int glyphCount) {
        glyphsUsed = new boolean[glyphCount];
    }

    /**
     * Flags a value in the internal boolean array that indicates a glyph is used.
     */
    public void glyphUsed(int i) {
        glyphsUsed[i] = true;
    }

    public boolean[] getGlyphsUsed() {
        return glyphsUsed;
    }

    public void setGlyphsUsed(boolean[] glyphsUsed) {
        this.glyphsUsed = glyphsUsed;
    }

    /**
     * Indicates which glyphs are used by the document.
     */
    private boolean[] glyphsUsed;
}
