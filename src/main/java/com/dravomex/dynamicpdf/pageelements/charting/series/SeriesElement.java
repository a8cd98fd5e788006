/*
 * Holds the name, colour and legend label shared by each drawable piece of a chart series, on top
 * of plot area behaviour. The legend is passed to the parent only when one is given, so a null
 * legend leaves the parent's own setting in place.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;

public abstract class SeriesElement extends PlotAreaElement {
	private String name;
	private Color color;
	private LegendLabel legendLabel;
	
	SeriesElement() {
		super();
	}
	
	/**
	 * Name and colour are stored as given, null included; nothing here checks them.
	 */
	SeriesElement(String name, Color color, Legend legend) {
		super();
		this.name = name;
		if (legend != null)
			super.setLegend(legend);
		
		this.color = color;
	}
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	public String getName() {
		return name;
	}
	
	public LegendLabel getLegendLabel() {
		return legendLabel;
	}
	
	/**
	 * Package-private: name and legend label are set only from code in this package, not by
	 * callers outside it.
	 */
	void setName(String name) {
		this.name = name;
	}
	
	void setLegendLabel(LegendLabel legendLabel) {
		this.legendLabel = legendLabel;
	}
}
