/*
 * Decodes 8-bit palette bitmap data from a BmpReader into a GridImage, one palette index per byte.
 * getImage checks that the padded rows fit in the file data, then reads from the data offset row
 * by row. It fills the grid from its bottom row upward and skips the pad bytes at the end of each
 * row.
 */
package com.dravomex;

public class Palette8ImageDecoder extends ImageReader
{
	int height	= 0;
	int width 	= 0;

	int bitCount;

	public Palette8ImageDecoder(BmpReader bmpFile)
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

		// One byte per pixel, rounded up to a multiple of 4: width 5 gives 8.
		checkImageSize(((long) width + 3) / 4 * 4);

		bi = new GridImage(height, width, pixelFormat);
		bi.setBackGround(true);

		int  i, j, k;

		k = 0;

		// 4 byte boundary aligment
		int extraPad;
		int scanLineSize = width;
		// For width 5, 5/4 leaves 0.25, so 3 pad bytes are added and extraPad ends as 8 - 5 = 3.
		float a = (((float)(width)) / (float)4) - ((width) / 4);
		if (a == 0.25) {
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
		extraPad = scanLineSize - width;

		i = getBmpFile().getDataOffset();
		for (j = height - 1; j >= 0; j--)
		{
			for (k = 0; k < width;  )
			{
				RgbColor2 rgbColor;
				int palIndex = 0;

				palIndex = toUnsigned(getBmpFile().getFileData()[i]);
				// Palette entries are 4 bytes in blue, green, red order: index 200 reads palette
				// bytes 800 to 802.
				rgbColor = new RgbColor2(getBmpFile().getPalette()[(palIndex * 4) + 2], getBmpFile().getPalette()[(palIndex * 4) + 1], getBmpFile().getPalette()[(palIndex * 4) + 0]);

				bi.setPixel(rgbColor, k++, j);
				i++;

				if (strings != null) break;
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

	private static int toUnsigned(byte value)
	{
		int unsignedByte = value;
		if (unsignedByte < 0) unsignedByte += 256;
		return unsignedByte;
	}

	/**
	 * The same size check as the 4-bit decoder, done before any pixel byte is read, so a short
	 * file fails with an exception rather than mid-image.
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
