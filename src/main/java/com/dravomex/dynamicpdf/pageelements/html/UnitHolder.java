package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Wraps one Overflow. It has no setter, so the reference is fixed after construction.
 */
public class UnitHolder extends StyleBase 
{
	private Overflow unit;

	public UnitHolder(Overflow unit)
	{
		this.unit = unit;
	}

	public Overflow getUnit()
	{
		return this.unit;
	}
}
