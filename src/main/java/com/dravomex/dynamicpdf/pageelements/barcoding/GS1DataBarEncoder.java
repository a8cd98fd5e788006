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

	BitSet getLimitedPattern()
	{
		throw new BarCodeException("GS1 DataBar Limited");
	}

	BitSet getExpandedPattern()
	{
		throw new BarCodeException("GS1 DataBar Expanded");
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
