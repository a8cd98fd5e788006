/*
 * Describes the Symbol core font. The constructor passes fixed font-wide metrics and a
 * ByteMapEncoder to CoreLatinFont. A glyph's width is found by mapping the char to its one-byte
 * code in that encoder and looking the code up in a 256-entry width table. The underline metrics
 * are constants.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

/** The Symbol core font, written in its built-in encoding. */
public class Symbol extends CoreLatinFont
{
	/** Widths of the font's codes, from the Adobe font metrics. */
	private static final short[] CODE_WIDTHS = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 250, 333, 713, 500, 549, 833, 778, 439,
		333, 333, 500, 549, 250, 549, 250, 278, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 278, 278,
		549, 549, 549, 444, 549, 722, 667, 722, 612, 611, 763, 603, 722, 333, 631, 722, 686, 889, 722, 722,
		768, 741, 556, 592, 611, 690, 439, 768, 645, 795, 611, 333, 863, 333, 658, 500, 500, 631, 549, 549,
		494, 439, 521, 411, 603, 329, 603, 549, 549, 576, 521, 549, 549, 521, 549, 603, 439, 576, 713, 686,
		493, 686, 494, 480, 200, 480, 549, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		750, 620, 247, 549, 167, 713, 500, 753, 753, 753, 753, 1042, 987, 603, 987, 603, 400, 549, 411, 549,
		549, 713, 494, 460, 549, 549, 549, 549, 1000, 603, 1000, 658, 823, 686, 795, 987, 768, 768, 823, 768,
		768, 713, 713, 713, 713, 713, 713, 713, 768, 713, 790, 790, 890, 823, 549, 250, 713, 603, 603, 1042,
		987, 603, 987, 603, 494, 329, 790, 790, 786, 713, 384, 384, 384, 384, 384, 384, 494, 494, 494, 494,
		0, 329, 274, 686, 686, 686, 384, 384, 384, 384, 384, 384, 494, 494, 494, 0
	};

	public Symbol()
	{
		// Each instance gets its own resource id from Resource.newUid, so two Symbol objects are
		// separate resources.
		super(null, new ByteMapEncoder(), Resource.newUid(), "Symbol",
			(short) 1010, (short) -293, (short) 0, (short) 673, (short) 0, (short) 0);
	}

	@Override
	public int getGlyphWidth(char c)
	{
		// Masking with 0xFF keeps the index between 0 and 255, which is the table's size. For
		// example, a char that maps to code 0x20 reads entry 32 and gets width 250, while codes
		// that have no glyph read 0.
		return CODE_WIDTHS[((ByteMapEncoder) getEncoder()).mapChar(c) & 0xFF];
	}

	@Override
	public short getUnderlinePosition()
	{
		// Both underline values are constants that override the base class's values for every
		// Symbol instance.
		return -100;
	}

	@Override
	public short getUnderlineThickness()
	{
		return 50;
	}
}
