/*
 * Turns a grayscale pixel grid into rows of 4-bit palette indices for a PNG writer, either whole
 * or split into the seven Adam7 interlace passes. The constructor copies the source grid and
 * quantizes it once into the pixels field, using error diffusion whose rate comes from the
 * dithering percentage. A caller then calls setPassData for a pass, which fills passPixels with
 * that pass's sub-grid (or the whole image) and returns its row count. It then calls makePNGData
 * for each of those rows to get two indices per byte. makePNGData reads passPixels, so it must
 * come after setPassData.
 */
package com.dravomex;

import java.io.ByteArrayOutputStream;

public class InterlacedImage extends PngImage {

	/**
	 * Quantized full image built in the constructor; each entry's color is set to an index into
	 * the shade table in ditherPixels, not to the shade itself.
	 */
	Gray8Pixel[][] pixels = null;
	/**
	 * Sub-grid chosen by the last setPassData call; it is null until then, and makePNGData indexes
	 * into it.
	 */
	Gray8Pixel[][] passPixels = null;

	/**
	 * ditherPixels reads the dithering percentage from this field, so the constructor assigns it
	 * before that call.
	 */
	QuantOptions settings = null;

	public InterlacedImage(
			int width, int height, byte bit, byte type,
			byte compression, byte filter, byte interlace,
			Gray8Pixel[][] p, byte[] pColors,
			QuantOptions opts) {
		super(width, height, bit, type, compression,
				filter, interlace, pColors);
		// Must come before the next line, because ditherPixels reads settings as well as the width
		// and height held by the superclass.
		settings = opts;
		// The copy gives ditherPixels new outer and row arrays to work on, but the Gray8Pixel
		// objects inside them are the caller's own.
		pixels = ditherPixels(copyPixels(p));
	}

	private Gray8Pixel[][] copyPixels(Gray8Pixel[][] p) {
		// Allocates a fresh outer array and fresh rows of the same lengths, so ragged rows keep
		// their shape, then copies the pixel references.
		Gray8Pixel[][] pxls = new Gray8Pixel[p.length][];
		for (int i=p.length-1; i>=0; i--) {
			pxls[i] = new Gray8Pixel[p[i].length];
			for (int j=p[i].length-1; j>=0; j--) {
				pxls[i][j] = p[i][j];
			}
		}
		return pxls;
	}

	// Packs two 4-bit palette indices per byte, high nibble first.
	@Override
	public byte[] makePNGData(int row) {
		// The byte count is the ceiling of half the row length: 5 pixels give 2 + 1 = 3 bytes, and
		// the last byte's low nibble stays zero.
		byte[] sId = new byte[(int)(passPixels[row].length/2) + (passPixels[row].length%2 > 0 ? 1 : 0)];
		// Each pass of the loop fills one byte k and moves i on by up to two; the repeated i<j
		// tests stop cleanly after a lone final pixel.
		for (int i=0, k=0, j=passPixels[row].length; i<j; k++) {
			if (i<j) {
				sId[k] = (byte)(sId[k] & 0x0F);
				sId[k] = (byte)(sId[k] | (passPixels[row][i++].getColor() << 4));
			}
			if (i<j) {
				sId[k] = (byte)(sId[k] & 0xF0);
				sId[k] = (byte)(sId[k] | passPixels[row][i++].getColor());
			}
		}
		return sId;
	}

	@Override
	public void drawTrnsChunk(ByteArrayOutputStream b) {
		// This image writes no transparency chunk.
		return;
	}

	@Override
	public int setPassData(int pass, boolean isInterlaced) {
		if (isInterlaced) {
			this.passPixels = extractPass(pass);
			// When the palette class is not initialized, the whole unsplit image is used even for
			// an interlaced pass.
			if (!PalettePngImage.isInitialized()) this.passPixels = pixels;
		} else {
			this.passPixels = pixels;
		}
		// The caller loops over this many rows with makePNGData. extractPass returns null for a
		// pass too small to hold any pixel or a pass number outside 1 to 7, which gives 0 here.
		return this.passPixels == null ? 0 : this.passPixels.length;
	}

