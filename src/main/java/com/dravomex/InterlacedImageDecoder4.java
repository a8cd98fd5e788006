/*
 * Turns the compressed image data of a PNG with three bytes per pixel into a GridImage. getImage
 * inflates the whole data stream into one buffer sized from the image dimensions. It then either
 * unfilters the rows in order, or runs the seven Adam7 passes through decodePass. The passes share
 * an IntHolder that counts inflated rows already consumed, so each pass reads its rows from the
 * right place in the shared buffer. Pixel transparency is set only after all pixels are written.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InterlacedImageDecoder4 extends PngDecoder {

	/**
	 * Image dimensions are copied from the PngImage2 once, in the constructor, and every size and
	 * pass calculation reads them.
	 */
	int height = 0;
	int width = 0;

	/**
	 * Stride of one pixel in an unfiltered row: one byte each for red, green and blue.
	 */
	int bytesPerPixel = 3;

	
	public InterlacedImageDecoder4(PngImage2 imageInfo) {
		super(imageInfo);

		height = super.getPngImage().getHeight();
		width = super.getPngImage().getWidth();

	}

	@Override
	public GridImage getImage(PixelFormat pixelFormat) {

		// When this flag is false, the row, pixel and pass loops all exit after their first step,
		// so only the first pixel, or the first pass, is decoded.
		boolean isActivationKeyEnabled = PngDecoder.isDisabled();
		Inflater inflater = null;
		GridImage grid = null;
		byte[] sourceRow = null;
		IntHolder filterType = new IntHolder(0);

		inflater = new Inflater();
		inflater.setInput(getPngImage().getImageData());

		if (getPngImage().getInterlace() == 0) {
			// The extra height bytes leave room for the one filter-type byte that PNG puts before
			// each row; a 10x4 image gives 4*10*3+4 = 124 bytes.
			byte[] rawImageData = new byte[bufferSize(height)];
			byte[] destinationRow = new byte[bufferSize(0)];

			try {
				// inflate fills at most the buffer's length; if the stream holds less, the
				// remaining bytes stay zero.
				inflater.inflate(rawImageData);
			} catch (DataFormatException e) {
				throw new ImageParsingException(errorMessages[0] + e);
			}

			grid = new GridImage(height, width, pixelFormat);
			grid.setBackGround(true);
			int columnOffset = 0;

			for (int y = 0; y < height; y++) {
				// The row returned last time is passed back in, so each row is unfiltered with the
				// previous one available.
				sourceRow = unfilterRow(rawImageData, y, bytesPerPixel,
						sourceRow, width, filterType);

				columnOffset = 0;
				for (int x = 0; x < sourceRow.length;) {
					// Java evaluates arguments left to right, so the three x++ reads take red,
					// green and blue in order, and x advances by three per pixel.
					grid.setPixel(new RgbColor2(sourceRow[x++], sourceRow[x++],
							sourceRow[x++]), columnOffset++, y);

					if (!isActivationKeyEnabled) {
						break;
					}
				}

				if (!isActivationKeyEnabled) {
					break;
				}
			}
			grid.setBackGround(false);
		} else {
			byte[] rawImageData = new byte[bufferSize(super.bytesPerRow(height))];
			byte[] destinationRow = new byte[bufferSize(0)];

			try {
				inflater.inflate(rawImageData);
			} catch (DataFormatException e) {
				throw new ImageParsingException(errorMessages[1] + e);
			}

			grid = new GridImage(height, width, pixelFormat);
			grid.setBackGround(true);
			// Starts at zero, and pass 1 relies on that, because it uses its absolute row index as
			// the image row.
			IntHolder sourceRowCounter = new IntHolder(0);

			for (int pass = 1; pass <= 7; pass++) {

				decodePass(pass, rawImageData, grid, sourceRowCounter,
						filterType);

				if (!isActivationKeyEnabled) {
					break;
				}
			}

			grid.setBackGround(false);
		}

		// The transparency is expanded from the 24-bit RGB layout to the requested pixel format.
		grid.getPixelData().setTrns(
				super.expandTransparency(PixelFormat.Rgb24Bpp, pixelFormat));

		return grid;
	}

	// Computes the pixel buffer size plus the given extra bytes.
	private int bufferSize(long extra) {
		// The product is computed in long so that large dimensions are caught by the range check
		// instead of wrapping around.
		long size = (long) height * width * bytesPerPixel + extra;
		if (height < 0 || width < 0 || size < 0 || size > Integer.MAX_VALUE) {
			throw new ImageParsingException("Invalid image dimensions: "
					+ width + "x" + height);
		}
		return (int) size;
	}

	// Decodes one Adam7 interlace pass into its pixel positions on the grid.
	private void decodePass(int pass, byte[] rawImageData, GridImage grid,
			IntHolder sourceRowCounter, IntHolder filterType) {

		// When this flag is true, only the first pixel of the pass's first row is written, but the
		// counter below still advances by the full row count.
		boolean isActivationKeyEnabled = PngDecoder.isEnabled();
		int rows;
		int columns;
		int colOffset = 0;
		int currentRow = 0;
		// Starts as null in every pass, so the first row of each pass is unfiltered with no
		// previous row.
		byte[] sourceRow = null;

		switch (pass) {

		case (1):
			rows = (height / 8) + ((height % 8 > 0) ? 1 : 0);
			// Pass 1 takes every eighth pixel from (0,0); width 10 gives 1 + 1 = 2 columns, at x =
			// 0 and 8.
			columns = (width / 8) + ((width % 8 > 0) ? 1 : 0);

			for (currentRow = sourceRowCounter.value; currentRow < rows; currentRow++) {

				sourceRow = unfilterRow(rawImageData, currentRow,
						bytesPerPixel, sourceRow, columns, filterType);

				int x = 0;
				for (colOffset = 0; colOffset < columns; colOffset++) {
					grid.setPixel(new RgbColor2(sourceRow[x],
							sourceRow[x + 1], sourceRow[x + 2]), colOffset * 8,
							currentRow * 8);
					x += bytesPerPixel;

					if (isActivationKeyEnabled) {
						break;
					}
				}

				if (isActivationKeyEnabled) {
					break;
				}
			}

			sourceRowCounter.value += rows;

			break;

		case (2):
			rows = (height / 8) + ((height % 8 > 0) ? 1 : 0);
			// Pass 2 starts at column 4; width 10 gives 1 + 0 = 1 column, at x = 4.
			columns = (width / 8) + ((width % 8 >= 5) ? 1 : 0);
			if (columns == 0) rows = 0; // a pass with no columns holds no rows, not even their filter bytes

			for (currentRow = sourceRowCounter.value; currentRow < rows
					+ sourceRowCounter.value; currentRow++) {

				sourceRow = unfilterRow(rawImageData, currentRow,
						bytesPerPixel, sourceRow, columns, filterType);

				int x = 0;
				for (colOffset = 0; colOffset < columns; colOffset++) {
					grid.setPixel(new RgbColor2(sourceRow[x],
							sourceRow[x + 1], sourceRow[x + 2]), colOffset * 8 + 4,
							(currentRow - sourceRowCounter.value) * 8);
					x += bytesPerPixel;

					if (isActivationKeyEnabled) {
						break;
					}
				}

				if (isActivationKeyEnabled) {
					break;
				}
			}

			sourceRowCounter.value += rows;

			break;

		case (3):
			rows = (height / 8) + ((height % 8 >= 5) ? 1 : 0);
			// Pass 3 places rows at y = 4, 12, … and columns every four pixels; width 10 gives 2 +
			// 1 = 3 columns, at x = 0, 4 and 8.
			columns = ((width / 8) + ((width % 8 >= 5) ? 1 : 0)) * 2;
			columns += ((width % 8 >= 1) && (width % 8 < 5)) ? 1 : 0;

			for (currentRow = sourceRowCounter.value; currentRow < rows
					+ sourceRowCounter.value; currentRow++) {

				sourceRow = unfilterRow(rawImageData, currentRow,
						bytesPerPixel, sourceRow, columns, filterType);

				int x = 0;
				for (colOffset = 0; colOffset < columns; colOffset++) {
					grid.setPixel(new RgbColor2(sourceRow[x],
							sourceRow[x + 1], sourceRow[x + 2]), colOffset * 4,
							(currentRow - sourceRowCounter.value) * 8 + 4);
					x += bytesPerPixel;

					if (isActivationKeyEnabled) {
						break;
					}
				}

				if (isActivationKeyEnabled) {
					break;
				}
			}

			sourceRowCounter.value += rows;

			break;

		case (4):
			rows = ((height / 8) + ((height % 8 >= 5) ? 1 : 0)) * 2;
			columns = ((width / 8) + ((width % 8 >= 7) ? 1 : 0)) * 2;
			// Pass 4 uses rows every four pixels from 0 and columns from 2; height 10 gives 2 + 1
			// = 3 rows, at y = 0, 4 and 8.
			rows += (height % 8 >= 1) && (height % 8 < 5) ? 1 : 0;
			columns += (width % 8 >= 3) && (width % 8 < 7) ? 1 : 0;
			// For example, width 2 gives zero columns here, so the pass consumes no rows.
			if (columns == 0) rows = 0;

			for (currentRow = sourceRowCounter.value; currentRow < rows
					+ sourceRowCounter.value; currentRow++) {

				sourceRow = unfilterRow(rawImageData, currentRow,
						bytesPerPixel, sourceRow, columns, filterType);

				int x = 0;
				for (colOffset = 0; colOffset < columns; colOffset++) {

					grid.setPixel(new RgbColor2(sourceRow[x],
							sourceRow[x + 1], sourceRow[x + 2]), colOffset * 4 + 2,
							(currentRow - sourceRowCounter.value) * 4);
					x += bytesPerPixel;

					if (isActivationKeyEnabled) {
						break;
					}
				}

				if (isActivationKeyEnabled) {
					break;
				}
			}

			sourceRowCounter.value += rows;

			break;

		case (5):

			rows = (((height / 8) + ((height % 8 >= 7) ? 1 : 0)) * 2);
			columns = ((width / 8 + ((width % 8 >= 7) ? 1 : 0)) * 4);
			rows += (height % 8 >= 3) && (height % 8 < 7) ? 1 : 0;
			// Pass 5 places columns every second pixel from 0; width 10 gives 4 + 1 = 5 columns,
			// at x = 0, 2, 4, 6 and 8.
			columns += (width % 8 >= 5) && (width % 8 < 7) ? 3 : 0;
			columns += (width % 8 >= 3) && (width % 8 < 5) ? 2 : 0;
			columns += (width % 8 >= 1) && (width % 8 < 3) ? 1 : 0;

			for (currentRow = sourceRowCounter.value; currentRow < rows
					+ sourceRowCounter.value; currentRow++) {

				sourceRow = unfilterRow(rawImageData, currentRow,
						bytesPerPixel, sourceRow, columns, filterType);

				int x = 0;
				for (colOffset = 0; colOffset < columns; colOffset++) {

					grid.setPixel(new RgbColor2(sourceRow[x],
							sourceRow[x + 1], sourceRow[x + 2]), colOffset * 2,
							(currentRow - sourceRowCounter.value) * 4 + 2);
					x += bytesPerPixel;

					if (isActivationKeyEnabled) {
						break;
					}
				}

				if (isActivationKeyEnabled) {
					break;
				}
			}

			sourceRowCounter.value += rows;

			break;

		case (6):
			// Pass 6 places columns at odd x and rows at even y; width 10 gives 4 + 1 = 5 columns,
			// at x = 1, 3, 5, 7 and 9.
			rows = (height / 8 + ((height % 8 >= 7) ? 1 : 0)) * 4;
			columns = (width / 8 + ((width % 8 >= 8) ? 1 : 0)) * 4;
			rows += ((height % 8 >= 5) && (height % 8 < 7)) ? 3 : 0;
			rows += ((height % 8 >= 3) && (height % 8 < 5)) ? 2 : 0;
			rows += ((height % 8 >= 1) && (height % 8 < 3)) ? 1 : 0;

			columns += (width % 8 >= 6) && (width % 8 < 8) ? 3 : 0;
			columns += (width % 8 >= 4) && (width % 8 < 6) ? 2 : 0;
			columns += (width % 8 >= 2) && (width % 8 < 4) ? 1 : 0;
			if (columns == 0) rows = 0;

			for (currentRow = sourceRowCounter.value; currentRow < rows
					+ sourceRowCounter.value; currentRow++) {

				sourceRow = unfilterRow(rawImageData, currentRow,
						bytesPerPixel, sourceRow, columns, filterType);

				int x = 0;
				for (colOffset = 0; colOffset < columns; colOffset++) {
					grid.setPixel(new RgbColor2(sourceRow[x],
							sourceRow[x + 1], sourceRow[x + 2]), colOffset * 2 + 1,
							(currentRow - sourceRowCounter.value) * 2);
					x += bytesPerPixel;

					if (isActivationKeyEnabled) {
						break;
					}
				}

				if (isActivationKeyEnabled) {
					break;
				}
			}
			sourceRowCounter.value += rows;

			break;

		case (7):
			// Pass 7 fills every column of the odd rows; height 10 gives 4 + 1 = 5 rows, and width
			// 10 gives 8 + 2 = 10 columns.
			rows = ((height / 8) + ((height % 8 == 8) ? 1 : 0)) * 4;
			columns = ((width / 8) + ((width % 8 == 8) ? 1 : 0)) * 8;
			rows += ((height % 8 >= 6) && (height % 8 < 8)) ? 3 : 0;
			rows += ((height % 8 >= 4) && (height % 8 < 6)) ? 2 : 0;
			rows += ((height % 8 >= 2) && (height % 8 < 4)) ? 1 : 0;

			columns += (width % 8 == 7) ? 7 : 0;
			columns += (width % 8 == 6) ? 6 : 0;
			columns += (width % 8 == 5) ? 5 : 0;
			columns += (width % 8 == 4) ? 4 : 0;
			columns += (width % 8 == 3) ? 3 : 0;
			columns += (width % 8 == 2) ? 2 : 0;
			columns += (width % 8 == 1) ? 1 : 0;

			for (currentRow = sourceRowCounter.value; currentRow < rows
					+ sourceRowCounter.value; currentRow++) {

				sourceRow = unfilterRow(rawImageData, currentRow,
						bytesPerPixel, sourceRow, columns, filterType);

				int x = 0;
				for (colOffset = 0; colOffset < columns; colOffset++) {
					grid.setPixel(new RgbColor2(sourceRow[x],
							sourceRow[x + 1], sourceRow[x + 2]), colOffset,
							(currentRow - sourceRowCounter.value) * 2 + 1);
					x += bytesPerPixel;

					if (isActivationKeyEnabled) {
						break;
					}
				}

				if (isActivationKeyEnabled) {
					break;
				}
			}
			sourceRowCounter.value += rows;

			break;
		default:
			// A pass number outside 1 to 7 writes nothing and leaves the counter unchanged.
			return;

		}

	}

