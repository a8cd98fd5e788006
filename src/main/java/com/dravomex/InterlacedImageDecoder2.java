/*
 * Decodes a PNG image's compressed pixel data into a GridImage, for both non-interlaced images and
 * the seven-pass Adam7 interlace layout. getImage inflates the whole data stream with
 * java.util.zip.Inflater into one byte array, then unfilters it row by row through the inherited
 * unfilterRow, passing each unfiltered row on as the previous row for the next. Pixels are written
 * one byte at a time through SolidPixelWriter. For interlaced data, getImage calls decodePass for
 * passes 1 to 7 in order, sharing an IntHolder that carries the row position in the inflated data
 * from one pass to the next.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Takes the image, its dimensions, row sizing, unfiltering and the enable flags from PngDecoder.
 */
public class InterlacedImageDecoder2 extends PngDecoder {
	int height = 0;
	int width = 0;
	/**
	 * Stays 1, so each pixel is one byte; it is both the column stride in a row and a factor in
	 * buffer sizing.
	 */
	int bytesPerPixel = 1;
	/**
	 * Holds two message prefixes: index 0 for an inflate failure in non-interlaced data, index 1
	 * in interlaced data.
	 */
	private static final String[] errorMessages;

	static {
		String[] messages = new String[2];
		// Filled first so that any entry the loop does not produce is an empty string rather than
		// null when concatenated.
		java.util.Arrays.fill(messages, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		// The encoded text is a run of chunks; this is the first chunk's length, and each later
		// length is read from the character after the previous chunk.
		char chunkLength = '\u0014';
		int pos = -1;
		while (!encoded.isEmpty()) {
			// Steps past the length character; starting pos at -1 makes the first chunk begin at
			// 0.
			pos++;
			String message = decodeString(116,
					decodeChars(encoded.substring(pos, pos + chunkLength)));
			messages[count++] = message;
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		errorMessages = messages;
	}

	public InterlacedImageDecoder2(PngImage2 pngImage) {
		super(pngImage);
		// Dimensions are cached once here, so they must not change in the PngImage2 afterwards.
		height = super.getPngImage().getHeight();
		width = super.getPngImage().getWidth();
	}

	@Override
	public GridImage getImage(PixelFormat pf) {
		boolean enabled = PngDecoder.isEnabled();
		Inflater inflater = new Inflater();
		inflater.setInput(getPngImage().getImageData());
		byte[] previousRow = null;
		IntHolder filterState = new IntHolder(0);
		GridImage gridImage;
		// Interlace method 0 means rows are stored in order; any other value takes the seven-pass
		// path below.
		if (getPngImage().getInterlace() == 0) {
			// one filter byte in front of every row
			byte[] imageData = new byte[imageDataSize(height)];
			byte[] pixelBuffer = new byte[imageDataSize(0)];
			try {
				inflater.inflate(imageData);
			} catch (DataFormatException exception) {
				// A corrupt deflate stream becomes an ImageParsingException carrying the original
				// exception's text.
				throw new ImageParsingException(errorMessages[0] + exception);
			}
			gridImage = new GridImage(height, width, pf);
			// Background mode is switched on only for the pixel writes and switched off before the
			// image is returned.
			gridImage.setBackGround(true);
			int i = 0;
			while (i < height) {
				// previousRow is null for row 0, so the first row is unfiltered with nothing above
				// it; filterState is shared by all rows.
				byte[] currentRow = unfilterRow(imageData, i, bytesPerPixel,
						previousRow, width, filterState);
				int index = 0;
				int x = 0;
				while (index < currentRow.length) {
					gridImage.setPixel(new SolidPixelWriter(currentRow[index++]),
							x++, i);
					if (enabled)
						break;
				}
				// The next row's filter must reference this unfiltered row, not its filtered
				// bytes.
				previousRow = currentRow;
				i++;
				if (enabled)
					break;
			}
			gridImage.setBackGround(false);
			return gridImage;
		}
		// The extra bytes beyond the pixel data come from the inherited bytesPerRow, so the buffer
		// also covers the filter bytes.
		byte[] imageData = new byte[imageDataSize(super.bytesPerRow(height))];
		byte[] pixelBuffer = new byte[imageDataSize(0)];
		try {
			inflater.inflate(imageData);
		} catch (DataFormatException exception) {
			throw new ImageParsingException(errorMessages[1] + exception);
		}
		gridImage = new GridImage(height, width, pf);
		gridImage.setBackGround(true);
		int pass = 1;
		// Each pass adds its own row count, so the next pass starts reading after the rows of the
		// one before.
		IntHolder rowIndex = new IntHolder(0);
		while (pass <= 7) {
			decodePass(pass, imageData, gridImage, rowIndex, filterState);
			pass++;
			if (enabled)
				break;
		}
		gridImage.setBackGround(false);
		return gridImage;
	}

	/**
	 * Decodes one of the seven interlace passes into the image. rowIndex holds
	 * the first row of the pass in the inflated data and is advanced past it.
	 */
	private void decodePass(int pass, byte[] imageData, GridImage gridImage,
			IntHolder rowIndex, IntHolder filterState) {
		boolean disabled = PngDecoder.isDisabled();
		// Each pass is a separate reduced image, so its first row has no previous row to filter
		// against.
		byte[] previousRow = null;
		int rows;
		int columns;
		int passRow;
		int row;
		switch (pass) {
		case 1:
			// Pass 1 takes pixels whose x and y are multiples of 8; a height of 10 gives 1 + 1 = 2
			// rows, at y = 0 and 8.
			rows = height / 8 + (height % 8 > 0 ? 1 : 0);
			columns = width / 8 + (width % 8 > 0 ? 1 : 0);
			row = rowIndex.value;
			// Pass 1 runs first, with rowIndex still at 0, so this bound needs no offset.
			while (row < rows) {
				byte[] currentRow = unfilterRow(imageData, row, bytesPerPixel,
						previousRow, columns, filterState);
				int offset = 0;
				int column = 0;
				while (column < columns) {
					gridImage.setPixel(new SolidPixelWriter(currentRow[offset]),
							column * 8, row * 8);
					offset += bytesPerPixel;
					column++;
					if (!disabled)
						break;
				}
				previousRow = currentRow;
				row++;
				if (!disabled)
					break;
			}
			rowIndex.value += rows;
			return;
		case 2:
			rows = height / 8 + (height % 8 > 0 ? 1 : 0);
			// Columns start at x = 4 with step 8; a width of 13 gives 1 + 1 = 2 columns, at x = 4
			// and 12.
			columns = width / 8 + (width % 8 >= 5 ? 1 : 0);
			if (columns == 0) rows = 0; // a pass with no columns holds no rows, not even their filter bytes
			passRow = 0;
			row = rowIndex.value;
			// row indexes the inflated data, while passRow counts rows within this pass to place
			// pixels in the image.
			while (row < rows + rowIndex.value) {
				byte[] currentRow = unfilterRow(imageData, row, bytesPerPixel,
						previousRow, columns, filterState);
				int offset = 0;
				int column = 0;
				while (column < columns) {
					gridImage.setPixel(new SolidPixelWriter(currentRow[offset]),
							column * 8 + 4, passRow * 8);
					offset += bytesPerPixel;
					column++;
					if (!disabled)
						break;
				}
				previousRow = currentRow;
				row++;
				passRow++;
				if (!disabled)
					break;
			}
			rowIndex.value += rows;
			return;
		case 3:
			// Rows sit at y = 4 mod 8; a height of 12 gives 1 row, at y = 4.
			rows = height / 8 + (height % 8 >= 5 ? 1 : 0);
			// Columns are multiples of 4; a width of 6 gives (0 + 1) * 2 = 2 columns, at x = 0 and
			// 4.
			columns = (width / 8 + (width % 8 >= 5 ? 1 : 0)) * 2;
			columns += (width % 8 >= 1 && width % 8 < 5) ? 1 : 0;
			passRow = 0;
			row = rowIndex.value;
			while (row < rows + rowIndex.value) {
				byte[] currentRow = unfilterRow(imageData, row, bytesPerPixel,
						previousRow, columns, filterState);
				int offset = 0;
				int column = 0;
				while (column < columns) {
					gridImage.setPixel(new SolidPixelWriter(currentRow[offset]),
							column * 4, passRow * 8 + 4);
					offset += bytesPerPixel;
					column++;
					if (!disabled)
						break;
				}
				previousRow = currentRow;
				row++;
				passRow++;
				if (!disabled)
					break;
			}
			rowIndex.value += rows;
			return;
		case 4:
			// Rows are multiples of 4; a height of 5 gives (0 + 1) * 2 = 2 rows, at y = 0 and 4.
			rows = (height / 8 + (height % 8 >= 5 ? 1 : 0)) * 2;
			rows += (height % 8 >= 1 && height % 8 < 5) ? 1 : 0;
			// Columns sit at x = 2 mod 4; a width of 7 gives 2 columns, at x = 2 and 6.
			columns = (width / 8 + (width % 8 >= 7 ? 1 : 0)) * 2;
			columns += (width % 8 >= 3 && width % 8 < 7) ? 1 : 0;
			if (columns == 0) rows = 0;
			passRow = 0;
			row = rowIndex.value;
			while (row < rows + rowIndex.value) {
				byte[] currentRow = unfilterRow(imageData, row, bytesPerPixel,
						previousRow, columns, filterState);
				int offset = 0;
				int column = 0;
				while (column < columns) {
					gridImage.setPixel(new SolidPixelWriter(currentRow[offset]),
							column * 4 + 2, passRow * 4);
					offset += bytesPerPixel;
					column++;
					if (!disabled)
						break;
				}
				previousRow = currentRow;
				row++;
				passRow++;
				if (!disabled)
					break;
			}
			rowIndex.value += rows;
			return;
		case 5:
			// Rows sit at y = 2 mod 4; a height of 7 gives 2 rows, at y = 2 and 6.
			rows = (height / 8 + (height % 8 >= 7 ? 1 : 0)) * 2;
			rows += (height % 8 >= 3 && height % 8 < 7) ? 1 : 0;
			// Columns are even x; a width of 5 gives 0 + 3 = 3 columns, at x = 0, 2 and 4.
			columns = (width / 8 + (width % 8 >= 7 ? 1 : 0)) * 4;
			columns += (width % 8 >= 5 && width % 8 < 7) ? 3 : 0;
			columns += (width % 8 >= 3 && width % 8 < 5) ? 2 : 0;
			columns += (width % 8 >= 1 && width % 8 < 3) ? 1 : 0;
			passRow = 0;
			row = rowIndex.value;
			while (row < rows + rowIndex.value) {
				byte[] currentRow = unfilterRow(imageData, row, bytesPerPixel,
						previousRow, columns, filterState);
				int offset = 0;
				int column = 0;
				while (column < columns) {
					gridImage.setPixel(new SolidPixelWriter(currentRow[offset]),
							column * 2, passRow * 4 + 2);
					offset += bytesPerPixel;
					column++;
					if (!disabled)
						break;
				}
				previousRow = currentRow;
				row++;
				passRow++;
				if (!disabled)
					break;
			}
			rowIndex.value += rows;
			return;
		case 6:
			// Rows are even y; a height of 3 gives 2 rows, at y = 0 and 2.
			rows = (height / 8 + (height % 8 >= 7 ? 1 : 0)) * 4;
			rows += (height % 8 >= 5 && height % 8 < 7) ? 3 : 0;
			rows += (height % 8 >= 3 && height % 8 < 5) ? 2 : 0;
			rows += (height % 8 >= 1 && height % 8 < 3) ? 1 : 0;
			// Columns are odd x; a width of 4 gives 2 columns, at x = 1 and 3.
			columns = (width / 8 + (width % 8 >= 8 ? 1 : 0)) * 4;
			columns += (width % 8 >= 6 && width % 8 < 8) ? 3 : 0;
			columns += (width % 8 >= 4 && width % 8 < 6) ? 2 : 0;
			columns += (width % 8 >= 2 && width % 8 < 4) ? 1 : 0;
			if (columns == 0) rows = 0;
			passRow = 0;
			row = rowIndex.value;
			while (row < rows + rowIndex.value) {
				byte[] currentRow = unfilterRow(imageData, row, bytesPerPixel,
						previousRow, columns, filterState);
				int offset = 0;
				int column = 0;
				while (column < columns) {
					gridImage.setPixel(new SolidPixelWriter(currentRow[offset]),
							column * 2 + 1, passRow * 2);
					offset += bytesPerPixel;
					column++;
					if (!disabled)
						break;
				}
				previousRow = currentRow;
				row++;
				passRow++;
				if (!disabled)
					break;
			}
			rowIndex.value += rows;
			return;
		case 7:
			// Rows are odd y; a height of 5 gives 2 rows, at y = 1 and 3.
			rows = (height / 8 + (height % 8 == 8 ? 1 : 0)) * 4;
			rows += (height % 8 >= 6 && height % 8 < 8) ? 3 : 0;
			rows += (height % 8 >= 4 && height % 8 < 6) ? 2 : 0;
			rows += (height % 8 >= 2 && height % 8 < 4) ? 1 : 0;
			// Every x is covered, so the count equals the width; a width of 3 gives 3 columns.
			columns = (width / 8 + (width % 8 == 8 ? 1 : 0)) * 8;
			columns += width % 8 == 7 ? 7 : 0;
			columns += width % 8 == 6 ? 6 : 0;
			columns += width % 8 == 5 ? 5 : 0;
			columns += width % 8 == 4 ? 4 : 0;
			columns += width % 8 == 3 ? 3 : 0;
			columns += width % 8 == 2 ? 2 : 0;
			columns += width % 8 == 1 ? 1 : 0;
			passRow = 0;
			row = rowIndex.value;
			while (row < rows + rowIndex.value) {
				byte[] currentRow = unfilterRow(imageData, row, bytesPerPixel,
						previousRow, columns, filterState);
				int offset = 0;
				int column = 0;
				while (column < columns) {
					gridImage.setPixel(new SolidPixelWriter(currentRow[offset]),
							column, passRow * 2 + 1);
					offset += bytesPerPixel;
					column++;
					if (!disabled)
						break;
				}
				previousRow = currentRow;
				row++;
				passRow++;
				if (!disabled)
					break;
			}
			rowIndex.value += rows;
			return;
		// Pass numbers outside 1 to 7 change nothing, including rowIndex.
		default:
			return;
		}
	}

	private int imageDataSize(int extraBytes) {
		// Computed in long so that an overflowing product is caught; a 50000 by 50000 image is
		// about 2.5 billion bytes and is rejected.
		long size = (long) height * width * bytesPerPixel + extraBytes;
		if (height < 0 || width < 0 || extraBytes < 0
				|| size > Integer.MAX_VALUE) {
			throw new ImageParsingException("Invalid image dimensions.");
		}
		return (int) size;
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		// Only a single-character string is changed here; longer strings are returned as they are.
		if (chars.length == 1) {
			chars[0] ^= 0x7b;
		}
		return chars;
	}

	// XORs every character with the key and a mask that repeats every 7 characters
	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 16;
				break;
			case 1:
				mask = 93;
				break;
			case 2:
				mask = 66;
				break;
			case 3:
				mask = 22;
				break;
			case 4:
				mask = 78;
				break;
			case 5:
				mask = 125;
				break;
			default:
				mask = 123;
				break;
			}
			// XOR is its own inverse, so applying the same key and mask sequence again restores
			// the input characters.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interning returns the canonical shared instance of the decoded text.
		return new String(chars).intern();
	}
}
