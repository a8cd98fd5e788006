/*
 * Reads the italic angle, underline position and underline thickness from a post table, scales the
 * underline values to a 1000-unit em, then clears the FontData buffer. The last two constructors
 * first keep the table bytes in rawTable so writeTo can emit them into a FontFileStream under the
 * post tag.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class PostScriptTable extends FontData {

	private float italicAngle;
	public float getItalicAngle() { return this.italicAngle; }

	private short underlinePosition;
	public short getUnderlinePosition() { return this.underlinePosition; }

	private short underlineThickness;
	public short getUnderlineThickness() { return this.underlineThickness; }

	private static byte[] tableTag = new byte[] { (byte) 'p', (byte) 'o', (byte) 's', (byte) 't' };
	private byte[] rawTable;

	PostScriptTable(RandomAccessSource rf, byte[] tag, int tagOffset, int unitsPerEm) {
		super(rf, tag, tagOffset);

		// The angle is read with readFixed at byte 4 and stored unscaled; the underline fields are
		// signed 16-bit values at bytes 8 and 10.
		this.italicAngle = readFixed(4);
		this.underlinePosition = (short)((((readInt16(8) * 1000.0f) + (unitsPerEm / 2)) / unitsPerEm));
		// A thickness of 50 at 2048 units gives (50000 + 1024) / 2048 = 24.9, truncated to 24.
		this.underlineThickness = (short)((((readInt16(10) * 1000.0f) + (unitsPerEm / 2)) / unitsPerEm));
		clearData();
	}

	PostScriptTable(BigEndianTiffReader rf, byte[] tag, int tagOffset, int unitsPerEm) {
		super(rf, tag, tagOffset);

		this.italicAngle = readFixed(4);
		this.underlinePosition = (short)((((readInt16(8) * 1000.0f) + (unitsPerEm / 2)) / unitsPerEm));
		this.underlineThickness = (short)((((readInt16(10) * 1000.0f) + (unitsPerEm / 2)) / unitsPerEm));
		// Kept before clearData so writeTo still has the bytes.
		this.rawTable = super.getData();
		clearData();
	}

	PostScriptTable(RandomAccessSource rf, byte[] tag, int tagOffset, int unitsPerEm, int estimatedSize) {
		super(rf, tag, tagOffset, estimatedSize);

		this.italicAngle = readFixed(4);
		this.underlinePosition = (short)((((readInt16(8) * 1000.0f) + (unitsPerEm / 2)) / unitsPerEm));
		this.underlineThickness = (short)((((readInt16(10) * 1000.0f) + (unitsPerEm / 2)) / unitsPerEm));
		this.rawTable = super.getData();
		clearData();
	}

	public void writeTo(FontFileStream file, int tableIndex) {
		file.setNextWord();
		file.writeRecord(tableIndex, rawTable.length, tableTag);
		file.write(rawTable);
	}
}
