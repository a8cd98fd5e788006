package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Wraps one ScriptTag. It has no setter, so the reference is fixed after construction.
 */
public class SizeHolder extends StyleBase 
{
	private ScriptTag size;

	public SizeHolder(ScriptTag size)
	{
		this.size = size;
	}

	public ScriptTag getSize()
	{
		return this.size;
	}
}