	// Quantizes to 16 gray levels with serpentine error diffusion.
	private Gray8Pixel[][] ditherPixels(Gray8Pixel[][] pxls) {

		// Sixteen target shades, matching the 4-bit packing in makePNGData; findNearestColor
		// returns an index into this array.
		Gray8Pixel[] p = new Gray8Pixel[] {
				new Gray8Pixel((byte)0),
				new Gray8Pixel((byte)31),
				new Gray8Pixel((byte)47),
				new Gray8Pixel((byte)63),
				new Gray8Pixel((byte)79),
				new Gray8Pixel((byte)95),
				new Gray8Pixel((byte)111),
				new Gray8Pixel((byte)127),
				new Gray8Pixel((byte)-113),
				new Gray8Pixel((byte)-97),
				new Gray8Pixel((byte)-81),
				new Gray8Pixel((byte)-65),
				new Gray8Pixel((byte)-49),
				new Gray8Pixel((byte)-33),
				new Gray8Pixel((byte)-17),
				new Gray8Pixel((byte)-1),
		};

		// The output grid is sized from getHeight and getWidth rather than from pxls, so pxls must
		// be at least that large.
		Gray8Pixel[][] pixels = new Gray8Pixel[this.getHeight()][];
		for (int i=0; i<this.getHeight(); i++) {
			pixels[i] = new Gray8Pixel[this.getWidth()];
			for (int j=0; j<this.getWidth(); j++)
				pixels[i][j] = new Gray8Pixel((byte)0);
		}

		// Flipped at the top of each row, so it is true for rows 0, 2, 4 and so on, which scan x
		// upward, and false for odd rows, which scan downward; computeDisperse receives it.
		boolean isRightToLeft = false;

		// A pixel spreads its error only when the integer part of e has risen since the previous
		// pixel, so about eInc of all pixels diffuse. At 25 percent, e goes 1, 1.25, 1.5, 1.75,
		// 2.0, so pixels 1, 5, 9 and so on diffuse.
		int e0 = 0;
		float e = 1;
		float eInc = 0.10f;

		// At 0 percent, e0 starts equal to (int)e and eInc is 0, so the test never passes and each
		// pixel simply takes its nearest shade; other values set eInc to percentage/100.
		if (settings.getDitheringPercentage() == 0) {
			e = 1.5f;
			eInc = 0;
			e0 = (int)e;
		} else if (settings.getDitheringPercentage() == 100) {
			// At 100 percent, e rises by exactly 1 per pixel, so every pixel diffuses.
			e = 1.0f;
			eInc = 1.0f;
			e0 = 0;
		} else
			eInc = (float)settings.getDitheringPercentage() / 100;

		// e and e0 carry over from row to row rather than restarting, so the diffusion rhythm runs
		// across row ends.
		for (int yd=0; yd<this.getHeight(); yd++) {

			isRightToLeft = !isRightToLeft;

			if (isRightToLeft) {
				for (int xd=0; xd<this.getWidth(); xd++) {
					// Reads from pxls, the same grid later handed to computeDisperse; the index c
					// picks both the stored color and the shade passed on.
					byte c = Dither.findNearestColor(pxls[yd][xd], p);
					pixels[yd][xd].setColor(c);
					if (e0 < (int)e)
						Dither.computeDisperse(pxls, p[c], xd, yd, isRightToLeft, this.getWidth(), this.getHeight());
					// e0 keeps the integer part from before the step, so the next pixel can tell
					// whether e crossed a whole number.
					e0 = (int)e; e += eInc;
				}
			} else {
				for (int xd=this.getWidth()-1; xd>=0; xd--) {
					byte c = Dither.findNearestColor(pxls[yd][xd], p);
					pixels[yd][xd].setColor(c);
					if (e0 < (int)e)
						Dither.computeDisperse(pxls, p[c], xd, yd, isRightToLeft, this.getWidth(), this.getHeight());
					e0 = (int)e; e += eInc;
				}
			}
		}
		return pixels;
	}

