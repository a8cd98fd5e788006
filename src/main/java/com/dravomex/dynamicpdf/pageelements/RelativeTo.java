package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Corner or side of the page (or area) that a page element's coordinates are measured from.
 * The low four bits give the horizontal side (1 left, 2 center, 4 right), the high four bits the
 * vertical side (0 top, 0x20 bottom), as the dimensions classes read them.
 */
public class RelativeTo extends Enums
{
	public static final RelativeTo TopLeft = new RelativeTo(0x01);
	public static final RelativeTo TopCenter = new RelativeTo(0x02);
	public static final RelativeTo TopRight = new RelativeTo(0x04);
	public static final RelativeTo BottomLeft = new RelativeTo(0x21);
	public static final RelativeTo BottomCenter = new RelativeTo(0x22);
	public static final RelativeTo BottomRight = new RelativeTo(0x24);

	private RelativeTo(int value)
	{
		super(value);
	}

	public String getName()
	{
		return String.valueOf(getValue());
	}
}
