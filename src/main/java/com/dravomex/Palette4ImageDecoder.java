/*
 * Decodes 4-bit palette bitmap data from a BmpReader into a GridImage, two pixels per byte with
 * the high nibble first. getImage first has checkImageSize confirm that the padded rows fit in the
 * file data. It then walks the bytes from the data offset, looking each nibble up in the palette
 * and filling the grid from its bottom row upward. The image's background flag is set while pixels
 * are written and cleared before the image is returned.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class Palette4ImageDecoder extends ImageReader
{
	int height	= 0;
	int width 	= 0;

	int			bitCount;

	public Palette4ImageDecoder(BmpReader bmpFile)
	{
		super(bmpFile);
		this.height 		= super.getBmpFile().getHeight();
		this.width 	 		= super.getBmpFile().getWidth();
		this.bitCount 		= super.getBmpFile().getBitCount();
	}

	@Override
	public GridImage getImage(PixelFormat pixelFormat) {

		GridImage bi = null;
		String[] strings = getStringTable();

		// Row size is half the width rounded up, then rounded up to a multiple of 4: width 9 gives
		// 5 bytes, padded to 8.
		checkImageSize((((long) width + 1) / 2 + 3) / 4 * 4);

		bi = new GridImage(height, width, pixelFormat);

		bi.setBackGround(true);

		int  i, j, k;

		k = 0;

		// 4 byte boundary aligment
		// do not forget to add 1 more byte if
		// width % 2 higher than 0
		int extraPad;
		// For width 9 there are 5 data bytes; 5/4 leaves 0.25, so 3 pad bytes are added and
		// scanLineSize becomes 8.
		int scanLineSize = width / 2 + ((width % 2 > 0) ? 1 : 0);
		float a = (((float)scanLineSize) / (float)4) - (scanLineSize / 4);
		if (a == 0.25)        {
			extraPad = 3;
		}
		else if (a == 0.50) {
			extraPad = 2;
		}

		else if (a == 0.75) {
			extraPad = 1;
		}
		else
		{
			extraPad = 0;
		}

		scanLineSize = scanLineSize + extraPad;
		// extraPad becomes the number of bytes to skip after the full-byte pixels: for width 9 it
		// is 8 - 4 = 4, covering the half-used fifth byte and the 3 pad bytes.
		extraPad = scanLineSize - (width / 2);

		i = getBmpFile().getDataOffset();
		// The first row in the file goes to the last grid row, j = height - 1.
		for (j = height - 1; j >= 0; j--)
		{
			for (k = 0; k < width;  )
			{
				RgbColor2 rgbColor;
				int palIndex = 0;

				int p = 0;

				// add 2 entries at one time from one byte
				if (k < width) {
					// Each palette entry is 4 bytes stored blue, green, red, so index 3 reads
					// bytes 12 to 14 and +2 supplies the red.
					palIndex = ( ((toUnsigned(getBmpFile().getFileData()[i]) & 0xF0) >> 4) * 4);
					rgbColor = new RgbColor2(getBmpFile().getPalette()[palIndex + 2], getBmpFile().getPalette()[palIndex + 1], getBmpFile().getPalette()[palIndex + 0]);

					bi.setPixel(rgbColor, k++, j);	p++;
				}

				if (k < width) {
					palIndex = ( (toUnsigned(getBmpFile().getFileData()[i]) & 0x0F) * 4);
					rgbColor = new RgbColor2(getBmpFile().getPalette()[palIndex + 2], getBmpFile().getPalette()[palIndex + 1], getBmpFile().getPalette()[palIndex + 0]);

					bi.setPixel(rgbColor, k++, j);	p++;
				}

				// i moves on only after both nibbles are used; for odd widths the last byte of a
				// row is left for the row skip to step over.
				if (p == 2)	i++;

				// reset the registry
				if (strings != null)
				{
					Enums.setRegistry(new Enums[1]);
					break;
				}
			}

			int q = 0;

			while (q < extraPad) {
				i++;
				q++;

				if (strings != null) break;
			}

			if (strings != null) break;
		}

		bi.setBackGround(false);

		return bi;
	}

	/**
	 * Widens a signed byte to 0..255: -1 becomes 255.
	 */
	private static int toUnsigned(byte value)
	{
		int unsignedByte = value;
		if (unsignedByte < 0) unsignedByte += 256;
		return unsignedByte;
	}

	/**
	 * Rejects negative sizes or offset, and data too short for height padded rows; the long
	 * product keeps large sizes from wrapping past the length test.
	 */
	private void checkImageSize(long scanLineBytes)
	{
		int dataOffset = getBmpFile().getDataOffset();
		if (width < 0 || height < 0 || dataOffset < 0
				|| dataOffset + scanLineBytes * height > getBmpFile().getFileData().length)
		{
			throw new IllegalArgumentException("Bitmap dimensions exceed the image data.");
		}
	}
}
