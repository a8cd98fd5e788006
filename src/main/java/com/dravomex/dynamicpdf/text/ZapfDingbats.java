/*
 * Provides the ZapfDingbats core font. The constructor passes its name, a SymbolEncoder and fixed
 * metric values to CoreLatinFont. getGlyphWidth maps each character to its symbol byte through
 * that encoder and looks the byte up in a 256-entry width table. Underline position and thickness
 * are fixed overrides.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

/** The ZapfDingbats core font, written in its built-in encoding. */
public class ZapfDingbats extends CoreLatinFont
{
	/** Widths of the font's codes, from the Adobe font metrics. */
	private static final short[] CODE_WIDTHS = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 278, 974, 961, 974, 980, 719, 789, 790,
		791, 690, 960, 939, 549, 855, 911, 933, 911, 945, 974, 755, 846, 762, 761, 571, 677, 763, 760, 759,
		754, 494, 552, 537, 577, 692, 786, 788, 788, 790, 793, 794, 816, 823, 789, 841, 823, 833, 816, 831,
		923, 744, 723, 749, 790, 792, 695, 776, 768, 792, 759, 707, 708, 682, 701, 826, 815, 789, 789, 707,
		687, 696, 689, 786, 787, 713, 791, 785, 791, 873, 761, 762, 762, 759, 759, 892, 892, 788, 784, 438,
		138, 277, 415, 392, 392, 668, 668, 0, 390, 390, 317, 317, 276, 276, 509, 509, 410, 410, 234, 234,
		334, 334, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 732, 544, 544, 910, 667, 760, 760, 776, 595, 694, 626, 788, 788, 788, 788, 788, 788, 788, 788,
		788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788,
		788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 894, 838, 1016, 458, 748, 924, 748, 918,
		927, 928, 928, 834, 873, 828, 924, 924, 917, 930, 931, 463, 883, 836, 836, 867, 867, 696, 696, 874,
		0, 874, 760, 946, 771, 865, 771, 888, 967, 888, 831, 873, 927, 970, 918, 0
	};

	public ZapfDingbats()
	{
		// The first argument is null, and a value from Resource.newUid() is taken for each
		// instance. The six short values pass through to CoreLatinFont unchanged.
		super(null, new SymbolEncoder(), Resource.newUid(), "ZapfDingbats",
			(short) 820, (short) -143, (short) 187, (short) 0, (short) 0, (short) 0);
	}

	@Override
	public int getGlyphWidth(char c)
	{
		// The cast relies on the encoder being the SymbolEncoder given in the constructor. Masking
		// with & 0xFF turns the signed byte into 0 to 255; for example, (byte) 0xA1, which is -95,
		// reads entry 161. Without the mask, codes from 128 up would index negatively. Codes whose
		// entry is 0, such as 0 to 31, have zero width.
		return CODE_WIDTHS[((SymbolEncoder) getEncoder()).toSymbolByte(c) & 0xFF];
	}

	@Override
	public short getUnderlinePosition()
	{
		// This fixed value, and the thickness below, replace what CoreLatinFont would otherwise
		// report.
		return -100;
	}

	@Override
	public short getUnderlineThickness()
	{
		return 50;
	}
}
