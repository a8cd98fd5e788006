/*
 * Reads the unsigned 16-bit value at byte 16 of a font table, keeps it as xMaxExtent scaled to a
 * 1000-unit em, then frees the table buffer; the three constructors do the same for different
 * sources.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

class MaxExtentTable extends FontData {

	private short xMaxExtent;
	short getXMaxExtent() { return this.xMaxExtent; }

	MaxExtentTable(short unitsPerEm, RandomAccessSource rf, byte[] tag, int tagOffset) {
		super(rf, tag, tagOffset);
		// Float arithmetic, then truncation by the cast: 2500 at 2048 units gives (2500000 + 1024)
		// / 2048 = 1221.2, stored as 1221.
		this.xMaxExtent = (short)((((readUShort(16) * 1000.0f) + (unitsPerEm / 2)) / unitsPerEm));
		clearData();
	}

	MaxExtentTable(short unitsPerEm, BigEndianTiffReader rf, byte[] tag, int tagOffset) {
		super(rf, tag, tagOffset);
		this.xMaxExtent = (short)((((readUShort(16) * 1000.0f) + (unitsPerEm / 2)) / unitsPerEm));
		clearData();
	}

	MaxExtentTable(short unitsPerEm, RandomAccessSource rf, byte[] tag, int tagOffset, int estimatedSize) {
		super(rf, tag, tagOffset, estimatedSize);
		this.xMaxExtent = (short)((((readUShort(16) * 1000.0f) + (unitsPerEm / 2)) / unitsPerEm));
		clearData();
	}

}
