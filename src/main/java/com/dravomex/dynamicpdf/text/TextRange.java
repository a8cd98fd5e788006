package com.dravomex.dynamicpdf.text;

/**
 * Defines a range of charcodes in the text for a certain font.
 */

class TextRange {

	/**
	 * Constructs TextRange
	 * 
	 * @param start
	 * @param end
	 * @param inclusive
	 */
	TextRange(int start, int end, boolean inclusive) {
		// Values are stored as given; no check keeps start at or below end.
		this.start = start;
		this.end = end;
		this.inclusive = inclusive;
	}

	/**
	 * Fields are package-visible, so the setters are not the only way to change them.
	 */
	int start;
	int end;
	boolean inclusive;

	/**
	 * Getter method to get start.
	 * 
	 * @return int
	 */
	int getStart() {
		return start;
	}

	/**
	 * Setter method to set start.
	 * 
	 * @param start
	 */
	void setStart(int start) {
		this.start = start;
	}

	/**
	 * Getter method to get end.
	 * 
	 * @return int
	 */
	int getEnd() {
		return end;
	}

	/**
	 * Setter method to set end.
	 * 
	 * @param end
	 */
	void setEnd(int end) {
		this.end = end;
	}

	/**
	 * Getter method to check whether inclusive or not.
	 * 
	 * @return boolean
	 */
	boolean isInclusive() {
		return inclusive;
	}

	/**
	 * Setter method to set inclusive.
	 * 
	 * @param inclusive
	 */
	void setInclusive(boolean inclusive) {
		this.inclusive = inclusive;
	}

}
