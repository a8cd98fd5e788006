/*
 * Holds the one-dimensional CCITT run-length code tables as maps keyed by code length and value,
 * and reads codes bit by bit from a strip. The static block fills DECODE and ENCODE from the
 * space-separated bit strings. StripDecoder uses readRun with copying off to read horizontal-mode
 * runs, and ENCODE to write them. With copying on, the constructor walks each row's alternating
 * white and black runs, skipping end-of-line codes and fill bits, and ORs each code's bits into
 * the caller's output buffer from the given byte and bit offset, so that region must start zeroed.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

/**
 * Copies the rows of a strip of one-dimensional (modified Huffman) CCITT data bit for bit into a
 * continuous output stream, leaving out end-of-line codes and fill bits. Also holds the run-length
 * codes that StripDecoder uses.
 */
class CcittStripDecoder
{
	// the run-length codes of ITU-T T.4: terminating codes 0 to 63, make-up codes 64 to 1728 and
	// the extended make-up codes 1792 to 2560 that both colors share
	private static final String WHITE_TERMINATING = "00110101 000111 0111 1000 1011 1100 1110 1111 10011 10100 00111 01000 001000 000011 110100 110101 101010 101011 0100111 0001100 0001000 0010111 0000011 0000100 0101000 0101011 0010011 0100100 0011000 00000010 00000011 00011010 00011011 00010010 00010011 00010100 00010101 00010110 00010111 00101000 00101001 00101010 00101011 00101100 00101101 00000100 00000101 00001010 00001011 01010010 01010011 01010100 01010101 00100100 00100101 01011000 01011001 01011010 01011011 01001010 01001011 00110010 00110011 00110100";
	private static final String WHITE_MAKEUP = "11011 10010 010111 0110111 00110110 00110111 01100100 01100101 01101000 01100111 011001100 011001101 011010010 011010011 011010100 011010101 011010110 011010111 011011000 011011001 011011010 011011011 010011000 010011001 010011010 011000 010011011";
	private static final String BLACK_TERMINATING = "0000110111 010 11 10 011 0011 0010 00011 000101 000100 0000100 0000101 0000111 00000100 00000111 000011000 0000010111 0000011000 0000001000 00001100111 00001101000 00001101100 00000110111 00000101000 00000010111 00000011000 000011001010 000011001011 000011001100 000011001101 000001101000 000001101001 000001101010 000001101011 000011010010 000011010011 000011010100 000011010101 000011010110 000011010111 000001101100 000001101101 000011011010 000011011011 000001010100 000001010101 000001010110 000001010111 000001100100 000001100101 000001010010 000001010011 000000100100 000000110111 000000111000 000000100111 000000101000 000001011000 000001011001 000000101011 000000101100 000001011010 000001100110 000001100111";
	private static final String BLACK_MAKEUP = "0000001111 000011001000 000011001001 000001011011 000000110011 000000110100 000000110101 0000001101100 0000001101101 0000001001010 0000001001011 0000001001100 0000001001101 0000001110010 0000001110011 0000001110100 0000001110101 0000001110110 0000001110111 0000001010010 0000001010011 0000001010100 0000001010101 0000001011010 0000001011011 0000001100100 0000001100101";
	private static final String EXTENDED_MAKEUP = "00000001000 00000001100 00000001101 000000010010 000000010011 000000010100 000000010101 000000010110 000000010111 000000011100 000000011101 000000011110 000000011111";

	/** Per color (0 white, 1 black): run length by (code length << 16 | code). */
	static final java.util.HashMap<Integer, Integer>[] DECODE = new java.util.HashMap[2];
	/** Per color: the code (length << 16 | code) of each terminating (0..63) and make-up (64..104) length. */
	static final int[][] ENCODE = new int[2][105];

	/**
	 * Index 64 + i of a make-up list holds run (i + 1) * 64, so index 64 holds 64 and, after the
	 * thirteen extended codes, index 103 holds 2560; StripDecoder.writeRun relies on that last
	 * index.
	 */
	static
	{
		String[][] tables = { { WHITE_TERMINATING, WHITE_MAKEUP }, { BLACK_TERMINATING, BLACK_MAKEUP } };
		for (int color = 0; color < 2; color++)
		{
			DECODE[color] = new java.util.HashMap<Integer, Integer>();
			String[] terminating = tables[color][0].split(" ");
			// The extended make-up codes are appended to each color's own list, so both colors'
			// DECODE maps and ENCODE rows carry them.
			String[] makeup = (tables[color][1] + " " + EXTENDED_MAKEUP).split(" ");
			for (int i = 0; i < terminating.length; i++)
			{
				add(color, i, i, terminating[i]);
			}
			for (int i = 0; i < makeup.length; i++)
			{
				add(color, 64 + i, (i + 1) * 64, makeup[i]);
			}
		}
	}

