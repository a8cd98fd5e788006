/*
 * Four legend placements, each made once with a fixed integer passed to the Enums base; the
 * private constructor keeps these four the only instances.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Where a legend sits in its chart.
 */
public final class LegendPlacement extends com.dravomex.dynamicpdf.Enums
{
	public static final LegendPlacement TOP = new LegendPlacement(0);
	public static final LegendPlacement BOTTOM = new LegendPlacement(1);
	public static final LegendPlacement LEFT = new LegendPlacement(2);
	public static final LegendPlacement RIGHT = new LegendPlacement(3);

	private LegendPlacement(int value)
	{
		super(value);
	}

	@Override
	public String getName()
	{
		// The name is just the integer as text, so TOP gives "0" and RIGHT gives "3".
		return Integer.toString(getValue());
	}
}
