/*
 * Converts raw CMYK sample data from an ImageInformation into a 32-bit-per-pixel RGB GridImage
 * that getImageDecoder then returns. applyImageInformation must run first, because it builds the
 * bitmap. When the predictor value is 2, it splits four interleaved bytes per pixel into separate
 * planes, undoes horizontal differencing and then converts each pixel. Otherwise, each pixel is a
 * one-byte index into a four-byte-per-entry CMYK colour table when one is present, or else four
 * inline bytes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

class CmykImageExtractor extends ImageFilterBase {

	private GridImage bitmap;
	private byte[] data;
    private byte[] palette;
    private int width;
    private int height;
    private int colorMode;

	@Override
	void applyImageInformation(ImageInformation info) {
		this.width = info.getWidth();
        String[] stringTable = PdfDocument.getStringTable();
        this.height = info.getHeight();
		this.data = info.getRawData();
		this.palette = info.getColorTable();
		String[] tokens = stringTable;
		this.colorMode = info.getPredictor();
		this.bitmap = new GridImage(height, width, PixelFormat.Rgb32Bpp);
        int index = 0;
        // Predictor 2 needs every sample read before any pixel is converted, since each value
        // depends on all samples to its left in the row.
        if (colorMode == 2) {
            byte[][] cyan = new byte[height][width];
            byte[][] magenta = new byte[height][width];
            byte[][] yellow = new byte[height][width];
            byte[][] black = new byte[height][width];
			int num = 0;
			while (num < bitmap.getHeight()) {
				for(int i1 = 0; i1 < bitmap.getWidth(); ++i1) {
					// If the data is short, missing samples stay 0. After the differencing pass
					// they repeat the left neighbour within a row, and rows with no data at all
					// stay 0 and come out white.
					if (index + 3 < data.length) {
						cyan[num][i1] = data[index++];
						magenta[num][i1] = data[index++];
						yellow[num][i1] = data[index++];
						black[num][i1] = data[index++];
					}
					if (tokens == null) {
						break;
					}
				}
				++num;
				if (tokens == null) {
					break;
				}
			}

			// Undo horizontal differencing: each sample was stored relative to its left neighbour
			num = 0;
			while (num < bitmap.getHeight()) {
				int column = 0;
				while (column < bitmap.getWidth() - 1) {
					// Byte addition wraps modulo 256, so a left value of 250 plus a stored delta
					// of 10 gives 4, matching differencing done on bytes.
					cyan[num][column + 1] += cyan[num][column];
					magenta[num][column + 1] += magenta[num][column];
					yellow[num][column + 1] += yellow[num][column];
					black[num][column + 1] += black[num][column];
					++column;
					if (tokens == null) {
						break;
					}
				}
				++num;
				if (tokens == null) {
					break;
				}
			}

			num = 0;
			while (num < bitmap.getHeight()) {
				for(int i1 = 0; i1 < bitmap.getWidth(); ++i1) {
					// Each channel is computed as 255 × (1 − ink) × (1 − black). For example, cyan
					// 128 (0.502) with black 0 gives red 127, and black 255 forces all channels to
					// 0.
					float cyanValue = (float) (cyan[num][i1] & 0xFF) / 255.0f;
					float magentaValue = (float) (magenta[num][i1] & 0xFF) / 255.0f;
					float yellowValue = (float) (yellow[num][i1] & 0xFF) / 255.0f;
					float blackValue = (float) (black[num][i1] & 0xFF) / 255.0f;
					this.bitmap.setPixel(new RgbColor2((byte)((float) 255 * (1.0f - cyanValue) * (1.0f - blackValue)), (byte)((float) 255 * (1.0f - magentaValue) * (1.0f - blackValue)), (byte)((float) 255 * (1.0f - yellowValue) * (1.0f - blackValue))), i1, num);
					if (tokens == null) {
						break;
					}
				}
				++num;
				if (tokens == null) {
					break;
				}
			}
			if (tokens != null) {
				return;
			}
		}
        int y = 0;
		while (y < this.bitmap.getHeight()) {
			for(int x = 0; x < this.bitmap.getWidth(); ++x) {
				pixel: {
					if (this.palette != null) {
						if (index < this.data.length) {
							// Each index byte selects four table bytes, so index 3 reads offsets
							// 12 to 15. An entry beyond the table leaves the pixel unset, but
							// index still advances by one.
							int paletteOffset = (this.data[index] & 0xFF) * 4;
							if (paletteOffset + 3 < this.palette.length) {
								float cyanValue = (float) (this.palette[paletteOffset] & 0xFF) / 255.0f;
								float magentaValue = (float) (this.palette[paletteOffset + 1] & 0xFF) / 255.0f;
								float yellowValue = (float) (this.palette[paletteOffset + 2] & 0xFF) / 255.0f;
								float blackValue = (float) (this.palette[paletteOffset + 3] & 0xFF) / 255.0f;
								this.bitmap.setPixel(new RgbColor2((byte)((float) 255 * (1.0f - cyanValue) * (1.0f - blackValue)), (byte)((float) 255 * (1.0f - magentaValue) * (1.0f - blackValue)), (byte)((float) 255 * (1.0f - yellowValue) * (1.0f - blackValue))), x, y);
							}
						}
						index++;
						if (tokens != null) {
							break pixel;
						}
					}
					// When fewer than four bytes remain, the pixel is left unset and index does
					// not move.
					if (index + 3 < data.length) {
						float cyanValue = (float) (this.data[index++] & 0xFF) / 255.0f;
						float magentaValue = (float) (this.data[index++] & 0xFF) / 255.0f;
						float yellowValue = (float) (this.data[index++] & 0xFF) / 255.0f;
						float blackValue = (float) (this.data[index++] & 0xFF) / 255.0f;
						this.bitmap.setPixel(new RgbColor2((byte)((float) 255 * (1.0f - cyanValue) * (1.0f - blackValue)), (byte)((float) 255 * (1.0f - magentaValue) * (1.0f - blackValue)), (byte)((float) 255 * (1.0f - yellowValue) * (1.0f - blackValue))), x, y);
					}
				}
				if (tokens == null) {
					break;
				}
			}
			++y;
			if (tokens == null) {
				break;
			}
		}

	}

	@Override
	GridImage getImageDecoder() {
		// Null until applyImageInformation has run.
		return this.bitmap;
	}

	@Override
	ExtractorType getStreamDecoder() {
		return ExtractorType._32BitCMYKImageExtractor;
	}
}
