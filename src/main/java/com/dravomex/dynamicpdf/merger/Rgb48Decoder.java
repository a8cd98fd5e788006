/*
 * Decodes raw sample data into a 48-bit-format GridImage, reading four channels per pixel from
 * eight bytes and producing an inverted RGB colour.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

class Rgb48Decoder extends ImageFilterBase
{

	private GridImage bitmap;
	
	private int height;
	
	private int width;
		
	private byte[] data;
	
	@Override
	void applyImageInformation(ImageInformation info)
	{
		width = info.getWidth();
		String[] strings = PdfDocument.getStringTable();
		height = info.getHeight();
		data = info.getRawData();

		bitmap = new GridImage(height, width, PixelFormat.Rgb48Bpp);
		
		int index = 0;
		int y = 0;
		while ( y < bitmap.getHeight() )
		{
			int x = 0;
			while ( x < bitmap.getWidth() )
			{
				// Each pixel uses bytes 0, 2, 4 and 6 of its eight. The index advances only when
				// those bytes exist, so a short array leaves the remaining pixels unset.
				if ( (index + 6) < data.length )
				{
					float R = (float) unsigned(data[index]) / 255;
					float G = (float) unsigned(data[index + 2]) / 255;
					float B = (float) unsigned(data[index + 4]) / 255;
					float A = (float) unsigned(data[index + 6]) / 255;
					// Each colour channel is inverted and multiplied by one minus the fourth. A
					// first byte of 51 gives R 0.2, so with a fourth byte of 0 the red output is
					// 255 * 0.8 * 1 = 204.
					byte r = (byte) (255 * ( 1 - R ) * ( 1 - A ));
					byte g = (byte) (255 * ( 1 - G ) * ( 1 - A ));
					byte b = (byte) (255 * ( 1 - B ) * ( 1 - A ));
					bitmap.setPixel(new RgbColor2(r, g, b), x, y);
					index += 8;			
				}
				x++;
				if ( strings == null )
				{
					break;
				}
			}
			y++;
			if ( strings == null )
			{
				break;
			}
		}
	}
	
	@Override
	GridImage getImageDecoder()
	{
		return bitmap;
	}
	
	@Override
	ExtractorType getStreamDecoder()
	{
		return ExtractorType._64bitCMYKImageExtractor;
	}
	
	private static int unsigned(byte n)
	{
		int number = (int) n;
		if ( number < 0 )
		{
			number = 256 + number;
		}
		return number;
	}
}
