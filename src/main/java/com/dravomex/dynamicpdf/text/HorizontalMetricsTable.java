/*
 * Parses a font's hmtx table into scaled advance widths, raw per-glyph metric records and trailing
 * left-side bearings, and writes the table bytes back out through draw. Each constructor clamps
 * the metric count, scales widths through scaleWidth, then walks the bytes with 4-byte records
 * first and 2-byte bearings after them. Widths are scaled to a 1000-unit em, and glyphs past the
 * last record reuse that record's width, as the OpenType hmtx layout defines.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Defines the data of the font's horizontal metrics (hmtx) table
 */
public class HorizontalMetricsTable extends FontData {

	/**
	 * One entry per metric record: x holds the signed read of the record's first two bytes, y the
	 * unsigned read of the next two.
	 */
	Point16[] hMetrics;

	private short[] leftSideBearings;

	private short unitsPerEm;

	private int numberOfHMetrics;

	private short lastAdvance;

	private short[] advanceWidths;

	private static byte[] tag = { 'h', 'm', 't', 'x' };

	HorizontalMetricsTable(int totalGlyphCount, short unitsPerEm,
			int numberOfHMetrics, RandomAccessSource randomAccessSource,
			byte[] tableTags, int index) {
		super(randomAccessSource, tableTags, index);
		// Clamps the header's count into 0..totalGlyphCount; e.g. 300 records for 250 glyphs
		// becomes 250, leaving no trailing bearings, and a negative count becomes 0.
		numberOfHMetrics = Math.max(0, Math.min(numberOfHMetrics, totalGlyphCount));
		this.unitsPerEm = unitsPerEm;
		this.numberOfHMetrics = numberOfHMetrics;
		// Computed before the width loop because scaleWidth returns lastAdvance for any index at
		// or past numberOfHMetrics; with no records it stays 0.
		this.lastAdvance = numberOfHMetrics > 0 ? scaleWidth(numberOfHMetrics - 1) : 0;
		this.advanceWidths = new short[totalGlyphCount];

		for (int i = 0; i < totalGlyphCount; i++)
			advanceWidths[i] = scaleWidth(i);

		hMetrics = new Point16[numberOfHMetrics];
		leftSideBearings = new short[totalGlyphCount - numberOfHMetrics];
		int offset = 0;
		for (int i = 0; i < numberOfHMetrics; i++) {
			hMetrics[i] = new Point16();
			hMetrics[i].x = (short) readShort(offset);
			hMetrics[i].y = (short) readUShort(offset + 2);
			offset += 4;
		}

		// Bearings start right after the records: with 3 records the first bearing is read at byte
		// 12, the next at 14.
		for (int i = 0; i < totalGlyphCount - numberOfHMetrics; i++) {
			leftSideBearings[i] = (short) readShort(offset);
			offset += 2;
		}
	}

	/**
	 * Parses the same byte layout as the first constructor, reading through a BigEndianTiffReader.
	 */
	HorizontalMetricsTable(int totalGlyphCount, short unitsPerEm,
			int numberOfHMetrics, BigEndianTiffReader tiffReader,
			byte[] tableTags, int index) {
		super(tiffReader, tableTags, index);
		String s = getCachedName();
		numberOfHMetrics = Math.max(0, Math.min(numberOfHMetrics, totalGlyphCount));
		this.unitsPerEm = unitsPerEm;
		this.numberOfHMetrics = numberOfHMetrics;
		this.lastAdvance = numberOfHMetrics > 0 ? scaleWidth(numberOfHMetrics - 1) : 0;
		String s1 = s;
		this.advanceWidths = new short[totalGlyphCount];

		for (int i = 0; i < totalGlyphCount; i++) {
			advanceWidths[i] = scaleWidth(i);
			if (s1 == null)
				break;
		}

		hMetrics = new Point16[numberOfHMetrics];
		leftSideBearings = new short[totalGlyphCount - numberOfHMetrics];
		int offset = 0;
		for (int i = 0; i < numberOfHMetrics; i++) {
			hMetrics[i] = new Point16();
			hMetrics[i].x = (short) readShort(offset);
			hMetrics[i].y = (short) readUShort(offset + 2);
			offset += 4;
			if (s1 == null)
				break;
		}

		for (int i = 0; i < totalGlyphCount - numberOfHMetrics; i++) {
			leftSideBearings[i] = (short) readShort(offset);
			offset += 2;
			if (s1 == null)
				break;
		}
	}

