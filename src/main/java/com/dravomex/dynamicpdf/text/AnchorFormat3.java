package com.dravomex.dynamicpdf.text;

/** An anchor of format 3: design units and device tables, which are not applied. */
class AnchorFormat3 extends Anchor
{
	AnchorFormat3(int offset, FontData table)
	{
		super(offset, table);
	}
}
