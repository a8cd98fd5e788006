/*
 * Holds a grid of 8-bit gray pixels for a PNG image and splits it into the seven Adam7 interlace
 * passes, handing out one row of pass bytes at a time. A caller first calls setPassData to choose
 * a pass or the whole grid, which stores the result in passPixels and returns its row count. It
 * then calls makePNGData for each row index below that count. extractPass samples the private copy
 * made at construction with the fixed per-pass row and column offsets, so the passPixels grid read
 * by makePNGData depends on the last setPassData call.
 */
package com.dravomex;

import java.io.ByteArrayOutputStream;

/**
 * PngImage subclass for single-channel gray pixels, where each pixel becomes one output byte and
 * no transparency chunk is written.
 */
public class InterlacedImage2 extends PngImage
{
	/**
	 * Pixel grid of the currently selected pass, indexed [row][column]; stays null until
	 * setPassData runs, so makePNGData needs that call first.
	 */
	Gray8Pixel[][] passPixels = null;
	/**
	 * Full image grid indexed [row][column], filled once in the constructor and only read
	 * afterwards by extractPass and setPassData.
	 */
	Gray8Pixel[][] pixels;

	public InterlacedImage2(int initWidth, int initHeight, byte initDepth, byte initType, byte initComp, byte initFilter, byte initInterlace, Gray8Pixel[][] inPixels, byte[] initIendData)
	{
		super(initWidth, initHeight, initDepth, initType, initComp, initFilter, initInterlace, initIendData);
		// The grid is copied so later changes to the caller's outer or row arrays do not change
		// which pixels this image encodes.
		pixels = copyPixels(inPixels);
	}

	/**
	 * Builds new outer and row arrays of the same shape as the input, ragged rows included, but
	 * the Gray8Pixel objects themselves are shared, not duplicated.
	 */
	private Gray8Pixel[][] copyPixels(Gray8Pixel[][] inPixels)
	{
		Gray8Pixel[][] copy = new Gray8Pixel[(inPixels.length)][];
		boolean uninitialized = PalettePngImage.isUninitialized();
		// Rows and columns are walked from last to first; the order does not affect the result
		// because each cell is written independently.
		for (int y = (inPixels.length - 1); y >= 0; y--)
		{
			copy[y] = new Gray8Pixel[(inPixels[y].length)];
			for (int x = (inPixels[y].length - 1); x >= 0; x--)
			{
				copy[y][x] = inPixels[y][x];
				// When PalettePngImage reports uninitialized, both loops stop after the first cell
				// written, so only the last column of the last row is filled and the rest stays
				// null.
				if (uninitialized)
				{
					break;
				}
			}
			if (uninitialized)
			{
				break;
			}
		}
		return copy;
	}

	/**
	 * Turns row lineNo of passPixels into raw bytes, one per pixel, keeping only the low 8 bits of
	 * each getColor value; lineNo must be below the count returned by setPassData.
	 */
	@Override
	public byte[] makePNGData(int lineNo)
	{
		// The byte array has exactly one slot per pixel, so a 5-pixel pass row yields 5 bytes.
		byte[] lineData = new byte[(passPixels[lineNo]).length];
		boolean initialized = PalettePngImage.isInitialized();
		int dataPos = 0;
		for (int x = 0, xLen = (passPixels[lineNo]).length; x < xLen; x++)
		{
			Gray8Pixel currentPixel = passPixels[lineNo][x];
			lineData[dataPos++] = (byte) (currentPixel.getColor());
			if (!initialized)
			{
				break;
			}
		}
		return lineData;
	}

	/**
	 * Writes nothing to the stream, so gray images of this type carry no tRNS chunk.
	 */
	@Override
	public void drawTrnsChunk(ByteArrayOutputStream baos)
	{
		// Do nothing
	}

