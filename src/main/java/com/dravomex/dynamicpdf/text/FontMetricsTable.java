/*
 * Parses a font's OS/2 table, read through the FontData base, into the weight class, PANOSE bytes
 * and fsSelection, plus strikeout and sub/superscript metrics scaled to a 1000-unit em when a
 * unitsPerEm is given. Each constructor reads every field before calling clearData, so all reads
 * must come first. The last two constructors also keep the table bytes in rawTable, which writeTo
 * later emits into a FontFileStream. The code page range at byte 78 decides what isFlagSet
 * reports.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/** 
	<summary>
	<para>The FontMetricsTable class contains metrics information for the font.</para>
	</summary>
*/
public class FontMetricsTable extends FontData {

	/**
	 * Tag written into the table record by writeTo; it does not depend on the tag passed to a
	 * constructor.
	 */
	private static byte[] tableTag = new byte[] { (byte) 'O', (byte) 'S', (byte) '/', (byte) '2' };
	/**
	 * Set only by parseCodePageRange, when any of code page bits 17 to 21 is on; stays false for
	 * tables of 78 bytes or fewer.
	 */
	private boolean flagSet = false;

	/** 
		<summary>
		<para>Returns the PANOSE classification number.</para>
		</summary>
	*/
	private byte[] panose;
	byte[] getPanose() { return panose; }

	/** 
		<summary>
		<para>Returns the weight class of the font.</para>
		</summary>
	*/
	private int weightClass;
	public int getWeightClass() { return weightClass; }

	/** 
		<summary>
		<para>Returns the <strong>fsSelection</strong> value of the font.</para>
		</summary>
	*/
	private int fsSelection;
	public int getFsSelection() { return fsSelection; }

	/** 
		<summary>
		<para>Returns the strikeout size of the font.</para>
		</summary>
	*/
	private short strikeoutSize;
	public short getStrikeoutSize() { return strikeoutSize; }

	/** 
		<summary>
		<para>Returns the strikeout position of the font.</para>
		</summary>
	*/
	private short strikeoutPosition;
	public short getStrikeoutPosition() { return strikeoutPosition; }

	/**
	 * These eight keep -1 when unitsPerEm is -1, and only the two constructors that take a
	 * RandomAccessSource fill them.
	 */
	private short superscriptXSize = -1;
	private short subscriptXSize = -1;
	private short superscriptYSize = -1;
	private short subscriptYSize = -1;
	private short superscriptXOffset = -1;
	private short subscriptXOffset = -1;
	private short superscriptYOffset = -1;
	private short subscriptYOffset = -1;	

	short getSubscriptXSize() { return subscriptXSize; }
	short getSuperscriptXSize() { return superscriptXSize; }
	short getSubscriptYSize() { return subscriptYSize; }
	short getSuperscriptYSize() { return superscriptYSize; }
	short getSubscriptXOffset() { return subscriptXOffset; }
	short getSuperscriptXOffset() { return superscriptXOffset; }
	short getSubscriptYOffset() { return subscriptYOffset; }
	short getSuperscriptYOffset() { return superscriptYOffset; }

	public boolean isFlagSet() {
		return this.flagSet;
	}

	/**
	 * Copy of the table bytes for writeTo, captured before clearData releases the FontData buffer.
	 */
	private byte[] rawTable;

