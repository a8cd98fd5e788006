package com.dravomex.dynamicpdf.pageelements.charting;

import java.util.ArrayList;

/**
 * The legends of a Chart. Series without a legend of their own are listed in the first one.
 */
public class LegendList
{
	private ArrayList legends = new ArrayList();
	private Chart chart;

	LegendList(Chart chart)
	{
		this.chart = chart;
	}

	/**
	 * Adds a legend with the chart's font, size and text color, its labels stacked.
	 */
	public Legend add()
	{
		Legend legend = new Legend(chart);
		legend.setOrientation(LayOut.VERTICAL);
		legends.add(legend);
		return legend;
	}

	public Legend getLegend(int index)
	{
		return (Legend) legends.get(index);
	}

	public int size()
	{
		return legends.size();
	}
}
