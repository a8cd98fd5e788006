package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Wraps one TextAlign2. It has no setter, so the reference is fixed after construction.
 */
public class UnitHolder extends StyleBase 
{
	private TextAlign2 unit;

	public UnitHolder(TextAlign2 unit)
	{
		this.unit = unit;
	}

	public TextAlign2 getUnit()
	{
		return this.unit;
	}
}
