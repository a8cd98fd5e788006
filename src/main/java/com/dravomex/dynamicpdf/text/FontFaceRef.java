package com.dravomex.dynamicpdf.text;

/** The weight and style flags of one font file found by the registry, and its index in the registry's list. */
class FontFaceRef
{
	private int weightClass;
	private int fsSelection;
	private int index;

	FontFaceRef(int weightClass, int fsSelection, int index)
	{
		this.weightClass = weightClass;
		this.fsSelection = fsSelection;
		this.index = index;
	}

	int getWeightClass()
	{
		return weightClass;
	}

	int getFsSelection()
	{
		return fsSelection;
	}

	int getIndex()
	{
		return index;
	}
}
