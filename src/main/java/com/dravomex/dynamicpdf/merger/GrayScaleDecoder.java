/*
 * Turns the raw sample bytes of an 8-bit grayscale image into a GridImage, one byte per pixel,
 * with an optional separate alpha array. applyImageInformation reads the size, data, alpha and
 * predictor from the ImageInformation and picks a pixel format. It then undoes the predictor:
 * value 2 runs horizontal differencing, values 10 to 15 undo a per-row PNG filter in place, and
 * any other value copies bytes straight through. getImageDecoder returns the bitmap built there,
 * so it is null until applyImageInformation has run.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.AlphaColor;
import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

class GrayScaleDecoder extends ImageFilterBase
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
		String[] strings = PdfDocument.getStringTable();
		height = info.getHeight();
		data = info.getRawData();
		alpha = info.getImageData2();

		colorType = info.getPredictor();
		chooseFormat:
		{
			// A non-null alpha array chooses the format with an alpha channel; otherwise the plain
			// 8-bit gray format is used.
			if ( alpha != null )
			{
				bitmap = new GridImage(height, width, PixelFormat.GrayScale8BppAlpha);
				if ( strings != null )
				{
					break chooseFormat;
				}
			}
			bitmap = new GridImage(height, width, PixelFormat.GrayScale8Bpp);
		}
		int index = 0;
		int index2 = 0;
		if ( colorType == 2 )
		{
			// Horizontal differencing: samples are first copied into a row-major grid so that each
			// row can be summed on its own.
			byte[][] c = new byte[height][ width ];
			int y = 0;
			while ( y < bitmap.getHeight() )
			{
				int x = 0;
				while ( x < bitmap.getWidth() )
				{
					c[y][x] =data[index];
					index++;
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
			y = 0;
			while ( y < bitmap.getHeight() )
			{
				int x = 0;
				while ( x < bitmap.getWidth() - 1 )
				{
					// Each sample becomes the running sum of its row so far, wrapping at 256
					// through the byte cast; a row of 10, 5, 3 decodes to 10, 15, 18.
					c[y][x + 1] += c[y][x];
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
			y = 0;
			while ( y < bitmap.getHeight() )
			{
				int x = 0;
				while ( x < bitmap.getWidth() )
				{
					int a = 255;
					// When alpha is missing or used up, a pixel gets 255 and is fully opaque; the
					// value is scaled to 0..1 for AlphaColor.
					if ( alpha != null && index2 < alpha.length )
					{
						a = unsigned(alpha[index2]);
						index2++;
					}
					bitmap.setPixel(new AlphaColor(c[y][x], c[y][x], c[y][x], (float) a / 255), x, y);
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
			if ( strings != null )
			{
				return;
			}
		}
		if ( colorType >= 10 && colorType <= 15 )
		{
			int y = 0;
			while ( y < bitmap.getHeight() )
			{
				// each row starts with its PNG filter type byte
				filterRow:
				{
					// Filter 0 leaves samples unchanged. The filter byte is skipped, and a byte
					// past the end of data leaves its pixel unset.
					if ( data[index] == 0 )
					{
						index++;
						int x = 0;
						while ( x < bitmap.getWidth() )
						{
							if ( index < data.length )
							{
								byte n = data[index];
								bitmap.setPixel(new RgbColor2(n, n, n), x, y);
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
					// Filter 1 adds the left neighbour. Data is rewritten in place, so data[index
					// - 1] already holds the decoded left sample; the first sample of the row is
					// taken raw.
					if ( data[index] == 1 )
					{
						index++;
						int x = 0;
						while ( x < bitmap.getWidth() )
						{
							byte value;
							unfilter:
							{
								if ( x == 0 )
								{
									value = data[index];
									index++;
									if ( strings != null )
									{
										break unfilter;
									}
								}
								data[index] = (byte) (unsigned(data[index]) + unsigned(data[index - 1]));
								value = data[index];
								index++;
							}
							bitmap.setPixel(new RgbColor2(value, value, value), x, y);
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
					// Filter 2 adds the sample above. Each stored row is width + 1 bytes including
					// its filter byte, so index - (width + 1) is the same column one row up,
					// already decoded. The first row has nothing above and is taken raw.
					if ( data[index] == 2 )
					{
						index++;
						int x = 0;
						while ( x < bitmap.getWidth() )
						{
							byte value;
							unfilter:
							{
								if ( y == 0 )
								{
									value = data[index];
									index++;
									if ( strings != null )
									{
										break unfilter;
									}
								}
								data[index] = (byte) (unsigned(data[index]) + unsigned(data[index - (width + 1)]));
								value = data[index];
								index++;
							}
							bitmap.setPixel(new RgbColor2(value, value, value), x, y);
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
					// Filter 3 adds the floor of the average of left and above, with a missing
					// neighbour treated as 0. On the first row only left/2 is added, and in the
					// first column only above/2; with left 100 and above 51 the addend is 75.
					if ( data[index] == 3 )
					{
						index++;
						int x = 0;
						while ( x < bitmap.getWidth() )
						{
							byte value;
							unfilter:
							{
								if ( y == 0 )
								{
									if ( x == 0 )
									{
										value = data[index];
										index++;
										if ( strings != null )
										{
											break unfilter;
										}
									}
									data[index] = (byte) (unsigned(data[index]) + unsigned(data[index - 1]) / 2);
									value = data[index];
									index++;
									if ( strings != null )
									{
										break unfilter;
									}
								}
								if ( x == 0 )
								{
									data[index] = (byte) (unsigned(data[index]) + unsigned(data[index - (width + 1)]) / 2);
									value = data[index];
									index++;
									if ( strings != null )
									{
										break unfilter;
									}
								}
								data[index] = (byte) (unsigned(data[index]) + (unsigned(data[index - (width + 1)]) + unsigned(data[index - 1])) / 2);
								value = data[index];
								index++;
							}
							bitmap.setPixel(new RgbColor2(value, value, value), x, y);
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
					// Filter 4 adds paethPredictor(left, above, upper-left), passing 0 for
					// neighbours outside the image; the top-left sample is taken raw.
					if ( data[index] == 4 )
					{
						index++;
						int x = 0;
						do
						{
							if ( x >= bitmap.getWidth() )
							{
								break;
							}
							byte value;
							unfilter:
							{
								if ( y == 0 )
								{
									if ( x == 0 )
									{
										value = data[index];
										index++;
										if ( strings != null )
										{
											break unfilter;
										}
									}
									data[index] = (byte) (unsigned(data[index]) + paethPredictor(data[index - 1], (byte) 0, (byte) 0));
									value = data[index];
									index++;
									if ( strings != null )
									{
										break unfilter;
									}
								}
								if ( x == 0 )
								{
									data[index] = (byte) (unsigned(data[index]) + paethPredictor((byte) 0, data[index - (width + 1)], (byte) 0));
									value = data[index];
									index++;
									if ( strings != null )
									{
										break unfilter;
									}
								}
								data[index] = (byte) (unsigned(data[index]) + paethPredictor(data[index - 1], data[index - (width + 1)], data[index - (width + 1) - 1]));
								value = data[index];
								index++;
							}
							bitmap.setPixel(new RgbColor2(value, value, value), x, y);
							x++;
						}
						while ( strings != null );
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
		int y2 = 0;
		while ( y2 < bitmap.getHeight() )
		{
			// When data holds exactly one extra byte per row, each row's leading byte is skipped.
			// For width 4, height 3 and 15 bytes, 15 - 12 = 3, so one byte is dropped at the start
			// of every row.
			if ( data.length - (width * height) == height )
			{
				index++;
			}
			int x2 = 0;
			while ( x2 < bitmap.getWidth() )
			{
				int alpha2 = 255;
				if ( alpha != null && index2 < alpha.length )
				{
					alpha2 = unsigned(alpha[index2]);
					index2++;
				}
				// A byte beyond the end of data leaves its pixel unset while the index keeps
				// advancing.
				if ( index < data.length )
				{
					bitmap.setPixel(new AlphaColor(data[index], data[index], data[index], (float) alpha2 / 255), x2, y2);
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
		return ExtractorType._8BitAlphaGrayImageExtractor;
	}
	
	/**
	 * Reads a byte as 0..255 instead of Java's signed -128..127, so -1 becomes 255.
	 */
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