	public FontMetricsTable(RandomAccessSource rf, byte[] tag, int tagOffset, int unitsPerEm) {
		super(rf, tag, tagOffset);
		// An empty table leaves every field at its initial value: weight class 0, panose null,
		// sub/superscript values -1.
		if (super.getData().length > 0) {
			weightClass = readUShort(4);
			// A unitsPerEm of -1 skips scaling; any other value is the divisor and so must be
			// nonzero.
			if (unitsPerEm != -1) {
				// Scales font units to a 1000-unit em by adding half of unitsPerEm before the
				// integer division; a raw 102 at 2048 units gives (102000 + 1024) / 2048 = 50.
				this.strikeoutSize = (short)(((readShort(26) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.strikeoutPosition = (short)(((readShort(28) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				// Offsets 10 to 24 hold the subscript and then the superscript x size, y size, x
				// offset and y offset, each read as a signed 16-bit value.
				this.subscriptXSize = (short)(((readShort(10) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.subscriptYSize = (short)(((readShort(12) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.subscriptXOffset = (short)(((readShort(14) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.subscriptYOffset = (short)(((readShort(16) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.superscriptXSize = (short)(((readShort(18) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.superscriptYSize = (short)(((readShort(20) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.superscriptXOffset = (short)(((readShort(22) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.superscriptYOffset = (short)(((readShort(24) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
			}

			// PANOSE is the 10 bytes starting at offset 32, copied out so they survive clearData.
			panose = new byte[10];
			System.arraycopy(super.getData(), 32, panose, 0, 10);
			fsSelection = readUShort(62);
			// The code page range field sits at offset 78; shorter tables skip it, keep flagSet
			// false and are not cleared here.
			if (super.getData().length > 78) {
				parseCodePageRange(readULong(78));
				clearData();
			}
		}
	}

	/**
	 * Scales only the strikeout metrics, so the sub- and superscript values keep their initial -1.
	 */
	FontMetricsTable(BigEndianTiffReader rf, byte[] tag, int tagOffset, int unitsPerEm) {
		super(rf, tag, tagOffset);
		if (super.getData().length > 0) {
			weightClass = readUShort(4);
			if (unitsPerEm != -1) {
				strikeoutSize = (short)(((readShort(26) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				strikeoutPosition = (short)(((readShort(28) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
			}

			panose = new byte[10];
			System.arraycopy(super.getData(), 32, panose, 0, 10);
			fsSelection = readUShort(62);
			if (super.getData().length > 78) {
				parseCodePageRange(readULong(78));
				// Taken before clearData so writeTo still has the bytes to emit.
				rawTable = super.getData();
				clearData();
			}
		}
	}

	FontMetricsTable(RandomAccessSource rf, byte[] tag, int tagOffset, int unitsPerEm, int estimatedSize) {
		super(rf, tag, tagOffset, estimatedSize);
		if (super.getData().length > 0) {
			weightClass = readUShort(4);
			if (unitsPerEm != -1) {
				this.strikeoutSize = (short)(((readShort(26) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.strikeoutPosition = (short)(((readShort(28) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.subscriptXSize = (short)(((readShort(10) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.subscriptYSize = (short)(((readShort(12) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.subscriptXOffset = (short)(((readShort(14) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.subscriptYOffset = (short)(((readShort(16) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.superscriptXSize = (short)(((readShort(18) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.superscriptYSize = (short)(((readShort(20) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.superscriptXOffset = (short)(((readShort(22) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
				this.superscriptYOffset = (short)(((readShort(24) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
			}

			panose = new byte[10];
			System.arraycopy(super.getData(), 32, panose, 0, 10);
			fsSelection = readUShort(62);
			if (super.getData().length > 78) {
				parseCodePageRange(readULong(78));
				rawTable = super.getData();
				clearData();
			}
		}
	}

	// Builds the bits of the code page range, lowest bit first, and sets the flag if any of bits 17 to 21 is set
	private void parseCodePageRange(int codePageRange) {
		// Digits are appended least significant first, so string index n is bit n; a range of 0
		// yields an empty string and no flag.
		String result = "";
		// Masking into a long treats the int as unsigned, so a value with bit 31 set still enters
		// the loop as a positive number.
		long number = codePageRange & 0xFFFFFFFFL;
		while (number > 0) {
			int rem = (int) (number % 2);
			number = number / 2;
			result = result + rem;
		}

		char[] charArray = result.toCharArray();
		for (int x = 0; x < charArray.length; x++) {
			// Bits 17 to 21 of the OpenType code page range cover the Japanese, Chinese and Korean
			// code pages; for 0x00020000 the string has 18 digits and index 17 is 1, so the flag
			// is set.
			if (x == 17 || x == 18 || x == 19 || x == 20 || x == 21) {
				if (Character.getNumericValue(charArray[x]) == 1) {
					this.flagSet = true;
					break;
				}
			}
		}
	}

	/**
	 * Aligns the stream with setNextWord, writes the OS/2 record for tableIndex with the captured
	 * length, then the bytes themselves.
	 */
	void writeTo(FontFileStream file, int tableIndex) {
		file.setNextWord();
		file.writeRecord(tableIndex, rawTable.length, tableTag);
		file.write(rawTable);
	}
}
