/*
 * Keeps a font table's bytes unchanged and writes them back out through draw as a record tagged
 * prep, whatever tag the constructor received.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class RawTable extends FontData {
	private static byte[] tableTag = new byte[] { (byte) 'p', (byte) 'r', (byte) 'e', (byte) 'p' };

	RawTable(RandomAccessSource rf, byte[] tag, int tagOffset) {
		super(rf, tag, tagOffset);

	}

	RawTable(BigEndianTiffReader rf, byte[] tag, int tagOffset) {
		super(rf, tag, tagOffset);
	}

	RawTable(RandomAccessSource rf, byte[] tag, int tagOffset, int estimatedSize) {
		super(rf, tag, tagOffset, estimatedSize);
	}

	/**
	 * Aligns the stream, writes the record for tableIndex with the data length, then the data
	 * itself.
	 */
	public void draw(FontFileStream file, int tableIndex) {
		file.setNextWord();
		file.writeRecord(tableIndex, this.getData().length, tableTag);
		file.write(this.getData());
	}
}
