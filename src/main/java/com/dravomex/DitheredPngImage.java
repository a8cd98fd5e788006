/*
 * Reduces a grayscale image to four evenly spaced gray levels (0x00, 0x55, 0xAA, 0xFF) using
 * serpentine error-diffusion dithering, and writes it as PNG rows of 2 bits per pixel. The
 * constructor copies the input grid and dithers it once into ditheredPixels, which holds palette
 * indices rather than gray values. For each output pass, setPassData stores either the whole
 * dithered grid or an Adam7 sub-grid from extractPass in activePixels. makePNGData then packs one
 * row of that grid into bytes. setPassData must run before makePNGData, because activePixels
 * starts out null.
 */
package com.dravomex;

import java.io.ByteArrayOutputStream;

public class DitheredPngImage extends PngImage
{
	/**
	 * Grid for the current pass, set by setPassData and read row by row by makePNGData; its
	 * dimensions vary per interlace pass.
	 */
	Gray8Pixel[][] activePixels = null;

	/**
	 * Full-size grid of palette indices (0..3), built once in the constructor; every pass grid is
	 * sampled from it.
	 */
	Gray8Pixel[][] ditheredPixels;
	/**
	 * Supplies the dithering percentage that ditherPixels reads, so it must be set before
	 * ditherPixels runs.
	 */
	QuantOptions settings = null;

	public DitheredPngImage(int col, int row, byte bit_depth, byte color_type, byte compression_method,
		byte filter_method, byte inter_method, Gray8Pixel[][] pixels, byte[] sign, QuantOptions opts)
	{
		// The superclass call must come first, and ditherPixels relies on the width and height it
		// records.
		super(col, row, bit_depth, color_type, compression_method, filter_method, inter_method, sign);
		// Assigned before ditherPixels because that method reads
		// settings.getDitheringPercentage().
		settings = opts;
		// Dithering works on a copied grid, so the caller's row arrays are not the ones handed to
		// Dither.computeDisperse.
		ditheredPixels = ditherPixels(copyGrid(pixels));
	}

	/**
	 * Allocates new outer and row arrays of the same shape, but copies only the Gray8Pixel
	 * references, so the pixel objects themselves stay shared with the caller's grid.
	 */
	private Gray8Pixel[][] copyGrid(Gray8Pixel[][] pixels)
	{
		Gray8Pixel[][] copy = new Gray8Pixel[pixels.length][];
		boolean useGoto = DebugFlags.useGoto();

		for (int i = (pixels.length - 1); i >= 0; i--)
		{
			copy[i] = new Gray8Pixel[pixels[i].length];

			for (int j = (pixels[i].length - 1); j >= 0; j--)
			{
				copy[i][j] = pixels[i][j];

				if (useGoto)
				{
					break;
				} // if
			} // loop j

			if (useGoto)
			{
				return copy;
			} // if
		} // loop i

		return copy;
	} // copyGrid

	@Override
	public byte[] makePNGData(int row)
	{
		boolean runLoops = DebugFlags.runLoops();
		// One byte per four pixels, rounded up: a 10-pixel row gives 10/4 + 1 = 3 bytes, and the
		// last byte carries only two pixels in its top four bits.
		byte[] rowData = new byte[activePixels[row].length / 4 + (activePixels[row].length % 4 > 0 ? 1 : 0)];
		int bytecount = activePixels[row].length;
		int aryloc = 0;

		int pixelloc = 0;

		// Each iteration fills one output byte with up to four 2-bit values, the leftmost pixel in
		// the most significant bits, as PNG expects for bit depth 2.
		while (pixelloc < bytecount)
		{
			if (pixelloc < bytecount)
			{
				// The mask clears the 2-bit slot before the OR, so any earlier bits in that slot
				// cannot mix with the new index.
				rowData[aryloc] &= 0x3F;
				rowData[aryloc] |= activePixels[row][pixelloc++].getColor() << 6;
			} // if

			if (pixelloc < bytecount)
			{
				rowData[aryloc] &= 0xCF;
				rowData[aryloc] |= activePixels[row][pixelloc++].getColor() << 4;
			} // if

			if (pixelloc < bytecount)
			{
				rowData[aryloc] &= 0xF3;
				rowData[aryloc] |= activePixels[row][pixelloc++].getColor() << 2;
			} // if

			if (pixelloc < bytecount)
			{
				rowData[aryloc] &= 0xFC;
				rowData[aryloc] |= activePixels[row][pixelloc++].getColor();
			} // if

			aryloc++;

			// When DebugFlags.runLoops() is false, only the first byte of the row is filled and
			// the rest stay zero.
			if (!runLoops)
			{
				break;
			} // if
		} // while

		return rowData;
	} // makePNGData

