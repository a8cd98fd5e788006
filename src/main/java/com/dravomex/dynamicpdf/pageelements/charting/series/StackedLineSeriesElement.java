package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValueList;

import java.util.ArrayList;

/**
 * Represents a stackable line series element on a StackedLineSeries.
 * 
 */
public abstract class StackedLineSeriesElement extends StackedSeriesElement {
	private Marker marker;	
	private LineStyle lineStyle;
	/**
	 * Line cap and join default to butt and miter until they are set.
	 */
	private LineCap lineCap = LineCap.BUTT;
	private LineJoin lineJoin = LineJoin.MITER;	
	private ValuePositionDataLabel dataLabel;
	/**
	 * These shared defaults are exposed through static getters. The constructor itself uses the
	 * width and style it is given, not these defaults.
	 */
	private static float defaultWidth = 1f;
	private static LineStyle defaultLineStyle = LineStyle.getSolid();
	/**
	 * There is no field default. The width is always the value passed to the constructor or to
	 * setWidth.
	 */
	private float width;
	private StackedLineValueList valueList;
	
	/**
	 * Initializes a new StackedLineSeriesElement object.
	 * @param name The name of the StackedLineSeriesElement.
	 * @param color The color of the StackedLineSeriesElement.
	 * @param lineStyle The style of the line.
	 * @param width The width of the line.
	 * @param marker The marker for the StackedLineSeriesElement.
	 * @param legend A Legend object to add the StackedLineSeriesElement to.
	 */
	StackedLineSeriesElement(String name, Color color, LineStyle lineStyle, float width, Marker marker, Legend legend) {
		super(name, color, legend);
		this.lineStyle = lineStyle;
		this.width = width;
		this.marker = marker;
	}
	
	/**
	 * Gets the default width of the line.
	 */
	static  float getDefaultWidth() {
		return StackedLineSeriesElement.defaultWidth;
	}
	
	/**
	 * Gets the default LineStyle.
	 */
	static LineStyle getDefaultLineStyle() {
		return StackedLineSeriesElement.defaultLineStyle;
	}
	
	/**
	 * Sets the marker for the StackedLineSeriesElement.
	 */
	public void setMarker(Marker value) {
		this.marker = value;
	}

	/**
	 * Gets the marker for the StackedLineSeriesElement.
	 */
	public Marker getMarker() {
		return this.marker;
	}
	
	/**
	 * Both branches return the list size, so an empty list gives 0. The value list must be set, or
	 * this throws a NullPointerException.
	 */
	int getPointCount() {
		if(this.valueList.size() == 0) {
			return 0;
		}
		else {
			return this.valueList.size();
		}
	}

	/**
	 * Sets the line cap of the element.
	 */
	public void setLineCap(LineCap value) {
		this.lineCap = value;
	}

	/**
	 * Gets the line cap of the element.
	 */
	public LineCap getLineCap() {
		return this.lineCap;
	}

	/**
	 * Sets the line join of the element.
	 */
	public void setLineJoin(LineJoin value) {
		this.lineJoin = value;
	}

	/**
	 * Gets the line join of the element.
	 */
	public LineJoin getLineJoin() {
		return this.lineJoin;
	}

	/**
	 * Sets the width of the element.
	 */
	public void setWidth(float value) {
		this.width = value;
	}

	/**
	 * Gets the width of the element.
	 */
	public float getWidth() {
		return this.width;
	}

	/**
	 * Sets the line style of the element.
	 */
	public void setLineStyle(LineStyle value) {
		this.lineStyle = value;
	}

	/**
	 * Gets the line style of the element.
	 */
	public LineStyle getLineStyle() {
		return this.lineStyle;
	}
	
	/**
	 * Gets the value position data label for the element.
	 */
	public ValuePositionDataLabel getDataLabel() {
		return this.dataLabel;
	}

	/**
	 * Sets the value position data label for the element.
	 */
	public void setDataLabel(ValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
	
	/**
	 * This is null until setValueList is called, and every drawing method here relies on it.
	 */
	public StackedLineValueList getValueList() {
		return this.valueList;
	}

	void setValueList(StackedLineValueList values) {
		this.valueList = values;
	}
	
	/**
	 * stackedArray holds one total per plot point, as produced by computeStackedTotals.
	 */
	void drawDataLabels(PageWriter writer, float[] stackedArray) {
		this.valueList.drawDataLabels(writer, stackedArray);
	}
	
	/**
	 * series is the owning series' full element list, and seriesIndex is this element's position
	 * in it. Both are passed to the value list unchanged.
	 */
	void drawLine(PageWriter writer, float[] stackedArray, int seriesIndex, ArrayList series) {
		this.valueList.drawLine(writer, stackedArray, seriesIndex, series);
	}
}
