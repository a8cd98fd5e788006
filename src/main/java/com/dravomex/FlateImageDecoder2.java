/*
 * Decodes flate-compressed image data holding one bit per pixel into a GridImage, where each set
 * bit becomes a pixel of value 255 and each clear bit a pixel of value 0. getImage inflates the
 * whole compressed stream once into a byte buffer. Non-interlaced data is then read row by row,
 * eight pixels per byte with the high bit leftmost. Interlaced data goes through decodePass once
 * for each Adam7 pass in order 1 to 7, with a shared IntHolder carrying the next unread row across
 * passes. Every row is read through decodePassRow, which is given the previous row and a
 * filter-state holder shared by all rows.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Keeps the image's height and width, which the constructor copies from the image. It also keeps
 * bytesPerPixel, fixed at 1, which scales buffer sizes and the per-byte step through each row.
 */
public class FlateImageDecoder2 extends PngDecoder {

	/**
	 * Both paths inflate into a buffer sized by bufferSize. The interlaced path returns from
	 * inside its branch, and the other path falls through to the row loop below. Any throwable,
	 * including the ImageParsingException built from an inflate failure, is rethrown unchanged
	 * through sneakyThrow.
	 */
	@Override
	public GridImage getImage(PixelFormat pixelFormat) {
		try {
			Inflater decompresser = null;
			decompresser = new Inflater();
			// A single inflate call fills decodedBytes from the whole compressed input. The
			// returned byte count is not checked, so a stream shorter than the buffer leaves the
			// remaining bytes at zero.
			decompresser.setInput(getPngImage().getImageData());
			byte[] result = null;
			byte[] decodedBytes = null;
			boolean enabled = PngDecoder.isEnabled();
			// The same filterType holder goes to every decodePassRow call, across every row and
			// every pass.
			IntHolder filterType = new IntHolder(0);
			if (getPngImage().getInterlace() != 0) {
				// The size is height times width times bytesPerPixel, plus the extra count from
				// bytesPerRow(height). A negative or oversized total makes bufferSize throw before
				// anything is inflated.
				decodedBytes = new byte[bufferSize(super.bytesPerRow(height))];
				result = new byte[bufferSize(0)];
				try {

					decompresser.inflate(decodedBytes);
				} catch (DataFormatException e1) {

					throw new ImageParsingException(errorMessages[0] + e1);
				}
				final GridImage image1 = new GridImage(height, width,
						pixelFormat);
				image1.setBackGround(true);
				// ih starts at 0. Each pass adds the number of rows it consumed, so the next pass
				// begins reading at the row just after the previous pass's last row.
				IntHolder ih = new IntHolder(0);
				// The passes must run in ascending order, because each pass's first row in
				// decodedBytes is the sum of the row counts of all earlier passes.
				for (int currentPass = 1; currentPass <= 7; currentPass++) {
					this.decodePass(currentPass, decodedBytes, image1, ih, filterType);
					if (enabled) {
						break;
					}
				}
				// The background flag is set before any pixel is written and cleared only once all
				// passes have written their pixels.
				image1.setBackGround(false);
				return image1;
			} else {

				// one filter-type byte per row
				decodedBytes = new byte[bufferSize(height)];
				try {
					decompresser.inflate(decodedBytes);
				} catch (DataFormatException e1) {

					throw new ImageParsingException(
							errorMessages[1] + e1);

				}
			}

			// The first row is handed to decodePassRow with a null previous row. After that, each
			// decoded row becomes the previous row for the next one.
			byte[] prevRow = null;
			byte[] thisRow = null;
			final GridImage image = new GridImage(height, width,
					pixelFormat);
			image.setBackGround(true);
			// Each row spans rowByteCount() bytes, which is width/8 rounded up.
			for (int row = 0; row < height; row++) {
				thisRow = decodePassRow(decodedBytes, row,
						bytesPerPixel, prevRow, rowByteCount(), filterType);
				int colByte = 0;
				int pixPos = 0;
				// Each byte yields eight pixels, and pixPos moves 8 columns per byte. Byte 0xA0,
				// which is 1010 0000, writes 255, 0, 255, 0, 0, 0, 0, 0 at pixPos through
				// pixPos+7.
				for (colByte = 0; colByte < thisRow.length; colByte += 1, pixPos += 8) {
					SolidPixelWriter bit1 = new SolidPixelWriter(
							(byte) (((thisRow[colByte] & 0x80) > 0) ? 255 : 0));
					image.setPixel(bit1, pixPos, row);

					int bit2val = ((thisRow[colByte] & 0x40) > 0) ? 255 : 0;
					SolidPixelWriter bit2 = new SolidPixelWriter(
							(byte) bit2val);
					image.setPixel(bit2, pixPos + 1, row);

					int bit3val = ((thisRow[colByte] & 0x20) > 0) ? 255 : 0;
					SolidPixelWriter bit3 = new SolidPixelWriter(
							(byte) bit3val);
					image.setPixel(bit3, pixPos + 2, row);

					int bit4val = ((thisRow[colByte] & 0x10) > 0) ? 255 : 0;
					SolidPixelWriter bit4 = new SolidPixelWriter(
							(byte) bit4val);
					image.setPixel(bit4, pixPos + 3, row);

					int bit5val = (((thisRow[colByte] & 0x08) > 0) ? 255 : 0);
					SolidPixelWriter bit5 = new SolidPixelWriter(
							(byte) bit5val);
					image.setPixel(bit5, pixPos + 4, row);

					int bit6val = ((thisRow[colByte] & 0x04) > 0) ? 255 : 0;
					SolidPixelWriter bit6 = new SolidPixelWriter(
							(byte) bit6val);
					image.setPixel(bit6, pixPos + 5, row);

					int bit7val = ((thisRow[colByte] & 0x02) > 0) ? 255 : 0;
					SolidPixelWriter bit7 = new SolidPixelWriter(
							(byte) bit7val);
					image.setPixel(bit7, pixPos + 6, row);

					int bit8val = ((thisRow[colByte] & 0x01) > 0) ? 255 : 0;
					SolidPixelWriter bit8 = new SolidPixelWriter(
							(byte) bit8val);
					image.setPixel(bit8, pixPos + 7, row);
					if (enabled) break;
				}

				prevRow = thisRow;
				if (enabled) break;
			}
			image.setBackGround(false);
			return image;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns width/8 rounded up. The float product is truncated, and 1 is added when the width is
	 * not a multiple of 8. Width 10 gives 1.25, truncated to 1, plus 1, for 2 bytes. Width 16
	 * gives exactly 2.
	 */
	int rowByteCount() throws Exception 
	{
		try {
			return (int)(width * 0.125F) + (width % 8 == 0 ? 0 : 1);
		}
		catch (ImageParsingException e) {
			// wrapException hands back the same exception object, so it propagates unchanged.
			throw wrapException(e);
		}
	}

	/**
	 * Holds two prefixes for inflate-failure messages. Index 0 is used by the interlaced branch
	 * and index 1 by the non-interlaced branch. The static initializer below assigns the array
	 * once.
	 */
	private static final String[] errorMessages;

	// Decodes the message table from its packed, encrypted form.
	static {
		// Both slots are filled with empty strings first, so a slot the loop does not reach is not
		// null.
		String[] messages = new String[2];
		java.util.Arrays.fill(messages, "");
		int index = 0;
		String encoded = "";
		int length = "".length();
		char partLength = '\u0014';
		int pos = -1;
		// The packed form is a run of parts. Each part is a length character followed by that many
		// characters. The first part's length comes from partLength's initial value, and the loop
		// stops once pos reaches the total length.
		while (!encoded.isEmpty()) {
			pos++;
			// Each part goes through toCharsXor and then decryptString with key 56. The results
			// fill messages in order, starting at index 0.
			String message = decryptString(56, toCharsXor(encoded.substring(pos, pos + partLength)));
			messages[index++] = message;
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		errorMessages = messages;
	}

	/**
	 * Decodes one Adam7 pass of a 1-bit image into the given image.
	 * {@code ih} holds the first row of the pass and is advanced by the
	 * number of rows the pass occupies.
	 */
	private void decodePass(int currentPass,
			byte[] decodedBytes, GridImage image1, IntHolder ih,
			IntHolder rowState) throws Exception {
		Gray8Pixel[][] decodePassTempArray = null;
		final int colEvenAdj = 8;
		byte[] prevRow = null;
		byte[] thisRow = null;
		boolean disabled = PngDecoder.isDisabled();
		// Each case works out incrementRow, the number of rows in its pass, and pR, the number of
		// pixels in each pass row. It then uses bytesPerRow, which is pR/8 rounded up, to read
		// rows. Pixels are placed on the Adam7 grid. Pass 1 starts at (0,0) and steps 8 both ways.
		// Pass 2 starts at x 4 and steps 8 both ways. Pass 3 steps x by 4 and starts y at 4 with a
		// step of 8. Pass 4 starts x at 2 and steps 4 both ways. Pass 5 steps x by 2 and starts y
		// at 2 with a step of 4. Pass 6 starts x at 1 and steps 2 both ways. Pass 7 steps x by 1
		// and starts y at 1 with a step of 2.
		switch (currentPass) {
		case 1: {
			// Pass 1 holds height/8 rows, rounded up. Height 10 gives 1 + 1 = 2 rows, at y 0 and
			// 8.
			int incrementRow = (this.height / 8) + ((this.height%8 > 0) ? 1:0);
			// pR becomes width/8 rounded up, and bytesPerRow becomes pR/8 rounded up. Width 20
			// gives ri 3, so pR is 3 and bytesPerRow is 1.
			int ri = width / 8;
			if (width % 8 > 0) ri++;
			int pR = ri;
			ri = ri / 8;
			if (pR % 8 > 0) ri++;
			int bytesPerRow = ri;
			decodePassTempArray = new Gray8Pixel[incrementRow][];
			// ih.value is 0 when pass 1 runs. So row serves both as the index into decodedBytes
			// and as the pass-row number used for y, which is why the bound is incrementRow alone.
			for (int row = ih.value; row < incrementRow; row++) {
				thisRow = decodePassRow(decodedBytes, row, 
						bytesPerPixel, prevRow, bytesPerRow, rowState);
				int colByte = 0;
				decodePassTempArray[row] = new Gray8Pixel[pR];
				int pixelColumn = 0;
				while (pixelColumn < pR) {
					if (pixelColumn < pR) {
						int bit1val = ((thisRow[colByte] & 0x80) > 0) ? 255 : 0;
						// Pixel k of pass-1 row r lands at (k*8, r*8).
						image1.setPixel(new SolidPixelWriter((byte) bit1val), pixelColumn * colEvenAdj, row * colEvenAdj);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit2val = ((thisRow[colByte] & 0x40) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit2val), pixelColumn * colEvenAdj, row * colEvenAdj);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit3val = ((thisRow[colByte] & 0x20) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit3val), pixelColumn * colEvenAdj, row * colEvenAdj);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit4val = ((thisRow[colByte] & 0x10) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit4val), pixelColumn * colEvenAdj, row * colEvenAdj);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit5val = ((thisRow[colByte] & 0x08) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit5val), pixelColumn * colEvenAdj, row * colEvenAdj);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit6val = ((thisRow[colByte] & 0x04) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit6val), pixelColumn * colEvenAdj, row * colEvenAdj);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit7val = ((thisRow[colByte] & 0x02) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit7val), pixelColumn * colEvenAdj, row * colEvenAdj);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit8val = ((thisRow[colByte] & 0x01) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit8val), pixelColumn * colEvenAdj, row * colEvenAdj);
						pixelColumn++;
					}
					colByte++;
					if (!disabled) break;
				}
				prevRow = thisRow;
				if (!disabled) break;
			}
			// Moves ih past pass 1's rows so pass 2 starts reading right after them.
			ih.value += incrementRow;
			break;
		}
		case 2: {
			// Pass 2 shares pass 1's rows, at y 0, 8, 16 and onward, so it has height/8 rows
			// rounded up.
			int incrementRow = (this.height / 8) + ((this.height % 8 > 0) ? 1 : 0);
			// Pass 2 columns sit at x 4, 12, 20 and onward. Their count is width/8, plus 1 when
			// the remainder reaches 5. Width 13 gives 1 + 1 = 2 columns, at x 4 and 12.
			int pR = (width / 8) + ((width % 8 >= 5) ? 1 : 0);
			if (pR == 0) incrementRow = 0; // a pass with no columns holds no rows, not even their filter bytes
			int bytesPerRow = (pR / 8) + ((pR % 8 > 0) ? 1 : 0);
			int currentRow = 0;
			// row keeps counting through decodedBytes from where earlier passes stopped.
			// currentRow restarts at 0 and positions pixels in y.
			for (int row = ih.value; row < ih.value + incrementRow; row++, currentRow++) {
				thisRow = decodePassRow(decodedBytes, row, bytesPerPixel, prevRow, bytesPerRow, rowState);
				int colByte = 0;
				int pixelColumn = 0;
				while (pixelColumn < pR) {
					if (pixelColumn < pR) {
						int bit1val = ((thisRow[colByte] & 0x80) > 0) ? 255 : 0;
						// Pixel k of pass-2 row r lands at (k*8 + 4, r*8).
						image1.setPixel(new SolidPixelWriter((byte) bit1val), pixelColumn * 8 + 4, currentRow * 8);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit2val = ((thisRow[colByte] & 0x40) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit2val), pixelColumn * 8 + 4, currentRow * 8);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit3val = ((thisRow[colByte] & 0x20) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit3val), pixelColumn * 8 + 4, currentRow * 8);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit4val = ((thisRow[colByte] & 0x10) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit4val), pixelColumn * 8 + 4, currentRow * 8);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit5val = ((thisRow[colByte] & 0x08) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit5val), pixelColumn * 8 + 4, currentRow * 8);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit6val = ((thisRow[colByte] & 0x04) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit6val), pixelColumn * 8 + 4, currentRow * 8);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit7val = ((thisRow[colByte] & 0x02) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit7val), pixelColumn * 8 + 4, currentRow * 8);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit8val = ((thisRow[colByte] & 0x01) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit8val), pixelColumn * 8 + 4, currentRow * 8);
						pixelColumn++;
					}
					// colByte moves by bytesPerPixel, which is 1, so the next eight pixels come
					// from the next byte.
					colByte += bytesPerPixel;
					if (!disabled) {
						break;
					}
				}
				prevRow = thisRow;
				if (!disabled) {
					break;
				} 
			}
			ih.value += incrementRow;
			break;
		}
		case 3: {
			// Pass 3 rows sit at y 4, 12 and onward, so a partial final block adds a row only when
			// height mod 8 is at least 5. Height 13 gives 2 rows, at y 4 and 12.
			int incrementRow = (this.height / 8) + ((this.height%8 >= 5) ? 1 : 0);
			// This works out to width/4 rounded up. Width 10 gives (1 + 0) * 2 = 2, and since the
			// remainder 2 is in 1 to 4 it adds 1, for 3 columns at x 0, 4 and 8.
			int pR = ((width / 8) + ((width % 8 >= 5) ? 1 : 0)) * 2;
			if ((width % 8) >= 1 && (width % 8) < 5) {
				pR += 1;
			}
			int bytesPerRow = (pR / 8) + ((pR % 8 > 0) ? 1 : 0);
			int currentRow = 0;
			for (int row = ih.value; row < ih.value + incrementRow; row++, currentRow++) {
				thisRow = decodePassRow(decodedBytes, row, bytesPerPixel, prevRow, bytesPerRow, rowState);
				int colByte = 0;
				int pixelColumn = 0;
				while (pixelColumn < pR) {
					if (pixelColumn < pR) {
						int bit1val = ((thisRow[colByte] & 0x80) > 0) ? 255 : 0;
						// Pixel k of pass-3 row r lands at (k*4, r*8 + 4).
						image1.setPixel(new SolidPixelWriter((byte) bit1val), pixelColumn * 4, currentRow * 8 + 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit2val = ((thisRow[colByte] & 0x40) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit2val), pixelColumn * 4, currentRow * 8 + 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit3val = ((thisRow[colByte] & 0x20) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit3val), pixelColumn * 4, currentRow * 8 + 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit4val = ((thisRow[colByte] & 0x10) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit4val), pixelColumn * 4, currentRow * 8 + 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit5val = ((thisRow[colByte] & 0x08) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit5val), pixelColumn * 4, currentRow * 8 + 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit6val = ((thisRow[colByte] & 0x04) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit6val), pixelColumn * 4, currentRow * 8 + 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit7val = ((thisRow[colByte] & 0x02) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit7val), pixelColumn * 4, currentRow * 8 + 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit8val = ((thisRow[colByte] & 0x01) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit8val), pixelColumn * 4, currentRow * 8 + 4);
						pixelColumn++;
					}
					colByte += bytesPerPixel;
					if (!disabled) {
						break;
					}
				}
				prevRow = thisRow;
				if (!disabled) {
					break;
				} 
			}
			ih.value += incrementRow;
			break;
		}

		case 4: {
			// This works out to height/4 rounded up. Height 10 gives (1 + 0) * 2 = 2, and since
			// the remainder 2 is in 1 to 4 it adds 1, for 3 rows at y 0, 4 and 8.
			int incrementRow = ((this.height / 8) + ((this.height%8 >= 5) ? 1 : 0)) * 2;
			if ((this.height % 8) >= 1 && (this.height % 8) < 5) {
				incrementRow += 1;
			}
			// Pass 4 columns sit at x 2, 6, 10 and onward, which makes (width + 1)/4 of them.
			// Width 10 gives 2 * 1 = 2, and the remainder 2 adds nothing, so the columns are x 2
			// and 6.
			int pR = ((width / 8) + ((width % 8 >= 7) ? 1 : 0)) * 2;
			if ((width % 8) >= 3 && (width % 8) < 7) {
				pR += 1;
			}
			// Width 1 or 2 gives pR 0 here, so the pass reads no rows at all.
			if (pR == 0) incrementRow = 0;
			int bytesPerRow = (pR / 8) + ((pR % 8 > 0) ? 1 : 0);
			int currentRow = 0;
			for (int row = ih.value; row < ih.value + incrementRow; row++, currentRow++) {
				thisRow = decodePassRow(decodedBytes, row, bytesPerPixel, prevRow, bytesPerRow, rowState);
				int colByte = 0;
				int pixelColumn = 0;
				while (pixelColumn < pR) {
					if (pixelColumn < pR) {
						int bit1val = ((thisRow[colByte] & 0x80) > 0) ? 255 : 0;
						// Pixel k of pass-4 row r lands at (k*4 + 2, r*4).
						image1.setPixel(new SolidPixelWriter((byte) bit1val), pixelColumn * 4 + 2, currentRow * 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit2val = ((thisRow[colByte] & 0x40) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit2val), pixelColumn * 4 + 2, currentRow * 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit3val = ((thisRow[colByte] & 0x20) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit3val), pixelColumn * 4 + 2, currentRow * 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit4val = ((thisRow[colByte] & 0x10) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit4val), pixelColumn * 4 + 2, currentRow * 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit5val = ((thisRow[colByte] & 0x08) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit5val), pixelColumn * 4 + 2, currentRow * 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit6val = ((thisRow[colByte] & 0x04) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit6val), pixelColumn * 4 + 2, currentRow * 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit7val = ((thisRow[colByte] & 0x02) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit7val), pixelColumn * 4 + 2, currentRow * 4);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit8val = ((thisRow[colByte] & 0x01) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit8val), pixelColumn * 4 + 2, currentRow * 4);
						pixelColumn++;
					}
					colByte += bytesPerPixel;
					if (!disabled) {
						break;
					}
				}
				prevRow = thisRow;
				if (!disabled) {
					break;
				} 
			}
			ih.value += incrementRow;
			break;
		}

		case 5: {
			// Pass 5 rows sit at y 2, 6, 10 and onward. Height 10 gives (1 + 0) * 2 = 2, and the
			// remainder 2 adds nothing, so the rows are y 2 and 6.
			int incrementRow = ((this.height / 8) + ((this.height%8 >= 7) ? 1 : 0)) * 2;
			if ((this.height % 8) >= 3 && (this.height % 8) < 7) {
				incrementRow += 1;
			}
			// This works out to width/2 rounded up. Width 11 gives 1 * 4 = 4, and the remainder 3
			// adds 2, for 6 columns at x 0 through 10.
			int pR = ((width / 8) + ((width % 8 >= 7) ? 1 : 0)) * 4;
			if ((width % 8) >= 5 && (width % 8) < 7) {
				pR += 3;
			}
			if ((width % 8) >= 3 && (width % 8) < 5) {
				pR += 2;
			}
			if ((width % 8) >= 1 && (width % 8) < 3) {
				pR += 1;
			}
			int bytesPerRow = (pR / 8) + ((pR % 8 > 0) ? 1 : 0);
			int currentRow = 0;
			for (int row = ih.value; row < ih.value + incrementRow; row++, currentRow++) {
				thisRow = decodePassRow(decodedBytes, row, bytesPerPixel, prevRow, bytesPerRow, rowState);
				int colByte = 0;
				int pixelColumn = 0;
				while (pixelColumn < pR) {
					if (pixelColumn < pR) {
						int bit1val = ((thisRow[colByte] & 0x80) > 0) ? 255 : 0;
						// Pixel k of pass-5 row r lands at (k*2, r*4 + 2).
						image1.setPixel(new SolidPixelWriter((byte) bit1val), pixelColumn * 2, currentRow * 4 + 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit2val = ((thisRow[colByte] & 0x40) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit2val), pixelColumn * 2, currentRow * 4 + 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit3val = ((thisRow[colByte] & 0x20) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit3val), pixelColumn * 2, currentRow * 4 + 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit4val = ((thisRow[colByte] & 0x10) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit4val), pixelColumn * 2, currentRow * 4 + 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit5val = ((thisRow[colByte] & 0x08) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit5val), pixelColumn * 2, currentRow * 4 + 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit6val = ((thisRow[colByte] & 0x04) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit6val), pixelColumn * 2, currentRow * 4 + 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit7val = ((thisRow[colByte] & 0x02) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit7val), pixelColumn * 2, currentRow * 4 + 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit8val = ((thisRow[colByte] & 0x01) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit8val), pixelColumn * 2, currentRow * 4 + 2);
						pixelColumn++;
					}
					colByte += bytesPerPixel;
					if (!disabled) {
						break;
					}
				}
				prevRow = thisRow;
				if (!disabled) {
					break;
				} 
			}
			ih.value += incrementRow;
			break;
		}

		case 6: {
			// This works out to height/2 rounded up, covering the even y values. Height 11 gives 1
			// * 4 = 4, and the remainder 3 adds 2, for 6 rows.
			int incrementRow = ((this.height / 8) + ((this.height%8 >= 7) ? 1 : 0)) * 4;
			if ((this.height % 8) >= 5 && (this.height % 8) < 7) {
				incrementRow += 3;
			}
			if ((this.height % 8) >= 3 && (this.height % 8) < 5) {
				incrementRow += 2;
			}
			if ((this.height % 8) >= 1 && (this.height % 8) < 3) {
				incrementRow += 1;
			}
			// Pass 6 columns are the odd x values, width/2 of them rounded down. Width 11 gives 1
			// * 4 = 4, and the remainder 3 adds 1, for 5 columns at x 1 through 9.
			int pR = ((width / 8) + ((width % 8 >= 8) ? 1 : 0)) * 4;
			if ((width % 8) >= 6 && (width % 8) < 8) {
				pR += 3;
			}
			if ((width % 8) >= 4 && (width % 8) < 6) {
				pR += 2;
			}
			if ((width % 8) >= 2 && (width % 8) < 4) {
				pR += 1;
			}
			if (pR == 0) incrementRow = 0;
			int bytesPerRow = (pR / 8) + ((pR % 8 > 0) ? 1 : 0);
			int currentRow = 0;
			for (int row = ih.value; row < ih.value + incrementRow; row++, currentRow++) {
				thisRow = decodePassRow(decodedBytes, row, bytesPerPixel, prevRow, bytesPerRow, rowState);
				int colByte = 0;
				int pixelColumn = 0;
				while (pixelColumn < pR) {
					if (pixelColumn < pR) {
						int bit1val = ((thisRow[colByte] & 0x80) > 0) ? 255 : 0;
						// Pixel k of pass-6 row r lands at (k*2 + 1, r*2).
						image1.setPixel(new SolidPixelWriter((byte) bit1val), pixelColumn * 2 + 1, currentRow * 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit2val = ((thisRow[colByte] & 0x40) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit2val), pixelColumn * 2 + 1, currentRow * 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit3val = ((thisRow[colByte] & 0x20) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit3val), pixelColumn * 2 + 1, currentRow * 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit4val = ((thisRow[colByte] & 0x10) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit4val), pixelColumn * 2 + 1, currentRow * 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit5val = ((thisRow[colByte] & 0x08) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit5val), pixelColumn * 2 + 1, currentRow * 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit6val = ((thisRow[colByte] & 0x04) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit6val), pixelColumn * 2 + 1, currentRow * 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit7val = ((thisRow[colByte] & 0x02) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit7val), pixelColumn * 2 + 1, currentRow * 2);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit8val = ((thisRow[colByte] & 0x01) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit8val), pixelColumn * 2 + 1, currentRow * 2);
						pixelColumn++;
					}
					colByte += bytesPerPixel;
					if (!disabled) {
						break;
					}
				}
				prevRow = thisRow;
				if (!disabled) {
					break;
				} 
			}
			ih.value += incrementRow;
			break;
		}

		case 7: {
			// Pass 7 rows are the odd y values, height/2 of them rounded down. Height 11 gives 1 *
			// 4 = 4, and the remainder 3 adds 1, for 5 rows.
			int incrementRow = ((this.height / 8) + ((this.height%8 == 8) ? 1 : 0)) * 4;
			if ((this.height % 8) >= 6 && (this.height % 8) < 8) {
				incrementRow += 3;
			}
			if ((this.height % 8) >= 4 && (this.height % 8) < 6) {
				incrementRow += 2;
			}
			if ((this.height % 8) >= 2 && (this.height % 8) < 4) {
				incrementRow += 1;
			}
			// Eight columns per full block plus the remainder add up to exactly width, because
			// pass 7 covers every x.
			int pR = ((width / 8) + ((width % 8 == 8) ? 1 : 0)) * 8;
			pR += (width % 8 == 7) ? 7 : 0;
			pR += (width % 8 == 6) ? 6 : 0;
			pR += (width % 8 == 5) ? 5 : 0;
			pR += (width % 8 == 4) ? 4 : 0;
			pR += (width % 8 == 3) ? 3 : 0;
			pR += (width % 8 == 2) ? 2 : 0;
			pR += (width % 8 == 1) ? 1 : 0;
			int bytesPerRow = (pR / 8) + ((pR % 8 > 0) ? 1 : 0);
			int currentRow = 0;
			for (int row = ih.value; row < ih.value + incrementRow; row++, currentRow++) {
				thisRow = decodePassRow(decodedBytes, row, bytesPerPixel, prevRow, bytesPerRow, rowState);
				int colByte = 0;
				int pixelColumn = 0;
				while (pixelColumn < pR) {
					if (pixelColumn < pR) {
						int bit1val = ((thisRow[colByte] & 0x80) > 0) ? 255 : 0;
						// Pixel k of pass-7 row r lands at (k, r*2 + 1).
						image1.setPixel(new SolidPixelWriter((byte) bit1val), pixelColumn, currentRow * 2 + 1);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit2val = ((thisRow[colByte] & 0x40) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit2val), pixelColumn, currentRow * 2 + 1);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit3val = ((thisRow[colByte] & 0x20) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit3val), pixelColumn, currentRow * 2 + 1);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit4val = ((thisRow[colByte] & 0x10) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit4val), pixelColumn, currentRow * 2 + 1);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit5val = ((thisRow[colByte] & 0x08) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit5val), pixelColumn, currentRow * 2 + 1);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit6val = ((thisRow[colByte] & 0x04) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit6val), pixelColumn, currentRow * 2 + 1);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit7val = ((thisRow[colByte] & 0x02) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit7val), pixelColumn, currentRow * 2 + 1);
						pixelColumn++;
					}
					if (pixelColumn < pR) {
						int bit8val = ((thisRow[colByte] & 0x01) > 0) ? 255 : 0;
						image1.setPixel(new SolidPixelWriter((byte) bit8val), pixelColumn, currentRow * 2 + 1);
						pixelColumn++;
					}
					colByte += bytesPerPixel;
					if (!disabled) {
						break;
					}
				}
				prevRow = thisRow;
				if (!disabled) {
					break;
				} 
			}
			ih.value += incrementRow;
			break;
		}
		// A pass number outside 1 to 7 writes nothing and leaves ih unchanged.
		default:
			break;
		}
	}
	
	/**
	 * Returns its argument unchanged.
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}

	/**
	 * Works the product out in long arithmetic so that an overflowing size is caught rather than
	 * wrapping. Negative dimensions, a negative extra, or a total above Integer.MAX_VALUE throw
	 * ImageParsingException. For example, 50000 x 50000 gives 2,500,000,000, which is above the
	 * limit and throws.
	 */
	private int bufferSize(int extra) {
		long size = (long) height * (long) width * (long) bytesPerPixel + (long) extra;
		if (height < 0 || width < 0 || extra < 0 || size > Integer.MAX_VALUE) {
			throw new ImageParsingException("Invalid image dimensions: " + width + "x" + height);
		}
		return (int) size;
	}

	/**
	 * Constructor of the PngDecoder.
	 *
	 * @param pngImage The PngImage to decode.
	 */
	public FlateImageDecoder2(PngImage2 pngImage) {
		// Field initializers run right after super returns. The assignments below then replace
		// their zero defaults with the image's real dimensions.
		super(pngImage);
		height = super.getPngImage().getHeight();
		width = super.getPngImage().getWidth();
	}

	/**
	 * Dimensions in pixels. They drive buffer sizes, row byte counts and every pass's row and
	 * column counts.
	 */
	int height = 0;
	int width = 0;
	/**
	 * Multiplies the buffer size and is the step of colByte within a pass row.
	 */
	int bytesPerPixel = 1;

	/**
	 * XORs the character only when the input is exactly one character long. Longer input comes
	 * back as a plain char array.
	 */
	private static char[] toCharsXor(String str) { char[] chars = str.toCharArray(); if (chars.length == 1) { chars[0] = (char)(chars[0]^0x7d); } return chars; }

	private static String decryptString(int key, char[] chars) {
		// Changes the array in place. Each character is XORed with the key combined with one of
		// seven constants, chosen by the index mod 7. The result is interned.
		for (int i = 0, j = chars.length; i < j; i++) chars[i] ^= key ^ ((int) i % 7 == 0 ? 110 : (i % 7 == 1 ? 91 : (i % 7 == 2 ? 103 : (i % 7 == 3 ? 33 : (i % 7 == 4 ? 70 : (i % 7 == 5 ? 40 : 125)))))); 
		return new String(chars).intern(); 
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
