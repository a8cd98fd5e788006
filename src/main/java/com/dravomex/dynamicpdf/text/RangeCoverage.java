/*
 * Maps glyph IDs to coverage indices through range records, each covering a run of consecutive
 * glyphs, found by binary search.
 */
package com.dravomex.dynamicpdf.text;

public class RangeCoverage implements Coverage {

	public RangeRecord[] getRangeRecord() {
		return rangeRecords;
	}

	private void setRangeRecords(RangeRecord[] rangeRecords) {
		this.rangeRecords = rangeRecords;
	}

	private RangeRecord[] rangeRecords;

	/**
	 * Skips the 16-bit format, reads the range count, then reads 6-byte records one after another.
	 */
	public RangeCoverage(int offset, FontData reader) {
		offset += 2;
		int rangeCount = reader.readUShort(offset);
		offset += 2;
		setRangeRecords(new RangeRecord[rangeCount]);
		for (int i = 0; i < rangeCount; i++) {
			getRangeRecord()[i] = new RangeRecord(offset, reader);
			offset += 6;
		}
	}

	@Override
	public int getCoverageIndex(int glyphIndex) {
		return binarySearch(0, getRangeRecord().length - 1, glyphIndex);
	}

	/**
	 * Assumes ranges are sorted by start and do not overlap. A match returns the range's starting
	 * index plus the distance into the range, so glyphs 10 to 20 with value 5 map 13 to 8; no
	 * records, or no range holding the glyph, gives -1.
	 */
	int binarySearch(int first, int last, int glyphIndex) {
		if (last >= first) {
			int mid = first + (last - first) / 2;

			RangeRecord range = getRangeRecord()[mid];
			if (glyphIndex >= range.getStart() && glyphIndex <= range.getEnd()) {
				return range.getClassValue() + glyphIndex - range.getStart();
			} else if (range.getStart() > glyphIndex) {
				return binarySearch(first, mid - 1, glyphIndex);
			} else {
				return binarySearch(mid + 1, last, glyphIndex);
			}
		} else {
			return -1;
		}

	}

	boolean matchesAny(int[] glyphs) {
		return false;
	}

}
