package com.dravomex.dynamicpdf.text;

/**
 * One lookup of a compiled feature map: the lookup's index in its table, the mask of the
 * features that enable it, and which glyphs it skips over.
 */
class LookupRecord2
{
	private short index;
	private int mask;
	private boolean ignoreLigature;
	private boolean ignoreMark;
	private boolean ignoreCombining;

	short getIndex()
	{
		return index;
	}

	void setIndex(short index)
	{
		this.index = index;
	}

	int getMask()
	{
		return mask;
	}

	void setMask(int mask)
	{
		this.mask = mask;
	}

	/** The mask a glyph must match for the lookup to apply to it. */
	int getExtra()
	{
		return mask;
	}

	int getLookupProps()
	{
		return index;
	}

	boolean isSkip()
	{
		return ignoreCombining;
	}

	boolean isIgnoreLigature()
	{
		return ignoreLigature;
	}

	void setIgnoreLigature(boolean ignoreLigature)
	{
		this.ignoreLigature = ignoreLigature;
	}

	boolean isIgnoreMark()
	{
		return ignoreMark;
	}

	void setIgnoreMark(boolean ignoreMark)
	{
		this.ignoreMark = ignoreMark;
	}

	boolean isIgnoreCombining()
	{
		return ignoreCombining;
	}

	void setIgnoreCombining(boolean ignoreCombining)
	{
		this.ignoreCombining = ignoreCombining;
	}
}
