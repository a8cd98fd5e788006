/*
 * Works out the value-axis range for a set of stacked line elements and draws their lines and data
 * labels. getPlotCount builds each element's plot values, and updateData and updateLayout then add
 * the elements' plot values index by index as running totals, passing the lowest total on through
 * updateMin and the highest through updateMax. drawBehind rebuilds the plot values, computes line
 * states and hands one shared array of per-index totals to every element's drawLine. drawInFront
 * builds no plot values itself, so it depends on plot values and counts left by an earlier build.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 *  Represents an stackable line series.
 * 
 */
public abstract class StackedLineSeries extends StackedSeries {
	/**
	 * Intializes a new instance of the StackedLineSeries class.
	 * @param categoryAxis The x axis for the line series.
	 * @param valueAxis The y axis for the line series.
	 */
	StackedLineSeries(XAxis categoryAxis, YAxis valueAxis) {
		super(categoryAxis, valueAxis, false);
		super.setDrawBehindAxis(false);
	}
	
	/**
	 * Builds plot values only for elements that have values, yet every element's plot count is
	 * compared, and the largest is returned.
	 */
	int getPlotCount() {
		int plotCount = 0;
		
		int isXYSeriesNotShared = XYSeries.getInitState();

		for(int index = 0; index < this.getElements().size(); index++) {
			StackedLineSeriesElement element = (StackedLineSeriesElement) this.getElements().get(index);
			if(element.getValueList().size() > 0) {
				element.getValueList().buildPlotValues();
			}
			if(element.getValueList().getPlotCount() > plotCount) {
				plotCount = element.getValueList().getPlotCount();
			}

			if(isXYSeriesNotShared != 0) {
				break;
			}
		}
		
		return plotCount;
	}
	
	/**
	 * Computes the lowest running stacked value and passes it on as the minimum.
	 */
	@Override
	public void updateData() {
		// For one index with element plot values 3, -5 and 1, the running totals are 3, -2 and -1,
		// so that index's minimum is -2; updateLayout would give 3 for the same data.
		int plotCount = this.getPlotCount();
		float[] stackedValues = new float[plotCount];
		int isXYSeriesNotShared = XYSeries.getInitState();

		for(int index = 0; index < plotCount; index++) {
			// Starting at zero means a stack that never goes below zero records 0, so the minimum
			// passed on is never above 0.
			float minStackedValue = 0;
			float stackedValue = 0;
			for(int seriesIndex = 0; seriesIndex < this.getElements().size(); seriesIndex++) {
				stackedValue += ((StackedLineSeriesElement) this.getElements().get(seriesIndex)).getValueList().getPlotValueOrZero(index);
				if(stackedValue < minStackedValue){
					minStackedValue = stackedValue;
				}

				if(isXYSeriesNotShared != 0) {
					break;
				}
			}
			
			stackedValues[index] = minStackedValue;

			if(isXYSeriesNotShared != 0) {
				break;
			}
		}
		
		// With no plot points the array is empty and stackedValues[0] would throw, so no minimum
		// is passed on.
		if(plotCount > 0) {
			// Sorting ascending puts the lowest per-index minimum first.
			Arrays.sort(stackedValues);
			super.updateMin(stackedValues[0]);
		}
	}
	
	/**
	 * Computes the highest running stacked value and passes it on as the maximum.
	 */
	@Override
	public void updateLayout() {
		int plotCount = this.getPlotCount();		
		int isXYSeriesNotShared = XYSeries.getFlagCode();
		float[] stackedValues = new float[plotCount];
		for(int index = 0; index < plotCount; index++) {
			// Starting at zero means a stack that never rises above zero records 0, so the maximum
			// passed on is never below 0.
			float maxStackedValue = 0;
			float stackedValue = 0;
			for(int seriesIndex = 0; seriesIndex < this.getElements().size(); seriesIndex++) {
				stackedValue += ((StackedLineSeriesElement) this.getElements().get(seriesIndex)).getValueList().getPlotValueOrZero(index);
				if(stackedValue > maxStackedValue){
					maxStackedValue = stackedValue;
				}

				if(isXYSeriesNotShared == 0) {
					break;
				}
			}
			
			stackedValues[index] = maxStackedValue;

			if(isXYSeriesNotShared == 0) {
				break;
			}
		}

		if(plotCount > 0) {
			Arrays.sort(stackedValues);
			// After the ascending sort the last entry holds the highest per-index maximum.
			super.updateMax(stackedValues[plotCount - 1]);
		}
	}

