package com.dravomex.dynamicpdf.text;

/** A range of characters or glyphs, start and end both inclusive, such as those of one script. */
public class ScriptRange
{
	private int start;
	private int end;

	public ScriptRange(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}
}
