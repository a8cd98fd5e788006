/*
 * Base class for stacked series scaled to 100 percent: it passes true as the third StackedSeries
 * constructor argument, where the area and bar series pass false, and subclasses must supply
 * normalize.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

public abstract class Stacked100PercentSeries extends StackedSeries
{
	Stacked100PercentSeries(XAxis xAxis, YAxis yAxis)
    {
        super(xAxis, yAxis, true);
    }
	
	abstract public void normalize();
}
