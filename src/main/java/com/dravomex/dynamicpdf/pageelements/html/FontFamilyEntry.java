/*
 * Mutable pair of a FontFamily2 and a long timestamp; the code here only stores both values and
 * leaves their meaning to callers.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class FontFamilyEntry {
	private long timestamp;
	private FontFamily2 family;

	FontFamilyEntry(FontFamily2 family, long timestamp) {
		this.family = family;
		this.timestamp = timestamp;
	}

	long getTimestamp() {
		return this.timestamp;
	}

	void setTimestamp(long value) {
		this.timestamp = value;
	}

	FontFamily2 getFamily() {
		return this.family;
	}

	void setFamily(FontFamily2 value) {
		this.family = value;
	}
}
