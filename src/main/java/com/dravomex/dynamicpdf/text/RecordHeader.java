/*
 * Reads four consecutive 16-bit values from the given offset into format, glyph count and two
 * offset fields.
 */
package com.dravomex.dynamicpdf.text;

class RecordHeader {

	int format;
	int glyphCount;
	int startOffset;
	int endOffset;

	RecordHeader(int offset, FontData reader) {
		format = reader.readUShort(offset);
		offset += 2;
		glyphCount = reader.readUShort(offset);
		offset += 2;
		startOffset = reader.readUShort(offset);
		offset += 2;
		endOffset = reader.readUShort(offset);
		offset += 2;
	}
}