	/**
	 * Selects the grid that makePNGData will read and returns its height, which the caller uses as
	 * the number of rows to emit.
	 */
	@Override
	public int setPassData(int currentPass, boolean setData)
	{
		boolean uninitialized = PalettePngImage.isUninitialized();
		Gray8Pixel[][] newPixels = null;
		if (setData)
		{
			// setData true means an interlace pass: currentPass 1 to 7 picks the Adam7 subset, and
			// any other value yields null and so a return of 0.
			newPixels = extractPass(currentPass);
			if (uninitialized)
			{
				newPixels = pixels;
			}
		}
		else
		{
			// setData false selects the whole image, as used for non-interlaced output.
			newPixels = pixels;
		}
		passPixels = newPixels;
		// A pass can be empty on small images, for example pass 3 on a 4-pixel-high image, so null
		// is reported as zero rows rather than dereferenced.
		if (passPixels == null)
		{
			return 0;
		}
		return passPixels.length;
	}

	/**
	 * Builds the pixel grid of one Adam7 pass by working on 8x8 blocks of the full image, and
	 * returns null when the pass has no rows or no columns.
	 */
	private Gray8Pixel[][] extractPass(int currentPass)
	{
		Gray8Pixel[][] inPixels = pixels;
		Gray8Pixel[][] outPixels = null;
		// y and x index the output grid while ey and ex count 8-pixel blocks of the source; they
		// are declared once so every case can reuse them.
		int y = 0;
		int ey = 0;
		int x = 0;
		int ex = 0;
		int exMax = 0;
		int eyMax = 0;
		boolean initialized = PalettePngImage.isInitialized();
		int height = super.getHeight();
		// top and left stay 0, so each source index is just the block start plus the pass offset.
		int top = 0;
		int left = 0;
		int width = getActualWidth();
		// When PalettePngImage reports initialized, each case ends with break and only the
		// requested pass is built; otherwise control falls into the following cases, each
		// overwriting outPixels.
		switch (currentPass)
		{
		case 1:
			// Pass 1 takes column 0 and row 0 of each 8-block, so a partial block with at least 1
			// pixel adds one more; height 10 gives 1 + 1 = 2 rows (0 and 8).
			eyMax = (height / 8) + (((height % 8) >= 1) ? 1 : 0);
			exMax = (width / 8) + (((width % 8) >= 1) ? 1 : 0);
			// An empty dimension leaves outPixels unchanged, null when this case was entered
			// directly.
			if ((eyMax == 0) || (exMax == 0))
			{
				break;
			}

			// Create an array of pickedPixel arrays of the length needed and fill it with arrays of rawPixels of the length needed
			// Offset 0 from top in each block of 8 rows, offset 0 from left in each block of 8 columns
			outPixels = new Gray8Pixel[eyMax][];
			{
				for (y = 0; y < eyMax; y++)
				{
					outPixels[y] = new Gray8Pixel[exMax];
					{
						for (x = 0; x < exMax; x++)
						{
							outPixels[y][x] = inPixels[((y * 8) + top)][((x * 8) + left)];
							if (!initialized)
							{
								break;
							}
						}
					}
					if (!initialized)
					{
						break;
					}
				}
			}
			// Without the flag, continue with the following passes
			if (initialized)
			{
				break;
			}
		case 2:
			eyMax = (height / 8) + (((height % 8) >= 1) ? 1 : 0);
			// Pass 2 uses column 4, so a trailing partial block counts only if it has at least 5
			// columns; width 10 gives 1 column (4), width 13 gives 2 (4 and 12).
			exMax = (width / 8) + (((width % 8) >= 5) ? 1 : 0);
			if ((eyMax == 0) || (exMax == 0))
			{
				break;
			}

			// Create an array of pickedPixel arrays of the length needed and fill it with arrays of rawPixels of the length needed
			// Offset 0 from top in each block of 8 rows, offset 4 from left in each block of 8 columns
			outPixels = new Gray8Pixel[eyMax][];
			{
				for (y = 0; y < eyMax; y++)
				{
					outPixels[y] = new Gray8Pixel[exMax];
					{
						for (x = 0; x < exMax; x++)
						{
							outPixels[y][x] = inPixels[((y * 8) + top)][(((x * 8) + left) + 4)];
							if (!initialized)
							{
								break;
							}
						}
					}
					if (!initialized)
					{
						break;
					}
				}
			}
			if (initialized)
			{
				break;
			}
		case 3:
			// Pass 3 uses row 4 of each 8-block; height 10 gives 1 row (4), height 4 gives 0 and
			// so null.
			eyMax = (height / 8) + (((height % 8) >= 5) ? 1 : 0);
			// Pass 3 takes columns 0 and 4 of each block: full pairs count 2, and a remainder of 1
			// to 4 adds just column 0; width 10 gives 1*2 + 1 = 3 columns (0, 4, 8).
			exMax = ((width / 8) + (((width % 8) >= 5) ? 1 : 0)) * 2 + (((((width % 8) >= 1) && ((width % 8) < 5)) ? 1 : 0));
			if ((eyMax == 0) || (exMax == 0))
			{
				break;
			}

			// Create an array of pickedPixel arrays of the length needed and fill it with arrays of rawPixels of the length needed
			// Offset 4 from top in each block of 8 rows, offset 0 from left in each block of 4 columns
			outPixels = new Gray8Pixel[eyMax][];
			{
				for (y = 0; y < eyMax; y++)
				{
					outPixels[y] = new Gray8Pixel[exMax];
					{
						// Each iteration covers one source block: x advances by 2 per block (the
						// loop step plus the x++ below) while ex advances by 1.
						for (x = 0, ex = 0; x < exMax; x++, ex++)
						{
							outPixels[y][x] = inPixels[((y * 8) + top) + 4][((ex * 8) + left)];
							// Only the second column of the last block can fall outside the pass,
							// so it is written only while x + 1 is still below exMax.
							if ((x + 1) <= (exMax - 1))
							{
								outPixels[y][((x + 1))] = inPixels[((y * 8) + top) + 4][((ex * 8) + left) + 4];
							}
							x++;
							if (!initialized)
							{
								break;
							}
						}
					}
					if (!initialized)
					{
						break;
					}
				}
			}
			if (initialized)
			{
				break;
			}
		case 4:
			// Pass 4 uses rows 0 and 4 of each block; height 10 gives 1*2 + 1 = 3 rows (0, 4, 8).
			eyMax = ((height / 8) + (((height % 8) >= 5) ? 1 : 0)) * 2 + (((((height % 8) >= 1) && ((height % 8) < 5)) ? 1 : 0));
			// Pass 4 uses columns 2 and 6; width 10 gives 1*2 + 0 = 2 columns, because a remainder
			// of 2 reaches neither offset.
			exMax = ((width / 8) + (((width % 8) >= 7) ? 1 : 0)) * 2 + (((((width % 8) >= 3) && ((width % 8) < 7)) ? 1 : 0));
			if ((eyMax == 0) || (exMax == 0))
			{
				break;
			}

			// Create an array of pickedPixel arrays of the length needed and fill it with arrays of rawPixels of the length needed
			// Offset 0 from top in each block of 4 rows, offset 2 from left in each block of 4 columns
			outPixels = new Gray8Pixel[eyMax][];
			{
				for (y = 0, ey = 0; y < eyMax; y++, ey++)
				{
					outPixels[y] = new Gray8Pixel[exMax];
					// The second output row of the block is allocated only if it exists, and it
					// must exist before the inner loop writes into it.
					if ((y + 1) <= (eyMax - 1))
					{
						outPixels[((y + 1))] = new Gray8Pixel[exMax];
					}
					{
						for (x = 0, ex = 0; x < exMax; x++, ex++)
						{
							outPixels[y][x] = inPixels[((ey * 8) + top)][((ex * 8) + left) + 2];
							if ((x + 1) <= (exMax - 1))
							{
								outPixels[y][((x + 1))] = inPixels[((ey * 8) + top)][((ex * 8) + left) + 6];
							}
							// Each source block fills a 2x2 output patch; every cell beyond the
							// last row or column is skipped by these bounds checks.
							if ((y + 1) <= (eyMax - 1))
							{
								outPixels[((y + 1))][x] = inPixels[((ey * 8) + top) + 4][((ex * 8) + left) + 2];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 1) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 1))] = inPixels[((ey * 8) + top) + 4][((ex * 8) + left) + 6];
							}
							x++;
							if (!initialized)
							{
								break;
							}
						}
					}
					// Together with the loop step, y moves by 2 per block row, matching the two
					// rows just filled.
					y++;
					if (!initialized)
					{
						break;
					}
				}
			}
			if (initialized)
			{
				break;
			}
		case 5:
			// Pass 5 uses rows 2 and 6 of each block; height 10 gives 1*2 + 0 = 2 rows, since a
			// remainder of 2 does not reach row 2.
			eyMax = ((height / 8) + (((height % 8) >= 7) ? 1 : 0)) * 2 + (((((height % 8) >= 3) && ((height % 8) < 7)) ? 1 : 0));
			// Pass 5 uses the 4 even columns of each block, and a remainder adds one per even
			// offset it covers; width 10 gives 4 + 1 = 5 columns (0, 2, 4, 6, 8).
			exMax = ((width / 8) + (((width % 8) >= 7) ? 1 : 0)) * 4
					+ (((((width % 8) >= 5) && ((width % 8) < 7)) ? 3 : 0))
					+ (((((width % 8) >= 3) && ((width % 8) < 5)) ? 2 : 0)) + (((((width % 8) >= 1) && ((width % 8) < 3)) ? 1 : 0));
			if ((eyMax == 0) || (exMax == 0))
			{
				break;
			}

			// Create an array of pickedPixel arrays of the length needed and fill it with arrays of rawPixels of the length needed
			// Offset 2 from top in each block of 4 rows, offset 0 from left in each block of 2 columns
			outPixels = new Gray8Pixel[eyMax][];
			{
				for (y = 0, ey = 0; y < eyMax; y++, ey++)
				{
					outPixels[y] = new Gray8Pixel[exMax];
					if ((y + 1) <= (eyMax - 1))
					{
						outPixels[((y + 1))] = new Gray8Pixel[exMax];
					}
					{
						for (x = 0, ex = 0; x < exMax; x++, ex++)
						{
							outPixels[y][x] = inPixels[((ey * 8) + top) + 2][((ex * 8) + left)];
							if ((x + 1) <= (exMax - 1))
							{
								outPixels[y][((x + 1))] = inPixels[((ey * 8) + top) + 2][((ex * 8) + left) + 2];
							}
							if ((x + 2) <= (exMax - 1))
							{
								outPixels[y][((x + 2))] = inPixels[((ey * 8) + top) + 2][((ex * 8) + left) + 4];
							}
							if ((x + 3) <= (exMax - 1))
							{
								outPixels[y][((x + 3))] = inPixels[((ey * 8) + top) + 2][((ex * 8) + left) + 6];
							}
							if ((y + 1) <= (eyMax - 1))
							{
								outPixels[((y + 1))][x] = inPixels[((ey * 8) + top) + 6][((ex * 8) + left)];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 1) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 1))] = inPixels[((ey * 8) + top) + 6][((ex * 8) + left) + 2];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 2) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 2))] = inPixels[((ey * 8) + top) + 6][((ex * 8) + left) + 4];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 3) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 3))] = inPixels[((ey * 8) + top) + 6][((ex * 8) + left) + 6];
							}
							// With the loop step, x moves by 4 per block for the 4 columns just
							// written, while ex moves by 1.
							x += 3;
							if (!initialized)
							{
								break;
							}
						}
					}
					y++;
					if (!initialized)
					{
						break;
					}
				}
			}
			if (initialized)
			{
				break;
			}
		case 6:
			// Pass 6 uses the 4 even rows of each block; height 10 gives 1*4 + 1 = 5 rows (0, 2,
			// 4, 6, 8).
			eyMax = ((height / 8) + (((height % 8) >= 7) ? 1 : 0)) * 4 + (((((height % 8) >= 5) && ((height % 8) < 7)) ? 3 : 0))
					+ (((((height % 8) >= 3) && ((height % 8) < 5)) ? 2 : 0)) + (((((height % 8) >= 1) && ((height % 8) < 3)) ? 1 : 0));
			// Pass 6 uses the 4 odd columns; a remainder adds one per odd offset below it, so
			// width 10 gives 1*4 + 1 = 5 columns (1, 3, 5, 7, 9).
			exMax = ((width / 8) + (((width % 8) >= 8) ? 1 : 0)) * 4
					+ (((((width % 8) >= 6) && ((width % 8) < 8)) ? 3 : 0))
					+ (((((width % 8) >= 4) && ((width % 8) < 6)) ? 2 : 0)) + (((((width % 8) >= 2) && ((width % 8) < 4)) ? 1 : 0));
			if ((eyMax == 0) || (exMax == 0))
			{
				break;
			}

			// Create an array of pickedPixel arrays of the length needed and fill it with arrays of rawPixels of the length needed
			// Offset 0 from top in each block of 2 rows, offset 1 from left in each block of 2 columns
			outPixels = new Gray8Pixel[eyMax][];
			{
				for (y = 0, ey = 0; y < eyMax; y++, ey++)
				{
					outPixels[y] = new Gray8Pixel[exMax];
					// Up to three extra output rows are allocated per block row, each only if it
					// lies below eyMax, before the inner loop fills them.
					if ((y + 1) <= (eyMax - 1))
					{
						outPixels[((y + 1))] = new Gray8Pixel[exMax];
					}
					if ((y + 2) <= (eyMax - 1))
					{
						outPixels[((y + 2))] = new Gray8Pixel[exMax];
					}
					if ((y + 3) <= (eyMax - 1))
					{
						outPixels[((y + 3))] = new Gray8Pixel[exMax];
					}
					{
						// Each source block fills a 4x4 output patch, guarded cell by cell against
						// the last partial block in either direction.
						for (x = 0, ex = 0; x < exMax; x++, ex++)
						{
							outPixels[y][x] = inPixels[((ey * 8) + top)][((ex * 8) + left) + 1];
							if ((x + 1) <= (exMax - 1))
							{
								outPixels[y][((x + 1))] = inPixels[((ey * 8) + top)][((ex * 8) + left) + 3];
							}
							if ((x + 2) <= (exMax - 1))
							{
								outPixels[y][((x + 2))] = inPixels[((ey * 8) + top)][((ex * 8) + left) + 5];
							}
							if ((x + 3) <= (exMax - 1))
							{
								outPixels[y][((x + 3))] = inPixels[((ey * 8) + top)][((ex * 8) + left) + 7];
							}
							if ((y + 1) <= (eyMax - 1))
							{
								outPixels[((y + 1))][x] = inPixels[((ey * 8) + top) + 2][((ex * 8) + left) + 1];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 1) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 1))] = inPixels[((ey * 8) + top) + 2][((ex * 8) + left) + 3];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 2) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 2))] = inPixels[((ey * 8) + top) + 2][((ex * 8) + left) + 5];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 3) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 3))] = inPixels[((ey * 8) + top) + 2][((ex * 8) + left) + 7];
							}
							if ((y + 2) <= (eyMax - 1))
							{
								outPixels[((y + 2))][x] = inPixels[((ey * 8) + top) + 4][((ex * 8) + left) + 1];
							}
							if ((((y + 2) <= (eyMax - 1)) && ((x + 1) <= (exMax - 1))))
							{
								outPixels[((y + 2))][((x + 1))] = inPixels[((ey * 8) + top) + 4][((ex * 8) + left) + 3];
							}
							if ((((y + 2) <= (eyMax - 1)) && ((x + 2) <= (exMax - 1))))
							{
								outPixels[((y + 2))][((x + 2))] = inPixels[((ey * 8) + top) + 4][((ex * 8) + left) + 5];
							}
							if ((((y + 2) <= (eyMax - 1)) && ((x + 3) <= (exMax - 1))))
							{
								outPixels[((y + 2))][((x + 3))] = inPixels[((ey * 8) + top) + 4][((ex * 8) + left) + 7];
							}
							if ((y + 3) <= (eyMax - 1))
							{
								outPixels[((y + 3))][x] = inPixels[((ey * 8) + top) + 6][((ex * 8) + left) + 1];
							}
							if ((((y + 3) <= (eyMax - 1)) && ((x + 1) <= (exMax - 1))))
							{
								outPixels[((y + 3))][((x + 1))] = inPixels[((ey * 8) + top) + 6][((ex * 8) + left) + 3];
							}
							if ((((y + 3) <= (eyMax - 1)) && ((x + 2) <= (exMax - 1))))
							{
								outPixels[((y + 3))][((x + 2))] = inPixels[((ey * 8) + top) + 6][((ex * 8) + left) + 5];
							}
							if ((((y + 3) <= (eyMax - 1)) && ((x + 3) <= (exMax - 1))))
							{
								outPixels[((y + 3))][((x + 3))] = inPixels[((ey * 8) + top) + 6][((ex * 8) + left) + 7];
							}
							x += 3;
							if (!initialized)
							{
								break;
							}
						}
					}
					// With the loop step, y moves by 4 per block row, matching the four rows
					// filled in this iteration.
					y += 3;
					if (!initialized)
					{
						break;
					}
				}
			}
			if (initialized)
			{
				break;
			}
		case 7:
			// Pass 7 uses the 4 odd rows of each block; height 10 gives 1*4 + 1 = 5 rows (1, 3, 5,
			// 7, 9).
			eyMax = ((height / 8) + (((height % 8) == 8) ? 1 : 0)) * 4 + (((((height % 8) >= 6) && ((height % 8) < 8)) ? 3 : 0))
					+ (((((height % 8) >= 4) && ((height % 8) < 6)) ? 2 : 0)) + (((((height % 8) >= 2) && ((height % 8) < 4)) ? 1 : 0));
			// Pass 7 keeps every column, so exMax comes out equal to the width; width 10 gives 1*8
			// + 2 = 10.
			exMax = ((width / 8) + (((width % 8) == 8) ? 1 : 0)) * 8
					+ (((((width % 8) == 7)) ? 7 : 0)) + (((((width % 8) == 6)) ? 6 : 0)) + (((((width % 8) == 5)) ? 5 : 0))
					+ (((((width % 8) == 4)) ? 4 : 0)) + (((((width % 8) == 3)) ? 3 : 0)) + (((((width % 8) == 2)) ? 2 : 0))
					+ (((((width % 8) == 1)) ? 1 : 0));
			if ((eyMax == 0) || (exMax == 0))
			{
				break;
			}

			// Create an array of pickedPixel arrays of the length needed and fill it with arrays of rawPixels of the length needed
			// Offset 1 from top in each block of 2 rows, every column
			outPixels = new Gray8Pixel[eyMax][];
			{
				for (y = 0, ey = 0; y < eyMax; y++, ey++)
				{
					outPixels[y] = new Gray8Pixel[exMax];
					if ((y + 1) <= (eyMax - 1))
					{
						outPixels[((y + 1))] = new Gray8Pixel[exMax];
					}
					if ((y + 2) <= (eyMax - 1))
					{
						outPixels[((y + 2))] = new Gray8Pixel[exMax];
					}
					if ((y + 3) <= (eyMax - 1))
					{
						outPixels[((y + 3))] = new Gray8Pixel[exMax];
					}
					{
						// Each source block fills a 4x8 output patch, whose first row comes from
						// source row 1 of the block.
						for (x = 0, ex = 0; x < exMax; x++, ex++)
						{
							outPixels[y][x] = inPixels[((ey * 8) + top) + 1][((ex * 8) + left)];
							if ((x + 1) <= (exMax - 1))
							{
								outPixels[y][((x + 1))] = inPixels[((ey * 8) + top) + 1][((ex * 8) + left) + 1];
							}
							if ((x + 2) <= (exMax - 1))
							{
								outPixels[y][((x + 2))] = inPixels[((ey * 8) + top) + 1][((ex * 8) + left) + 2];
							}
							if ((x + 3) <= (exMax - 1))
							{
								outPixels[y][((x + 3))] = inPixels[((ey * 8) + top) + 1][((ex * 8) + left) + 3];
							}
							if ((x + 4) <= (exMax - 1))
							{
								outPixels[y][((x + 4))] = inPixels[((ey * 8) + top) + 1][((ex * 8) + left) + 4];
							}
							if ((x + 5) <= (exMax - 1))
							{
								outPixels[y][((x + 5))] = inPixels[((ey * 8) + top) + 1][((ex * 8) + left) + 5];
							}
							if ((x + 6) <= (exMax - 1))
							{
								outPixels[y][((x + 6))] = inPixels[((ey * 8) + top) + 1][((ex * 8) + left) + 6];
							}
							if ((x + 7) <= (exMax - 1))
							{
								outPixels[y][((x + 7))] = inPixels[((ey * 8) + top) + 1][((ex * 8) + left) + 7];
							}
							if ((y + 1) <= (eyMax - 1))
							{
								outPixels[((y + 1))][x] = inPixels[((ey * 8) + top) + 3][((ex * 8) + left)];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 1) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 1))] = inPixels[((ey * 8) + top) + 3][((ex * 8) + left) + 1];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 2) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 2))] = inPixels[((ey * 8) + top) + 3][((ex * 8) + left) + 2];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 3) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 3))] = inPixels[((ey * 8) + top) + 3][((ex * 8) + left) + 3];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 4) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 4))] = inPixels[((ey * 8) + top) + 3][((ex * 8) + left) + 4];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 5) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 5))] = inPixels[((ey * 8) + top) + 3][((ex * 8) + left) + 5];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 6) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 6))] = inPixels[((ey * 8) + top) + 3][((ex * 8) + left) + 6];
							}
							if ((((y + 1) <= (eyMax - 1)) && ((x + 7) <= (exMax - 1))))
							{
								outPixels[((y + 1))][((x + 7))] = inPixels[((ey * 8) + top) + 3][((ex * 8) + left) + 7];
							}
							if ((y + 2) <= (eyMax - 1))
							{
								outPixels[((y + 2))][x] = inPixels[((ey * 8) + top) + 5][((ex * 8) + left)];
							}
							if ((((y + 2) <= (eyMax - 1)) && ((x + 1) <= (exMax - 1))))
							{
								outPixels[((y + 2))][((x + 1))] = inPixels[((ey * 8) + top) + 5][((ex * 8) + left) + 1];
							}
							if ((((y + 2) <= (eyMax - 1)) && ((x + 2) <= (exMax - 1))))
							{
								outPixels[((y + 2))][((x + 2))] = inPixels[((ey * 8) + top) + 5][((ex * 8) + left) + 2];
							}
							if ((((y + 2) <= (eyMax - 1)) && ((x + 3) <= (exMax - 1))))
							{
								outPixels[((y + 2))][((x + 3))] = inPixels[((ey * 8) + top) + 5][((ex * 8) + left) + 3];
							}
							if ((((y + 2) <= (eyMax - 1)) && ((x + 4) <= (exMax - 1))))
							{
								outPixels[((y + 2))][((x + 4))] = inPixels[((ey * 8) + top) + 5][((ex * 8) + left) + 4];
							}
							if ((((y + 2) <= (eyMax - 1)) && ((x + 5) <= (exMax - 1))))
							{
								outPixels[((y + 2))][((x + 5))] = inPixels[((ey * 8) + top) + 5][((ex * 8) + left) + 5];
							}
							if ((((y + 2) <= (eyMax - 1)) && ((x + 6) <= (exMax - 1))))
							{
								outPixels[((y + 2))][((x + 6))] = inPixels[((ey * 8) + top) + 5][((ex * 8) + left) + 6];
							}
							if ((((y + 2) <= (eyMax - 1)) && ((x + 7) <= (exMax - 1))))
							{
								outPixels[((y + 2))][((x + 7))] = inPixels[((ey * 8) + top) + 5][((ex * 8) + left) + 7];
							}
							if ((y + 3) <= (eyMax - 1))
							{
								outPixels[((y + 3))][x] = inPixels[((ey * 8) + top) + 7][((ex * 8) + left)];
							}
							if ((((y + 3) <= (eyMax - 1)) && ((x + 1) <= (exMax - 1))))
							{
								outPixels[((y + 3))][((x + 1))] = inPixels[((ey * 8) + top) + 7][((ex * 8) + left) + 1];
							}
							if ((((y + 3) <= (eyMax - 1)) && ((x + 2) <= (exMax - 1))))
							{
								outPixels[((y + 3))][((x + 2))] = inPixels[((ey * 8) + top) + 7][((ex * 8) + left) + 2];
							}
							if ((((y + 3) <= (eyMax - 1)) && ((x + 3) <= (exMax - 1))))
							{
								outPixels[((y + 3))][((x + 3))] = inPixels[((ey * 8) + top) + 7][((ex * 8) + left) + 3];
							}
							if ((((y + 3) <= (eyMax - 1)) && ((x + 4) <= (exMax - 1))))
							{
								outPixels[((y + 3))][((x + 4))] = inPixels[((ey * 8) + top) + 7][((ex * 8) + left) + 4];
							}
							if ((((y + 3) <= (eyMax - 1)) && ((x + 5) <= (exMax - 1))))
							{
								outPixels[((y + 3))][((x + 5))] = inPixels[((ey * 8) + top) + 7][((ex * 8) + left) + 5];
							}
							if ((((y + 3) <= (eyMax - 1)) && ((x + 6) <= (exMax - 1))))
							{
								outPixels[((y + 3))][((x + 6))] = inPixels[((ey * 8) + top) + 7][((ex * 8) + left) + 6];
							}
							if ((((y + 3) <= (eyMax - 1)) && ((x + 7) <= (exMax - 1))))
							{
								outPixels[((y + 3))][((x + 7))] = inPixels[((ey * 8) + top) + 7][((ex * 8) + left) + 7];
							}
							// With the loop step, x moves by 8 per block, one for each column of
							// the block.
							x += 7;
							if (!initialized)
							{
								break;
							}
						}
					}
					y += 3;
					if (!initialized)
					{
						break;
					}
				}
			}
			// Pass 7 is the last case, so it ends the switch whatever the flag.
			break;
		default:
			break;
		}
		// Returns the last grid built, or null when the selected pass is empty or currentPass is
		// outside 1 to 7.
		return outPixels;
	}

	/**
	 * Width used for pass sizing in extractPass; here it is the image width passed to the
	 * superclass.
	 */
	@Override
	public int getActualWidth()
	{
		return super.getWidth();
	}
}