	/**
	 * Writes nothing to the chunk stream, so no transparency chunk is emitted for this image.
	 */
	@Override
	public void drawTrnsChunk(ByteArrayOutputStream chunk)
	{
	} // drawTrnsChunk

	/**
	 * Returns the number of rows in the chosen grid, which is how many times makePNGData(row) can
	 * be called for this pass; 0 means the pass is empty or the pass number is not 1..7.
	 */
	@Override
	public int setPassData(int pass, boolean useInterlacing)
	{
		boolean useGoto = DebugFlags.useGoto();

		if (useInterlacing == true)
		{
			// extractPass returns null for an empty pass, which the check below turns into a row
			// count of 0.
			activePixels = extractPass(pass);

			if (useGoto)
			{
				activePixels = ditheredPixels;
			} // if
		} // if
		else
		{
			// Without interlacing the whole dithered grid is emitted as a single image, whatever
			// pass is given.
			activePixels = ditheredPixels;
		} // else

		if (activePixels == null)
		{
			return 0;
		} // if

		return activePixels.length;
	} // setPassData

	/**
	 * Maps each pixel to the nearest of four gray levels and records the index of that level.
	 * Dither.computeDisperse is then called for a fraction of the pixels, controlled by the
	 * dithering percentage.
	 */
	private Gray8Pixel[][] ditherPixels(Gray8Pixel[][] pixels)
	{
		// Palette order matters: the index returned by findNearestColor is both the stored pixel
		// value and the 2-bit value later packed by makePNGData.
		Gray8Pixel[] colors =
		{
			new Gray8Pixel((byte) 0x00),
			new Gray8Pixel((byte) 0x55),
			new Gray8Pixel((byte) 0xAA),
			new Gray8Pixel((byte) 0xFF)
		};
		boolean useGoto = DebugFlags.useGoto();

		Gray8Pixel[][] ditheredImage = new Gray8Pixel[super.getHeight()][];

		for (int i = 0; i < super.getHeight(); i++)
		{
			ditheredImage[i] = new Gray8Pixel[getWidth()];

			if (useGoto)
			{
				break;
			} // if
		} // loop i

		// Flipped at the start of each row, so row 0 runs left to right, row 1 right to left, and
		// so on (serpentine order).
		boolean direction = false;

		// lastPixelAmt accumulates pixelAmt per pixel and never resets between rows. Dispersal
		// happens only when its integer part passes lastPixelWhole. At 25% the values 1.0, 1.25,
		// 1.5, 1.75, 2.0 trigger at pixels 0 and 4, so one pixel in four.
		float lastPixelAmt = 1.0f;
		float pixelAmt = 0.1f;
		int lastPixelWhole;

		// At 0%, a start of 1.5 with no increment keeps (int) lastPixelAmt at 1, equal to
		// lastPixelWhole, so no error is ever dispersed.
		if (settings.getDitheringPercentage() == 0)
		{
			lastPixelAmt = 1.5f;
			pixelAmt = 0.0f;
			lastPixelWhole = (int) lastPixelAmt;

			if (useGoto)
			{
				lastPixelAmt = 1.0f;
				pixelAmt = (float) settings.getDitheringPercentage() / 100.0f;
				lastPixelWhole = 0;
			} // if
		} // lastPixelAmt 1.5
		else if (settings.getDitheringPercentage() == 100)
		{
			// At 100% the integer part rises by one on every pixel, so every pixel disperses its
			// error.
			lastPixelAmt = 1.0f;
			pixelAmt = 1.0f;
			lastPixelWhole = 0;

			if (useGoto)
			{
				lastPixelAmt = 1.0f;
				pixelAmt = (float) settings.getDitheringPercentage() / 100.0f;
				lastPixelWhole = 0;
			} // if
		} // else if
		else
		{
			// Any other percentage starts at 1.0 against a whole part of 0, so the first pixel
			// always disperses.
			lastPixelAmt = 1.0f;
			pixelAmt = (float) settings.getDitheringPercentage() / 100.0f;
			lastPixelWhole = 0;
		} // else

		for (int row = 0; row < super.getHeight(); row++)
		{
			direction = !direction;

			if (direction == true)
			{
				for (int i = 0; i < super.getWidth(); i++)
				{
					// The dither works on the copied input grid, which computeDisperse receives in
					// full along with the chosen palette color and the scan direction.
					byte clindex = Dither.findNearestColor(pixels[row][i], colors);
					// The cell is created fresh and then given the palette index, not the gray
					// value, so ditheredPixels holds values 0..3.
					ditheredImage[row][i] = new Gray8Pixel((byte) 0);
					ditheredImage[row][i].setColor(clindex);

					if (lastPixelWhole < (int) lastPixelAmt)
					{
						Dither.computeDisperse(pixels, colors[clindex], i, row, direction, super.getWidth(), super.getHeight());
					} // if

					lastPixelWhole = (int) lastPixelAmt;
					lastPixelAmt += pixelAmt;

					if (useGoto)
					{
						break;
					} // if
				} // loop i

				// Skips the right-to-left loop below, so each row is scanned in exactly one
				// direction.
				if (!useGoto)
				{
					continue;
				} // if
			} // if (l->r)

			// Odd-indexed rows go right to left and keep the same dispersal accumulator as the
			// forward rows.
			for (int i = super.getWidth() - 1; i >= 0; i--)
			{
				byte clindex = Dither.findNearestColor(pixels[row][i], colors);
				ditheredImage[row][i] = new Gray8Pixel((byte) 0);
				ditheredImage[row][i].setColor(clindex);

				if (lastPixelWhole < (int) lastPixelAmt)
				{
					Dither.computeDisperse(pixels, colors[clindex], i, row, direction, super.getWidth(), super.getHeight());
				} // if
			
				lastPixelWhole = (int) lastPixelAmt;
				lastPixelAmt += pixelAmt;

				if (useGoto)
				{
					break;
				} // if
			} // loop i (r->l)

			if (useGoto)
			{
				break;
			} // if
		} // loop row

		return ditheredImage;
	} // ditherPixels

