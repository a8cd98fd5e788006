/*
 * Reads one feature record: a four-byte tag, kept both as a string and as a packed int, followed
 * by a 16-bit feature offset relative to the list start; the feature table is parsed on first
 * request.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public class FeatureRecord2 {

	int tagValue;
	String tag;
	FeatureTable2 feature;
	int offset;
	int baseOffset;
	FontData reader;

	FeatureRecord2(int offset, int baseOffset, FontData reader) {
		this.offset = offset;
		Enums[] e = GlyphInfo.getEnumCache();
		this.baseOffset = baseOffset;
		this.reader = reader;
		// Post-incrementing this.offset four times leaves it pointing at the feature offset that
		// loadFeature reads.
		char[] charTag = new char[] { (char) reader.readByte(this.offset++), (char) reader.readByte(this.offset++), (char) reader.readByte(this.offset++),
				(char) reader.readByte(this.offset++) };
		tag = new String(charTag);
		// Packs the tag bytes from high to low, so "liga" becomes 0x6C696761.
		tagValue = (charTag[0]) << 24 | (charTag[1]) << 16 | (charTag[2]) << 8 | (charTag[3]);
		if (e == null) {
			Enums.setRegistry(new Enums[4]);
		}

	}

	void loadFeature() {
		feature = new FeatureTable2(baseOffset + reader.readUShort(offset), reader);
	}

	public String getFeatureTag() {
		return tag;
	}

	public FeatureTable2 getFeature() {
		if (feature == null) {
			loadFeature();
		}
		return feature;
	}

	int getTagValue() {
		return tagValue;
	}
}
