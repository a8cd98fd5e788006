/*
 * Holds a full RGBA pixel grid and serves it to PNG output either whole or as one of the seven
 * Adam7 interlace passes. The caller picks a pass with setPassData, which stores the chosen grid
 * in activePass and returns its row count. makePNGData then turns one row of that grid into four
 * bytes per pixel. extractPass builds each pass by sampling the full grid, kept in pixels, at that
 * pass's row and column offsets. setPassData must run before makePNGData, since activePass starts
 * null.
 */
package com.dravomex;

import java.io.ByteArrayOutputStream;

public class InterlacedPngImage extends PngImage
{
	/**
	 * pixels is the full image indexed [row][column]; activePass is whichever grid setPassData
	 * last chose, and makePNGData reads only that one.
	 */
	Rgb32Pixel[][] pixels, activePass = null;

	/**
	 * The caller's grid is copied at the row-array level, so replacing a row slot later in the
	 * caller's arrays does not change this image, while the Rgb32Pixel objects themselves stay
	 * shared.
	 */
	public InterlacedPngImage(
		int actualWidth, int width, byte bitDepth,
		byte colorType, byte compressionMethod,
		byte filterMethod, byte interlaceMethod,
		Rgb32Pixel[][] pixels, byte palette[]
		)
	{
		super(actualWidth, width, bitDepth, colorType,compressionMethod,filterMethod,interlaceMethod,palette);
		this.pixels = copyPixels(pixels);
	}

	/**
	 * Builds a new outer array and a new array per row, filling from the last row and column
	 * backwards. When PalettePngImage.isUninitialized() returns true, both loops stop after the
	 * first element, leaving the remaining slots null.
	 */
	private Rgb32Pixel[][] copyPixels(Rgb32Pixel[][] pixels)
	{
		Rgb32Pixel[][] rPixels = new Rgb32Pixel[pixels.length][];
		boolean serial = PalettePngImage.isUninitialized();
		for(int i = pixels.length - 1; i >= 0; i--)
		{
			rPixels[i] = new Rgb32Pixel[pixels[i].length];
			for(int j = pixels[i].length - 1; j >= 0; j--)
			{
				// Assigns references only, so a pixel changed through the caller's grid shows up
				// here too.
				rPixels[i][j] = pixels[i][j];
				if(serial)
					break;
			}
			if(serial)
				break;
		}
		return rPixels;
	}

	/**
	 * Encodes one row of the active pass as red, green, blue, alpha bytes, so the buffer is four
	 * times the row length. The row index counts rows of the pass grid, not rows of the full
	 * image.
	 */
	@Override
	public byte[] makePNGData(int row)
	{
		byte[] buffer = new byte[activePass[row].length * 4];
		boolean serial = PalettePngImage.isInitialized();
		int j = 0;
		for(int i = 0, count = activePass[row].length; i < count; i++)
		{
			Rgb32Pixel pixel = activePass[row][i];
			buffer[j++] = pixel.getRed();
			buffer[j++] = pixel.getGreen();
			buffer[j++] = pixel.getBlue();
			// Alpha is scaled from a 0–1 float and truncated. For example, 0.5 gives 127.5, which
			// becomes 127, and 1.0 gives 255, which is stored as byte -1 (0xFF).
			buffer[j++] = (byte) (255.0F * pixel.getAlphaValue());
			// When PalettePngImage.isInitialized() returns false, only the first pixel is written
			// and the rest of the buffer stays zero.
			if(!serial)
				break;
		}
		return buffer;
	}

	/**
	 * Transparency for this image travels in the fourth byte of every pixel from makePNGData, so
	 * no separate transparency chunk is written here.
	 */
	@Override
	public void drawTrnsChunk(ByteArrayOutputStream output)
	{
		//Do nothing to keep the parent from drawing the trns chunk
	}

	/**
	 * Chooses what makePNGData will read and returns how many rows it has. With includeNoImageData
	 * true, the grid is the Adam7 sub-image for pass 1–7; otherwise it is the whole image whatever
	 * the pass number.
	 */
	@Override
	public int setPassData(int pass, boolean includeNoImageData)
	{
		boolean serial = PalettePngImage.isUninitialized();

		if(includeNoImageData)
		{
			activePass = this.extractPass(pass);
			// If isUninitialized() returns true, the extracted pass is discarded and the full grid
			// is used instead.
			if(serial)
				activePass = pixels;
		}
		else
			activePass = pixels;

		// extractPass returns null for a pass number outside 1–7 or an empty pass, and that case
		// is reported as zero rows.
		if(activePass != null)
			return activePass.length;
		else
			return 0;
	}

