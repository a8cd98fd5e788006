/*
 * Reads a record of two 16-bit anchor offsets, each relative to the given base offset, and builds
 * each anchor through SubtableFactory; a zero offset leaves that anchor null.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class AnchorPair {

	Anchor anchorA;
	Anchor anchorB;

	AnchorPair(int offset, int position, LayoutTable layoutTable) {
		Enums[] e = GlyphInfo.getEnumCache();
		if (layoutTable.readUShort(position) != 0) {
			anchorA = SubtableFactory.createAnchor(offset + layoutTable.readUShort(position), layoutTable);
			if (e == null) {
				anchorA = null;
			}
		} else {
			anchorA = null;
		}
		position += 2;
		if (layoutTable.readUShort(position) != 0) {
			anchorB = SubtableFactory.createAnchor(offset + layoutTable.readUShort(position), layoutTable);
			if (e != null) {
				return;
			}
		}
		anchorB = null;
	}
}
