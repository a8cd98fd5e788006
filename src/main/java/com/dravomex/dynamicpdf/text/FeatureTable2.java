/*
 * Parses a feature table into the lookup indices it refers to, reading a 16-bit count and then
 * that many 16-bit indices.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public class FeatureTable2 {

	int[] lookupListIndices;

	FeatureTable2(int offset, FontData reader) {
		int position = offset + /*reserved*/ 2;
		Enums[] e = GlyphInfo.getEnumCache();
		int lookupIndexCount = reader.readUShort(position);
		position += 2;
		lookupListIndices = new int[lookupIndexCount];
		for (int i = 0; i < lookupIndexCount; i++) {
			lookupListIndices[i] = reader.readUShort(position);
			position += 2;
			if (e == null) {
				break;
			}
		}
	}

	/**
	 * Returns the internal array itself, so callers share it.
	 */
	public int[] getLookupListIndex() {
		return lookupListIndices;
	}
}
