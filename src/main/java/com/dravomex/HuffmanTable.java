/*
 * Builds canonical Huffman decoding tables from 16 per-length code counts. It assigns consecutive
 * codes in order of increasing bit length. For each length it records the offset from a code to
 * its symbol index and a left-aligned 16-bit bound. It also fills a 512-entry table that maps a
 * 9-bit prefix straight to the symbol of any code up to 9 bits long. All of this work happens in
 * the constructor, and the getters return the internal arrays themselves.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

class HuffmanTable {
	private byte[] lookup;

	private byte[] codeValues;

	private byte[] codeLengths;

	private int[] maxCodes;

	private int[] valPtr;

	/**
	 * Width in bits of the prefix used by the fast table; each table built allocates lookup with 1
	 * << tableCount entries, which is 512 at the value 9.
	 */
	static int tableCount = 9;

	private static final String errorMessage = transformString(100,
			prepareChars(""));

	/**
	 * codeCounts[i] is the number of codes that are i + 1 bits long; only entries 0 to 15 are
	 * read, and their sum n sizes the per-symbol arrays.
	 */
	HuffmanTable(int[] codeCounts) {
		boolean z = JpegDecoderUtils.getRegistry() != null;
		int n = 0;
		for (int i = 0; i < 16; ++i) {
			n += codeCounts[i];

			if (z)
				break;
		}
		this.lookup = new byte[1 << tableCount];
		this.codeValues = new byte[n];
		this.codeLengths = new byte[n];
		this.maxCodes = new int[18];
		this.valPtr = new int[17];

		int pos = 0;
		// Symbols receive their lengths in ascending order, so symbol order is also code order:
		// counts {0, 2, 1, 0, ...} give the lengths {2, 2, 3}.
		for (int len = 0; len < 16; ++len) {
			for (int j = 0; j < codeCounts[len]; ++j) {
				this.codeLengths[pos++] = (byte) (1 + len);

				if (z)
					break;
			}
			if (z)
				break;
		}
		// Assign canonical codes in order of increasing bit length
		int[] codes = new int[256];
		int k = 0;
		int code = 0;
		int bits = 1;
		while (bits <= 16) {
			// valPtr[bits] is set so that code + valPtr[bits] gives the symbol index. With lengths
			// {2, 2, 3}, the 3-bit code 4 is symbol 2, and valPtr[3] = 2 - 4 = -2.
			this.valPtr[bits] = k - code;
			if (k < n) {
				if (this.codeLengths[k] == bits) {
					do {
						codes[k++] = code++;
					} while (k < n && this.codeLengths[k] == bits);
					// The last code assigned at this length must fit in bits bits; if it doesn't,
					// the counts describe more codes than the length can hold, and construction
					// throws.
					if (code - 1 >= 1 << bits) {
						throw new ImageParsingException(
								errorMessage);
					}
				}
			}

			// Stores the first unused code of this length, left-aligned to 16 bits. For lengths
			// {2, 2, 3}, maxCodes[2] = 2 << 14 = 32768.
			this.maxCodes[bits] = code << 16 - bits;
			code <<= 1;
			bits++;
			if (z)
				break;
		}
		// When the loop ends, bits is 17, so this sentinel goes into maxCodes[17], above any
		// 16-bit value.
		this.maxCodes[bits] = 2147483647;
		for (int i = 0; i < this.lookup.length; i++) {
			// -1 marks the prefixes that no code of 9 bits or fewer matches.
			this.lookup[i] = -1;

			if (z) {
				break;
			}
		}
		// Fill the fast lookup table for codes no longer than tableCount bits
		int symbol = 0;
		while (symbol < k) {
			int length = this.codeLengths[symbol];
			if (length <= tableCount) {
				// A code of length L fills all 2^(9 - L) prefixes that begin with it: the 2-bit
				// code 01 covers entries 128 through 255.
				int start = codes[symbol] << tableCount - length;
				int count = 1 << tableCount - length;
				for (int j = 0; j < count; j++) {
					this.lookup[start + j] = (byte) symbol;
					if (z)	break;

				}
			}
			symbol++;
			 if (z)
				break;
		}
	}

	int getCodeCount() {
		return this.codeValues.length;
	}

	byte[] getLookup() {
		return this.lookup;
	}

	byte[] getCodeValues() {
		return this.codeValues;
	}

	byte[] getCodeLengths() {
		return this.codeLengths;
	}

	int[] getMaxCodes() {
		return this.maxCodes;
	}

	int[] getValPtr() {
		return this.valPtr;
	}

	private static char[] prepareChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x13;
		return chars;
	}

	private static String transformString(int seed, char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			char c = chars[i];
			int key;
			switch (i % 7) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 92;
					break;
				case 4:
					key = 90;
					break;
				case 5:
					key = 116;
					break;
				default:
					key = 19;
			}
			chars[i] = (char) (c ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
