/*
 * Turns a 16-bit grayscale sample buffer into a GridImage. applyImageInformation reads the size
 * and data from an ImageInformation, picks a gray pixel format with or without alpha, and fills
 * the pixels, after which getImageDecoder returns the result. Alpha bytes, when present, are read
 * one per pixel in the same row-major order as the samples.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.AlphaColor;
import com.dravomex.GridImage;
import com.dravomex.PixelFormat;

class Gray16BitImageExtractor extends ImageFilterBase {

	private byte[] imageData;

	private byte[] alphaData;

	private int width;

	private int height;

	private int bitDepth;

	private GridImage bitmap;

	@Override
	void applyImageInformation(ImageInformation imageInfo) {
		this.width = imageInfo.getWidth();
		this.height = imageInfo.getHeight();
		String[] stringTable = PdfDocument.getStringTable();
		this.imageData = imageInfo.getRawData();
		this.alphaData = imageInfo.getImageData2();
		this.bitDepth = imageInfo.getPredictor();
		// The second check overrides the first, so the alpha format is kept only when alpha bytes
		// exist and the string table is non-null.
		if (this.alphaData != null) {
			this.bitmap = new GridImage(this.height, this.width,
					PixelFormat.GrayScale16BppAlpha);
		}
		if (this.alphaData == null || stringTable == null) {
			this.bitmap = new GridImage(this.height, this.width,
					PixelFormat.GrayScale16Bpp);
		}

		// dataIndex steps through samples and i through alpha bytes, so pixel 3 reads imageData[6]
		// and alphaData[3].
		int dataIndex = 0;
		int i = 0;
		int y = 0;
		while (y < this.bitmap.getHeight()) {
			int x = 0;
			while (x < this.bitmap.getWidth()) {
				// Pixels past the end of the alpha array stay fully opaque; an alpha byte of 128
				// becomes 128 / 255.0f, about 0.502.
				int alpha = 255;
				if (this.alphaData != null && i < this.alphaData.length) {
					alpha = toUnsignedByte(this.alphaData[i]);
					i++;
				}
				this.bitmap.setPixel(
						new AlphaColor(this.imageData[dataIndex], this.imageData[dataIndex],
								this.imageData[dataIndex], alpha / 255.0f), x, y);
				// two bytes per sample, only the first is used
				dataIndex += 2;
				x++;
				if (stringTable == null) {
					break;
				}
			}
			y++;
			if (stringTable == null) {
				return;
			}
		}
	}

	@Override
	GridImage getImageDecoder() {
		return this.bitmap;
	}

	@Override
	ExtractorType getStreamDecoder() {
		return ExtractorType._16BitGrayImageExtractor;
	}

	/**
	 * Maps a signed byte to 0..255, for example -1 to 255 and 127 to 127.
	 */
	private static int toUnsignedByte(byte inputByte) {
		int i = inputByte;
		if (i < 0) {
			i += 256;
		}
		return i;
	}

}
