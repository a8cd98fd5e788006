/*
 * Maps a glyph ID to its coverage index; implementations shown return -1 for an uncovered glyph.
 */
package com.dravomex.dynamicpdf.text;

public interface Coverage {

	int getCoverageIndex(int glyphIndex);

}
