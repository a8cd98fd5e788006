/*
 * Groups an int position with a short first index and a short count, all set by the constructor.
 */
package com.dravomex.dynamicpdf.text;

class GlyphRangeEntry {
	int position;
	short firstIndex;
	short count;
	
	GlyphRangeEntry(int position, short firstIndex, short count) {
		this.position = position;
		this.firstIndex = firstIndex;
		this.count = count;
	}
}