	/**
	 * Draws the element using PDF operators in the current coordinate system
	 * @param writer The PageWriter associated with the chart
	 */	
	@Override
	public void drawBehind(PageWriter writer) {
		int plotCount = 0;
		int isXYSeriesNotShared = XYSeries.getInitState();
		for(int index = 0; index < this.getElements().size(); index++) {
			StackedLineSeriesElement element = (StackedLineSeriesElement) this.getElements().get(index);
			if(element.getValueList().size() > 0) {
				element.getValueList().buildPlotValues();
				// Line states are computed only after buildPlotValues has filled the plot values
				// for the same element.
				element.getValueList().computeLineStates();
			}
			if(element.getValueList().getPlotCount() > plotCount) {
				plotCount = element.getValueList().getPlotCount();
			}
			if(isXYSeriesNotShared != 0) {
				break;
			}
		}

		// One array of totals is computed once and shared by every element's drawLine, along with
		// the element's position and the full element list.
		float[] stackedTotals = this.computeStackedTotals(plotCount);
		for(int index = 0; index < this.getElements().size(); index++) {
			if(index != 0) {
				((StackedLineSeriesElement) this.getElements().get(index)).drawLine(writer, stackedTotals, index, getElements());				
				if(isXYSeriesNotShared != 0) {
					((StackedLineSeriesElement) this.getElements().get(index)).drawLine(writer, stackedTotals, index, getElements());
				}
			}
			else {
				((StackedLineSeriesElement) this.getElements().get(index)).drawLine(writer, stackedTotals, index, getElements());
			}

			if(isXYSeriesNotShared != 0) {
				break;
			}
		}
	}
	
	/**
	 * Returns one total per plot index; missing points count as zero through getPlotValueOrZero.
	 */
	float[] computeStackedTotals(int plotCount) {
		float[] returnValue = new float[plotCount];
		int isXYSeriesNotShared = XYSeries.getFlagCode();
		for(int index = 0; index < plotCount; index++) {
			float computedPlotValue = 0;
			for(int seriesIndex = 0; seriesIndex < this.getElements().size(); seriesIndex++) {
				StackedLineSeriesElement element = (StackedLineSeriesElement) this.getElements().get(seriesIndex);
				float plotValue;
				// A negative plot value is flipped to its magnitude unless XYSeries.getFlagCode()
				// returns zero, so values 3, -5 and 1 total 9 rather than -1.
				if(element.getValueList().getPlotValueOrZero(index) < 0) {
					plotValue = element.getValueList().getPlotValueOrZero(index) * -1f;
					if(isXYSeriesNotShared == 0) {
						plotValue = element.getValueList().getPlotValueOrZero(index);
					}
				}
				else {
					plotValue = element.getValueList().getPlotValueOrZero(index);
				}
				computedPlotValue += plotValue;

				if(isXYSeriesNotShared == 0) {
					break;
				}
			}
			
			returnValue[index] = computedPlotValue;

			if(isXYSeriesNotShared == 0) {
				break;
			}
		}
		
		return returnValue;
	}

	/**
	 * Draws the element using PDF operators in the current coordinate system
	 * @param writer The PageWriter associated with the chart
	 */	
	@Override
	public void drawInFront(PageWriter writer) {
		StackedLineSeriesElement element;
		int plotCount = 0;
		int isXYSeriesNotShared = XYSeries.getInitState();
		for(int index = 0; index < this.getElements().size(); index++) {
			element = (StackedLineSeriesElement) this.getElements().get(index);
			if(element.getValueList().getPlotCount() > plotCount) {
				plotCount = element.getValueList().getPlotCount();
			}
			if(isXYSeriesNotShared != 0) {
				break;
			}
		}

		// Plot counts come from the last build; if no build has run since values changed, the
		// counts may not match the current value lists.
		float[] stackedTotals = this.computeStackedTotals(plotCount);
		for(int index = 0; index < this.getElements().size(); index++) {
			element = (StackedLineSeriesElement) this.getElements().get(index);
			// Elements that are null or have no values get no data labels, and the loop moves on.
			if(element != null && element.getValueList().size() > 0) {
				element.drawDataLabels(writer, stackedTotals);
			}
			
			if(isXYSeriesNotShared != 0) {
				break;
			}
		}
	}
	
	/**
	 * Return the maximum number of plot data points
	 * @return The maximum number of plot data points
	 */
    public float getMaxPlotCount() {
		// Unlike getPlotCount, this builds plot values for every element, empty or not, and skips
		// entries that are not StackedLineSeriesElement; the count is returned as a float.
		float maxPlotCount = 0;
		int isXYSeriesNotShared = XYSeries.getInitState();

		for(int i = 0; i < this.getElements().size(); i++) {
			if(this.getElements().get(i) instanceof StackedLineSeriesElement) {
				((StackedLineSeriesElement) this.getElements().get(i)).getValueList().buildPlotValues();
				if(maxPlotCount < ((StackedLineSeriesElement) this.getElements().get(i)).getValueList().getPlotCount()) {
					maxPlotCount = ((StackedLineSeriesElement) this.getElements().get(i)).getValueList().getPlotCount();
				}
			}
			
			if(isXYSeriesNotShared != 0) {
				break;
			}
		}
		
		return maxPlotCount;
    }
}
