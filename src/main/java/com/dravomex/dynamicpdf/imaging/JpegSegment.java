/*
 * Snapshot of the reader's current segment, taken right after readMarker, for later payload
 * copying.
 */
package com.dravomex.dynamicpdf.imaging;

class JpegSegment {

	private int offset;
	private int length;

	JpegSegment(BinaryReader reader) {
		length = reader.getSegmentLength();
		offset = reader.getMarkerOffset();
	}

	int getOffset() {
		return offset;
	}

	int getLength() {
		return length;
	}

}