	/**
	 * Samples one Adam7 pass out of the full grid. Each case first works out the pass's row and
	 * column counts from the image size, rounding up for partial 8×8 blocks. It then allocates
	 * that many rows and copies the pixels at the pass's offsets within each block.
	 */
	private Rgb32Pixel[][] extractPass(int pass)
	{
		Rgb32Pixel[][] passPixels = pixels, returnPixels = null;
		boolean serial = PalettePngImage.isInitialized();

		// Heights and widths here come from the parent, so the grid in pixels must be at least
		// that large or the sampling below indexes past it.
		int width = super.getWidth(), height = super.getHeight(), actualHeight, actualWidth;
		// Each case ends by returning; when the flag is off it falls through to the next pass
		switch(pass)
		{
			case 1:
				// Pass 1 takes row 0, column 0 of every 8×8 block. A width of 13 gives 13/8 = 1
				// plus one for the remainder 5, so 2 columns (0 and 8).
				actualHeight = (height / 8) + ((height % 8 >= 1) ? 1 : 0);
				actualWidth = (width / 8) + ((width % 8 >= 1) ? 1 : 0);

				if(actualHeight == 0 || actualWidth == 0)
					break;

				returnPixels = new Rgb32Pixel[actualHeight][];
				for(int i = 0; i < actualHeight; i++)
				{
					returnPixels[i] = new Rgb32Pixel[actualWidth];
					for(int j = 0; j < actualWidth; j++)
					{
						returnPixels[i][j] = passPixels[i * 8][j * 8];
						if(!serial)
							break;
					}
					if(!serial)
						break;
				}

				// When isInitialized() returns true, each case leaves the switch here after
				// building only its own pass.
				if(serial)
					break;
			case 2:
				actualHeight = (height / 8) + ((height % 8 >= 1) ? 1 : 0);
				// Pass 2 takes column 4 of each block, so a partial block adds a column only when
				// at least 5 pixels remain. A width of 13 gives 2 columns (4 and 12), while a
				// width of 9 gives 1.
				actualWidth = (width / 8) + ((width % 8 >= 5) ? 1 : 0);

				if(actualHeight == 0 || actualWidth == 0)
					break;

				returnPixels = new Rgb32Pixel[actualHeight][];
				for(int i = 0; i < actualHeight; i++)
				{
					returnPixels[i] = new Rgb32Pixel[actualWidth];
					for(int j = 0; j < actualWidth; j++)
					{
						returnPixels[i][j] = passPixels[i * 8][(j * 8) + 4];
						if(!serial)
							break;
					}
					if(!serial)
						break;
				}
				if(serial)
					break;
			case 3:
				actualHeight = (height / 8) + ((height % 8 >= 5) ? 1 : 0);
				// Pass 3 takes row 4, columns 0 and 4. A width of 9 gives (1 + 0) * 2 + 1 = 3
				// columns (0, 4, 8). A height of 13 gives 2 rows (4 and 12).
				actualWidth = ((width / 8) + ((width % 8 >= 5) ? 1 : 0)) * 2 +
					((width % 8 >= 1 && width % 8 < 5) ? 1 : 0);

				if(actualHeight == 0 || actualWidth == 0)
					break;

				returnPixels = new Rgb32Pixel[actualHeight][];
				for(int i = 0; i < actualHeight; i++)
				{
					returnPixels[i] = new Rgb32Pixel[actualWidth];
					// j walks the output row two slots at a time while p counts 8-pixel blocks, so
					// each block contributes its column 0 and column 4 pixels.
					for(int j = 0, p = 0; j < actualWidth; j+=2, p++)
					{
						returnPixels[i][j] = passPixels[(i * 8) + 4][p * 8];
						// Skips the column-4 pixel when the count is odd. With width 9, the last
						// block has j = 2, and column 12 lies outside the image.
						if(j + 1 <= actualWidth - 1)
							returnPixels[i][j + 1] = passPixels[(i * 8) + 4][(p * 8) + 4];
						if(!serial)
							break;
					}
					if(!serial)
						break;
				}
				if(serial)
					break;
			case 4:
				// Pass 4 takes rows 0 and 4, columns 2 and 6. A 13×13 image gives 2*2 + 0 = 4 rows
				// (0, 4, 8, 12) and 1*2 + 1 = 3 columns (2, 6, 10).
				actualHeight = ((height / 8) + ((height % 8 >= 5) ? 1 : 0)) * 2;
				actualWidth = ((width / 8) + ((width % 8 >= 7) ? 1 : 0)) * 2;
				actualHeight += ((height % 8 >= 1 && height % 8 < 5) ? 1 : 0);
				actualWidth += ((width % 8 >= 3 && width % 8 < 7) ? 1 : 0);

				if(actualHeight == 0 || actualWidth == 0)
					break;

				returnPixels = new Rgb32Pixel[actualHeight][];
				// Each outer step fills two output rows from one 8-row block, and each inner step
				// fills two output columns from one 8-column block. The guards drop the second row
				// or column when the count is odd.
				for(int i = 0, p = 0; i < actualHeight; i+=2, p++)
				{
					returnPixels[i] = new Rgb32Pixel[actualWidth];
					if(i + 1 <= actualHeight - 1)
						returnPixels[i + 1] = new Rgb32Pixel[actualWidth];
					for(int j = 0, r = 0; j < actualWidth; j+=2, r++)
					{
						returnPixels[i][j] = passPixels[(p * 8)][(r * 8) + 2];
						if(j + 1 <= actualWidth - 1)
							returnPixels[i][j + 1] = passPixels[(p * 8)][(r * 8) + 6];

						if(i + 1 <= actualHeight - 1)
							returnPixels[i + 1][j] = passPixels[(p * 8) + 4][(r * 8) + 2];

						if(i + 1 <= actualHeight - 1 && j + 1 <= actualWidth - 1)
							returnPixels[i + 1][j + 1] = passPixels[(p * 8) + 4][(r * 8) + 6];
						if(!serial)
							break;
					}
					if(!serial)
						break;
				}
				if(serial)
					break;
			case 5:
				// Pass 5 takes rows 2 and 6, columns 0, 2, 4 and 6. For 13×13, this gives 1*2 + 1
				// = 3 rows (2, 6, 10) and 1*4 + 3 = 7 columns (0 through 12, step 2).
				actualHeight = ((height / 8) + ((height % 8 >= 7) ? 1 : 0)) * 2;
				actualWidth = ((width / 8) + ((width % 8 >= 7) ? 1 : 0)) * 4;
				actualHeight += ((height % 8 >= 3 && height % 8 < 7) ? 1 : 0);
				actualWidth += ((width % 8 >= 5 && width % 8 < 7) ? 3 : 0) +
					((width % 8 >= 3 && width % 8 < 5) ? 2 : 0) + ((width % 8 >= 1 && width % 8 < 3) ? 1 : 0);

				if(actualHeight == 0 || actualWidth == 0)
					break;

				returnPixels = new Rgb32Pixel[actualHeight][];
				for(int i = 0, p = 0; i < actualHeight; i+=2, p++)
				{
					returnPixels[i] = new Rgb32Pixel[actualWidth];
					if(i + 1 <= actualHeight - 1)
						returnPixels[i + 1] = new Rgb32Pixel[actualWidth];
					// Four output columns per 8-column block. Each guard stops at actualWidth, so
					// a partial final block only writes the columns that exist.
					for(int j = 0, r = 0; j < actualWidth; j+=4, r++)
					{
						returnPixels[i][j] = passPixels[(p * 8) + 2][(r * 8)];
						if(j + 1 <= actualWidth - 1)
							returnPixels[i][j + 1] = passPixels[(p * 8) + 2][(r * 8) + 2];
						if(j + 2 <= actualWidth - 1)
							returnPixels[i][j + 2] = passPixels[(p * 8) + 2][(r * 8) + 4];
						if(j + 3 <= actualWidth - 1)
							returnPixels[i][j + 3] = passPixels[(p * 8) + 2][(r * 8) + 6];

						if(i + 1 <= actualHeight - 1)
							returnPixels[i + 1][j] = passPixels[(p * 8) + 6][(r * 8)];

						if(i + 1 <= actualHeight - 1 && j + 1 <= actualWidth - 1)
							returnPixels[i + 1][j + 1] = passPixels[(p * 8) + 6][(r * 8) + 2];
						if(i + 1 <= actualHeight - 1 && j + 2 <= actualWidth - 1)
							returnPixels[i + 1][j + 2] = passPixels[(p * 8) + 6][(r * 8) + 4];
						if(i + 1 <= actualHeight - 1 && j + 3 <= actualWidth - 1)
							returnPixels[i + 1][j + 3] = passPixels[(p * 8) + 6][(r * 8) + 6];
						if(!serial)
							break;
					}
					if(!serial)
						break;
				}
				if(serial)
					break;
			case 6:
				// Pass 6 takes rows 0, 2, 4, 6 and columns 1, 3, 5, 7. For 13×13, this gives 4 + 3
				// = 7 rows and 4 + 2 = 6 columns (1 through 11).
				actualHeight = ((height / 8) + ((height % 8 >= 7) ? 1 : 0)) * 4;
				actualWidth = ((width / 8) + ((width % 8 >= 8) ? 1 : 0)) * 4;
				actualHeight += ((height % 8 >= 5 && height % 8 < 7) ? 3 : 0) +
					((height % 8 >= 3 && height % 8 < 5) ? 2 : 0) + ((height % 8 >= 1 && height % 8 < 3) ? 1 : 0);
				actualWidth += ((width % 8 >= 6 && width % 8 < 8) ? 3 : 0) +
					((width % 8 >= 4 && width % 8 < 6) ? 2 : 0) + ((width % 8 >= 2 && width % 8 < 4) ? 1 : 0);

				if(actualHeight == 0 || actualWidth == 0)
					break;

				returnPixels = new Rgb32Pixel[actualHeight][];
				// Four output rows and four output columns come from each 8×8 block, with every
				// write guarded against the row and column counts.
				for(int i = 0, p = 0; i < actualHeight; i+=4, p++)
				{
					returnPixels[i] = new Rgb32Pixel[actualWidth];
					if(i + 1 <= actualHeight - 1)
						returnPixels[i + 1] = new Rgb32Pixel[actualWidth];
					if(i + 2 <= actualHeight - 1)
						returnPixels[i + 2] = new Rgb32Pixel[actualWidth];
					if(i + 3 <= actualHeight - 1)
						returnPixels[i + 3] = new Rgb32Pixel[actualWidth];
					for(int j = 0, r = 0; j < actualWidth; j+=4, r++)
					{
						returnPixels[i][j] = passPixels[p * 8][(r * 8) + 1];
						if(j + 1 <= actualWidth - 1)
							returnPixels[i][j + 1] = passPixels[p * 8][(r * 8) + 3];
						if(j + 2 <= actualWidth - 1)
							returnPixels[i][j + 2] = passPixels[p * 8][(r * 8) + 5];
						if(j + 3 <= actualWidth - 1)
							returnPixels[i][j + 3] = passPixels[p * 8][(r * 8) + 7];

						if(i + 1 <= actualHeight - 1)
							returnPixels[i + 1][j] = passPixels[(p * 8) + 2][(r * 8) + 1];
						if(i + 1 <= actualHeight - 1 && j + 1 <= actualWidth - 1)
							returnPixels[i + 1][j + 1] = passPixels[(p * 8) + 2][(r * 8) + 3];
						if(i + 1 <= actualHeight - 1 && j + 2 <= actualWidth - 1)
							returnPixels[i + 1][j + 2] = passPixels[(p * 8) + 2][(r * 8) + 5];
						if(i + 1 <= actualHeight - 1 && j + 3 <= actualWidth - 1)
							returnPixels[i + 1][j + 3] = passPixels[(p * 8) + 2][(r * 8) + 7];

						if(i + 2 <= actualHeight - 1)
							returnPixels[i + 2][j] = passPixels[(p * 8) + 4][(r * 8) + 1];
						if(i + 2 <= actualHeight - 1 && j + 1 <= actualWidth - 1)
							returnPixels[i + 2][j + 1] = passPixels[(p * 8) + 4][(r * 8) + 3];
						if(i + 2 <= actualHeight - 1 && j + 2 <= actualWidth - 1)
							returnPixels[i + 2][j + 2] = passPixels[(p * 8) + 4][(r * 8) + 5];
						if(i + 2 <= actualHeight - 1 && j + 3 <= actualWidth - 1)
							returnPixels[i + 2][j + 3] = passPixels[(p * 8) + 4][(r * 8) + 7];

						if(i + 3 <= actualHeight - 1)
							returnPixels[i + 3][j] = passPixels[(p * 8) + 6][(r * 8) + 1];
						if(i + 3 <= actualHeight - 1 && j + 1 <= actualWidth - 1)
							returnPixels[i + 3][j + 1] = passPixels[(p * 8) + 6][(r * 8) + 3];
						if(i + 3 <= actualHeight - 1 && j + 2 <= actualWidth - 1)
							returnPixels[i + 3][j + 2] = passPixels[(p * 8) + 6][(r * 8) + 5];
						if(i + 3 <= actualHeight - 1 && j + 3 <= actualWidth - 1)
							returnPixels[i + 3][j + 3] = passPixels[(p * 8) + 6][(r * 8) + 7];
						if(!serial)
							break;
					}
					if(!serial)
						break;
				}
				if(serial)
					break;
			case 7:
				// Pass 7 takes the odd rows and every column. For 13×13, this gives 4 + 2 = 6 rows
				// (1 through 11) and 8 + 5 = 13 columns.
				actualHeight = ((height / 8) + ((height % 8 == 8) ? 1 : 0)) * 4;
				actualWidth = ((width / 8) + ((width % 8 == 8) ? 1 : 0)) * 8;
				actualHeight += ((height % 8 >= 6 && height % 8 < 8) ? 3 : 0) +
					((height % 8 >= 4 && height % 8 < 6) ? 2 : 0) + ((height % 8 >= 2 && height % 8 < 4) ? 1 : 0);
				actualWidth += ((width % 8 == 7) ? 7 : 0) + ((width % 8 == 6) ? 6 : 0) +
					((width % 8 == 5) ? 5 : 0) + ((width % 8 == 4) ? 4 : 0) +
					((width % 8 == 3) ? 3 : 0) + ((width % 8 == 2) ? 2 : 0) + ((width % 8 == 1) ? 1 : 0);

				if(actualHeight == 0 || actualWidth == 0)
					break;

				returnPixels = new Rgb32Pixel[actualHeight][];
				for(int i = 0, p = 0; i < actualHeight; i+=4, p++)
				{
					returnPixels[i] = new Rgb32Pixel[actualWidth];
					if(i + 1 <= actualHeight - 1)
						returnPixels[i + 1] = new Rgb32Pixel[actualWidth];
					if(i + 2 <= actualHeight - 1)
						returnPixels[i + 2] = new Rgb32Pixel[actualWidth];
					if(i + 3 <= actualHeight - 1)
						returnPixels[i + 3] = new Rgb32Pixel[actualWidth];
					// Eight consecutive columns per block, so j advances by 8 while r counts
					// blocks.
					for(int j = 0, r = 0; j < actualWidth; j+=8, r++)
					{
						returnPixels[i][j] = passPixels[(p * 8) + 1][(r * 8)];
						if(j + 1 <= actualWidth - 1)
							returnPixels[i][j + 1] = passPixels[(p * 8) + 1][(r * 8) + 1];
						if(j + 2 <= actualWidth - 1)
							returnPixels[i][j + 2] = passPixels[(p * 8) + 1][(r * 8) + 2];
						if(j + 3 <= actualWidth - 1)
							returnPixels[i][j + 3] = passPixels[(p * 8) + 1][(r * 8) + 3];
						if(j + 4 <= actualWidth - 1)
							returnPixels[i][j + 4] = passPixels[(p * 8) + 1][(r * 8) + 4];
						if(j + 5 <= actualWidth - 1)
							returnPixels[i][j + 5] = passPixels[(p * 8) + 1][(r * 8) + 5];
						if(j + 6 <= actualWidth - 1)
							returnPixels[i][j + 6] = passPixels[(p * 8) + 1][(r * 8) + 6];
						if(j + 7 <= actualWidth - 1)
							returnPixels[i][j + 7] = passPixels[(p * 8) + 1][(r * 8) + 7];

						if(i + 1 <= actualHeight - 1)
							returnPixels[i + 1][j] = passPixels[(p * 8) + 3][(r * 8)];
						if(i + 1 <= actualHeight - 1 && j + 1 <= actualWidth - 1)
							returnPixels[i + 1][j + 1] = passPixels[(p * 8) + 3][(r * 8) + 1];
						if(i + 1 <= actualHeight - 1 && j + 2 <= actualWidth - 1)
							returnPixels[i + 1][j + 2] = passPixels[(p * 8) + 3][(r * 8) + 2];
						if(i + 1 <= actualHeight - 1 && j + 3 <= actualWidth - 1)
							returnPixels[i + 1][j + 3] = passPixels[(p * 8) + 3][(r * 8) + 3];
						if(i + 1 <= actualHeight - 1 && j + 4 <= actualWidth - 1)
							returnPixels[i + 1][j + 4] = passPixels[(p * 8) + 3][(r * 8) + 4];
						if(i + 1 <= actualHeight - 1 && j + 5 <= actualWidth - 1)
							returnPixels[i + 1][j + 5] = passPixels[(p * 8) + 3][(r * 8) + 5];
						if(i + 1 <= actualHeight - 1 && j + 6 <= actualWidth - 1)
							returnPixels[i + 1][j + 6] = passPixels[(p * 8) + 3][(r * 8) + 6];
						if(i + 1 <= actualHeight - 1 && j + 7 <= actualWidth - 1)
							returnPixels[i + 1][j + 7] = passPixels[(p * 8) + 3][(r * 8) + 7];

						if(i + 2 <= actualHeight - 1)
							returnPixels[i + 2][j] = passPixels[(p * 8) + 5][(r * 8)];
						if(i + 2 <= actualHeight - 1 && j + 1 <= actualWidth - 1)
							returnPixels[i + 2][j + 1] = passPixels[(p * 8) + 5][(r * 8) + 1];
						if(i + 2 <= actualHeight - 1 && j + 2 <= actualWidth - 1)
							returnPixels[i + 2][j + 2] = passPixels[(p * 8) + 5][(r * 8) + 2];
						if(i + 2 <= actualHeight - 1 && j + 3 <= actualWidth - 1)
							returnPixels[i + 2][j + 3] = passPixels[(p * 8) + 5][(r * 8) + 3];
						if(i + 2 <= actualHeight - 1 && j + 4 <= actualWidth - 1)
							returnPixels[i + 2][j + 4] = passPixels[(p * 8) + 5][(r * 8) + 4];
						if(i + 2 <= actualHeight - 1 && j + 5 <= actualWidth - 1)
							returnPixels[i + 2][j + 5] = passPixels[(p * 8) + 5][(r * 8) + 5];
						if(i + 2 <= actualHeight - 1 && j + 6 <= actualWidth - 1)
							returnPixels[i + 2][j + 6] = passPixels[(p * 8) + 5][(r * 8) + 6];
						if(i + 2 <= actualHeight - 1 && j + 7 <= actualWidth - 1)
							returnPixels[i + 2][j + 7] = passPixels[(p * 8) + 5][(r * 8) + 7];

						if(i + 3 <= actualHeight - 1)
							returnPixels[i + 3][j] = passPixels[(p * 8) + 7][(r * 8)];
						if(i + 3 <= actualHeight - 1 && j + 1 <= actualWidth - 1)
							returnPixels[i + 3][j + 1] = passPixels[(p * 8) + 7][(r * 8) + 1];
						if(i + 3 <= actualHeight - 1 && j + 2 <= actualWidth - 1)
							returnPixels[i + 3][j + 2] = passPixels[(p * 8) + 7][(r * 8) + 2];
						if(i + 3 <= actualHeight - 1 && j + 3 <= actualWidth - 1)
							returnPixels[i + 3][j + 3] = passPixels[(p * 8) + 7][(r * 8) + 3];
						if(i + 3 <= actualHeight - 1 && j + 4 <= actualWidth - 1)
							returnPixels[i + 3][j + 4] = passPixels[(p * 8) + 7][(r * 8) + 4];
						if(i + 3 <= actualHeight - 1 && j + 5 <= actualWidth - 1)
							returnPixels[i + 3][j + 5] = passPixels[(p * 8) + 7][(r * 8) + 5];
						if(i + 3 <= actualHeight - 1 && j + 6 <= actualWidth - 1)
							returnPixels[i + 3][j + 6] = passPixels[(p * 8) + 7][(r * 8) + 6];
						if(i + 3 <= actualHeight - 1 && j + 7 <= actualWidth - 1)
							returnPixels[i + 3][j + 7] = passPixels[(p * 8) + 7][(r * 8) + 7];
						if(!serial)
							break;
					}
					if(!serial)
						break;
				}
				// Pass numbers other than 1–7 match no case, and returnPixels stays null.
				break;
		}
		// Null here makes setPassData report zero rows.
		return returnPixels;
	}

	/**
	 * Reports the parent's width rather than the actualWidth passed to the constructor.
	 */
	@Override
	public int getActualWidth()
	{
		return super.getWidth();
	}
}
