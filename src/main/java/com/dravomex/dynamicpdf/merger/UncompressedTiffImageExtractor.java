/*
 * Unpacks an uncompressed 1-bit-per-pixel image stream into an indexed 1bpp GridImage. Bits are
 * read most significant first through the bitIndex and byteIndex cursors, and each row starts on a
 * new byte. Only set bits are written, as black pixels; clear bits leave the bitmap's initial
 * value.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

class UncompressedTiffImageExtractor extends ImageFilterBase {

	private byte[] imageData;

	private int width;

	private int height;

	/**
	 * The bit and byte cursors are fields that are not reset at the start of
	 * applyImageInformation, so a second call on the same instance continues from where the first
	 * stopped.
	 */
	private int bitIndex = 0;

	private int byteIndex = 0;

	private GridImage bitmap;

	@Override
	void applyImageInformation(ImageInformation imageInfo) {
		this.width = imageInfo.getWidth();
		String[] stringTable = PdfDocument.getStringTable();
		this.height = imageInfo.getHeight();
		this.imageData = imageInfo.getRawData();
		this.bitmap = new GridImage(this.height, this.width,
				PixelFormat.Indexed1Bpp);
		int j = 0;
		while (j < this.bitmap.getHeight()) {
			for (int i = 0; i < this.bitmap.getWidth(); i++) {
				boolean isOnBitSet = isCurrentBitSet();
				byte red = 0;
				byte green = 0;
				byte blue = 0;
				if (isOnBitSet) {
					this.bitmap.setPixel(new RgbColor2(red, green, blue), i, j);
				}
				this.bitIndex++;
				// After eight bits the cursor moves to the next byte.
				if (this.bitIndex == 8) {
					this.byteIndex++;
					this.bitIndex = 0;
				}
				if (stringTable == null) {
					break;
				}
			}
			// Rows are padded to whole bytes: a 10-pixel row ends with bitIndex 2, so it consumes
			// 2 bytes and the next row starts at a fresh byte.
			if (this.bitIndex != 0) {
				this.byteIndex++;
				this.bitIndex = 0;
			}
			j++;
			if (stringTable == null) {
				return;
			}
		}
	}

	/**
	 * Tests the bit at mask 128 >> bitIndex, so bitIndex 0 checks the highest bit and 7 the
	 * lowest; the default branch covers 7.
	 */
	private boolean isCurrentBitSet() {
		boolean z = true;
		switch (this.bitIndex) {
		case 0:
			if ((this.imageData[this.byteIndex] & 128) != 128) {
				z = false;
			}
			return z;
		case 1:
			if ((this.imageData[this.byteIndex] & 64) != 64) {
				z = false;
			}
			return z;
		case 2:
			if ((this.imageData[this.byteIndex] & 32) != 32) {
				z = false;
			}
			return z;
		case 3:
			if ((this.imageData[this.byteIndex] & 16) != 16) {
				z = false;
			}
			return z;
		case 4:
			if ((this.imageData[this.byteIndex] & 8) != 8) {
				z = false;
			}
			return z;
		case 5:
			if ((this.imageData[this.byteIndex] & 4) != 4) {
				z = false;
			}
			return z;
		case 6:
			if ((this.imageData[this.byteIndex] & 2) != 2) {
				z = false;
			}
			return z;
		default:
			if ((this.imageData[this.byteIndex] & 1) != 1) {
				z = false;
			}
			return z;
		}
	}

	@Override
	GridImage getImageDecoder() {
		return this.bitmap;
	}

	@Override
	ExtractorType getStreamDecoder() {
		return ExtractorType.UncompressedTiffImageExtractor;
	}
}
