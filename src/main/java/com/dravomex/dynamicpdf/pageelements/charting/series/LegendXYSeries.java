package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * An XY series that has a name and a color of its own, and so a label in a legend.
 */
public abstract class LegendXYSeries extends XYSeries
{
	private String name;
	private Color color;
	private LegendLabel legendLabel;

	LegendXYSeries(String name, XAxis xAxis, YAxis yAxis, Color color)
	{
		super(xAxis, yAxis);
		this.name = name;
		this.color = color;
	}

	public String getName()
	{
		return name;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color value)
	{
		color = value;
	}

	public LegendLabel getLegendLabel()
	{
		return legendLabel;
	}

	void setLegendLabel(LegendLabel value)
	{
		legendLabel = value;
	}
}
