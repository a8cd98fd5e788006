/*
 * Helvetica-Oblique reuses Helvetica's width table with its own metrics and its own uid for each
 * encoder.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/** The Helvetica-Oblique core font. */
public class HelveticaOblique extends CoreLatinFont
{
	private static Hashtable encoderUids = new Hashtable();

	public HelveticaOblique(SingleByteEncoder encoder)
	{
		// The x-height here is 523, so the strikeout position is 523 / 2 = 261.
		super(Helvetica.WIDTHS, encoder, getEncoderUid(encoderUids, encoder), "Helvetica-Oblique",
			(short) 718, (short) -207, (short) 225, (short) 718, (short) 523, (short) 88);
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
