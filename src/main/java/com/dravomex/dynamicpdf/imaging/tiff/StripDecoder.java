/*
 * Joins the separately coded strips of a CCITT Group 4 image into one Group 4 stream. The
 * constructor reads each strip through the TIFF directory, reverses its bit order when asked, and
 * decodes it into rows of one byte per pixel (0 white, 1 black), against a reference line that
 * starts white in every strip. All rows are then coded again against one reference line running
 * through the whole image, and the stream ends with two end-of-line codes. getData gives the
 * buffer and getLength its used byte count. Run codes come from CcittStripDecoder's DECODE and
 * ENCODE tables.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

/**
 * Joins the strips of a CCITT Group 4 (T.6) image into one Group 4 stream: each strip is coded on
 * its own, so the strips are decoded to rows and the rows coded again as one image.
 */
class StripDecoder
{
	/**
	 * Grows by doubling in writeBits; only the first getLength bytes are data.
	 */
	private byte[] output;
	private int outputBit;

	StripDecoder(TiffIfd ifd, int[] stripOffsets, int[] stripByteCounts, boolean reverseBits, int width, int height, int rowsPerStrip)
	{
		if (rowsPerStrip <= 0)
		{
			// A missing or zero rows-per-strip value means one strip holds the whole image.
			rowsPerStrip = height;
		}
		byte[][] rows = new byte[height][];
		int row = 0;
		// Stops at the shorter of the offset and count lists, or once every row is filled.
		for (int i = 0; i < stripOffsets.length && i < stripByteCounts.length && row < height; i++)
		{
			// The sum is taken as a long, so a large offset plus count cannot wrap around and pass
			// the file length check.
			if (stripByteCounts[i] < 0 || (long)stripOffsets[i] + stripByteCounts[i] > ifd.getFileLength())
			{
				throw new ImageParsingException("Invalid TIFF strip data.");
			}
			byte[] strip = new byte[stripByteCounts[i]];
			ifd.readBytesAt(stripOffsets[i], strip, 0, strip.length);
			if (reverseBits)
			{
				for (int j = 0; j < strip.length; j++)
				{
					strip[j] = TiffImageBase.reverseBitOrderTable[strip[j] & 0xFF];
				}
			}
			// Each strip decodes at most the rows left, so 100 rows at 64 per strip gives 64 and
			// then 36; decodeStrip returns the next row index, which falls short when a strip's
			// data ends early.
			row = decodeStrip(strip, width, Math.min(rowsPerStrip, height - row), rows, row);
		}
		// A first size guess; writeBits grows the buffer if the coded rows need more.
		output = new byte[height * (width / 4 + 4) + 16];
		byte[] reference = new byte[width];
		for (int r = 0; r < height; r++)
		{
			// Rows that no strip supplied are coded as white.
			byte[] line = rows[r] == null ? new byte[width] : rows[r];
			encodeRow(line, reference, width);
			// Each row is the reference for the next, so the strips read as one continuous Group 4
			// image.
			reference = line;
		}
		// Two 12-bit end-of-line codes, eleven zeros and a one each, close the stream.
		writeBits(1, 12);
		writeBits(1, 12);
	}

	byte[] getData()
	{
		return output;
	}

	int getLength()
	{
		// Rounds up to whole bytes: 13 bits give 2 bytes.
		return (outputBit + 7) / 8;
	}

	private static int nextChange(byte[] line, int from, int width)
	{
		// A changing element is a pixel whose color differs from the pixel before it, with the
		// pixel before the first counting as white; width stands for the imaginary element past
		// the end of the line.
		for (int x = Math.max(from, 0); x < width; x++)
		{
			if (line[x] != (x == 0 ? 0 : line[x - 1]))
			{
				return x;
			}
		}
		return width;
	}

	/** b1: the first changing element of the reference line after a0 whose color is not the color of a0. */
	private static int findB1(byte[] reference, int a0, int color, int width)
	{
		int x = nextChange(reference, a0 + 1, width);
		while (x < width && reference[x] == color)
		{
			x = nextChange(reference, x + 1, width);
		}
		return x;
	}

	private int decodeStrip(byte[] strip, int width, int rowCount, byte[][] rows, int row)
	{
		// The bit cursor lives in a one-element array so readMode can advance it for the caller.
		int[] position = { 0 };
		// Group 4 codes the first row of each strip against an all-white line.
		byte[] reference = new byte[width];
		// Built with zero rows, so it only serves to read horizontal-mode runs through its code
		// tables.
		CcittStripDecoder runs = new CcittStripDecoder(strip, width, 0, false, null, 0, 0);
		for (int r = 0; r < rowCount; r++)
		{
			byte[] line = new byte[width];
			// a0 starts at -1, the imaginary white element before the first pixel.
			int a0 = -1;
			int color = 0;
			while (a0 < width)
			{
				int previous = a0;
				int b1 = findB1(reference, a0, color, width);
				int b2 = nextChange(reference, b1 + 1, width);
				int mode = readMode(strip, position);
				if (mode == -1000)
				{
					// End of data ends the strip early; the rows already decoded are kept.
					return row;
				}
				if (mode == 100)
				{
					// Pass mode: a0's color continues up to b2, and the color does not change.
					java.util.Arrays.fill(line, Math.max(a0, 0), b2, (byte)color);
					a0 = b2;
				}
				else if (mode == 200)
				{
					// The run reader takes over the shared cursor for the two runs and hands it
					// back afterwards.
					runs.setPosition(position[0]);
					int start = Math.max(a0, 0);
					// Horizontal mode gives a run of a0's color and then a run of the other color,
					// each possibly made of make-up codes plus a terminating code; after a2 the
					// color is a0's color again.
					int first = readRunLength(runs, color);
					int second = readRunLength(runs, color ^ 1);
					position[0] = runs.getPosition();
					// Runs are clipped to the width so corrupt lengths cannot fill past the line.
					int a1 = Math.min(width, start + first);
					int a2 = Math.min(width, a1 + second);
					java.util.Arrays.fill(line, start, a1, (byte)color);
					java.util.Arrays.fill(line, a1, a2, (byte)(color ^ 1));
					a0 = a2;
				}
				else
				{
					// Vertical mode puts a1 at b1 plus an offset of -3 to 3, clamped to the line,
					// then switches color.
					int a1 = Math.min(width, Math.max(0, b1 + mode));
					java.util.Arrays.fill(line, Math.max(a0, 0), Math.max(a1, Math.max(a0, 0)), (byte)color);
					a0 = a1;
					color ^= 1;
				}
				// Every mode must move a0 forward; data that does not would otherwise loop here
				// forever.
				if (a0 <= previous)
				{
					throw new ImageParsingException("Invalid CCITT data.");
				}
			}
			rows[row++] = line;
			reference = line;
		}
		return row;
	}