	private static void add(int color, int index, int run, String code)
	{
		// Keying on the length as well as the value keeps apart codes that differ only in leading
		// zeros: 011 and 0011 both have value 3 but get keys 3 << 16 | 3 and 4 << 16 | 3.
		int key = code.length() << 16 | Integer.parseInt(code, 2);
		DECODE[color].put(key, run);
		ENCODE[color][index] = key;
	}

	private byte[] input;
	/**
	 * Bit position in input, counted from the most significant bit of input[0].
	 */
	private int inputBit;
	private byte[] output;
	/**
	 * Next output position: byte index, and the bit within it with 0 as the most significant bit.
	 */
	private int byteOffset;
	private int bitOffset;

	CcittStripDecoder(byte[] strip, int width, int rows, boolean twoDimensional, byte[] output, int byteOffset, int bitOffset)
	{
		this.input = strip;
		this.output = output;
		this.byteOffset = byteOffset;
		this.bitOffset = bitOffset;
		// The loop also stops when skipEndOfLines finds no more data, so a strip with fewer rows
		// than asked leaves the rest of the output untouched.
		for (int row = 0; row < rows && skipEndOfLines(); row++)
		{
			int color = 0;
			for (int column = 0; column < width; )
			{
				// Each row starts white; columns advance by every run, make-up and terminating
				// alike, until the width is reached.
				int run = readRun(color, true);
				column += run;
				// A make-up code (64 and up) is followed by a terminating code of the same color,
				// so only a terminating code switches between white and black.
				if (run < 64)
				{
					color ^= 1;
				}
			}
		}
	}

	/** Skips fill bits and end-of-line codes; false at the end of the strip. */
	private boolean skipEndOfLines()
	{
		while (true)
		{
			int start = inputBit;
			int zeros = 0;
			while (inputBit < input.length * 8 && bit(input, inputBit) == 0)
			{
				inputBit++;
				zeros++;
			}
			// Running out of bits while counting zeros means the strip has ended.
			if (inputBit >= input.length * 8)
			{
				return false;
			}
			// Eleven or more zeros followed by a one form an end-of-line code, fill bits included;
			// the one is skipped and the search repeats for consecutive end-of-line codes.
			if (zeros >= 11)
			{
				inputBit++;
				continue;
			}
			// Fewer zeros belong to the next run code, so the position is rewound to read it.
			inputBit = start;
			return true;
		}
	}

	/** Reads one run code of the color; copies its bits to the output when asked. */
	int readRun(int color, boolean copy)
	{
		int code = 0;
		// Codes are prefix-free, so the first length whose (length, code) key is in the map is the
		// code; thirteen bits cover the longest codes in the tables, and no match by then, or the
		// end of input, is an error.
		for (int length = 1; length <= 13; length++)
		{
			if (inputBit >= input.length * 8)
			{
				break;
			}
			code = code << 1 | bit(input, inputBit++);
			Integer run = DECODE[color].get(length << 16 | code);
			if (run != null)
			{
				if (copy)
				{
					// Only the matched bits are copied, which is how the end-of-line codes and
					// fill bits skipped earlier are left out of the output.
					writeBits(code, length);
				}
				return run;
			}
		}
		throw new ImageParsingException("Invalid CCITT data.");
	}

	private void writeBits(int code, int length)
	{
		// Bits are ORed in, most significant first, so the output must be zero from the start
		// offset on.
		for (int i = length - 1; i >= 0; i--)
		{
			if (((code >> i) & 1) != 0)
			{
				output[byteOffset] |= (byte)(0x80 >> bitOffset);
			}
			if (++bitOffset == 8)
			{
				bitOffset = 0;
				byteOffset++;
			}
		}
	}

	static int bit(byte[] data, int position)
	{
		// Positions count from the most significant bit: position 10 is byte 1 shifted right by 7
		// - 2 = 5.
		return (data[position >> 3] >> (7 - (position & 7))) & 1;
	}

	/**
	 * Lets StripDecoder move this cursor to its own mode-reading position before each
	 * horizontal-mode run and read back, through getPosition, where the run ended.
	 */
	void setPosition(int bit)
	{
		inputBit = bit;
	}

	int getPosition()
	{
		return inputBit;
	}

	int getByteOffset()
	{
		return byteOffset;
	}

	int getBitOffset()
	{
		return bitOffset;
	}
}
