package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.BitSet;

/**
 * Builds the module patterns of GS1 DataBar symbols (ISO/IEC 24724). A set bit is a space module,
 * a clear bit a bar module, as BarCode.scaleBits and the bar code bitmaps expect.
 */
class GS1DataBarEncoder
{
	// Omnidirectional character groups: outside characters (0 to 4), inside characters (5 to 8)
	private static final int[] G_SUM = {0, 161, 961, 2015, 2715, 0, 336, 1036, 1516};
	private static final int[] T_TABLE = {1, 10, 34, 70, 126, 4, 20, 48, 81};
	private static final int[] MODULES_ODD = {12, 10, 8, 6, 4, 5, 7, 9, 11};
	private static final int[] MODULES_EVEN = {4, 6, 8, 10, 12, 10, 8, 6, 4};
	private static final int[] WIDEST_ODD = {8, 6, 4, 3, 1, 2, 4, 6, 8};
	private static final int[] WIDEST_EVEN = {1, 3, 5, 6, 8, 7, 5, 3, 1};
	private static final int[][] FINDER = {{3, 8, 2, 1, 1}, {3, 5, 5, 1, 1}, {3, 3, 7, 1, 1},
		{3, 1, 9, 1, 1}, {2, 7, 4, 1, 1}, {2, 5, 6, 1, 1}, {2, 3, 8, 1, 1}, {1, 5, 7, 1, 1},
		{1, 3, 9, 1, 1}};
	// Limited character groups (0 to 6): first values, even-element combinations, odd modules and widest
	// odd element; the even elements take the rest of the 26 modules and 9 less the widest odd.
	private static final int[] LIMITED_G_SUM = {0, 183064, 820064, 1000776, 1491021, 1979845, 1996939, 2013571};
	private static final int[] LIMITED_T_EVEN = {28, 728, 6454, 203, 2408, 1, 16632};
	private static final int[] LIMITED_MODULES_ODD = {17, 13, 9, 15, 11, 19, 7};
	private static final int[] LIMITED_WIDEST_ODD = {6, 5, 3, 5, 4, 8, 1};
	// The 89 check characters of Limited, as ranges of the 441 combinations of 6 spaces and 6 bars in 8 modules each.
	private static final int[] LIMITED_CHECK_RANGES = {0, 43, 45, 45, 52, 52, 57, 57, 63, 66, 73, 79, 82, 82, 126, 130,
		132, 132, 141, 146, 210, 217, 220, 220, 316, 320, 322, 323, 326, 326, 337, 337};
	// Expanded character groups (0 to 4): first values, even-element combinations and widest odd element;
	// the odd elements take 12 - 2 * group of the 17 modules.
	private static final int[] EXPANDED_G_SUM = {0, 348, 1388, 2948, 3988};
	private static final int[] EXPANDED_T_EVEN = {4, 20, 52, 104, 204};
	private static final int[] EXPANDED_WIDEST_ODD = {7, 5, 4, 3, 1};
	// Expanded finder patterns A to F and their sequences for 2 to 11 pairs; the finders of odd pairs are reversed.
	private static final int[][] EXPANDED_FINDER = {{1, 8, 4, 1, 1}, {3, 6, 4, 1, 1}, {3, 4, 6, 1, 1}, {3, 2, 8, 1, 1},
		{2, 6, 5, 1, 1}, {2, 2, 9, 1, 1}};
	private static final String[] FINDER_SEQUENCES = {"AA", "ABB", "ACBD", "AEBDC", "AEBDDF", "AEBDEFF", "AABBCCDD",
		"AABBCCDEE", "AABBCCDEFF", "AABBCDDEEFF"};
	// Application identifiers (their first two digits) whose data has a predefined length: no FNC1 follows them.
	private static final String PREDEFINED_LENGTH = "00 01 02 03 04 11 12 13 14 15 16 17 18 19 20 31 32 33 34 35 36 41";
	private static final char FNC1 = '\u001d';

	private final String data;
	private final BarcodeSymbology subType;
	private int moduleCount;

	GS1DataBarEncoder(String data, boolean expanded)
	{
		this(data, expanded, null);
	}

	GS1DataBarEncoder(String data, boolean expanded, BarcodeSymbology subType)
	{
		this.data = data;
		this.subType = subType;
	}