	private static int readRunLength(CcittStripDecoder runs, int color)
	{
		int total = 0;
		int run;
		do
		{
			// Make-up codes (64 and up) are followed by more codes, and the sum ends at the first
			// terminating code: 1728 and then 12 gives 1740.
			run = runs.readRun(color, false);
			total += run;
		}
		while (run >= 64);
		return total;
	}

	/** The mode code: 100 pass, 200 horizontal, -3..3 vertical, -1000 end of data. */
	private static int readMode(byte[] strip, int[] position)
	{
		// Leading zeros select the mode: 1 is vertical 0, 01x vertical ±1, 001 horizontal, 0001
		// pass, 00001x and 000001x vertical ±2 and ±3, the last bit giving the sign.
		int zeros = 0;
		while (position[0] < strip.length * 8 && CcittStripDecoder.bit(strip, position[0]) == 0)
		{
			position[0]++;
			zeros++;
		}
		// Six or more zeros, as in the end-of-line codes that end a Group 4 stream, or the end of
		// the strip, both count as end of data.
		if (position[0] >= strip.length * 8 || zeros >= 6)
		{
			return -1000;
		}
		// Skips the one that ends the zeros.
		position[0]++;
		switch (zeros)
		{
			case 0:
				return 0;
			case 1:
				return CcittStripDecoder.bit(strip, position[0]++) == 1 ? 1 : -1;
			case 2:
				return 200;
			case 3:
				return 100;
			default:
				// Example: 000011 has four zeros and sign bit 1, giving +2.
				int sign = CcittStripDecoder.bit(strip, position[0]++) == 1 ? 1 : -1;
				return sign * (zeros - 2);
		}
	}

	private void encodeRow(byte[] line, byte[] reference, int width)
	{
		int a0 = -1;
		int color = 0;
		while (a0 < width)
		{
			// a1 and a2 are the next two changes on the coding line after a0, b1 and b2 those on
			// the reference line, exactly as in decoding.
			int a1 = nextChange(line, a0 + 1, width);
			int a2 = nextChange(line, a1 + 1, width);
			int b1 = findB1(reference, a0, color, width);
			int b2 = nextChange(reference, b1 + 1, width);
			// Pass mode, code 0001, when the reference run ends before a1.
			if (b2 < a1)
			{
				writeBits(1, 4);
				a0 = b2;
			}
			else if (Math.abs(a1 - b1) <= 3)
			{
				int d = a1 - b1;
				if (d == 0)
				{
					writeBits(1, 1);
				}
				else
				{
					// Vertical codes are 1 for 0, then 01x, 000001x or 0000001x with x 1 for right
					// and 0 for left; the length is 3 for ±1 and |d| + 4 (6 or 7) otherwise, so
					// readMode sees length - 2 zeros.
					int length = Math.abs(d) == 1 ? 3 : Math.abs(d) + 4;
					writeBits(d > 0 ? 3 : 2, length);
				}
				a0 = a1;
				color ^= 1;
			}
			else
			{
				// Horizontal mode, code 001, then both runs; Math.max covers a0 at -1 at the start
				// of a row.
				writeBits(1, 3);
				writeRun(color, a1 - Math.max(a0, 0));
				writeRun(color ^ 1, a2 - a1);
				a0 = a2;
			}
		}
	}

	private void writeRun(int color, int run)
	{
		// A 2560 make-up code is written while the rest is 2624 or more, so afterwards run / 64 is
		// at most 40 and the make-up index at most 103. Example: 3000 gives 2560, then 384 (index
		// 69), then terminating 56.
		while (run >= 2624)
		{
			writeCode(CcittStripDecoder.ENCODE[color][103]);
			run -= 2560;
		}
		if (run >= 64)
		{
			writeCode(CcittStripDecoder.ENCODE[color][63 + run / 64]);
			run %= 64;
		}
		// A terminating code ends every run, 0 included.
		writeCode(CcittStripDecoder.ENCODE[color][run]);
	}

	private void writeCode(int code)
	{
		// ENCODE keys hold the code length above bit 16 and the code below it.
		writeBits(code & 0xFFFF, code >>> 16);
	}

	private void writeBits(int code, int length)
	{
		for (int i = length - 1; i >= 0; i--)
		{
			// Doubles the buffer when the byte for the next bit lies past its end; new bytes are
			// zero, so ORing bits in works.
			if (outputBit / 8 >= output.length)
			{
				output = java.util.Arrays.copyOf(output, output.length * 2);
			}
			if (((code >> i) & 1) != 0)
			{
				output[outputBit >> 3] |= (byte)(0x80 >> (outputBit & 7));
			}
			outputBit++;
		}
	}
}
