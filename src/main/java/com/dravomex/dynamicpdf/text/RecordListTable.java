/*
 * Reads a list table whose header holds a format at byte 0 and a record count at byte 2, builds
 * RangeTable records from byte 4 onward, and writes the raw bytes back through draw. The records
 * share one IntHolder offset, so wherever one RangeTable leaves that position is where the next
 * one starts reading.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Defines the data of the Record List table in opentype font.
 */
public class RecordListTable extends FontData {

	private int format;

	private int recordCount;

	RangeTable[] records;

	RecordListTable(RandomAccessSource randomAccessSource, byte[] tableTags,
			int index, int parentIndex) {
		super(randomAccessSource, tableTags, index);
		format = this.readUShort(0);
		recordCount = this.readUShort(2);

		// A zero count leaves records null, so getRecords returns null rather than an empty array.
		if (recordCount > 0) {
			records = new RangeTable[recordCount];
			IntHolder offset = new IntHolder(0 + 4);
			for (int i = 0; i < recordCount; i++)
				records[i] = new RangeTable(this, parentIndex, offset);
		}
	}

	RecordListTable(BigEndianTiffReader tiffReader, byte[] tableTags,
			int index, int parentIndex) {
		super(tiffReader, tableTags, index);
		String s = getCachedName();
		this.recordCount = this.readUShort(2);

		String s1 = s;
		if (recordCount > 0) {
			records = new RangeTable[recordCount];
			IntHolder offset = new IntHolder(0 + 4);
			for (int i = 0; i < recordCount; i++) {
				records[i] = new RangeTable(this, parentIndex, offset);
				if (s1 == null)
					break;
			}
		}
	}

	RecordListTable(RandomAccessSource randomAccessSource, byte[] tableTags,
			int index, int parentIndex, int length) {
		super(randomAccessSource, tableTags, index, length);
		String s = getCachedName();
		this.recordCount = this.readUShort(2);

		String s1 = s;
		if (recordCount > 0) {
			records = new RangeTable[recordCount];
			IntHolder offset = new IntHolder(0 + 4);
			for (int i = 0; i < recordCount; i++) {
				records[i] = new RangeTable(this, parentIndex, offset);
				if (s1 == null)
					break;
			}
		}
	}

	/**
	 * Getter method to get RangeTable[]
	 * 
	 * @return RangeTable[]
	 */
	public RangeTable[] getRecords() {
		return records;
	}

	public boolean hasExtension() {
		return false;
	}

	/** Writes the table as read into the font program being built. */
	void draw(FontFileStream stream, int tableIndex) {
		stream.setNextWord();
		// Passes an empty tag array to writeRecord, where the other tables pass their own
		// four-byte tag.
		stream.writeRecord(tableIndex, getData().length, new byte[0]);
		stream.write(getData());
	}
}