	int getModuleCount()
	{
		return moduleCount;
	}

	/** The 96 modules of a GS1 DataBar Omnidirectional symbol for the 13 digits after the (01). */
	BitSet getOmnidirectionalPattern()
	{
		long value = Long.parseLong(data.substring(data.indexOf(')') + 1).substring(0, 13));
		long left = value / 4537077L;
		long right = value % 4537077L;
		int[] characters = {(int) (left / 1597), (int) (left % 1597), (int) (right / 1597), (int) (right % 1597)};
		int[][] widths = new int[4][8];
		for (int i = 0; i < 4; i++)
		{
			boolean outside = i % 2 == 0;
			int group = 0;
			if (outside)
			{
				while (group < 4 && characters[i] >= G_SUM[group + 1])
					group++;
			}
			else
			{
				group = 5;
				while (group < 8 && characters[i] >= G_SUM[group + 1])
					group++;
			}
			int rest = characters[i] - G_SUM[group];
			int odd = outside ? rest / T_TABLE[group] : rest % T_TABLE[group];
			int even = outside ? rest % T_TABLE[group] : rest / T_TABLE[group];
			int[] oddWidths = getWidths(odd, MODULES_ODD[group], 4, WIDEST_ODD[group], outside);
			int[] evenWidths = getWidths(even, MODULES_EVEN[group], 4, WIDEST_EVEN[group], !outside);
			for (int j = 0; j < 4; j++)
			{
				widths[i][2 * j] = oddWidths[j];
				widths[i][2 * j + 1] = evenWidths[j];
			}
		}
		// checksum: the element widths weighted by the powers of 3 modulo 79
		int checksum = 0;
		int weight = 1;
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 8; j++)
			{
				checksum += weight * widths[i][j];
				weight = weight * 3 % 79;
			}
		}
		checksum %= 79;
		if (checksum >= 8)
			checksum++;
		if (checksum >= 72)
			checksum++;
		int[] total = new int[46];
		total[0] = 1;
		total[1] = 1;
		total[44] = 1;
		total[45] = 1;
		for (int i = 0; i < 8; i++)
		{
			total[i + 2] = widths[0][i];
			total[i + 15] = widths[1][7 - i];
			total[i + 23] = widths[3][i];
			total[i + 36] = widths[2][7 - i];
		}
		for (int i = 0; i < 5; i++)
		{
			total[i + 10] = FINDER[checksum / 9][i];
			total[i + 31] = FINDER[checksum % 9][4 - i];
		}
		return toModules(total);
	}

	/** The 79 modules of a GS1 DataBar Limited symbol for the 13 digits after the (01) (indicator 0 or 1). */
	BitSet getLimitedPattern()
	{
		long value = Long.parseLong(data.substring(data.indexOf(')') + 1).substring(0, 13));
		int[] widths = new int[28];
		for (int i = 0; i < 2; i++)
		{
			int character = (int) (i == 0 ? value / 2013571 : value % 2013571);
			int group = 0;
			while (character >= LIMITED_G_SUM[group + 1])
				group++;
			int rest = character - LIMITED_G_SUM[group];
			int[] oddWidths = getWidths(rest / LIMITED_T_EVEN[group], LIMITED_MODULES_ODD[group], 7,
					LIMITED_WIDEST_ODD[group], true);
			int[] evenWidths = getWidths(rest % LIMITED_T_EVEN[group], 26 - LIMITED_MODULES_ODD[group], 7,
					9 - LIMITED_WIDEST_ODD[group], false);
			for (int j = 0; j < 7; j++)
			{
				widths[14 * i + 2 * j] = oddWidths[j];
				widths[14 * i + 2 * j + 1] = evenWidths[j];
			}
		}
		// checksum: the element widths weighted by the powers of 3 modulo 89
		int checksum = 0;
		int weight = 1;
		for (int width : widths)
		{
			checksum += weight * width;
			weight = weight * 3 % 89;
		}
		checksum %= 89;
		int range = 0;
		while (checksum > LIMITED_CHECK_RANGES[range + 1] - LIMITED_CHECK_RANGES[range])
		{
			checksum -= LIMITED_CHECK_RANGES[range + 1] - LIMITED_CHECK_RANGES[range] + 1;
			range += 2;
		}
		int check = LIMITED_CHECK_RANGES[range] + checksum;
		int[] spaces = getWidths(check / 21, 8, 6, 3, false);
		int[] bars = getWidths(check % 21, 8, 6, 3, false);
		int[] total = {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 5};
		for (int i = 0; i < 14; i++)
		{
			total[i + 2] = widths[i];
			total[i + 30] = widths[i + 14];
		}
		for (int i = 0; i < 6; i++)
		{
			total[2 * i + 16] = spaces[i];
			total[2 * i + 17] = bars[i];
		}
		return toModules(total);
	}

	/** The modules of a GS1 DataBar Expanded symbol, its data compacted by the encodation method of the sub type. */
	BitSet getExpandedPattern()
	{
		StringBuilder bits = new StringBuilder("0");
		int method = subType.getValue();
		int ai = method == BarcodeSymbology.VALUE_1 ? 0 : data.indexOf(')') + 1;
		boolean general = true;
		if (method == BarcodeSymbology.VALUE_1)
		{
			bits.append("0000");
		}
		else if (method == BarcodeSymbology.VALUE_2)
		{
			bits.append("100");
			appendBits(bits, data.charAt(ai) - '0', 4);
		}
		else
		{
			bits.append(method == BarcodeSymbology.VALUE_3 ? "0100" : method == BarcodeSymbology.VALUE_4 ? "0101"
					: method == BarcodeSymbology.VALUE_5 ? "0110000" : method == BarcodeSymbology.VALUE_6 ? "0110100" : "");
			if (method > BarcodeSymbology.VALUE_6)
				appendBits(bits, 49 + method, 7);
			general = method == BarcodeSymbology.VALUE_5 || method == BarcodeSymbology.VALUE_6;
		}
		if (method != BarcodeSymbology.VALUE_1)
		{
			for (int i = 0; i < 4; i++)
				appendBits(bits, Integer.parseInt(data.substring(ai + 1 + 3 * i, ai + 4 + 3 * i)), 10);
			ai += 14;
		}
		// the fixed fields after the (01) element: the weight with its decimals (and date), or the price's decimals
		int aiDigit = method > BarcodeSymbology.VALUE_2 ? data.charAt(ai + 4) - '0' : 0;
		if (method == BarcodeSymbology.VALUE_3 || method == BarcodeSymbology.VALUE_4)
			appendBits(bits, Integer.parseInt(data.substring(ai + 6, ai + 12)) + (method == BarcodeSymbology.VALUE_4 && aiDigit == 3 ? 10000 : 0), 15);
		if (method > BarcodeSymbology.VALUE_6)
		{
			appendBits(bits, aiDigit * 100000 + Integer.parseInt(data.substring(ai + 6, ai + 12)), 20);
			String date = data.substring(ai + 16);
			appendBits(bits, (Integer.parseInt(date.substring(0, 2)) * 12 + Integer.parseInt(date.substring(2, 4)) - 1) * 32
					+ Integer.parseInt(date.substring(4, 6)), 16);
		}
		if (method == BarcodeSymbology.VALUE_5 || method == BarcodeSymbology.VALUE_6)
		{
			appendBits(bits, aiDigit, 2);
			ai += 6;
			if (method == BarcodeSymbology.VALUE_6)
			{
				appendBits(bits, Integer.parseInt(data.substring(ai, ai + 3)), 10);
				ai += 3;
			}
		}
		if (general)
			padGeneralField(bits, encodeGeneralField(bits, toGeneralField(data.substring(ai))));
		int characters = bits.length() / 12;
		if (general)
		{
			// the variable length field: an odd number of symbol characters, more than 14 of them
			int field = method == BarcodeSymbology.VALUE_5 || method == BarcodeSymbology.VALUE_6 ? 6 : method == BarcodeSymbology.VALUE_2 ? 2 : 3;
			bits.setCharAt(field, (characters + 1) % 2 == 1 ? '1' : '0');
			bits.setCharAt(field + 1, characters + 1 > 14 ? '1' : '0');
		}
		int[] values = new int[characters + 1];
		for (int i = 0; i < characters; i++)
			values[i + 1] = Integer.parseInt(bits.substring(12 * i, 12 * i + 12), 2);
		String sequence = FINDER_SEQUENCES[(characters + 2) / 2 - 2];
		int[][] widths = new int[values.length][];
		int checksum = 0;
		for (int i = values.length - 1; i >= 0; i--)
		{
			if (i == 0)
				values[0] = 211 * (values.length - 4) + checksum % 211;
			int group = 0;
			while (group < 4 && values[i] >= EXPANDED_G_SUM[group + 1])
				group++;
			int rest = values[i] - EXPANDED_G_SUM[group];
			int[] oddWidths = getWidths(rest / EXPANDED_T_EVEN[group], 12 - 2 * group, 4, EXPANDED_WIDEST_ODD[group], false);
			int[] evenWidths = getWidths(rest % EXPANDED_T_EVEN[group], 5 + 2 * group, 4, 9 - EXPANDED_WIDEST_ODD[group], true);
			widths[i] = new int[8];
			// the weights are the powers of 3 modulo 211, their row set by the character's finder and place
			int row = 4 * (sequence.charAt(i / 2) - 'A') + 2 * (i / 2 % 2) + i % 2 - 1;
			for (int j = 0; j < 8; j++)
			{
				widths[i][j] = j % 2 == 0 ? oddWidths[j / 2] : evenWidths[j / 2];
				int weight = 1;
				for (int k = 0; k < 8 * row + j; k++)
					weight = weight * 3 % 211;
				checksum += weight * widths[i][j];
			}
		}
		int[] total = new int[4 + 8 * values.length + 5 * sequence.length()];
		total[0] = 1;
		total[1] = 1;
		int position = 2;
		for (int i = 0; i < values.length; i++)
		{
			// a pair's left character runs forward, its right character backward
			for (int j = 0; j < 8; j++)
				total[position++] = widths[i][i % 2 == 0 ? j : 7 - j];
			if (i % 2 == 0)
			{
				int[] finder = EXPANDED_FINDER[sequence.charAt(i / 2) - 'A'];
				for (int j = 0; j < 5; j++)
					total[position++] = finder[i / 2 % 2 == 0 ? j : 4 - j];
			}
		}
		total[position] = 1;
		total[position + 1] = 1;
		return toModules(total);
	}

	private static void appendBits(StringBuilder bits, int value, int count)
	{
		for (int i = count - 1; i >= 0; i--)
			bits.append((value >> i & 1) == 1 ? '1' : '0');
	}

	// The element strings as the general-purpose field holds them: no parentheses, an FNC1 after a field
	// whose length is not predefined when another field follows.
	private static String toGeneralField(String text)
	{
		StringBuilder field = new StringBuilder();
		boolean separate = false;
		for (String element : text.split("\\("))
		{
			if (element.isEmpty())
				continue;
			if (separate)
				field.append(FNC1);
			field.append(element.replace(")", ""));
			separate = element.indexOf(')') < 0 || !PREDEFINED_LENGTH.contains(element.substring(0, 2));
		}
		return field.toString();
	}

	// Compacts the general-purpose field: digit pairs numeric, then alphanumeric, then ISO/IEC 646 for
	// what the alphanumeric set lacks; an FNC1 outside numeric mode returns to it, and a run of digits (of
	// letters) latches back where no ISO/IEC 646 character is near. Returns whether the field ends numeric.
	private static boolean encodeGeneralField(StringBuilder bits, String field)
	{
		int mode = 0;
		for (int i = 0; i < field.length(); i++)
		{
			char c = field.charAt(i);
			if (mode != 0 && c == FNC1)
			{
				appendBits(bits, 15, 5);
				mode = 0;
				continue;
			}
			int run = 0;
			while (i + run < field.length() && isNumeric(field.charAt(i + run)))
				run++;
			int alphanumeric = run;
			while (i + alphanumeric < field.length() && isAlphanumeric(field.charAt(i + alphanumeric)))
				alphanumeric++;
			boolean isoNear = alphanumeric < 10 && i + alphanumeric < field.length();
			if (mode == 1 && (run >= 6 || run >= 4 && i + run == field.length()) || mode == 2 && run >= 4 && !isoNear)
			{
				bits.append("000");
				mode = 0;
			}
			else if (mode == 2 && alphanumeric >= 5 && !isoNear)
			{
				bits.append("00100");
				mode = 1;
			}
			if (mode == 0 && run == 1 && i + 1 == field.length())
			{
				// a last single digit: 4 bits where 4 to 6 are left in the symbol character, else paired with FNC1
				int left = Math.max(36, (bits.length() + 11) / 12 * 12) - bits.length();
				if (left >= 4 && left <= 6)
					appendBits(bits, c - '0' + 1 << left - 4, left);
				else
					appendBits(bits, 11 * (c - '0') + 18, 7);
				break;
			}
			if (mode == 0 && run >= 2)
			{
				char next = field.charAt(++i);
				appendBits(bits, 11 * (c == FNC1 ? 10 : c - '0') + (next == FNC1 ? 10 : next - '0') + 8, 7);
				continue;
			}
			if (mode == 0)
				bits.append("0000");
			mode = Math.max(mode, 1);
			if (mode == 1 && !isAlphanumeric(c))
			{
				bits.append("00100");
				mode = 2;
			}
			if (isNumeric(c))
				appendBits(bits, c - '0' + 5, 5);
			else if (c >= 'A' && c <= 'Z')
				appendBits(bits, c - (mode == 1 ? 33 : 1), mode == 1 ? 6 : 7);
			else if (mode == 1)
				appendBits(bits, 58 + "*,-./".indexOf(c), 6);
			else if (c >= 'a' && c <= 'z')
				appendBits(bits, c - 7, 7);
			else
				appendBits(bits, 232 + "!\"%&'()*+,-./:;<=>?_ ".indexOf(c), 8);
		}
		return mode == 0;
	}

	private static boolean isNumeric(char c)
	{
		return c >= '0' && c <= '9' || c == FNC1;
	}

	private static boolean isAlphanumeric(char c)
	{
		return isNumeric(c) || c >= 'A' && c <= 'Z' || "*,-./".indexOf(c) >= 0;
	}

	// Pads to whole symbol characters, at least three: a latch out of numeric mode, then 00100 repeated.
	private static void padGeneralField(StringBuilder bits, boolean numeric)
	{
		int length = Math.max(36, (bits.length() + 11) / 12 * 12);
		String pad = (numeric ? "0000" : "") + "00100".repeat(8);
		bits.append(pad, 0, length - bits.length());
	}

	// Element widths to modules; the first element is a space.
	private BitSet toModules(int[] widths)
	{
		BitSet modules = new BitSet();
		moduleCount = 0;
		for (int i = 0; i < widths.length; i++)
		{
			if (i % 2 == 0)
				modules.set(moduleCount, moduleCount + widths[i]);
			moduleCount += widths[i];
		}
		return modules;
	}

	// The widths of the elements of a character value (ISO/IEC 24724, getRSSwidths).
	static int[] getWidths(int value, int modules, int elements, int maxWidth, boolean noNarrow)
	{
		int[] widths = new int[elements];
		int narrowMask = 0;
		int bar;
		for (bar = 0; bar < elements - 1; bar++)
		{
			int width = 1;
			int subValue;
			narrowMask |= 1 << bar;
			while (true)
			{
				subValue = combinations(modules - width - 1, elements - bar - 2);
				if (!noNarrow && narrowMask == 0
						&& modules - width - (elements - bar - 1) >= elements - bar - 1)
				{
					subValue -= combinations(modules - width - (elements - bar), elements - bar - 2);
				}
				if (elements - bar - 1 > 1)
				{
					int lessValue = 0;
					for (int widest = modules - width - (elements - bar - 2); widest > maxWidth; widest--)
					{
						lessValue += combinations(modules - width - widest - 1, elements - bar - 3);
					}
					subValue -= lessValue * (elements - 1 - bar);
				}
				else if (modules - width > maxWidth)
				{
					subValue--;
				}
				value -= subValue;
				if (value < 0)
					break;
				width++;
				narrowMask &= ~(1 << bar);
			}
			value += subValue;
			modules -= width;
			widths[bar] = width;
		}
		widths[bar] = modules;
		return widths;
	}

	private static int combinations(int n, int r)
	{
		long result = 1;
		for (int i = 1; i <= r; i++)
		{
			result = result * (n - r + i) / i;
		}
		return (int) result;
	}
}
