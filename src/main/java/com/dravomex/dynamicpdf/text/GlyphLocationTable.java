package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Defines the data of the font's glyph location (loca) table
 */
public abstract class GlyphLocationTable extends FontData {

	/**
	 * One entry per glyph, described by getOffsets as its offset into the glyf table. The
	 * constructors only size it, so it starts all zeros.
	 */
	private int[] offsets;

	static byte[] tag = { 'l', 'o', 'c', 'a' };

	GlyphLocationTable(int numberOfGlyphs,
			RandomAccessSource randomAccessSource, byte[] tableTags, int index) {
		super(randomAccessSource, tableTags, index);
		this.offsets = new int[numberOfGlyphs];
	}

	GlyphLocationTable(int numberOfGlyphs, BigEndianTiffReader tiffReader,
			byte[] tableTags, int index) {
		super(tiffReader, tableTags, index);
		this.offsets = new int[numberOfGlyphs];
	}

	GlyphLocationTable(int numberOfGlyphs,
			RandomAccessSource randomAccessSource, byte[] tableTags,
			int index, int length) {
		super(randomAccessSource, tableTags, index, length);
		this.offsets = new int[numberOfGlyphs];
	}

	/**
	 * Replaces the array with a zeroed one of the given size, dropping earlier offsets.
	 */
	void allocateOffsets(int size) {
		this.offsets = new int[size];
	}

	/**
	 * Writes the table to the font file stream.
	 * 
	 * @param writer
	 * @param locaFormat
	 * @param index
	 */
	public abstract void draw(FontFileStream writer, boolean locaFormat,
			int index);

	/**
	 * Copies the source bytes unchanged under the 'loca' tag; subclasses can call it from draw.
	 */
	void writeTable(FontFileStream writer, int index) {
		writer.setNextWord();
		writer.writeRecord(index, super.getData().length, tag);
		writer.write(super.getData());
	}

	/**
	 * Getter method to get int[] representing the offset of the glyphs in the
	 * glyf table
	 * 
	 * @return int[]
	 */
	int[] getOffsets() {
		return offsets;
	}
}
