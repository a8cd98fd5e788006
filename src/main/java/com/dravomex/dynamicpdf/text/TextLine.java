package com.dravomex.dynamicpdf.text;

/**
 * One line broken by a TextLineList: where it starts in the text, how many characters it takes,
 * its width in font units, its offset from the first line and the number of spaces in it.
 */
class TextLine
{
	private int start;
	private int length;
	private int width;
	private float yOffset;
	private int spaceCount;
	private boolean newParagraph;
	private boolean hardReturn;

	TextLine(int start, int length, int width, float yOffset, int spaceCount,
		boolean newParagraph, boolean hardReturn, boolean unused)
	{
		this.start = start;
		this.length = length;
		this.width = width;
		this.yOffset = yOffset;
		this.spaceCount = spaceCount;
		this.newParagraph = newParagraph;
		this.hardReturn = hardReturn;
	}

	int getStart()
	{
		return start;
	}

	int getLength()
	{
		return length;
	}

	float getWidth(float fontSize)
	{
		return width * fontSize / 1000f;
	}

	float getYOffset()
	{
		return yOffset;
	}

	int getSpaceCount()
	{
		return spaceCount;
	}

	boolean getNewParagraph()
	{
		return newParagraph;
	}

	boolean getHardReturn()
	{
		return hardReturn;
	}

	void setHardReturn(boolean hardReturn)
	{
		this.hardReturn = hardReturn;
	}
}
