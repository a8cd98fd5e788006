package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.pageelements.TextSegmentList;

/**
 * SegmentRange.java
 *
 * Holds a start index, an end index and a text segment list.
 *
 */
class SegmentRange {
	/** The start segment index */
	int start;
	/** The end segment index */
	int end;
	/** The segment list */
	TextSegmentList segments;

	/**
	 * Returns the start index.
	 * @return the start index
	 */
	int getStart() {
		return this.start;
	}

	/**
	 * Sets the start index.
	 * @param start the start index
	 */
	void setStart(final int start) {
		// Indices are stored as given. Nothing here checks start against end or against the size
		// of the list.
		this.start = start;
	}

	/**
	 * Returns the end index.
	 * @return the end index
	 */
	int getEnd() {
		return this.end;
	}

	/**
	 * Sets the end index.
	 * @param end the end index
	 */
	void setEnd(final int end) {
		this.end = end;
	}

	/**
	 * Returns the segment list.
	 * @return the segment list
	 */
	TextSegmentList getSegments() {
		return this.segments;
	}

	/**
	 * Sets the segment list.
	 * @param segments the segment list
	 */
	void setSegments(final TextSegmentList segments) {
		// This stores the caller's list reference, so later changes made through either side are
		// seen by both.
		this.segments = segments;
	}

}
