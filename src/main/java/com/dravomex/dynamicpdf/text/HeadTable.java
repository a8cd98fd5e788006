/*
 * Reads the font header table: units per em, the glyph bounding box rescaled to a 1000-unit em,
 * and the loca offset-format flag. The table itself is written back unchanged by draw.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;

public class HeadTable extends FontData {
	private short unitsPerEm;
	private short xMin;
	private short yMin;
	private short xMax;
	private short yMax;
	/**
	 * Defaults to true and is cleared only when the format field at byte 50 reads zero.
	 */
	private boolean longOffsets = true;
	private static byte[] emptyData = {};

	HeadTable(RandomAccessSource source, byte data[], int dataLength) {
		super(source, data, dataLength);
		unitsPerEm = (short) readUShort(18);
		// The bounding box at bytes 36–42 is scaled to 1000 units per em, with half an em unit
		// subtracted for minimums and added for maximums before the float result is truncated
		// toward zero. For unitsPerEm 2048, a raw xMin of −1024 gives (−1024000 − 1024) / 2048 =
		// −500.5, which becomes −500.
		xMin = (short) (int) (((readInt16(36) * 1000.0F) - (unitsPerEm / 2)) / unitsPerEm);
		yMin = (short) (int) (((readInt16(38) * 1000.0F) - (unitsPerEm / 2)) / unitsPerEm);
		xMax = (short) (int) (((readInt16(40) * 1000.0F) + (unitsPerEm / 2)) / unitsPerEm);
		yMax = (short) (int) (((readInt16(42) * 1000.0F) + (unitsPerEm / 2)) / unitsPerEm);

		if (readUShort(50) == 0) {
			longOffsets = false;
		}
	}

	HeadTable(RandomAccessSource source, byte data[], int dataLength, int length) {
		super(source, data, dataLength, length);
		unitsPerEm = (short) readUShort(18);
		xMin = (short) (int) (((readInt16(36) * 1000.0F) - (unitsPerEm / 2)) / unitsPerEm);
		yMin = (short) (int) (((readInt16(38) * 1000.0F) - (unitsPerEm / 2)) / unitsPerEm);
		xMax = (short) (int) (((readInt16(40) * 1000.0F) + (unitsPerEm / 2)) / unitsPerEm);
		yMax = (short) (int) (((readInt16(42) * 1000.0F) + (unitsPerEm / 2)) / unitsPerEm);
		if (readUShort(50) == 0) {
			longOffsets = false;
		}
	}

	HeadTable(BigEndianTiffReader source, byte data[], int dataLength) {
		super(source, data, dataLength);
		unitsPerEm = (short) readUShort(18);
		xMin = (short) (int) (((readInt16(36) * 1000.0F) - (unitsPerEm / 2)) / unitsPerEm);
		yMin = (short) (int) (((readInt16(38) * 1000.0F) - (unitsPerEm / 2)) / unitsPerEm);
		xMax = (short) (int) (((readInt16(40) * 1000.0F) + (unitsPerEm / 2)) / unitsPerEm);
		yMax = (short) (int) (((readInt16(42) * 1000.0F) + (unitsPerEm / 2)) / unitsPerEm);
		if (readUShort(50) == 0) {
			longOffsets = false;
		}
	}

	/**
	 * Copies the table verbatim after writing its record with the data length.
	 */
	public void draw(FontFileStream out, int tableIndex) {
		out.setNextWord();

		out.writeRecord(tableIndex, super.getData().length, emptyData);
		out.write(super.getData());
	}

	short getUnitsPerEmRaw() {
		return unitsPerEm;
	}

	/**
	 * Values from 16 to 16384 are returned as read; anything else, such as 0 or a negative short
	 * from a value above 32767, falls back to 1000.
	 */
	int getUnitsPerEm() {
		if (unitsPerEm >= 0x0010 && unitsPerEm <= 0x4000) {
			return unitsPerEm;
		} else {
			return 1000;
		}
	}

	public short getXMin() {
		return xMin;
	}

	public short getYMin() {
		return yMin;
	}

	public short getXMax() {
		return xMax;
	}

	public short getYMax() {
		return yMax;
	}

	boolean isLongOffsets() {
		return longOffsets;
	}
}
