package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

/**
 * Base class of the elements of a stacked area, bar, column or line series.
 */
public abstract class StackedSeriesElement extends StackedSeriesElementBase
{
	StackedSeriesElement(String name, Color color, Legend legend)
	{
		super(name, color, legend);
	}
}
