package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Defines the data of the font's horizontal header (hhea) table
 */
public class HorizontalHeaderTable extends FontData {

	private short ascender;

	private short descender;

	private short lineGap;

	private int numberOfHMetrics;

	/**
	 * Tag written into the table record by draw.
	 */
	private static byte[] tag = { 'h', 'h', 'e', 'a' };

	/**
	 * Constructs HorizontalHeaderTable
	 * 
	 * @param unitsPerEm
	 * @param randomAccessSource
	 * @param tableTags
	 * @param index
	 */
	HorizontalHeaderTable(short unitsPerEm,
			RandomAccessSource randomAccessSource, byte[] tableTags, int index) {
		super(randomAccessSource, tableTags, index);
		// Offsets count from the table start, past its 4-byte version. The ascender is scaled to
		// 1000 units per em, and adding half an em makes the cast round to nearest: 1638 at 2048
		// units per em gives (1638000 + 1024) / 2048 = 800.3, stored as 800.
		ascender = (short) ((int) ((((float) readInt16(4 + (0)) * (float) 1000) + unitsPerEm / 2) / unitsPerEm));
		// The descender subtracts half an em instead, so negative values also round to
		// nearest: -410 at 2048 gives (-410000 - 1024) / 2048 = -200.7, which the cast truncates
		// to -200. The line gap is rounded to nearest for either sign.
		descender = (short) ((int) ((((float) readInt16(4 + (2)) * (float) 1000) - unitsPerEm / 2) / unitsPerEm));
		lineGap = (short) Math.round(((float) readInt16(4 + (4)) * (float) 1000) / unitsPerEm);
		// Read unsigned from byte 34, so counts up to 65535 stay positive.
		numberOfHMetrics = this.readUShort(4 + (30));
	}

	/**
	 * Same parsing as the constructor above, reading through a big-endian TIFF reader.
	 */
	HorizontalHeaderTable(short unitsPerEm, BigEndianTiffReader tiffReader,
			byte[] tableTags, int index) {
		super(tiffReader, tableTags, index);

		ascender = (short) ((int) ((((float) readInt16(4 + (0)) * (float) 1000) + unitsPerEm / 2) / unitsPerEm));
		descender = (short) ((int) ((((float) readInt16(4 + (2)) * (float) 1000) - unitsPerEm / 2) / unitsPerEm));
		lineGap = (short) Math.round(((float) readInt16(4 + (4)) * (float) 1000) / unitsPerEm);
		numberOfHMetrics = this.readUShort(4 + (30));
	}

	/**
	 * Constructs HorizontalHeaderTable
	 * 
	 * @param unitsPerEm
	 * @param randomAccessSource
	 * @param tableTags
	 * @param index
	 * @param length
	 */
	HorizontalHeaderTable(short unitsPerEm,
			RandomAccessSource randomAccessSource, byte[] tableTags,
			int index, int length) {
		super(randomAccessSource, tableTags, index, length);
		ascender = (short) ((int) ((((float) readInt16(4 + (0)) * (float) 1000) + unitsPerEm / 2) / unitsPerEm));
		descender = (short) ((int) ((((float) readInt16(4 + (2)) * (float) 1000) - unitsPerEm / 2) / unitsPerEm));
		lineGap = (short) Math.round(((float) readInt16(4 + (4)) * (float) 1000) / unitsPerEm);
		numberOfHMetrics = this.readUShort(4 + (30));
	}

	/**
	 * Writes the table to the font file stream.
	 * 
	 * @param writer
	 * @param tableIndex
	 */
	public void draw(FontFileStream writer, int tableIndex) {
		writer.setNextWord();
		// The table bytes are copied unchanged, so the record length is the source data length.
		writer.writeRecord(tableIndex, super.getData().length, tag);
		writer.write(super.getData());
	}

	/**
	 * Getter method to get ascender value.
	 * 
	 * @return short value.
	 */
	short getAscender() {
		return ascender;
	}

	/**
	 * Getter method to get descender value.
	 * 
	 * @return short value.
	 */
	short getDescender() {
		return descender;
	}

	/**
	 * Getter method to get lineGap value.
	 * 
	 * @return short value.
	 */
	short getLineGap() {
		return lineGap;
	}

	/**
	 * Getter method to get numberOfHMetrics value.
	 * 
	 * @return int value.
	 */
	int getNumberOfHMetrics() {
		return this.numberOfHMetrics;
	}
}
