/*
 * Maps a glyph value to a class number; the shown implementations return 0 for glyphs they don't
 * list.
 */
package com.dravomex.dynamicpdf.text;

interface ClassDef
{
    int classOf(int glyphCode);
}
