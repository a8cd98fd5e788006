package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.google.zxing.pdf417.PDF417Common;

/**
 * PDF417 mode latch codewords and the bar patterns of the symbol characters. A pattern is written
 * as its element widths, bar first (e.g. 31111136), the form Pdf417.writeDigitBars reads. The
 * three clusters' patterns (0, 3 and 6) are taken from the symbol table of the ZXing library.
 */
final class LatchCode
{
	static final int[] cluster0Indicators = new int[929];
	static final int[] cluster3Indicators = new int[929];
	static final int[] cluster6Indicators = new int[929];

	static
	{
		for (int symbol : PDF417Common.SYMBOL_TABLE)
		{
			int[] widths = new int[8];
			int element = 0;
			for (int bit = 16; bit >= 0; bit--)
			{
				widths[element]++;
				if (bit > 0 && ((symbol >> bit) & 1) != ((symbol >> (bit - 1)) & 1))
					element++;
			}
			int pattern = 0;
			for (int width : widths)
				pattern = pattern * 10 + width;
			int cluster = (widths[0] - widths[2] + widths[4] - widths[6] + 9) % 9;
			int[] table = cluster == 0 ? cluster0Indicators : cluster == 3 ? cluster3Indicators : cluster6Indicators;
			table[PDF417Common.getCodeword(symbol)] = pattern;
		}
	}

	private LatchCode()
	{
	}

	static int textLatch()
	{
		return 900;
	}

	static int byteLatch()
	{
		return 901;
	}

	static int numericLatch()
	{
		return 902;
	}

	static int byteShift()
	{
		return 913;
	}

	static int byteLatchSix()
	{
		return 924;
	}

	static String startPattern()
	{
		return "81111113";
	}

	static String stopPattern()
	{
		return "711311121";
	}

	// the stop of a compact symbol is one bar module
	static String compactStopPattern()
	{
		return "1";
	}

	// Rows 1, 4, 7 ... use cluster 0, rows 2, 5 ... cluster 3 and rows 3, 6 ... cluster 6.
	static String codewordPattern(int codeword, int row)
	{
		int[][] clusters = {cluster0Indicators, cluster3Indicators, cluster6Indicators};
		return String.valueOf(clusters[(row - 1) % 3][codeword]);
	}
}
