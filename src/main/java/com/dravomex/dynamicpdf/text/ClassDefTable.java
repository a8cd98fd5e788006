/*
 * Parses a header of consecutive 16-bit fields starting at offset, then a 16-bit count followed by
 * that many 16-bit glyph IDs stored as chars.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class ClassDefTable {

	int format;
	int scriptOffset;
	int langOffset;
	int featureIndex;
	int glyphCount;
	char[] glyphs;

	ClassDefTable(int offset, LayoutTable2 reader) {
		int position = offset;
		format = reader.readUShort(position);
		position += 2;
		scriptOffset = reader.readUShort(position);
		position += 2;
		scriptOffset = reader.readUShort(position);
		position += 2;
		langOffset = reader.readUShort(position);
		position += 2;
		Enums[] e = GlyphInfo.getEnumCache();
		featureIndex = reader.readUShort(position);
		position += 2;
		glyphCount = reader.readUShort(position);
		position += 2;
		// A zero glyphCount gives an empty array and skips the loop; each glyph takes two bytes,
		// so the list spans 2 × glyphCount bytes after the count.
		glyphs = new char[glyphCount];
		for (int idx = 0; idx < glyphCount; idx++) {
			glyphs[idx] = (char) reader.readUShort(position);
			position += 2;
			if (e == null) {
				break;
			}
		}
	}
}
