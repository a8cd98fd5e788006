/*
 * Helvetica-BoldOblique reuses Helvetica-Bold's width table with its own metrics. Its own static
 * table gives it one uid per encoder.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/** The Helvetica-BoldOblique core font. */
public class HelveticaBoldOblique extends CoreLatinFont
{
	private static Hashtable encoderUids = new Hashtable();

	public HelveticaBoldOblique(SingleByteEncoder encoder)
	{
		// The metrics are ascender, descender, line gap, cap height, x-height and stem width, so
		// the strikeout position is 532 / 2 = 266.
		super(HelveticaBold.WIDTHS, encoder, getEncoderUid(encoderUids, encoder), "Helvetica-BoldOblique",
			(short) 718, (short) -207, (short) 225, (short) 718, (short) 532, (short) 140);
	}

	@Override
	public short getUnderlinePosition()
	{
		return -100;
	}

	@Override
	public short getUnderlineThickness()
	{
		return 50;
	}
}
