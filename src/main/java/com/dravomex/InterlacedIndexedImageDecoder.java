/*
 * Decodes PNG image data whose pixels are 4-bit palette indices, two per byte, into a GridImage of
 * RGB colors. getImage inflates the compressed data with java.util.zip.Inflater. It then either
 * unfilters and paints scanlines from top to bottom or, for interlaced images, runs
 * decodeInterlacedPass for passes 1 to 7 in order. The passes share one IntHolder that counts the
 * scanlines already consumed, so each pass reads its rows from the right place in the inflated
 * buffer. Each nibble goes through paletteOffset, which checks its range, and the three palette
 * bytes at that offset give the pixel's color.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InterlacedIndexedImageDecoder extends PngDecoder {

	/**
	 * Both dimensions are copied from the PNG in the constructor and drive every buffer size and
	 * every pass's row and column counts.
	 */
	int height = 0;
	int width = 0;
	/**
	 * Fixed at 1: the packed byte index advances by this much per two pixels, and buffer sizes
	 * multiply by it.
	 */
	int samplesPerPixel = 1;
	/**
	 * Prefixes for inflate failures in getImage: index 0 for non-interlaced data, index 1 for
	 * interlaced data.
	 */
	private static final String[] errorMessages;

	static {
		String[] messages = new String[2];
		// Every slot starts as the empty string, so a slot the loop leaves unfilled still gives a
		// non-null prefix.
		java.util.Arrays.fill(messages, "");
		int count = 0;
		// packed messages: each segment is preceded by its length
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0014';
		int index = -1;
		// Each segment is transformed with key 55 through decodeChars and decodeString. The char
		// after a segment sets the next segment's length, and the loop stops once the index
		// reaches the packed length.
		while (!packed.isEmpty()) {
			index++;
			messages[count++] = decodeString(55, decodeChars(packed.substring(index, index + segmentLength)));
			if ((index += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(index);
		}
		errorMessages = messages;
	}

	public InterlacedIndexedImageDecoder(PngImage2 png) {
		super(png);
		this.height = super.getPngImage().getHeight();
		this.width = super.getPngImage().getWidth();
	}

	@Override
	public GridImage getImage(PixelFormat pixelFormat) {
		GridImage image = null;
		Inflater inflater = new Inflater();
		inflater.setInput(getPngImage().getImageData());
		boolean od = PngDecoder.isDisabled();
		byte[] previousRow = null;
		byte[] RESULTROW = { 0, 85, -86, -1 };
		IntHolder IntHolder = new IntHolder(0);

		if (getPngImage().getInterlace() == 0) {

			// Each row takes one filter byte plus its packed bytes. Width 5 gives (1 + 3) * height
			// bytes. The sum is computed as a long so bufferSize can reject it before it overflows
			// an int.
			byte[] data = new byte[bufferSize((1 + (long) this.bytesPerRow() * this.samplesPerPixel)
					* this.height)];

			try {
				// A single inflate call fills the buffer. If the stream holds fewer bytes, the
				// tail keeps its zero initial value.
				inflater.inflate(data);
			} catch (DataFormatException dfe) {
				// Inflation failures become ImageParsingException, with the DataFormatException
				// text appended to the prefix.
				throw new ImageParsingException(
						errorMessages[0] + dfe);
			}
			image = new GridImage(this.height, this.width, pixelFormat);
			image.setBackGround(true);
			byte[] row = null;
			for (int y = 0; y < this.height; y++) {
				// The previous unfiltered row is passed in because PNG filter types can refer to
				// the scanline above. For the first row it is null.
				row = unfilterRow(data, y, this.samplesPerPixel,
						previousRow, this.bytesPerRow(), IntHolder);

				int x = 0;
				for (int b = 0; b < row.length; b++) {
					// The high nibble is the left pixel of the pair. For byte 0x3A, the high
					// nibble is 3, giving palette offset 9 for pixel x, and the low nibble is 10,
					// giving offset 30 for pixel x + 1.
					int palletteIndex = paletteOffset((row[b] & 0xF0) >> 4);

					image.setPixel(new RgbColor2(getPngImage().getPalette()[palletteIndex],
							getPngImage().getPalette()[palletteIndex + 1],
							getPngImage().getPalette()[palletteIndex + 2]), x, y);
					palletteIndex = paletteOffset(row[b] & 0x0F);
					image.setPixel(new RgbColor2(getPngImage().getPalette()[palletteIndex],
							getPngImage().getPalette()[palletteIndex + 1],
							getPngImage().getPalette()[palletteIndex + 2]), x + 1, y);
					x += 2;
					if (od)
						break;
				}
				previousRow = row;
				if (od)
					break;
			}
			image.setBackGround(false);
		} else {
			// Unlike the non-interlaced branch, this size uses width * height samples plus the
			// filter byte count the superclass gives for this height.
			byte[] data = new byte[bufferSize((long) this.height * this.width * this.samplesPerPixel + super.filterByteCount(this.height))];
			byte[] result = new byte[bufferSize((long) this.height * this.width
					* this.samplesPerPixel)];
			try {
				inflater.inflate(data);
			} catch (DataFormatException dfe) {
				throw new ImageParsingException(
						errorMessages[1] + dfe);
			}

			image = new GridImage(this.height, this.width, pixelFormat);
			image.setBackGround(true);

			// Starts at zero and grows by each pass's row count, so the passes must run in order 1
			// to 7.
			IntHolder rowOffset = new IntHolder(0);
			for (int pass = 1; pass <= 7; pass++) {
				decodeInterlacedPass(pass, data, image, rowOffset, IntHolder);
				if (od)
					break;
			}
			image.setBackGround(false);
		}
		// Transparency is attached after all pixels are written, converted from the indexed 8-bit
		// form to the requested pixel format.
		image.getPixelData().setTrns(super.expandTransparency(PixelFormat.Indexed8Bpp, pixelFormat));

		return image;
	}

	/**
	 * Ceiling of width / 2, since each byte holds two 4-bit pixels. Width 4 gives 2, and width 5
	 * gives (int) 3.5, which is 3.
	 */
	int bytesPerRow() {
		return (int) (width * 0.5f + ((width % 2 == 0) ? 0 : 1));
	}

	/**
	 * Rejects any size that is negative or above Integer.MAX_VALUE. For example, 50000 × 50000
	 * gives 2.5 billion and throws rather than wrapping around.
	 */
	private static int bufferSize(long size) {
		if (size < 0 || size > Integer.MAX_VALUE) {
			throw new ImageParsingException("Image dimensions exceed the supported size.");
		}
		return (int) size;
	}

	/**
	 * Each palette entry is three bytes (red, green, blue). With a 30-byte palette, index 9 gives
	 * offset 27 and is accepted, while index 10 gives offset 30 and throws.
	 */
	private int paletteOffset(int paletteIndex) {
		int offset = paletteIndex * 3;
		if (offset + 2 >= getPngImage().getPalette().length) {
			throw new ImageParsingException("Palette index out of range.");
		}
		return offset;
	}

	// Decodes one interlace pass of 4-bit indexed data; IntHolder holds the
	// scanline at which the pass starts and is advanced past it.
	private void decodeInterlacedPass(int pass, byte[] data, GridImage image,
			IntHolder IntHolder, IntHolder y) {
		int row_num = 0;
		int col_num = 0;
		byte[] previousRow = null;
		boolean od = PngDecoder.isEnabled();
		switch (pass) {
		case 1: {
			// Pass 1 covers every eighth pixel in both directions, starting at (0,0). Height 10
			// gives 1 + 1 = 2 rows, at y = 0 and 8.
			row_num = (this.height / 8) + ((this.height % 8 > 0) ? 1 : 0);
			col_num = (this.width / 8)
					+ ((this.width % 8 > 0) ? 1 : 0);
			// Packed bytes per pass row is the ceiling of col_num / 2. Three columns need 2 bytes,
			// and the last low nibble is ignored.
			int rowBytes = col_num / 2 + ((col_num % 2 > 0) ? 1 : 0);
			for (int i = IntHolder.value; i < row_num; i++) {
				byte[] row = unfilterRow(data, i,
						this.samplesPerPixel, previousRow, rowBytes, y);
				int x = 0;
				int b = 0;
				while (b < col_num) {
					// Each nibble is guarded by b < col_num, so an odd column count stops after
					// the high nibble of the last byte.
					if (b < col_num) {
						int palletteIndex = paletteOffset((row[x] & 0xF0) >> 4);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 8, i * 8);
						++b;
					}
					if (b < col_num) {
						int palletteIndex = paletteOffset(row[x] & 0x0F);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 8, i * 8);
						++b;
					}
					x += this.samplesPerPixel;
					if (!od) {
						break;
					}
				}
				previousRow = row;
				if (!od) {
					break;
				}
			}

			// Moves the shared start past this pass's rows, so the next pass unfilters the
			// scanlines that follow in data.
			IntHolder.value = IntHolder.value + row_num;
			return;
		}
		case 2: {
			row_num = (this.height / 8)
					+ ((this.height % 8 > 0) ? 1 : 0);
			// Pass 2 starts at x = 4 with step 8, so a column exists in the final partial block
			// only when width % 8 is at least 5. Width 10 gives 1 column, at x = 4.
			col_num = (this.width / 8)
					+ ((this.width % 8 >= 5) ? 1 : 0);
			if (col_num == 0) row_num = 0; // a pass with no columns holds no rows, not even their filter bytes
			int rowBytes = col_num / 2 + ((col_num % 2 > 0) ? 1 : 0);
			for (int i = IntHolder.value; i < row_num + IntHolder.value; i++) {
				byte[] row = unfilterRow(data, i,
						this.samplesPerPixel, previousRow, rowBytes, y);
				int x = 0;
				int b = 0;
				while (b < col_num) {
					if (b < col_num) {
						int palletteIndex = paletteOffset((row[x] & 0xF0) >> 4);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 8 + 4, (i - IntHolder.value) * 8);
						++b;
					}
					if (b < col_num) {
						int palletteIndex = paletteOffset(row[x] & 0x0F);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 8 + 4, (i - IntHolder.value) * 8);
						++b;
					}
					x += this.samplesPerPixel;
					if (!od) {
						break;
					}
				}
				previousRow = row;
				if (!od) {
					break;
				}
			}

			IntHolder.value = IntHolder.value + row_num;
			return;
		}
		case 3: {
			row_num = (this.height / 8)
					+ ((this.height % 8 >= 5) ? 1 : 0);
			col_num = (this.width / 8)
					+ ((this.width % 8 >= 5) ? 1 : 0);
			// Pass 3 columns have step 4 from x = 0. Width 10 gives 1 * 2 + 1 = 3 columns, at x =
			// 0, 4 and 8, on rows y = 4, 12, and so on.
			col_num = col_num * 2;
			col_num += ((this.width % 8 >= 1) && (this.width % 8 < 5) ? 1 : 0);
			int rowBytes = col_num / 2 + ((col_num % 2 > 0) ? 1 : 0);
			for (int i = IntHolder.value; i < row_num + IntHolder.value; i++) {
				byte[] row = unfilterRow(data, i,
						this.samplesPerPixel, previousRow, rowBytes, y);
				int x = 0;
				int b = 0;
				while (b < col_num) {
					if (b < col_num) {
						int palletteIndex = paletteOffset((row[x] & 0xF0) >> 4);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 4, (i - IntHolder.value) * 8 + 4);
						++b;
					}
					if (b < col_num) {
						int palletteIndex = paletteOffset(row[x] & 0x0F);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 4, (i - IntHolder.value) * 8 + 4);
						++b;
					}
					x += this.samplesPerPixel;
					if (!od) {
						break;
					}
				}
				previousRow = row;
				if (!od) {
					break;
				}
			}

			IntHolder.value = IntHolder.value + row_num;
			return;
		}
		case 4: {
			row_num = (this.height / 8)
					+ ((this.height % 8 >= 5) ? 1 : 0);
			// Pass 4 rows have step 4 from y = 0. Height 10 gives 1 * 2 + 1 = 3 rows, at y = 0, 4
			// and 8.
			row_num = row_num * 2;
			row_num += ((this.height % 8 >= 1) && (this.height % 8 < 5) ? 1 : 0);
			col_num = (this.width / 8)
					+ ((this.width % 8 >= 7) ? 1 : 0);
			col_num *= 2;
			col_num += ((this.width % 8 >= 3) && (this.width % 8 < 7) ? 1 : 0);
			// With width 2, col_num is 0 * 2 + 0 = 0, so pass 4 consumes no scanlines.
			if (col_num == 0) row_num = 0;
			int rowBytes = col_num / 2 + ((col_num % 2) > 0 ? 1 : 0);

			for (int i = IntHolder.value; i < row_num + IntHolder.value; i++) {
				byte[] row = unfilterRow(data, i,
						this.samplesPerPixel, previousRow, rowBytes, y);
				int x = 0;
				int b = 0;
				while (b < col_num) {
					if (b < col_num) {
						int palletteIndex = paletteOffset((row[x] & 0xF0) >> 4);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 4 + 2, (i - IntHolder.value) * 4);
						++b;
					}

					if (b < col_num) {
						int palletteIndex = paletteOffset(row[x] & 0x0F);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 4 + 2, (i - IntHolder.value) * 4);
						++b;
					}
					x += this.samplesPerPixel;
					if (!od) {
						break;
					}
				}
				previousRow = row;
				if (!od) {
					break;
				}
			}

			IntHolder.value = IntHolder.value + row_num;
			return;
		}
		case 5: {
			row_num = (this.height / 8)
					+ ((this.height % 8 >= 7) ? 1 : 0);
			row_num *= 2;
			row_num += (this.height % 8 >= 3 && this.height % 8 < 7 ? 1 : 0);
			col_num = (this.width / 8)
					+ ((this.width % 8 >= 7) ? 1 : 0);
			// Pass 5 columns have step 2 from x = 0. Width 10 gives 1 * 4 + 1 = 5 columns, at x =
			// 0 through 8, on rows y = 2, 6, and so on.
			col_num *= 4;
			col_num += (this.width % 8 >= 5 && this.width % 8 < 7 ? 3 : 0);
			col_num += (this.width % 8 >= 3 && this.width % 8 < 5 ? 2 : 0);
			col_num += (this.width % 8 >= 1 && this.width % 8 < 3 ? 1 : 0);
			int rowBytes = col_num / 2 + ((col_num % 2) > 0 ? 1 : 0);

			for (int i = IntHolder.value; i < row_num + IntHolder.value; i++) {
				byte[] row = unfilterRow(data, i,
						this.samplesPerPixel, previousRow, rowBytes, y);
				int x = 0;
				int b = 0;
				while (b < col_num) {
					if (b < col_num) {
						int palletteIndex = paletteOffset((row[x] & 0xF0) >> 4);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 2, (i - IntHolder.value) * 4 + 2);
						++b;
					}

					if (b < col_num) {
						int palletteIndex = paletteOffset(row[x] & 0x0F);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 2, (i - IntHolder.value) * 4 + 2);
						++b;
					}
					x += this.samplesPerPixel;
					if (!od) {
						break;
					}
				}
				previousRow = row;
				if (!od) {
					break;
				}
			}
			IntHolder.value = IntHolder.value + row_num;

			return;
		}
		case 6: {
			row_num = (this.height / 8)
					+ ((this.height % 8 >= 7) ? 1 : 0);
			row_num *= 4;
			row_num += (this.height % 8 >= 5 && this.height % 8 < 7 ? 3 : 0);
			row_num += (this.height % 8 >= 3 && this.height % 8 < 5 ? 2 : 0);
			row_num += (this.height % 8 >= 1 && this.height % 8 < 3 ? 1 : 0);
			col_num = (this.width / 8)
					+ ((this.width % 8 >= 8) ? 1 : 0);
			col_num *= 4;
			// Pass 6 columns have step 2 from x = 1. Width 10 gives 1 * 4 + 1 = 5 columns, at x =
			// 1 through 9. With width 1, col_num is 0, and the pass reads no rows.
			col_num += (this.width % 8 >= 6 && this.width % 8 < 8 ? 3 : 0);
			col_num += (this.width % 8 >= 4 && this.width % 8 < 6 ? 2 : 0);
			col_num += (this.width % 8 >= 2 && this.width % 8 < 4 ? 1 : 0);
			if (col_num == 0) row_num = 0;
			int rowBytes = col_num / 2 + ((col_num % 2) > 0 ? 1 : 0);
			for (int i = IntHolder.value; i < row_num + IntHolder.value; i++) {
				byte[] row = unfilterRow(data, i,
						this.samplesPerPixel, previousRow, rowBytes, y);
				int x = 0;
				int b = 0;
				while (b < col_num) {
					if (b < col_num) {
						int palletteIndex = paletteOffset((row[x] & 0xF0) >> 4);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 2 + 1, (i - IntHolder.value) * 2);
						++b;
					}

					if (b < col_num) {
						int palletteIndex = paletteOffset(row[x] & 0x0F);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b * 2 + 1, (i - IntHolder.value) * 2);
						++b;
					}
					x += this.samplesPerPixel;
					if (!od) {
						break;
					}
				}
				previousRow = row;
				if (!od) {
					break;
				}

			}

			IntHolder.value = IntHolder.value + row_num;
			return;
		}
		case 7: {
			row_num = (this.height / 8)
					+ ((this.height % 8 == 8) ? 1 : 0);
			// Pass 7 covers the odd rows. Height 10 gives 1 * 4 + 1 = 5 rows, at y = 1, 3, 5, 7
			// and 9.
			row_num *= 4;
			row_num += (this.height % 8 >= 6 && this.height % 8 < 8 ? 3 : 0);
			row_num += (this.height % 8 >= 4 && this.height % 8 < 6 ? 2 : 0);
			row_num += (this.height % 8 >= 2 && this.height % 8 < 4 ? 1 : 0);

			col_num = (this.width / 8)
					+ ((this.width % 8 == 8) ? 1 : 0);
			// Pass 7 uses every column, so col_num ends up equal to the full width. Width 10 gives
			// 8 + 2.
			col_num *= 8;
			col_num += (this.width % 8 == 7 ? 7 : 0);
			col_num += (this.width % 8 == 6 ? 6 : 0);
			col_num += (this.width % 8 == 5 ? 5 : 0);
			col_num += (this.width % 8 == 4 ? 4 : 0);
			col_num += (this.width % 8 == 3 ? 3 : 0);
			col_num += (this.width % 8 == 2 ? 2 : 0);
			col_num += (this.width % 8 == 1 ? 1 : 0);
			int rowBytes = col_num / 2 + ((col_num % 2) > 0 ? 1 : 0);

			for (int i = IntHolder.value; i < row_num + IntHolder.value; i++) {

				byte[] row = unfilterRow(data, i,
						this.samplesPerPixel, previousRow, rowBytes, y);
				int x = 0;
				int b = 0;
				while (b < col_num) {

					if (b < col_num) {
						int palletteIndex = paletteOffset((row[x] & 0xF0) >> 4);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b, (i - IntHolder.value) * 2 + 1);
						++b;
					}

					if (b < col_num) {
						int palletteIndex = paletteOffset(row[x] & 0x0F);
						image.setPixel(
								new RgbColor2(getPngImage().getPalette()[palletteIndex],
										getPngImage().getPalette()[palletteIndex + 1],
										getPngImage().getPalette()[palletteIndex + 2]),
								b, (i - IntHolder.value) * 2 + 1);
						++b;

					}
					x += this.samplesPerPixel;
					if (!od) {
						break;
					}
				}
				previousRow = row;
				if (!od) {
					break;
				}
			}
			IntHolder.value += row_num;
			return;
		}

		default:
			return;
		}

	}

	private static ImageParsingException wrapException(
			ImageParsingException imageParsingException) {
		return imageParsingException;
	}

	/**
	 * Only a one-char input is changed, by XOR with 42. Longer inputs are returned as their char
	 * array unchanged.
	 */
	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] = (char) (chars[0] ^ 42);
		return chars;
	}

	/**
	 * Each char is XORed with the key i and with a value that cycles every 7 positions. The passed
	 * array is changed in place, and the result is interned.
	 */
	private static String decodeString(int i, char[] chars)
	{	
		char[] out = chars;
		int y = i;
		int j = 0;
		for (int max = chars.length; max > j; j++)
			out[j] = (char) (out[j] ^ y ^ (int) (j % 7 == 1 ? 63 : j % 7 == 5 ? 23 : j % 7 == 2 ? 61 : j % 7 == 0 ? 2 : (int) (j % 7 == 3 ? 121 : (int) (j % 7 == 4 ? 124 : 42))));
		return new String(chars).intern();
	}
}
