package com.dravomex.dynamicpdf.text;

/** A range of a CFF charset or encoding: its first code and how many codes follow it. */
class CodeRun
{
	private int start;
	private int count;

	CodeRun(int start, int count)
	{
		this.start = start;
		this.count = count;
	}

	int getStart()
	{
		return start;
	}

	int getCount()
	{
		return count;
	}
}