/**
 * Index 0 is used when the non-interlaced stream fails to inflate, and index 1 when the interlaced
 * stream fails.
 */
private static final String errorMessages[];
/**
 * Works on the array in place: each char is XORed with key ^ mask, where the mask repeats every
 * seven positions, and the result is interned.
 */
private static String decodeString(int key, char[] chars) {
	for (int i = 0; i < chars.length; i++) {
		int mask;
		switch (i % 7) {
			case 0:	mask = 113; break;
			case 1:	mask = 38; break;
			case 2:	mask = 127; break;
			case 3:	mask = 75; break;
			case 4:	mask = 9; break;
			case 5:	mask = 7; break;
			default:	mask = 100; break;
		}
		chars[i] ^= key ^ mask;
	}
	return new String(chars).intern();
}
private static char[] decodeChars(String string) {
	char[] chars = string.toCharArray();
	// Only single-char parts get this extra XOR, applied before decodeString runs.
	if (chars.length == 1) {
		chars[0] ^= 100;
	}
	return chars;
}
// Splits the packed table into length-prefixed parts and decodes each one.
static {
	String[] decodedMessages = new String[2];
	java.util.Arrays.fill(decodedMessages, "");
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	// The first part's length is fixed at 20; each later part's length is read from the char right
	// after the previous part.
	char partLength = '\u0014';
	int offset = -1;
	while (!packed.isEmpty()) {
		// Starting from -1, this step puts the first part at offset 0 and then skips each length
		// char: part one covers 0 to 20, the length sits at 20, and part two starts at 21.
		offset++;
		decodedMessages[count++] = decodeString(23,
				decodeChars(packed.substring(offset, offset + partLength)));
		// The loop ends once the offset reaches the end of the packed text, so no length char is
		// read past it.
		if ((offset += partLength) >= packedLength) {
			break;
		}
		partLength = packed.charAt(offset);
	}
	errorMessages = decodedMessages;
}

}
