package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentAreaValueList;

import java.util.ArrayList;

/**
 * Represents an element of a 100% stacked area series.
 */
public class Stacked100PercentAreaSeriesElement extends Stacked100PercentSeriesElement
{
	private Marker marker;
	private PercentageDataLabel dataLabel;
	/**
	 * Null until setValues is called. drawArea and drawAreaSegment use it without a check, so it
	 * must be set before drawing.
	 */
	private Stacked100PercentAreaValueList values;

	Stacked100PercentAreaSeriesElement(String text, Color color, Marker marker, Legend legend)
	{
		super(text, color, legend);
		this.marker = marker;
	}
	
	/**
	 * Sets the marker to be drawn at each location along the series.
	 * 
	 * @param marker the Marker to be drawn at each point.
	 */
	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}
	
	/**
	 * Gets the marker to be drawn at each point.
	 * 
	 * @return a Marker to be drawn at each point.
	 */
	public Marker getMarker()
	{
		return marker;
	}
	
	/**
	 * Gets the PercentageDataLabel for the series element.
	 */
	public PercentageDataLabel getDataLabel()
	{
		return dataLabel;
	}

	/**
	 * Sets the PercentageDataLabel for the series element.
	 */
	public void setDataLabel(PercentageDataLabel percentageDataLabel)
	{
		dataLabel = percentageDataLabel;
	}

	public Stacked100PercentAreaValueList getValues2()
	{
		return values;
	}

	void setValues(Stacked100PercentAreaValueList values)
	{
		this.values = values;
	}

	/**
	 * Only data labels are written here. totals holds one absolute-value sum per point, used for
	 * the percentages.
	 */
	void drawArea(PageWriter out, float[] totals)
	{
		values.writeDataLabels(out, totals);
	}
	
	/**
	 * previousElement is the nearest earlier element with values, the one stacked beneath. It is
	 * null for the first element and may be empty when no earlier element has values.
	 */
	void drawAreaSegment(PageWriter out, Stacked100PercentAreaSeriesElement previousElement, float[] totals, int index, ArrayList list)
	{
		values.writeValues(out, super.getPlotArea(), previousElement, totals, index, list);
	}
}
