package com.dravomex.dynamicpdf.text;

/** An anchor of format 2: design units and a contour point, which is used as the design units. */
class AnchorFormat2 extends Anchor
{
	AnchorFormat2(int offset, FontData table)
	{
		super(offset, table);
	}
}
