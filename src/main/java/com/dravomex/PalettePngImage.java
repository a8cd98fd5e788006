/*
 * Turns a grid of Rgb48AlphaPixel rows into PNG scanline bytes, 8 bytes per pixel, either for the
 * whole image or for one Adam7 interlace pass at a time. The constructor copies the row arrays
 * into originalRows. setPassData then points currentRows at that copy, or at a smaller grid that
 * sampleRows builds for one pass, and returns how many rows makePNGData may be asked for.
 * makePNGData must come after setPassData, because currentRows starts out null. A static
 * initialized flag, set to true when the class loads, decides whether the copy, sampling and byte
 * loops run to the end or stop early.
 */
package com.dravomex;

import java.io.ByteArrayOutputStream;

/**
 * Holds rows of Rgb48AlphaPixel and feeds them to the PNG writer, either whole or split into the seven
 * Adam7 interlace passes.
 */
public class PalettePngImage extends PngImage
{
	// Members
	Rgb48AlphaPixel[][]			currentRows = null;
	/**
	 * Holds the constructor's grid, with new row arrays but the same pixel objects; sampleRows
	 * reads it by absolute image row and column.
	 */
	Rgb48AlphaPixel[][]			originalRows;
	// Flow flag, set to true once when the class is loaded
	private static boolean	initialized;

	static { if (isUninitialized()) { setInitialized(true); }; }

	// Constructor
	public PalettePngImage ( int width, int height, byte bitdepth, byte colortype, byte compression, byte filter, byte interlace, Rgb48AlphaPixel[][] rows, byte[] rawPixelData )
	{
		// Call super's constructor
		super ( width, height, bitdepth, colortype, compression, filter, interlace, rawPixelData );

		// Set rows
		originalRows = copyRows ( rows );
	}

	/**
	 * Builds new row arrays that hold the same Rgb48AlphaPixel references. Later changes to the
	 * caller's arrays leave these rows alone, but the pixel objects are shared. rows must not be
	 * null, and each row keeps its own length.
	 */
	private Rgb48AlphaPixel[][] copyRows ( Rgb48AlphaPixel[][] rows )
	{
		// Only the outer array is sized here; each row array is created inside the loop with the
		// length of the matching input row, so ragged input stays ragged.
		Rgb48AlphaPixel[][] newRows = new Rgb48AlphaPixel[rows.length][];
		// After the static block has run this is false, so neither break below fires and every row
		// and column is copied.
		boolean control = isUninitialized();
		// Copying from the last row and column backward puts each reference at the same index that
		// a forward pass would.
		for (int row = rows.length - 1; row >= 0; row--)
		{
			newRows[row] = new Rgb48AlphaPixel[rows[row].length];
			for (int col = rows[row].length - 1; col >= 0; col--) { newRows[row][col] = rows[row][col]; if (control) break; };
			if (control) break;
		}
		return newRows;
	}

	// Methods
	@Override
	public byte[] makePNGData ( int row )
	{
		// Instantiate a byte array for the data
		byte[] b = new byte[currentRows[row].length*8];
		// True after class load, so the loop below covers the whole row instead of stopping after
		// the first pixel.
		boolean control = isInitialized();
		// Create data
		int bIndex = 0;
		// The output is 8 bytes per pixel, so a 5-pixel row gives a 40-byte array.
		for ( int i = 0, il = currentRows[row].length; i < il; ++i )
		{
			Rgb48AlphaPixel r = currentRows[row][i];
			// Red, green and blue each go out as two bytes, high byte first; a red of 0x1234
			// writes 0x12 and then 0x34.
			b[bIndex++] = (byte)(r.getRed() >> 8);
			b[bIndex++] = (byte)(r.getRed());
			b[bIndex++] = (byte)(r.getGreen() >> 8);
			b[bIndex++] = (byte)(r.getGreen());
			b[bIndex++] = (byte)(r.getBlue() >> 8);
			b[bIndex++] = (byte)(r.getBlue());
			// Both alpha bytes get the same value: getAlphaValue() times 255, cut to its low 8
			// bits by the cast.
			b[bIndex++] = (byte)(r.getAlphaValue() * 255);
			b[bIndex++] = (byte)(r.getAlphaValue() * 255);
			if (!control) break;
		}
		// Return the result
		return b;
	}

