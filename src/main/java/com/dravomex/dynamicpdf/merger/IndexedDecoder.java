/*
 * Builds an 8-bit indexed GridImage by looking up each sample byte in a palette of three-byte
 * colour entries. With predictor values 10 to 15, each row is preceded by a filter byte, and rows
 * carrying filter byte 0 are mapped as they are. With any other predictor, the bytes are read one
 * per pixel with no row prefix.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

class IndexedDecoder extends ImageFilterBase
{

	private GridImage bitmap;
	
	private byte[] palette;
	
	private int height;
	
	private int width;
	
	private byte[] data;
	
	private int colorType;
	
	@Override
	void applyImageInformation(ImageInformation info)
	{
		width = info.getWidth();
		height = info.getHeight();
		data = info.getRawData();
		// Palette bytes are stored as consecutive triples, so entry n starts at byte 3 * n.
		palette = info.getColorTable();
		String[] strings = PdfDocument.getStringTable();
		colorType = info.getPredictor();
		
		bitmap = new GridImage(height, width, PixelFormat.Indexed8Bpp);
		
		int index = 0;
		if ( colorType >= 10 && colorType <= 15 )
		{
			int y = 0;
			while ( y < bitmap.getHeight() )
			{
				// each row starts with its PNG filter type byte
				filterRow:
				{
					// The bounds check comes first, so a short data array stops row handling
					// instead of throwing.
					if ( index < data.length && data[index] == 0 )
					{
						index++;
						int x = 0;
						while ( x < bitmap.getWidth() )
						{
							if ( index < data.length )
							{
								// Sample 2 selects palette bytes 6, 7 and 8. An index whose triple
								// would run past the palette leaves the pixel unset.
								int position = (int) unsigned(data[index]) * 3;
								if ( position + 2 < palette.length )
								{
									bitmap.setPixel(new RgbColor2(palette[position], palette[position+1], palette[position+2]), x, y);
								}
							}
							index++;
							x++;
							if ( strings == null )
							{
								break;
							}
						}
						if ( strings != null )
						{
							break filterRow;
						}
					}
					if ( index < data.length && ( data[index] == 1 || data[index] == 2 ||
						data[index] == 3 || data[index] == 4 ) )
					{
					}
				}
				y++;
				if ( strings == null )
				{
					break;
				}
			}
			if ( strings != null )
			{
				return;
			}
		}
		// Unfiltered data holds one palette index per pixel, with rows packed back to back.
		int y2 = 0;
		while ( y2 < bitmap.getHeight() )
		{
			int x2 = 0;
			while ( x2 < bitmap.getWidth() )
			{
				if ( index < data.length )
				{
					int position2 = (int) unsigned(data[index]) * 3;
					if ( position2 + 2 < palette.length )
					{
						bitmap.setPixel(new RgbColor2(palette[position2], palette[position2 + 1], palette[position2 + 2]), x2, y2);
					}
				}
				index++;
				x2++;
				if ( strings == null )
				{
					break;
				}
			}
			y2++;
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
		return ExtractorType._8BitIndexedImageExtractor;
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
