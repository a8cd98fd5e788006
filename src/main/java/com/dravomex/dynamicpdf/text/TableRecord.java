package com.dravomex.dynamicpdf.text;

/**
 * This class represents the physical data in other Table classes.
 *
 */
abstract class TableRecord {
	private long offset;

	long getOffset() {
		return this.offset;
	}

	void setOffset(long offset) {
		this.offset = offset;
	}

	private long length;

	long getLength() {
		return this.length;
	}

	void setLength(long length) {
		this.length = length;
	}

	private String tag;

	String getTag() {
		return this.tag;
	}

	void setTag(String tag) {
		this.tag = tag;
	}

	private long checksum;

	long getChecksum() {
		return this.checksum;
	}

	void setChecksum(long checksum) {
		this.checksum = checksum;
	}
	/**
	 * Provides access to byte[] containing the physical data for the table
	 * record.
	 */
	private byte[] data = null;

	byte[] getData() {
		return data;
	}

	void setData(byte[] data) {
		this.data = data;
	}
}
