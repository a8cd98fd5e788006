package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 *  Represents a stackable column series.
 * 
 */
public abstract class StackedColumnSeries extends StackedSeries {
	/**
	 * drawBehind passes this value to each element in the seriesCount position.
	 */
	private int stackOffset;
	
	/**
	 * Intializes a new instance of the StackedColumnSeries class.
	 * @param categoryAxis The x axis for the column series.
	 * @param valueAxis The y axis for the column series.
	 */
	StackedColumnSeries(XAxis categoryAxis, YAxis valueAxis) {
		super(categoryAxis, valueAxis, false);
		// Stacked columns are painted before the axis, so the filled stacks are drawn in
		// drawBehind.
		super.setDrawBehindAxis(true);		
	}
	
	void setStackOffset(int offset) {
		this.stackOffset = offset;
	}
	
	/**
	 * Computes the lowest stacked negative value and passes it on as the minimum.
	 */
	@Override
	public void updateData() {
		// getColumnElements also runs computeValues on every value list, so the values read below
		// are current.
		StackedColumnSeriesElement[] elements = this.getColumnElements();
		int columnCount = getMaxColumnCount();
		int isXYSeriesNotShared = XYSeries.getFlagCode();
		// Each slot adds up only the negative values at one column index across all series. For
		// example, -2 and -3 at index 1 give -5. Slots start at 0, so the minimum passed on is
		// never above 0.
		float[] stackedValues = new float[columnCount];		
		for(int index = 0; index < columnCount; index++) {
			for(int series = 0; series < elements.length; series++) {
				float[] values = elements[series].getValueList().getValues();
				if(index < values.length && values[index] < 0) {		
					stackedValues[index] += values[index];	
				}
				if(isXYSeriesNotShared == 0) {
					break;
				}
			}
			if(isXYSeriesNotShared == 0) {
				break;
			}
		}
		// With no columns nothing is passed on. Otherwise an ascending sort puts the lowest stack
		// first.
		if(columnCount > 0) {
			Arrays.sort(stackedValues);
			this.updateMin(stackedValues[0]);
		}
	}
	
	/**
	 * Computes the highest stacked positive value and passes it on as the maximum.
	 */
	@Override
	public void updateLayout() {
		// Same as updateData, but this sums only positive values. For example, 4 and 6 at one
		// index give 10, and the maximum is never below 0.
		StackedColumnSeriesElement[] elements = this.getColumnElements();
		int isXYSeriesNotShared = XYSeries.getFlagCode();
		int columnCount = getMaxColumnCount();
		float[] stackedValues = new float[columnCount];

		for(int index = 0; index < columnCount; index++) {
			for(int series = 0; series < elements.length; series++) {
				float[] values = elements[series].getValueList().getValues();
				if(index < values.length && values[index] > 0) {		
					stackedValues[index] += values[index];	
				}

				if(isXYSeriesNotShared == 0) {
					break;
				}
			}
			
			if(isXYSeriesNotShared == 0) {
				break;
			}
		}

		// After the ascending sort, the last slot holds the highest positive stack.
		if(columnCount > 0) {
			Arrays.sort(stackedValues);
			this.updateMax(stackedValues[columnCount - 1]);
		}
	}

	/**
	 * Draws the element using PDF operators in the current coordinate system
	 * @param writer The PageWriter associated with the chart
	 */
	@Override
	public void drawBehind(PageWriter writer) {
		StackedColumnSeriesElement[] elements = this.getColumnElements();
		int isXYSeriesNotShared = XYSeries.getInitState();
		int seriesCount;
		// A date-time stacked column series counts the date-time stacked column series; other
		// subclasses count the indexed stacked column series.
		if(this instanceof DateTimeStackedColumnSeries) {
			seriesCount = this.getPlotArea().getSeries().getDateTimeStackedColumnCount();
			if(isXYSeriesNotShared != 0) {
				seriesCount = this.getPlotArea().getSeries().getIndexedStackedColumnCount();
			}
		}
		else {
			seriesCount = this.getPlotArea().getSeries().getIndexedStackedColumnCount();
		}

		for(int index = 0; index < elements.length; index++) {
			// stackOffset is passed as the element's seriesCount argument, and the count found
			// above is passed as its seriesIndex.
			elements[index].drawStackedValues(writer, elements, index, this.stackOffset, seriesCount);
			if(isXYSeriesNotShared != 0) {
				break;
			}
		}
	}
	
	/**
	 * Draws the element using PDF operators in the current coordinate system
	 * @param writer The PageWriter associated with the chart
	 */
	@Override
	public void drawInFront(PageWriter writer) {			
		int isXYSeriesNotShared = XYSeries.getFlagCode();

		for(int index = 0; index < this.getElements().size(); index++) {
			((StackedColumnSeriesElement) this.getElements().get(index)).drawValues(writer);
			if(isXYSeriesNotShared == 0) {
				break;
			}
		}
	}
	
	/**
	 * Every element is cast to StackedColumnSeriesElement, so an element of any other type throws
	 * a ClassCastException here.
	 */
	private StackedColumnSeriesElement[] getColumnElements() {
		StackedColumnSeriesElement[] elements = new StackedColumnSeriesElement[this.getElements().size()];
		int isXYSeriesNotShared = XYSeries.getInitState();

		for(int index = 0; index < this.getElements().size(); index++) {
			elements[index] = (StackedColumnSeriesElement) this.getElements().get(index);
			elements[index].getValueList().computeValues();
			if(isXYSeriesNotShared != 0) {
				break;
			}
		}

		return elements;
	}
}