	// Collects the pixels belonging to one Adam7 interlace pass (1..7).
	private Gray8Pixel[][] extractPass(int pass) {

		// This local shadows the field of the same name and points at the full dithered image; the
		// pass grid shares its Gray8Pixel objects.
		Gray8Pixel[][] passPixels = this.pixels;
		Gray8Pixel[][] newPixels = null;

		int height = this.getHeight();
		int width = this.getWidth();

		// Each case sizes the pass from the height and width, then walks the image in 8x8 blocks,
		// taking that pass's Adam7 positions from each block. An empty pass or an unknown pass
		// number leaves the result null.
		switch (pass) {
		case 1:
			// Pass 1 takes position (0,0) of each block, so each count is the ceiling of size/8:
			// width 9 gives 2 columns.
			int yp = (int)(height/8) + (height%8 >= 1 ? 1 : 0);
			int xp = (int)(width/8) + (width%8 >= 1 ? 1 : 0);
			if (yp == 0 || xp == 0) break;
			newPixels = new Gray8Pixel[yp][];
			for (int i=0; i<yp; i++) {
				newPixels[i] = new Gray8Pixel[xp];
				for (int j=0; j<xp; j++)
					newPixels[i][j] = passPixels[i*8][j*8];
			}
			break;
		case 2:
			// Pass 2 takes column 4; a partial block adds a column only if it reaches column 4,
			// that is when width%8 is at least 5.
			yp = (int)(height/8) + (height%8 >= 1 ? 1 : 0);
			xp = (int)(width/8) + (width%8 >= 5 ? 1 : 0);
			if (yp == 0 || xp == 0) break;
			newPixels = new Gray8Pixel[yp][];
			for (int i=0; i<yp; i++) {
				newPixels[i] = new Gray8Pixel[xp];
				for (int j=0, k=0; j<xp; j++, k+=8)
					newPixels[i][j] = passPixels[i*8][k+4];
			}
			break;
		case 3:
			// Pass 3 takes row 4 and columns 0 and 4 of each block: width 6 gives (0 + 1) * 2 = 2
			// columns.
			yp = (int)(height/8) + (height%8 >= 5 ? 1 : 0);
			xp = (int)(width/8) + (width%8 >= 5 ? 1 : 0);
			xp *= 2;
			xp += (width%8 >= 1 && width%8 < 5) ? 1 : 0;
			if (yp == 0 || xp == 0) break;
			newPixels = new Gray8Pixel[yp][];
			for (int i=0, k=0; i<yp; i++, k+=8) {
				newPixels[i] = new Gray8Pixel[xp];
				// Fills two entries per block and skips the second when xp is odd: width 3 gives
				// xp 1, so only column 0.
				for (int j=0, l=0; j<xp; j++, l+=8) {
					newPixels[i][j] = passPixels[k+4][l];
					if (j+1 <= xp-1) newPixels[i][j+1] = passPixels[k+4][l+4];
					j++;
				}
			}
			break;
		case 4:
			// Pass 4 takes rows 0 and 4 and columns 2 and 6, a 2x2 group per block: height 3 gives
			// 0 * 2 + 1 = 1 row.
			yp = (int)(height/8) + (height%8 >= 5 ? 1 : 0);
			yp *= 2;
			xp = (int)(width/8) + (width%8 >= 7 ? 1 : 0);
			xp *= 2;
			yp += (height%8 >= 1 && height%8 < 5) ? 1 : 0;
			xp += (width%8 >= 3 && width%8 < 7) ? 1 : 0;
			if (yp == 0 || xp == 0) break;
			newPixels = new Gray8Pixel[yp][];
			// The counters also step inside the body, so each iteration covers one block row. The
			// extra rows of a group are allocated only when they exist.
			for (int i=0, k=0; i<yp; i++, k+=8) {
				newPixels[i] = new Gray8Pixel[xp];
				if (i+1 <= yp-1) newPixels[i+1] = new Gray8Pixel[xp];
				for (int j=0, l=0; j<xp; j++, l+=8) {
					newPixels[i][j] = passPixels[k][l+2];
					if (j+1 <= xp-1) newPixels[i][j+1] = passPixels[k][l+6];
					if (i+1 <= yp-1) newPixels[i+1][j] = passPixels[k+4][l+2];
					if (i+1 <= yp-1 && j+1 <= xp-1) newPixels[i+1][j+1] = passPixels[k+4][l+6];
					j++;
				}
				i++;
			}
			break;
		case 5:
			// Pass 5 takes rows 2 and 6 and the even columns, a 2x4 group per block: width 5 gives
			// 3 columns (0, 2, 4).
			yp = (int)(height/8) + (height%8 >= 7 ? 1 : 0);
			yp *= 2;
			xp = (int)(width/8) + (width%8 >= 7 ? 1 : 0);
			xp *= 4;
			yp += (height%8 >= 3 && height%8 < 7) ? 1 : 0;
			xp += (width%8 >= 5 && width%8 < 7) ? 3 : 0;
			xp += (width%8 >= 3 && width%8 < 5) ? 2 : 0;
			xp += (width%8 >= 1 && width%8 < 3) ? 1 : 0;
			if (yp == 0 || xp == 0) break;
			newPixels = new Gray8Pixel[yp][];
			for (int i=0, k=0; i<yp; i++, k+=8) {
				newPixels[i] = new Gray8Pixel[xp];
				if (i+1 <= yp-1) newPixels[i+1] = new Gray8Pixel[xp];
				for (int j=0, l=0; j<xp; j++, l+=8) {
					newPixels[i][j] = passPixels[k+2][l];
					if (j+1 <= xp-1) newPixels[i][j+1] = passPixels[k+2][l+2];
					if (j+2 <= xp-1) newPixels[i][j+2] = passPixels[k+2][l+4];
					if (j+3 <= xp-1) newPixels[i][j+3] = passPixels[k+2][l+6];
					if (i+1 <= yp-1) newPixels[i+1][j] = passPixels[k+6][l];
					if (i+1 <= yp-1 && j+1 <= xp-1) newPixels[i+1][j+1] = passPixels[k+6][l+2];
					if (i+1 <= yp-1 && j+2 <= xp-1) newPixels[i+1][j+2] = passPixels[k+6][l+4];
					if (i+1 <= yp-1 && j+3 <= xp-1) newPixels[i+1][j+3] = passPixels[k+6][l+6];
					j+=3;
				}
				i++;
			}
			break;
		case 6:
			// Pass 6 takes rows 0, 2, 4 and 6 and the odd columns, a 4x4 group per block: width 6
			// gives 3 columns (1, 3, 5).
			yp = (int)(height/8) + (height%8 >= 7 ? 1 : 0);
			yp *= 4;
			xp = (int)(width/8) + (width%8 >= 8 ? 1 : 0);
			xp *= 4;
			yp += (height%8 >= 5 && height%8 < 7) ? 3 : 0;
			yp += (height%8 >= 3 && height%8 < 5) ? 2 : 0;
			yp += (height%8 >= 1 && height%8 < 3) ? 1 : 0;
			xp += (width%8 >= 6 && width%8 < 8) ? 3 : 0;
			xp += (width%8 >= 4 && width%8 < 6) ? 2 : 0;
			xp += (width%8 >= 2 && width%8 < 4) ? 1 : 0;
			if (yp == 0 || xp == 0) break;
			newPixels = new Gray8Pixel[yp][];
			for (int i=0, k=0; i<yp; i++, k+=8) {
				newPixels[i] = new Gray8Pixel[xp];
				if (i+1 <= yp-1) newPixels[i+1] = new Gray8Pixel[xp];
				if (i+2 <= yp-1) newPixels[i+2] = new Gray8Pixel[xp];
				if (i+3 <= yp-1) newPixels[i+3] = new Gray8Pixel[xp];
				for (int j=0, l=0; j<xp; j++, l+=8) {
					newPixels[i][j] = passPixels[k][l+1];
					if (j+1 <= xp-1) newPixels[i][j+1] = passPixels[k][l+3];
					if (j+2 <= xp-1) newPixels[i][j+2] = passPixels[k][l+5];
					if (j+3 <= xp-1) newPixels[i][j+3] = passPixels[k][l+7];

					if (i+1 <= yp-1) newPixels[i+1][j] = passPixels[k+2][l+1];
					if (i+1 <= yp-1 && j+1 <= xp-1) newPixels[i+1][j+1] = passPixels[k+2][l+3];
					if (i+1 <= yp-1 && j+2 <= xp-1) newPixels[i+1][j+2] = passPixels[k+2][l+5];
					if (i+1 <= yp-1 && j+3 <= xp-1) newPixels[i+1][j+3] = passPixels[k+2][l+7];

					if (i+2 <= yp-1) newPixels[i+2][j] = passPixels[k+4][l+1];
					if (i+2 <= yp-1 && j+1 <= xp-1) newPixels[i+2][j+1] = passPixels[k+4][l+3];
					if (i+2 <= yp-1 && j+2 <= xp-1) newPixels[i+2][j+2] = passPixels[k+4][l+5];
					if (i+2 <= yp-1 && j+3 <= xp-1) newPixels[i+2][j+3] = passPixels[k+4][l+7];

					if (i+3 <= yp-1) newPixels[i+3][j] = passPixels[k+6][l+1];
					if (i+3 <= yp-1 && j+1 <= xp-1) newPixels[i+3][j+1] = passPixels[k+6][l+3];
					if (i+3 <= yp-1 && j+2 <= xp-1) newPixels[i+3][j+2] = passPixels[k+6][l+5];
					if (i+3 <= yp-1 && j+3 <= xp-1) newPixels[i+3][j+3] = passPixels[k+6][l+7];
					j+=3;
				}
				i+=3;
			}
			break;
		case 7:
			// Pass 7 takes the odd rows and every column, a 4x8 group per block, so xp ends equal
			// to the width: width 13 gives 8 + 5.
			yp = (int)(height/8) + (height%8 == 8 ? 1 : 0);
			yp *= 4;
			xp = (int)(width/8) + (width%8 == 8 ? 1 : 0);
			xp *= 8;
			yp += (height%8 >= 6 && height%8 < 8) ? 3 : 0;
			yp += (height%8 >= 4 && height%8 < 6) ? 2 : 0;
			yp += (height%8 >= 2 && height%8 < 4) ? 1 : 0;
			xp += (width%8 == 7) ? 7 : 0;
			xp += (width%8 == 6) ? 6 : 0;
			xp += (width%8 == 5) ? 5 : 0;
			xp += (width%8 == 4) ? 4 : 0;
			xp += (width%8 == 3) ? 3 : 0;
			xp += (width%8 == 2) ? 2 : 0;
			xp += (width%8 == 1) ? 1 : 0;
			if (yp == 0 || xp == 0) break;
			newPixels = new Gray8Pixel[yp][];
			for (int i=0, k=0; i<yp; i++, k+=8) {
				newPixels[i] = new Gray8Pixel[xp];
				if (i+1 <= yp-1) newPixels[i+1] = new Gray8Pixel[xp];
				if (i+2 <= yp-1) newPixels[i+2] = new Gray8Pixel[xp];
				if (i+3 <= yp-1) newPixels[i+3] = new Gray8Pixel[xp];
				for (int j=0, l=0; j<xp; j++, l+=8) {
					newPixels[i][j] = passPixels[k+1][l];
					if (j+1 <= xp-1) newPixels[i][j+1] = passPixels[k+1][l+1];
					if (j+2 <= xp-1) newPixels[i][j+2] = passPixels[k+1][l+2];
					if (j+3 <= xp-1) newPixels[i][j+3] = passPixels[k+1][l+3];
					if (j+4 <= xp-1) newPixels[i][j+4] = passPixels[k+1][l+4];
					if (j+5 <= xp-1) newPixels[i][j+5] = passPixels[k+1][l+5];
					if (j+6 <= xp-1) newPixels[i][j+6] = passPixels[k+1][l+6];
					if (j+7 <= xp-1) newPixels[i][j+7] = passPixels[k+1][l+7];

					if (i+1 <= yp-1) newPixels[i+1][j] = passPixels[k+3][l];
					if (i+1 <= yp-1 && j+1 <= xp-1) newPixels[i+1][j+1] = passPixels[k+3][l+1];
					if (i+1 <= yp-1 && j+2 <= xp-1) newPixels[i+1][j+2] = passPixels[k+3][l+2];
					if (i+1 <= yp-1 && j+3 <= xp-1) newPixels[i+1][j+3] = passPixels[k+3][l+3];
					if (i+1 <= yp-1 && j+4 <= xp-1) newPixels[i+1][j+4] = passPixels[k+3][l+4];
					if (i+1 <= yp-1 && j+5 <= xp-1) newPixels[i+1][j+5] = passPixels[k+3][l+5];
					if (i+1 <= yp-1 && j+6 <= xp-1) newPixels[i+1][j+6] = passPixels[k+3][l+6];
					if (i+1 <= yp-1 && j+7 <= xp-1) newPixels[i+1][j+7] = passPixels[k+3][l+7];

					if (i+2 <= yp-1) newPixels[i+2][j] = passPixels[k+5][l];
					if (i+2 <= yp-1 && j+1 <= xp-1) newPixels[i+2][j+1] = passPixels[k+5][l+1];
					if (i+2 <= yp-1 && j+2 <= xp-1) newPixels[i+2][j+2] = passPixels[k+5][l+2];
					if (i+2 <= yp-1 && j+3 <= xp-1) newPixels[i+2][j+3] = passPixels[k+5][l+3];
					if (i+2 <= yp-1 && j+4 <= xp-1) newPixels[i+2][j+4] = passPixels[k+5][l+4];
					if (i+2 <= yp-1 && j+5 <= xp-1) newPixels[i+2][j+5] = passPixels[k+5][l+5];
					if (i+2 <= yp-1 && j+6 <= xp-1) newPixels[i+2][j+6] = passPixels[k+5][l+6];
					if (i+2 <= yp-1 && j+7 <= xp-1) newPixels[i+2][j+7] = passPixels[k+5][l+7];

					if (i+3 <= yp-1) newPixels[i+3][j] = passPixels[k+7][l];
					if (i+3 <= yp-1 && j+1 <= xp-1) newPixels[i+3][j+1] = passPixels[k+7][l+1];
					if (i+3 <= yp-1 && j+2 <= xp-1) newPixels[i+3][j+2] = passPixels[k+7][l+2];
					if (i+3 <= yp-1 && j+3 <= xp-1) newPixels[i+3][j+3] = passPixels[k+7][l+3];
					if (i+3 <= yp-1 && j+4 <= xp-1) newPixels[i+3][j+4] = passPixels[k+7][l+4];
					if (i+3 <= yp-1 && j+5 <= xp-1) newPixels[i+3][j+5] = passPixels[k+7][l+5];
					if (i+3 <= yp-1 && j+6 <= xp-1) newPixels[i+3][j+6] = passPixels[k+7][l+6];
					if (i+3 <= yp-1 && j+7 <= xp-1) newPixels[i+3][j+7] = passPixels[k+7][l+7];
					j+=7;
				}
				i+=3;
			}
			break;
		}
		return newPixels;
	}

	@Override
	public int getActualWidth() {
		// Ceiling of width/2, the byte count makePNGData yields for a full-width row: width 5
		// gives 2.5 + 1, truncated to 3, and width 4 gives 2.
		return (int)(this.getWidth() * 0.5f + (this.getWidth() % 2 == 0 ? 0 : 1));
	}
}
