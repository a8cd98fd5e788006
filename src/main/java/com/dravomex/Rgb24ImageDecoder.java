package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class Rgb24ImageDecoder extends ImageReader
{
	int			height	= 0;
	int			width 	= 0;
	int			bitCount;

	public Rgb24ImageDecoder(BmpReader bmpFile)
	{
		super(bmpFile);
		this.height 		= super.getBmpFile().getHeight();
		this.width 	 		= super.getBmpFile().getWidth();
		this.bitCount 		= super.getBmpFile().getBitCount();
	}

	@Override
	public GridImage getImage(PixelFormat pixelFormat)
	{
		GridImage bi = null;
		String[] strings = getStringTable();

		// Rows are checked at their padded size, 3 bytes per pixel (4 at 32 bits) rounded up to a multiple of 4
		// (width 5: 15 becomes 16). The long keeps width * height from overflowing int.
		checkImageSize((((long) width * (bitCount / 8)) + 3) / 4 * 4);

		bi = new GridImage(height, width, pixelFormat);
		bi.setBackGround(true);

		int  i, j, k;

		k = 0;

		// 4 byte boundary aligment
		int extraPad;
		int scanLineSize = width * (bitCount / 8);
		// The fraction of the row bytes / 4 picks the pad: width 5 gives 3.75, so 1 pad byte and a
		// 16-byte row.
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
		extraPad = scanLineSize - (width * (bitCount / 8));

		i = getBmpFile().getDataOffset();
		// BMP rows run bottom-up, so the first row read fills the last image row.
		for (j = height - 1; j >= 0; j--)
		{
			for (k = 0; k < width;  )
			{
				// BMP stores each pixel as blue, green, red, so the bytes are passed in reverse.
				RgbColor2 rgbColor = new RgbColor2(getBmpFile().getFileData()[i+2], getBmpFile().getFileData()[i+1], getBmpFile().getFileData()[i+0]);

				bi.setPixel(rgbColor, k++, j);

				i += bitCount / 8;

				if (strings != null) break;
			}

			i += extraPad;

			if (strings != null) break;
		}

		bi.setBackGround(false);

		// re-build the string table
		if (Enums.getRegistry() == null) setStringTable(new String[2]);

		return bi;
	}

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
