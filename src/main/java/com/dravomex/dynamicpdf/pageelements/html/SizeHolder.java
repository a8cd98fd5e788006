package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Wraps one TextDecoration. It has no setter, so the reference is fixed after construction.
 */
public class SizeHolder extends StyleBase 
{
	private TextDecoration size;

	public SizeHolder(TextDecoration size)
	{
		this.size = size;
	}

	public TextDecoration getSize()
	{
		return this.size;
	}
}