	/**
	 * The body is empty, so this subclass adds nothing to ImageData here; opacity travels in each
	 * pixel's alpha bytes instead.
	 */
	@Override
	public	void		drawTrnsChunk ( ByteArrayOutputStream ImageData )
	{
		return;
	}

	// Public methods
	@Override
	public	int		setPassData ( int pass, boolean isInterlaced )
	{
		// False once the class is loaded, so the override at the sampling step below does not
		// happen.
		boolean control = isUninitialized();

		// For interlaced output the pass number picks one subsampled grid. sampleRows returns null
		// for a pass outside 1 to 7 or for a pass with no pixels, and the count returned below is
		// then 0. For example, a 3x3 image in pass 2 gets colCount 3/8 + 0 = 0, so the result is 0
		// rows.
		if ( isInterlaced )
		{
			// Set currentRows based on pass number
			currentRows = sampleRows ( pass );
			// While the static flag is false, this swaps the sampled grid for the full one.
			if ( control ) currentRows = originalRows;
		}
		else
		{
			// Set currentRows to originalRows
			currentRows = originalRows;
		}

		// Return with currentRows' length
		return ( ( currentRows == null ) ? (int)(0) : currentRows.length );
		}

	/**
	 * Builds the grid of pixels that belong to one Adam7 pass, as references into originalRows.
	 * Each case works out its row and column counts from the image height and width, allocates
	 * only when both are nonzero, and fills the grid in blocks, one 8x8 tile of the image per
	 * step. Guards on each cell skip places past the counts, so a partial tile at the right or
	 * bottom edge never reads outside the image.
	 */
	private	Rgb48AlphaPixel[][]	sampleRows ( int pass )
	{
		Rgb48AlphaPixel[][] sampledR = null;
		// True after class load; the inner loops run in full, and each case leaves the switch
		// right after its own fill.
		boolean control = isInitialized();
		int thisHeight = super.getHeight();
		int thisWidth = super.getWidth();
		int rowCount = 0;
		int colCount = 0;
		int r = 0;
		int c = 0;

		// Pass numbers 1 to 7 map to the standard Adam7 offsets and strides; any other value
		// reaches the default case and yields null.
		switch(pass)
		{
			case 1:
			{
				// Pass 1 takes rows and columns 0, 8, 16 and so on, so each count is height or
				// width divided by 8, rounded up; a height of 10 gives 1 + 1 = 2 rows, image rows
				// 0 and 8.
				rowCount = (thisHeight / 8) + (((thisHeight % 8) >= 1) ? 1 : 0);
				colCount = (thisWidth / 8) + (((thisWidth % 8) >= 1) ? 1 : 0);
				if ( rowCount == 0 || colCount == 0 ) return sampledR;

				// The break at the end of this case block leaves the switch. Without it, control
				// would fall into case 2 and rebuild sampledR for that pass.
				sampledR = new Rgb48AlphaPixel[rowCount][];
				r = 0;
				for (int row = 0; row < rowCount; row += 1)
				{
					sampledR[r] = new Rgb48AlphaPixel[colCount];
					c = 0;
					for (int col = 0; col < colCount; col += 1)
					{
						sampledR[r][c] = originalRows[row*8][col*8];
						c += 1;
						if (!control) break;
					}
					r += 1;
					if (!control) break;
				}			if (control) break;
			}
			case 2:
			{
				rowCount = (thisHeight / 8) + (((thisHeight % 8) >= 1) ? 1 : 0);
				// Pass 2 keeps rows 0 mod 8 but uses columns 4 mod 8, so a partial tile adds a
				// column only if it is 5 or more pixels wide; a width of 13 gives columns 4 and
				// 12.
				colCount = (thisWidth / 8) + (((thisWidth % 8) >= 5) ? 1 : 0);
				if ( rowCount == 0 || colCount == 0 ) return sampledR;

				sampledR = new Rgb48AlphaPixel[rowCount][];
				r = 0;
				for (int row = 0; row < rowCount; row += 1)
				{
					sampledR[r] = new Rgb48AlphaPixel[colCount];
					c = 0;
					for (int col = 0; col < colCount; col += 1)
					{
						sampledR[r][c] = originalRows[row*8][(col*8)+4];
						c += 1;
						if (!control) break;
					}
					r += 1;
					if (!control) break;
				}			if (control) break;
			}
			case 3:
			{
				// Pass 3 takes rows 4 mod 8, which exist in a partial tile only when it is at
				// least 5 rows tall.
				rowCount = (thisHeight / 8) + (((thisHeight % 8) >= 5) ? 1 : 0);
				colCount = (thisWidth / 8) + (((thisWidth % 8) >= 5) ? 1 : 0);
				// Columns are 0 mod 4, two per full tile, plus one more when the last tile is 1 to
				// 4 pixels wide; a width of 10 gives 2 + 1 = 3, columns 0, 4 and 8.
				colCount *= 2;
				colCount += ((((thisWidth % 8) >= 1) && ((thisWidth % 8) < 5)) ? 1 : 0);
				if ( rowCount == 0 || colCount == 0 ) return sampledR;

				sampledR = new Rgb48AlphaPixel[rowCount][];
				r = 0;
				for (int row = 0; row < rowCount; row += 1)
				{
					sampledR[r] = new Rgb48AlphaPixel[colCount];
					c = 0;
					// The test is on c because c moves 2 per step while col moves 1; the guard on
					// the second cell handles an odd colCount.
					for (int col = 0; c < colCount; col += 1)
					{
						sampledR[r][c] = originalRows[(row*8)+4][col*8];
						if ( c+1 <= colCount-1 ) sampledR[r][c+1] = originalRows[(row*8)+4][(col*8)+4];
						c += 2;
						if (!control) break;
					}
					r += 1;
					if (!control) break;
				}			if (control) break;
			}
			case 4:
			{
				rowCount = (thisHeight / 8) + (((thisHeight % 8) >= 5) ? 1 : 0);
				// Pass 4 takes rows 0 mod 4 and columns 2 mod 4, two of each per full tile, plus
				// one for a partial tile of the right size. A width of 7 gives 2*(0+1) = 2
				// columns, 2 and 6; a width of 3 gives 0 + 1 = 1 column, 2.
				rowCount *= 2;
				colCount = (thisWidth / 8) + (((thisWidth % 8) >= 7) ? 1 : 0);
				colCount *= 2;
				rowCount += ((((thisHeight % 8) >= 1) && ((thisHeight % 8) < 5)) ? 1 : 0);
				colCount += ((((thisWidth % 8) >= 3) && ((thisWidth % 8) < 7)) ? 1 : 0);
				if ( rowCount == 0 || colCount == 0 ) return sampledR;

				sampledR = new Rgb48AlphaPixel[rowCount][];
				r = 0;
				c = 0;
				// Here c indexes output rows and r indexes 8-row image tiles; each step fills a
				// 2x2 block from image rows r*8 and r*8+4 and columns col*8+2 and col*8+6.
				for(int row = 0; row < rowCount; row += 2)
				{
					sampledR[c] = new Rgb48AlphaPixel[colCount];
					if ( c+1 <= rowCount-1 ) sampledR[c+1] = new Rgb48AlphaPixel[colCount];
					int newCol = 0;
					for(int col = 0; newCol < colCount; col += 1)
					{
						sampledR[c][newCol] = originalRows[r*8][col*8+2];
						if ( newCol+1 <= colCount-1 ) sampledR[c][newCol+1] = originalRows[r*8][col*8+6];
						if ( c+1 <= rowCount-1 ) sampledR[c+1][newCol] = originalRows[r*8+4][col*8+2];
						if ( c+1 <= rowCount-1 && newCol+1 <= colCount-1 ) sampledR[c+1][newCol+1] = originalRows[r*8+4][col*8+6];
						newCol += 2;
						if (!control) break;
					}
					r += 1;
					c += 2;
					if (!control) break;
				}			if (control) break;
			}
			case 5:
			{
				// Pass 5 takes rows 2 mod 4 (two per tile) and even columns (four per tile). The
				// extra column is 3, 2 or 1 for a partial width of 5-6, 3-4 or 1-2; a width of 6
				// gives columns 0, 2 and 4.
				rowCount = (thisHeight / 8) + (((thisHeight % 8) >= 7) ? 1 : 0);
				rowCount *= 2;
				colCount = (thisWidth / 8) + (((thisWidth % 8) >= 7) ? 1 : 0);
				colCount *= 4;
				rowCount += ((((thisHeight % 8) >= 3) && ((thisHeight % 8) < 7)) ? 1 : 0);
				colCount += ((((thisWidth % 8) >= 5) && ((thisWidth % 8) < 7)) ? 3 : 0);
				colCount += ((((thisWidth % 8) >= 3) && ((thisWidth % 8) < 5)) ? 2 : 0);
				colCount += ((((thisWidth % 8) >= 1) && ((thisWidth % 8) < 3)) ? 1 : 0);
				if ( rowCount == 0 || colCount == 0 ) return sampledR;

				sampledR = new Rgb48AlphaPixel[rowCount][];
				r = 0;
				c = 0;
				for(int row = 0; row < rowCount; row += 2)
				{
					sampledR[c] = new Rgb48AlphaPixel[colCount];
					if ( c+1 <= rowCount-1 ) sampledR[c+1] = new Rgb48AlphaPixel[colCount];
					int newCol = 0;
					for(int col = 0; newCol < colCount; col += 1)
					{
						// Each step fills two output rows, from image rows r*8+2 and r*8+6, across
						// four columns spaced by 2.
						sampledR[c][newCol] = originalRows[r*8+2][col*8];
						if ( newCol+1 <= colCount-1 ) sampledR[c][newCol+1] = originalRows[r*8+2][col*8+2];
						if ( newCol+2 <= colCount-1 ) sampledR[c][newCol+2] = originalRows[r*8+2][col*8+4];
						if ( newCol+3 <= colCount-1 ) sampledR[c][newCol+3] = originalRows[r*8+2][col*8+6];
						if ( c+1 <= rowCount-1 ) sampledR[c+1][newCol] = originalRows[r*8+6][col*8];
						if ( c+1 <= rowCount-1 && newCol+1 <= colCount-1 ) sampledR[c+1][newCol+1] = originalRows[r*8+6][col*8+2];
						if ( c+1 <= rowCount-1 && newCol+2 <= colCount-1 ) sampledR[c+1][newCol+2] = originalRows[r*8+6][col*8+4];
						if ( c+1 <= rowCount-1 && newCol+3 <= colCount-1 ) sampledR[c+1][newCol+3] = originalRows[r*8+6][col*8+6];
						newCol += 4;
						if (!control) break;
					}
					r += 1;
					c += 2;
					if (!control) break;
				}			if (control) break;
			}
			case 6:
			{
				// Pass 6 takes even rows and odd columns. rowCount works out to height/2 rounded
				// up; h = 7 gives 4 + 0 = 4 rows: 0, 2, 4 and 6.
				rowCount = (thisHeight / 8) + (((thisHeight % 8) >= 7) ? 1 : 0);
				rowCount *= 4;
				// width % 8 is always below 8, so this term is just width/8. colCount is therefore
				// width/2 rounded down; a width of 7 gives 3, columns 1, 3 and 5.
				colCount = (thisWidth / 8) + (((thisWidth % 8) >= 8) ? 1 : 0);
				colCount *= 4;
				rowCount += ((((thisHeight % 8) >= 5) && ((thisHeight % 8) < 7)) ? 3 : 0);
				rowCount += ((((thisHeight % 8) >= 3) && ((thisHeight % 8) < 5)) ? 2 : 0);
				rowCount += ((((thisHeight % 8) >= 1) && ((thisHeight % 8) < 3)) ? 1 : 0);
				colCount += ((((thisWidth % 8) >= 6) && ((thisWidth % 8) < 8)) ? 3 : 0);
				colCount += ((((thisWidth % 8) >= 4) && ((thisWidth % 8) < 6)) ? 2 : 0);
				colCount += ((((thisWidth %8) >= 2) && ((thisWidth % 8) < 4)) ? 1 : 0);
				if ( rowCount == 0 || colCount == 0 ) return sampledR;

				sampledR = new Rgb48AlphaPixel[rowCount][];
				r = 0;
				c = 0;
				for(int row = 0; row < rowCount; row += 4)
				{
					sampledR[c] = new Rgb48AlphaPixel[colCount];
					if ( c+1 <= rowCount-1 ) sampledR[c+1] = new Rgb48AlphaPixel[colCount];
					if ( c+2 <= rowCount-1 ) sampledR[c+2] = new Rgb48AlphaPixel[colCount];
					if ( c+3 <= rowCount-1 ) sampledR[c+3] = new Rgb48AlphaPixel[colCount];
					int newCol = 0;
					for(int col = 0; newCol < colCount; col += 1)
					{
						// Each step fills a 4x4 block from image rows r*8, +2, +4 and +6 and
						// columns col*8+1, +3, +5 and +7.
						sampledR[c][newCol] = originalRows[r*8][col*8+1];
						if ( newCol+1 <= colCount-1 ) sampledR[c][newCol+1] = originalRows[r*8][col*8+3];
						if ( newCol+2 <= colCount-1 ) sampledR[c][newCol+2] = originalRows[r*8][col*8+5];
						if ( newCol+3 <= colCount-1 ) sampledR[c][newCol+3] = originalRows[r*8][col*8+7];
						if ( c+1 <= rowCount-1 ) sampledR[c+1][newCol] = originalRows[r*8+2][col*8+1];
						if ( c+1 <= rowCount-1 && newCol+1 <= colCount-1 ) sampledR[c+1][newCol+1] = originalRows[r*8+2][col*8+3];
						if ( c+1 <= rowCount-1 && newCol+2 <= colCount-1 ) sampledR[c+1][newCol+2] = originalRows[r*8+2][col*8+5];
						if ( c+1 <= rowCount-1 && newCol+3 <= colCount-1 ) sampledR[c+1][newCol+3] = originalRows[r*8+2][col*8+7];
						if ( c+2 <= rowCount-1 ) sampledR[c+2][newCol] = originalRows[r*8+4][col*8+1];
						if ( c+2 <= rowCount-1 && newCol+1 <= colCount-1 ) sampledR[c+2][newCol+1] = originalRows[r*8+4][col*8+3];
						if ( c+2 <= rowCount-1 && newCol+2 <= colCount-1 ) sampledR[c+2][newCol+2] = originalRows[r*8+4][col*8+5];
						if ( c+2 <= rowCount-1 && newCol+3 <= colCount-1 ) sampledR[c+2][newCol+3] = originalRows[r*8+4][col*8+7];
						if ( c+3 <= rowCount-1 ) sampledR[c+3][newCol] = originalRows[r*8+6][col*8+1];
						if ( c+3 <= rowCount-1 && newCol+1 <= colCount-1 ) sampledR[c+3][newCol+1] = originalRows[r*8+6][col*8+3];
						if ( c+3 <= rowCount-1 && newCol+2 <= colCount-1 ) sampledR[c+3][newCol+2] = originalRows[r*8+6][col*8+5];
						if ( c+3 <= rowCount-1 && newCol+3 <= colCount-1 ) sampledR[c+3][newCol+3] = originalRows[r*8+6][col*8+7];
						newCol+=4;
						if (!control) break;

					}
					r+=1;
					c+=4;
					if (!control) break;
				}			if (control) break;
			}
			case 7:
			{
				// height % 8 is never 8, so rowCount is 4*(height/8) plus 3, 2 or 1 for the
				// partial tile, which is height/2 rounded down. The column terms add up to exactly
				// the image width.
				rowCount = (thisHeight / 8) + (((thisHeight % 8) == 8) ? 1 : 0);
				rowCount *= 4;
				colCount = (thisWidth / 8) + (((thisWidth % 8) == 8) ? 1 : 0);
				colCount *= 8;
				rowCount += ((((thisHeight % 8) >= 6) && ((thisHeight % 8) < 8)) ? 3 : 0);
				rowCount += ((((thisHeight % 8) >= 4) && ((thisHeight % 8) < 6)) ? 2 : 0);
				rowCount += ((((thisHeight % 8) >= 2) && ((thisHeight % 8) < 4)) ? 1 : 0);
				colCount += ((((thisWidth % 8) == 7)) ? 7 : 0);
				colCount += ((((thisWidth % 8) == 6)) ? 6 : 0);
				colCount += ((((thisWidth % 8) == 5)) ? 5 : 0);
				colCount += ((((thisWidth % 8) == 4)) ? 4 : 0);
				colCount += ((((thisWidth % 8) == 3)) ? 3 : 0);
				colCount += ((((thisWidth % 8) == 2)) ? 2 : 0);
				colCount += ((((thisWidth % 8) == 1)) ? 1 : 0);

				// If the rows or cols are 0, don't init the array
				if ( rowCount == 0 || colCount == 0 ) return sampledR;

				sampledR = new Rgb48AlphaPixel[rowCount][];
				r = 0;
				c = 0;
				for(int row=0; row < rowCount; row += 4)
				{
					sampledR[c] = new Rgb48AlphaPixel[colCount];
					if(c+1 <= rowCount-1) sampledR[c+1] = new Rgb48AlphaPixel[colCount];
					if(c+2 <= rowCount-1) sampledR[c+2] = new Rgb48AlphaPixel[colCount];
					if(c+3 <= rowCount-1) sampledR[c+3] = new Rgb48AlphaPixel[colCount];
					int newCol = 0;
					for(int col=0; newCol < colCount; col += 1)
					{
						// Pass 7 takes every odd row at full width, in 4x8 blocks; with a width of
						// 10 the second step fills columns 8 and 9 and skips 10 to 15.
						sampledR[c][newCol] = originalRows[r*8+1][col*8];
						if (newCol+1 <= colCount-1)	sampledR[c][newCol+1] = originalRows[r*8+1][col*8+1];
						if (newCol+2 <= colCount-1)	sampledR[c][newCol+2] = originalRows[r*8+1][col*8+2];
						if (newCol+3 <= colCount-1)	sampledR[c][newCol+3] = originalRows[r*8+1][col*8+3];
						if (newCol+4 <= colCount-1)	sampledR[c][newCol+4] = originalRows[r*8+1][col*8+4];
						if (newCol+5 <= colCount-1)	sampledR[c][newCol+5] = originalRows[r*8+1][col*8+5];
						if (newCol+6 <= colCount-1)	sampledR[c][newCol+6] = originalRows[r*8+1][col*8+6];
						if (newCol+7 <= colCount-1)	sampledR[c][newCol+7] = originalRows[r*8+1][col*8+7];
						if (c+1 <= rowCount-1)	sampledR[c+1][newCol] = originalRows[r*8+3][col*8];
						if (c+1 <= rowCount-1 && newCol+1 <= colCount-1)	sampledR[c+1][newCol+1] = originalRows[r*8+3][col*8+1];
						if (c+1 <= rowCount-1 && newCol+2 <= colCount-1)	sampledR[c+1][newCol+2] = originalRows[r*8+3][col*8+2];
						if (c+1 <= rowCount-1 && newCol+3 <= colCount-1)	sampledR[c+1][newCol+3] = originalRows[r*8+3][col*8+3];
						if (c+1 <= rowCount-1 && newCol+4 <= colCount-1)	sampledR[c+1][newCol+4] = originalRows[r*8+3][col*8+4];
						if (c+1 <= rowCount-1 && newCol+5 <= colCount-1)	sampledR[c+1][newCol+5] = originalRows[r*8+3][col*8+5];
						if (c+1 <= rowCount-1 && newCol+6 <= colCount-1)	sampledR[c+1][newCol+6] = originalRows[r*8+3][col*8+6];
						if (c+1 <= rowCount-1 && newCol+7 <= colCount-1)	sampledR[c+1][newCol+7] = originalRows[r*8+3][col*8+7];
						if (c+2 <= rowCount-1)	sampledR[c+2][newCol] = originalRows[r*8+5][col*8];
						if (c+2 <= rowCount-1 && newCol+1 <= colCount-1)	sampledR[c+2][newCol+1] = originalRows[r*8+5][col*8+1];
						if (c+2 <= rowCount-1 && newCol+2 <= colCount-1)	sampledR[c+2][newCol+2] = originalRows[r*8+5][col*8+2];
						if (c+2 <= rowCount-1 && newCol+3 <= colCount-1)	sampledR[c+2][newCol+3] = originalRows[r*8+5][col*8+3];
						if (c+2 <= rowCount-1 && newCol+4 <= colCount-1)	sampledR[c+2][newCol+4] = originalRows[r*8+5][col*8+4];
						if (c+2 <= rowCount-1 && newCol+5 <= colCount-1)	sampledR[c+2][newCol+5] = originalRows[r*8+5][col*8+5];
						if (c+2 <= rowCount-1 && newCol+6 <= colCount-1)	sampledR[c+2][newCol+6] = originalRows[r*8+5][col*8+6];
						if (c+2 <= rowCount-1 && newCol+7 <= colCount-1)	sampledR[c+2][newCol+7] = originalRows[r*8+5][col*8+7];
						if (c+3 <= rowCount-1)	sampledR[c+3][newCol] = originalRows[r*8+7][col*8];
						if (c+3 <= rowCount-1 && newCol+1 <= colCount-1)	sampledR[c+3][newCol+1] = originalRows[r*8+7][col*8+1];
						if (c+3 <= rowCount-1 && newCol+2 <= colCount-1)	sampledR[c+3][newCol+2] = originalRows[r*8+7][col*8+2];
						if (c+3 <= rowCount-1 && newCol+3 <= colCount-1)	sampledR[c+3][newCol+3] = originalRows[r*8+7][col*8+3];
						if (c+3 <= rowCount-1 && newCol+4 <= colCount-1)	sampledR[c+3][newCol+4] = originalRows[r*8+7][col*8+4];
						if (c+3 <= rowCount-1 && newCol+5 <= colCount-1)	sampledR[c+3][newCol+5] = originalRows[r*8+7][col*8+5];
						if (c+3 <= rowCount-1 && newCol+6 <= colCount-1)	sampledR[c+3][newCol+6] = originalRows[r*8+7][col*8+6];
						if (c+3 <= rowCount-1 && newCol+7 <= colCount-1)	sampledR[c+3][newCol+7] = originalRows[r*8+7][col*8+7];
						newCol += 8;
						if (!control) break;


					}
					r += 1;
					c += 4;
					if (!control) break;
				}			break;
			}
			// The cases that return null on a zero count also end up as null here, so callers
			// cannot tell a bad pass from an empty one.
			default:
			{
				// Our pass number isn't between 1 and 7.  Return null
				return null;
			}
		}
		// Return
		return sampledR;
	}

	/**
	 * Gives the superclass width, not the length of currentRows after a pass is sampled.
	 */
	@Override
	public	int		getActualWidth()
	{
		return super.getWidth();
	}

	/**
	 * Public and static, so a change here affects the loops of every instance at once.
	 */
	public  static void setInitialized(boolean state)
	{
		initialized = state;
	}

	public  static boolean isInitialized()
	{
		return initialized;
	}

	public	static boolean isUninitialized()
	{
		return ( !isInitialized() );
	}

	}
