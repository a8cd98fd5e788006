/*
 * Reads the strip layout and pixel flags of a TIFF image and gathers the strip bytes into one
 * buffer that subclasses share. The constructor looks up tags 262, 266, 273, 278 and 279 through
 * TiffInputReader.moveTo, then calls readImageData, which subclasses may override. The getters
 * expose the results to the subclasses' draw methods.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

public abstract class TiffStripImage extends TiffImageBase {

	private byte[] data = null;
	private boolean blackIsOne = false;
	private int rowsPerStrip;
	private int width;
	private int height;
	
	/**
	 * Width, height and rowsPerStrip are set before readImageData runs, so overrides can read
	 * them. Overrides run before any subclass constructor body or field initializer.
	 */
	public TiffStripImage(TiffInputReader tiffInputReader, int width, int height) {
		this.width = width;
		this.height = height;
		
		boolean reverseBits = false;
		int[] stripOffsets = null;
		int[] stripByteCounts = null;
		
		// Tag 262 value 1 sets blackIsOne and tag 266 value 2 turns on bit reversal. A missing tag
		// keeps the false default.
		if (tiffInputReader.moveTo(262)) {
			int photoMetricInterpretation = tiffInputReader.readShort();
			if (photoMetricInterpretation == 1) {
				blackIsOne = true;
			}			
		}	
		if (tiffInputReader.moveTo(266)) {
			int fillOrder = tiffInputReader.readShort();
			if (fillOrder == 2) {
				reverseBits = true;
			}					
		}
		
		// A missing tag 273 or 279 leaves its array null, which makes getDataLength throw in the
		// base read.
		if (tiffInputReader.moveTo(273)) {
			stripOffsets = tiffInputReader.readIntArray();
		}
		if (tiffInputReader.moveTo(278)) {
			rowsPerStrip = tiffInputReader.readShortOrLong();	
		}
		if (tiffInputReader.moveTo(279)) {
			stripByteCounts = tiffInputReader.readIntArray();	
		}
		
		data = readImageData(tiffInputReader, stripOffsets, stripByteCounts, reverseBits);
	}

	protected byte[] readImageData(TiffInputReader tiffInputReader, int[] stripOffsets, int[] stripByteCounts, boolean reverseBits) {
		int length = getDataLength(stripOffsets, stripByteCounts);
			
		// two extra bytes follow the strip data
		byte[] data = new byte[length + 2];
		int index = 0;
		for (int i = 0; i < stripOffsets.length; i++) {
			tiffInputReader.readBytes(stripOffsets[i], data, index, stripByteCounts[i]);
			index += stripByteCounts[i];
		}
		// The base read always writes 0x00 0x01 after the data. For example, counts {100, 50} give
		// a 152-byte buffer with those bytes at 150 and 151.
		data[length] = 0x00;
		data[length + 1] = 0x01;
		
		if (reverseBits) {
			super.reverseBitOrder(data);
		}
		
		return data;
	}			

	/**
	 * Sums the counts in a long and caps the total at Integer.MAX_VALUE - 2, so the length + 2
	 * allocation cannot overflow. Null arrays, more offsets than counts, or a negative count
	 * throw.
	 */
	private static int getDataLength(int[] stripOffsets, int[] stripByteCounts) {
		if (stripOffsets == null || stripByteCounts == null || stripOffsets.length > stripByteCounts.length) {
			throw new ImageParsingException("Invalid strip offsets or strip byte counts.");
		}
		long length = 0;
		for (int i = 0; i < stripByteCounts.length; i++) {
			if (stripByteCounts[i] < 0) {
				throw new ImageParsingException("Invalid strip byte count.");
			}
			length += stripByteCounts[i];
		}
		if (length > Integer.MAX_VALUE - 2) {
			throw new ImageParsingException("Invalid strip byte count.");
		}
		return (int) length;
	}
	
	protected int getRowsPerStrip() {
		return rowsPerStrip;
	}
	
	protected boolean getBlackIsOne() {
		return blackIsOne;
	}

	protected int getWidth() {
		return width;
	}

	protected int getHeight() {
		return height;
	}

	protected byte[] getData() {
		return data;
	}
}
