package com.dravomex.dynamicpdf.text;

/** An anchor of format 1: design units only. */
class AnchorFormat1 extends Anchor
{
	AnchorFormat1(int offset, FontData table)
	{
		super(offset, table);
	}
}