	/**
	 * Parses the same byte layout as the first constructor, with length passed on to FontData.
	 */
	HorizontalMetricsTable(int totalGlyphCount, short unitsPerEm,
			int numberOfHMetrics, RandomAccessSource randomAccessSource,
			byte[] tableTags, int index, int length) {
		super(randomAccessSource, tableTags, index, length);
		numberOfHMetrics = Math.max(0, Math.min(numberOfHMetrics, totalGlyphCount));
		this.unitsPerEm = unitsPerEm;
		this.numberOfHMetrics = numberOfHMetrics;
		this.lastAdvance = numberOfHMetrics > 0 ? scaleWidth(numberOfHMetrics - 1) : 0;
		String s = getCachedName();
		this.advanceWidths = new short[totalGlyphCount];

		String s1 = s;
		for (int i = 0; i < totalGlyphCount; i++) {
			advanceWidths[i] = scaleWidth(i);
			if (s1 == null)
				break;
		}

		hMetrics = new Point16[numberOfHMetrics];
		leftSideBearings = new short[totalGlyphCount - numberOfHMetrics];
		int offset = 0;
		for (int i = 0; i < numberOfHMetrics; i++) {
			hMetrics[i] = new Point16();
			hMetrics[i].x = (short) readShort(offset);
			hMetrics[i].y = (short) readUShort(offset + 2);
			offset += 4;
			if (s1 == null)
				break;
		}

		for (int i = 0; i < totalGlyphCount - numberOfHMetrics; i++) {
			leftSideBearings[i] = (short) readShort(offset);
			offset += 2;
			if (s1 == null)
				break;
		}
	}

	/**
	 * Writes the table to the font file stream.
	 * 
	 * @param writer
	 * @param index
	 */
	public void draw(FontFileStream writer, int index) {
		// Passes the table index, the data length and the 'hmtx' tag to writeRecord, then writes
		// the bytes as read.
		writer.setNextWord();
		writer.writeRecord(index, super.getData().length, tag);
		writer.write(super.getData());
	}

	/**
	 * Rounds to nearest on a 1000-unit em by integer division of the unsigned value at index * 4:
	 * 1229 at 2048 units gives (1229000 + 1024) / 2048 = 600.
	 */
	private short scaleWidth(int index) {
		if (index >= numberOfHMetrics)
			return lastAdvance;
		return (short) ((int) (readUShort(index * 4) * 1000 + unitsPerEm / 2) / unitsPerEm);
	}

	public short[] getAdvanceWidths() {
		return advanceWidths;
	}

	/**
	 * Scales the caller's advanceWidth the same way as scaleWidth; the stored width at index only
	 * decides whether to scale, giving 0 when that width is 0 or negative. E.g. 1024 at 2048 units
	 * gives 500.
	 */
	public int scaleAdvance(int advanceWidth, int index) {
		if (advanceWidths[index] > 0)
			return (advanceWidth * (int) 1000 + unitsPerEm / 2) / unitsPerEm;
		return 0;
	}

	public short getKerningPair(char c1, short glyphID, short glyphID2) {
		return 0;
	}

	/**
	 * @param utf32
	 * @param glyphID
	 * @param glyphID2
	 */
	public short getKerningAdjust(char utf32, short glyphID, short glyphID2) {

		return 0;
	}

	/**
	 * Returns the first value of the metric at the given index, clamped to
	 * the last metric.
	 * 
	 * @return int
	 */
	int getAdvance(int index, byte[] glyphData) {
		// With no records there is nothing to clamp to, so 0 is returned; otherwise an index of
		// 500 with 250 records reads record 249.
		if (hMetrics.length == 0)
			return 0;
		return hMetrics[Math.min(index, hMetrics.length - 1)].x;
	}

	/**
	 * Indices below numberOfHMetrics return that record's second field, indices at or past it
	 * return 0, and a negative index throws ArrayIndexOutOfBoundsException.
	 */
	public int get_side_bearing(int left) {
		if (left < numberOfHMetrics)
			return hMetrics[left].y;
		else if (left >= numberOfHMetrics)
			return 0;

		return 0;
	}
}
