/*
 * Holds the position of a feature list inside font data and parses its records only when they are
 * first requested.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public class FeatureList {

	FeatureRecord2[] featureRecords;
	int offset;
	FontData reader;

	FeatureList(int offset, FontData reader) {
		this.offset = offset;
		this.reader = reader;
	}

	@SuppressWarnings("unused")
	FeatureList() {
	}

	void parseFeatureRecords() {
		int position = offset;
		// The first 16-bit value is the record count.
		int count = reader.readUShort(position);
		this.featureRecords = new FeatureRecord2[count];
		parseRecords(position, reader);
	}

	private void parseRecords(int position, FontData fontData) {
		int offsetStart = position;
		Enums[] e = GlyphInfo.getEnumCache();
		position += 2; // skip the number of records
		for (int idx = 0; idx < featureRecords.length; idx++) {
			// Each record is six bytes, so record idx starts at offset + 2 + 6 × idx; the list
			// start is passed as the base that the record's feature offset is relative to.
			featureRecords[idx] = new FeatureRecord2(position + 6 * idx, offsetStart, fontData);
			if (e == null) {
				break;
			}
		}
	}

	/**
	 * Parses on the first call; later calls return the same array.
	 */
	public FeatureRecord2[] getFeatureRecords() {
		if (featureRecords == null) {
			parseFeatureRecords();
		}
		return featureRecords;
	}

}
