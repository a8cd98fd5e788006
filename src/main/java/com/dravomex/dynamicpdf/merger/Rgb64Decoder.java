/*
 * Decodes raw data into a 64-bit-format GridImage, taking colour from six bytes per pixel and
 * alpha from a separate array with one byte per pixel.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.AlphaColor;
import com.dravomex.GridImage;
import com.dravomex.PixelFormat;

class Rgb64Decoder extends ImageFilterBase
{

	private GridImage bitmap;
	
	private int height;
	
	private int width;
	
	private byte[] alpha;
	
	private byte[] data;
	
	private int colorType;
	
	@Override
	void applyImageInformation(ImageInformation info)
	{
		width = info.getWidth();
		height = info.getHeight();
		String[] strings = PdfDocument.getStringTable();
		data = info.getRawData();
		alpha = info.getImageData2();

		colorType = info.getPredictor();

		bitmap = new GridImage(height, width, PixelFormat.Rgb64Bpp);
		
		int index = 0;
		int index2 = 0;
		int y = 0;
		while ( y < bitmap.getHeight() )
		{
			int x = 0;
			while ( x < bitmap.getWidth() )
			{				
				// Bytes 0, 2 and 4 of each six-byte group give red, green and blue, and alpha is
				// scaled to 0..1. Both indexes advance even when a pixel is skipped, which keeps
				// data and alpha aligned.
				if ( (index + 5) <= data.length )
				{ 
					float a = (float) unsigned(alpha[index2]) / 255;
					bitmap.setPixel(new AlphaColor(data[index], data[index + 2], data[index + 4], a), x, y);
				}
				index += 6;
				index2++;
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
		return ExtractorType._64bitImageExtractor;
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