	/**
	 * Builds the Adam7 sub-image for passes 1..7 by sampling ditheredPixels at the pass's row and
	 * column offsets within each 8x8 block. It returns null for an empty pass or an unknown pass
	 * number. Example for a 10x3 image: pass 1 yields (0,0) and (0,8), pass 2 yields (0,4), and
	 * pass 3 has no rows (3 % 8 < 5), so it is null.
	 */
	private Gray8Pixel[][] extractPass(int pass)
	{
		Gray8Pixel[][] temp = ditheredPixels;
		boolean runLoops = DebugFlags.runLoops();
		Gray8Pixel[][] retval = null;

		int offset = 0;
		int rowOffset = 0;
		int height = super.getHeight();
		int width = super.getWidth();
		int hgt = 0;
		int wid = 0;

		// When the loops do not run in full, each pass falls through to the next one.
		switch (pass)
		{
			case 1:
				// Pass 1 takes row 0 and column 0 of each 8x8 block, so any partial block adds one
				// to each dimension.
				hgt = (height / 8) + (height % 8 >= 1 ? 1 : 0);
				wid = (width / 8) + (width % 8 >= 1 ? 1 : 0);

				if (hgt == 0 || wid == 0)
				{
					break;
				} // if

				retval = new Gray8Pixel[hgt][];

				for (int i = 0; i < hgt; i++)
				{
					retval[i] = new Gray8Pixel[wid];

					for (int j = 0; j < wid; j++)
					{
						retval[i][j] = temp[(i * 8)][(j * 8)];

						if (!runLoops)
						{
							break;
						} // if
					} // loop j

					if (!runLoops)
					{
						break;
					} // if
				} // loop i

				if (runLoops)
				{
					break;
				} // if

			case 2:
				hgt = (height / 8) + (height % 8 >= 1 ? 1 : 0);
				// Pass 2 uses column 4, so a partial block counts only if it is at least 5 wide.
				wid = (width / 8) + (width % 8 >= 5 ? 1 : 0);

				if (hgt == 0 || wid == 0)
				{
					break;
				} // if

				retval = new Gray8Pixel[hgt][];

				for (int i = 0; i < hgt; i++)
				{
					retval[i] = new Gray8Pixel[wid];

					for (int j = 0; j < wid; j++)
					{
						retval[i][j] = temp[(i * 8)][(j * 8) + 4];

						if (!runLoops)
						{
							break;
						} // if
					} // loop j

					if (!runLoops)
					{
						break;
					} // if
				} // loop i

				if (runLoops)
				{
					break;
				} // if

			case 3:
				hgt = (height / 8) + (height % 8 >= 5 ? 1 : 0);
				// Pass 3 uses row 4 and columns 0 and 4, which gives two samples per full block
				// plus one or two for a partial block. Width 10 (remainder 2) gives 2 + 1 = 3.
				wid = (width / 8) + (width % 8 >= 5 ? 1 : 0);
				wid *= 2;

				wid += width % 8 >= 1 && width % 8 < 5 ? 1 : 0;

				if (hgt == 0 || wid == 0)
				{
					break;
				} // if

				retval = new Gray8Pixel[hgt][];

				for (int i = 0; i < hgt; i++)
				{
					retval[i] = new Gray8Pixel[wid];
					offset = 0;

					// j steps by 2 and offset counts blocks; the j + 1 guard drops the column-4
					// sample when the last partial block is too narrow.
					for (int j = 0; j < wid; j += 2)
					{
						retval[i][j] = temp[(i * 8) + 4][(offset * 8)];

						if (j + 1 <= wid - 1)
						{
							retval[i][j + 1] = temp[(i * 8) + 4][(offset * 8) + 4];
						} // if

						offset++;

						if (!runLoops)
						{
							break;
						} // if
					} // loop j

					if (!runLoops)
					{
						break;
					} // if
				} // loop i

				if (runLoops)
				{
					break;
				} // if

			case 4:
				// Pass 4 uses rows 0 and 4 and columns 2 and 6 of each block, so every loop step
				// fills up to a 2x2 group of output cells.
				hgt = (height / 8) + (height % 8 >= 5 ? 1 : 0);
				wid = (width / 8) + (width % 8 >= 7 ? 1 : 0);
				hgt *= 2;
				wid *= 2;

				hgt += height % 8 >= 1 && height % 8 < 5 ? 1 : 0;
				wid += width % 8 >= 3 && width % 8 < 7 ? 1 : 0;

				if (hgt == 0 || wid == 0)
				{
					break;
				} // if

				retval = new Gray8Pixel[hgt][];
				rowOffset = 0;

				// i advances two output rows per source block row; rowOffset tracks the block row,
				// and the guards skip cells beyond a partial bottom or right edge.
				for (int i = 0; i < hgt; i += 2)
				{
					retval[i] = new Gray8Pixel[wid];

					if (i + 1 <= hgt - 1)
					{
						retval[i + 1] = new Gray8Pixel[wid];
					} // if

					offset = 0;

					for (int j = 0; j < wid; j += 2)
					{
						retval[i][j] = temp[(rowOffset * 8)][(offset * 8) + 2];

						if (j + 1 <= wid - 1)
						{
							retval[i][j + 1] = temp[(rowOffset * 8)][(offset * 8) + 6];
						} // if

						if (i + 1 <= hgt - 1)
						{
							retval[i + 1][j] = temp[(rowOffset * 8) + 4][(offset * 8) + 2];
						} // if

						if (i + 1 <= hgt - 1 && j + 1 <= wid - 1)
						{
							retval[i + 1][j + 1] = temp[(rowOffset * 8) + 4][(offset * 8) + 6];
						} // if

						offset++;

						if (!runLoops)
						{
							break;
						} // if
					} // loop j

					rowOffset++;

					if (!runLoops)
					{
						break;
					} // if
				} // loop i

				if (runLoops)
				{
					break;
				} // if

			case 5:
				// Pass 5 uses rows 2 and 6 and columns 0, 2, 4 and 6. The remainder adds 1, 2 or 3
				// columns depending on how many of those offsets fit in a partial block.
				hgt = (height / 8) + (height % 8 >= 7 ? 1 : 0);
				wid = (width / 8) + (width % 8 >= 7 ? 1 : 0);
				hgt *= 2;
				wid *= 4;

				hgt += (height % 8 >= 3 && height % 8 < 7 ? 1 : 0);
				wid += (width % 8 >= 5 && width % 8 < 7 ? 3 : 0);
				wid += (width % 8 >= 3 && width % 8 < 5 ? 2 : 0);
				wid += (width % 8 >= 1 && width % 8 < 3 ? 1 : 0);

				if (hgt == 0 || wid == 0)
				{
					break;
				} // if

				retval = new Gray8Pixel[hgt][];
				rowOffset = 0;

				for (int i = 0; i < hgt; i += 2)
				{
					retval[i] = new Gray8Pixel[wid];

					if (i + 1 <= hgt - 1)
					{
						retval[i + 1] = new Gray8Pixel[wid];
					} // if

					offset = 0;

					// Each step of j covers one 8-wide block and writes up to four columns in each
					// of up to two output rows.
					for (int j = 0; j < wid; j += 4)
					{
						retval[i][j] = temp[(rowOffset * 8) + 2][(offset * 8)];

						if (j + 1 <= wid - 1)
						{
							retval[i][j + 1] = temp[(rowOffset * 8) + 2][(offset * 8) + 2];
						} // if

						if (j + 2 <= wid - 1)
						{
							retval[i][j + 2] = temp[(rowOffset * 8) + 2][(offset * 8) + 4];
						} // if

						if (j + 3 <= wid - 1)
						{
							retval[i][j + 3] = temp[(rowOffset * 8) + 2][(offset * 8) + 6];
						} // if

						if (i + 1 <= hgt - 1)
						{
							retval[i + 1][j] = temp[(rowOffset * 8) + 6][(offset * 8)];
						} // if

						if (i + 1 <= hgt - 1 && j + 1 <= wid - 1)
						{
							retval[i + 1][j + 1] = temp[(rowOffset * 8) + 6][(offset * 8) + 2];
						} // if

						if (i + 1 <= hgt - 1 && j + 2 <= wid - 1)
						{
							retval[i + 1][j + 2] = temp[(rowOffset * 8) + 6][(offset * 8) + 4];
						} // if

						if (i + 1 <= hgt - 1 && j + 3 <= wid - 1)
						{
							retval[i + 1][j + 3] = temp[(rowOffset * 8) + 6][(offset * 8) + 6];
						} // if

						offset++;

						if (!runLoops)
						{
							break;
						} // if
					} // loop j

					rowOffset++;

					if (!runLoops)
					{
						break;
					} // if
				} // loop i

				if (runLoops)
				{
					break;
				} // if

			case 6:
				// Pass 6 uses rows 0, 2, 4, 6 and columns 1, 3, 5, 7. Because width % 8 is never
				// 8, a full block adds nothing extra, and partial widths add 1 to 3 columns.
				hgt = (height / 8) + (height % 8 >= 7 ? 1 : 0);
				wid = (width / 8) + (width % 8 >= 8 ? 1 : 0);
				hgt *= 4;
				wid *= 4;

				hgt += (height % 8 >= 5 && height % 8 < 7 ? 3 : 0);
				hgt += (height % 8 >= 3 && height % 8 < 5 ? 2 : 0);
				hgt += (height % 8 >= 1 && height % 8 < 3 ? 1 : 0);
				wid += (width % 8 >= 6 && width % 8 < 8 ? 3 : 0);
				wid += (width % 8 >= 4 && width % 8 < 6 ? 2 : 0);
				wid += (width % 8 >= 2 && width % 8 < 4 ? 1 : 0);

				if (hgt == 0 || wid == 0)
				{
					break;
				} // if

				retval = new Gray8Pixel[hgt][];
				rowOffset = 0;

				// Each step of i covers one block row and fills up to four output rows; rows past
				// hgt are neither allocated nor written.
				for (int i = 0; i < hgt; i += 4)
				{
					retval[i] = new Gray8Pixel[wid];

					if (i + 1 <= hgt - 1)
					{
						retval[i + 1] = new Gray8Pixel[wid];
					} // if

					if (i + 2 <= hgt - 1)
					{
						retval[i + 2] = new Gray8Pixel[wid];
					} // if

					if (i + 3 <= hgt - 1)
					{
						retval[i + 3] = new Gray8Pixel[wid];
					} // if

					offset = 0;

					for (int j = 0; j < wid; j += 4)
					{
						retval[i][j] = temp[(rowOffset * 8)][(offset * 8) + 1];

						if (j + 1 <= wid - 1)
						{
							retval[i][j + 1] = temp[(rowOffset * 8)][(offset * 8) + 3];
						} // if

						if (j + 2 <= wid - 1)
						{
							retval[i][j + 2] = temp[(rowOffset * 8)][(offset * 8) + 5];
						} // if

						if (j + 3 <= wid - 1)
						{
							retval[i][j + 3] = temp[(rowOffset * 8)][(offset * 8) + 7];
						} // if

						if (i + 1 <= hgt - 1)
						{
							retval[i + 1][j] = temp[(rowOffset * 8) + 2][(offset * 8) + 1];
						} // if

						if (i + 1 <= hgt - 1 && j + 1 <= wid - 1)
						{
							retval[i + 1][j + 1] = temp[(rowOffset * 8) + 2][(offset * 8) + 3];
						} // if

						if (i + 1 <= hgt - 1 && j + 2 <= wid - 1)
						{
							retval[i + 1][j + 2] = temp[(rowOffset * 8) + 2][(offset * 8) + 5];
						} // if

						if (i + 1 <= hgt - 1 && j + 3 <= wid - 1)
						{
							retval[i + 1][j + 3] = temp[(rowOffset * 8) + 2][(offset * 8) + 7];
						} // if

						if (i + 2 <= hgt - 1)
						{
							retval[i + 2][j] = temp[(rowOffset * 8) + 4][(offset * 8) + 1];
						} // if

						if (i + 2 <= hgt - 1 && j + 1 <= wid - 1)
						{
							retval[i + 2][j + 1] = temp[(rowOffset * 8) + 4][(offset * 8) + 3];
						} // if

						if (i + 2 <= hgt - 1 && j + 2 <= wid - 1)
						{
							retval[i + 2][j + 2] = temp[(rowOffset * 8) + 4][(offset * 8) + 5];
						} // if

						if (i + 2 <= hgt - 1 && j + 3 <= wid - 1)
						{
							retval[i + 2][j + 3] = temp[(rowOffset * 8) + 4][(offset * 8) + 7];
						} // if

						if (i + 3 <= hgt - 1)
						{
							retval[i + 3][j] = temp[(rowOffset * 8) + 6][(offset * 8) + 1];
						} // if

						if (i + 3 <= hgt - 1 && j + 1 <= wid - 1)
						{
							retval[i + 3][j + 1] = temp[(rowOffset * 8) + 6][(offset * 8) + 3];
						} // if

						if (i + 3 <= hgt - 1 && j + 2 <= wid - 1)
						{
							retval[i + 3][j + 2] = temp[(rowOffset * 8) + 6][(offset * 8) + 5];
						} // if

						if (i + 3 <= hgt - 1 && j + 3 <= wid - 1)
						{
							retval[i + 3][j + 3] = temp[(rowOffset * 8) + 6][(offset * 8) + 7];
						} // if

						offset++;

						if (!runLoops)
						{
							break;
						} // if
					} // loop j

					rowOffset++;

					if (!runLoops)
					{
						break;
					} // if
				} // loop i

				if (runLoops)
				{
					break;
				} // if

			case 7:
				// Pass 7 uses the odd rows 1, 3, 5, 7 and every column. The column count ends up
				// equal to the image width, for example width 10 gives 8 + 2.
				hgt = (height / 8) + (height % 8 == 8 ? 1 : 0);
				wid = (width / 8) + (width % 8 == 8 ? 1 : 0);
				hgt *= 4;
				wid *= 8;

				hgt += (height % 8 >= 6 && height % 8 < 8 ? 3 : 0);
				hgt += (height % 8 >= 4 && height % 8 < 6 ? 2 : 0);
				hgt += (height % 8 >= 2 && height % 8 < 4 ? 1 : 0);
				wid += (width % 8 == 7 ? 7 : 0);
				wid += (width % 8 == 6 ? 6 : 0);
				wid += (width % 8 == 5 ? 5 : 0);
				wid += (width % 8 == 4 ? 4 : 0);
				wid += (width % 8 == 3 ? 3 : 0);
				wid += (width % 8 == 2 ? 2 : 0);
				wid += (width % 8 == 1 ? 1 : 0);

				if (hgt == 0 || wid == 0)
				{
					break;
				} // if

				retval = new Gray8Pixel[hgt][];
				rowOffset = 0;

				for (int i = 0; i < hgt; i += 4)
				{
					retval[i] = new Gray8Pixel[wid];

					if (i + 1 <= hgt - 1)
					{
						retval[i + 1] = new Gray8Pixel[wid];
					} // if

					if (i + 2 <= hgt - 1)
					{
						retval[i + 2] = new Gray8Pixel[wid];
					} // if

					if (i + 3 <= hgt - 1)
					{
						retval[i + 3] = new Gray8Pixel[wid];
					} // if

					offset = 0;

					// Each step of j copies all eight columns of one block for up to four odd
					// source rows, guarded at the right and bottom edges.
					for (int j = 0; j < wid; j += 8)
					{
						retval[i][j] = temp[(rowOffset * 8) + 1][(offset * 8)];

						if (j + 1 <= wid - 1)
						{
							retval[i][j + 1] = temp[(rowOffset * 8) + 1][(offset * 8) + 1];
						} // if

						if (j + 2 <= wid - 1)
						{
							retval[i][j + 2] = temp[(rowOffset * 8) + 1][(offset * 8) + 2];
						} // if

						if (j + 3 <= wid - 1)
						{
							retval[i][j + 3] = temp[(rowOffset * 8) + 1][(offset * 8) + 3];
						} // if

						if (j + 4 <= wid - 1)
						{
							retval[i][j + 4] = temp[(rowOffset * 8) + 1][(offset * 8) + 4];
						} // if

						if (j + 5 <= wid - 1)
						{
							retval[i][j + 5] = temp[(rowOffset * 8) + 1][(offset * 8) + 5];
						} // if

						if (j + 6 <= wid - 1)
						{
							retval[i][j + 6] = temp[(rowOffset * 8) + 1][(offset * 8) + 6];
						} // if

						if (j + 7 <= wid - 1)
						{
							retval[i][j + 7] = temp[(rowOffset * 8) + 1][(offset * 8) + 7];
						} // if

						if (i + 1 <= hgt - 1)
						{
							retval[i + 1][j] = temp[(rowOffset * 8) + 3][(offset * 8)];
						} // if

						if (i + 1 <= hgt - 1 && j + 1 <= wid - 1)
						{
							retval[i + 1][j + 1] = temp[(rowOffset * 8) + 3][(offset * 8) + 1];
						} // if

						if (i + 1 <= hgt - 1 && j + 2 <= wid - 1)
						{
							retval[i + 1][j + 2] = temp[(rowOffset * 8) + 3][(offset * 8) + 2];
						} // if

						if (i + 1 <= hgt - 1 && j + 3 <= wid - 1)
						{
							retval[i + 1][j + 3] = temp[(rowOffset * 8) + 3][(offset * 8) + 3];
						} // if

						if (i + 1 <= hgt - 1 && j + 4 <= wid - 1)
						{
							retval[i + 1][j + 4] = temp[(rowOffset * 8) + 3][(offset * 8) + 4];
						} // if

						if (i + 1 <= hgt - 1 && j + 5 <= wid - 1)
						{
							retval[i + 1][j + 5] = temp[(rowOffset * 8) + 3][(offset * 8) + 5];
						} // if

						if (i + 1 <= hgt - 1 && j + 6 <= wid - 1)
						{
							retval[i + 1][j + 6] = temp[(rowOffset * 8) + 3][(offset * 8) + 6];
						} // if

						if (i + 1 <= hgt - 1 && j + 7 <= wid - 1)
						{
							retval[i + 1][j + 7] = temp[(rowOffset * 8) + 3][(offset * 8) + 7];
						} // if

						if (i + 2 <= hgt - 1)
						{
							retval[i + 2][j] = temp[(rowOffset * 8) + 5][(offset * 8)];
						} // if

						if (i + 2 <= hgt - 1 && j + 1 <= wid - 1)
						{
							retval[i + 2][j + 1] = temp[(rowOffset * 8) + 5][(offset * 8) + 1];
						} // if

						if (i + 2 <= hgt - 1 && j + 2 <= wid - 1)
						{
							retval[i + 2][j + 2] = temp[(rowOffset * 8) + 5][(offset * 8) + 2];
						} // if

						if (i + 2 <= hgt - 1 && j + 3 <= wid - 1)
						{
							retval[i + 2][j + 3] = temp[(rowOffset * 8) + 5][(offset * 8) + 3];
						} // if

						if (i + 2 <= hgt - 1 && j + 4 <= wid - 1)
						{
							retval[i + 2][j + 4] = temp[(rowOffset * 8) + 5][(offset * 8) + 4];
						} // if

						if (i + 2 <= hgt - 1 && j + 5 <= wid - 1)
						{
							retval[i + 2][j + 5] = temp[(rowOffset * 8) + 5][(offset * 8) + 5];
						} // if

						if (i + 2 <= hgt - 1 && j + 6 <= wid - 1)
						{
							retval[i + 2][j + 6] = temp[(rowOffset * 8) + 5][(offset * 8) + 6];
						} // if

						if (i + 2 <= hgt - 1 && j + 7 <= wid - 1)
						{
							retval[i + 2][j + 7] = temp[(rowOffset * 8) + 5][(offset * 8) + 7];
						} // if

						if (i + 3 <= hgt - 1)
						{
							retval[i + 3][j] = temp[(rowOffset * 8) + 7][(offset * 8)];
						} // if

						if (i + 3 <= hgt - 1 && j + 1 <= wid - 1)
						{
							retval[i + 3][j + 1] = temp[(rowOffset * 8) + 7][(offset * 8) + 1];
						} // if

						if (i + 3 <= hgt - 1 && j + 2 <= wid - 1)
						{
							retval[i + 3][j + 2] = temp[(rowOffset * 8) + 7][(offset * 8) + 2];
						} // if

						if (i + 3 <= hgt - 1 && j + 3 <= wid - 1)
						{
							retval[i + 3][j + 3] = temp[(rowOffset * 8) + 7][(offset * 8) + 3];
						} // if

						if (i + 3 <= hgt - 1 && j + 4 <= wid - 1)
						{
							retval[i + 3][j + 4] = temp[(rowOffset * 8) + 7][(offset * 8) + 4];
						} // if

						if (i + 3 <= hgt - 1 && j + 5 <= wid - 1)
						{
							retval[i + 3][j + 5] = temp[(rowOffset * 8) + 7][(offset * 8) + 5];
						} // if

						if (i + 3 <= hgt - 1 && j + 6 <= wid - 1)
						{
							retval[i + 3][j + 6] = temp[(rowOffset * 8) + 7][(offset * 8) + 6];
						} // if

						if (i + 3 <= hgt - 1 && j + 7 <= wid - 1)
						{
							retval[i + 3][j + 7] = temp[(rowOffset * 8) + 7][(offset * 8) + 7];
						} // if

						offset++;

						if (!runLoops)
						{
							break;
						} // if
					} // loop j

					rowOffset++;

					if (!runLoops)
					{
						break;
					} // if
				} // loop i

				break;

			default:
				break;
		} // switch

		return retval;
	} // extractPass

	/**
	 * Bytes per packed row at 2 bits per pixel, rounded up. Width 10 gives (int)(2.5 + 1) = 3 and
	 * width 8 gives 2, which matches the buffer size in makePNGData.
	 */
	@Override
	public int getActualWidth()
	{
		return (int) ((getWidth() * 0.25f) + (getWidth() % 4 == 0 ? 0 : 1));
	} // getActualWidth
} // DitheredPngImage
