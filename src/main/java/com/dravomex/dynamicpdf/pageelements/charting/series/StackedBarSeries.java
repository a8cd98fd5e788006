/*
 * Lays out and draws a stacked bar series. getBarElements casts every element and updates its
 * value list, so each pass reads freshly updated position values. updateData sums only negative
 * values per column and updateLayout only positive values, to set the range minimum and maximum.
 * drawBehind draws each element's segments using the bar index from setBarIndex and the plot
 * area's count of stacked bar series of the same kind, and drawInFront draws each element's
 * values.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class StackedBarSeries extends StackedSeries
{
	/**
	 * Set through setBarIndex and passed to every element when drawing; it is 0 until set.
	 */
	private int barIndex;

	StackedBarSeries(XAxis xAxis, YAxis yAxis)
    {
        super(xAxis, yAxis, false);
        super.setDrawBehindAxis(true);
    }
	
	void setBarIndex(int value)
    {
        barIndex = value;
    }

	/**
	 * Negative values stack on their own, so a column's low is the sum of its negatives only.
	 * Example: column values 4, -2, -3 give -5. A list shorter than the column count is not read
	 * past its end, and the smallest column sum goes to updateMin.
	 */
	@Override
	public void updateData() {
		StackedBarSeriesElement[] elements = getBarElements();
        int valueCount = getMaxColumnCount();
        float[] minValues = new float[valueCount];
        float[] values;

        for (int i = 0; i < valueCount; i++)
        {
            for (int e = 0; e < elements.length; e++)
            {
                values = elements[e].getValueList().getPositionValues();
                if (i < values.length)
                {
                    if (values[i] < 0)
                    {
                        minValues[i] += values[i];
                    }
                }
            }
        }

        if (valueCount > 0)
        {
            Arrays.sort(minValues);
            updateMin(minValues[0]);
        }
		
	}

	/**
	 * Sums only the positive values in each column, so 4, -2, 3 give 7, and sends the largest
	 * column sum to updateMax.
	 */
	@Override
	public void updateLayout() {
		 StackedBarSeriesElement[] elements = getBarElements();

        int valueCount = getMaxColumnCount();

        float[] maxValues = new float[valueCount];
        float[] values;

        for (int i = 0; i < valueCount; i++)
        {
            for (int e = 0; e < elements.length; e++)
            {
                values = elements[e].getValueList().getPositionValues();
                if (i < values.length)
                {
                    if (values[i] > 0)
                    {
                        maxValues[i] += (float)values[i];
                    }
                }
            }
        }

        if (valueCount > 0)
        {
            Arrays.sort(maxValues);
            updateMax(maxValues[valueCount - 1]);
        }
		
	}

	@Override
	public void drawBehind(PageWriter pageWriter) {
		
		StackedBarSeriesElement[] elements = getBarElements();
        int position = 0;

        // Date-time bar series use the plot area's date-time stacked bar count; all other bar
        // series use the indexed count.
        if (this instanceof DateTimeStackedBarSeries)
            position = getPlotArea().getSeries().getDateTimeStackedBarCount();
        else
            position = getPlotArea().getSeries().getIndexedStackedBarCount();

        for (int i = 0; i < elements.length; i++)
        {
            StackedBarSeriesElement elm = elements[i];
            elm.drawStackedValues(pageWriter, elements, i, barIndex, position);
        }
		
	}

	@Override
	public void drawInFront(PageWriter pageWriter) {
		
		for (int i = 0; i < getElements().size(); i++)
        {
			StackedBarSeriesElement elm = (StackedBarSeriesElement)getElements().get(i);
            elm.drawValues(pageWriter);
        }
		
	}
	
	/**
	 * Builds an array of the elements cast to bar elements and calls updateValues on each list, so
	 * every caller gets freshly updated positions.
	 */
	private StackedBarSeriesElement[] getBarElements()
    {
        StackedBarSeriesElement[] retVal = new StackedBarSeriesElement[getElements().size()];

        for (int i = 0; i < retVal.length; i++)
        {
            retVal[i] = (StackedBarSeriesElement)getElements().get(i);
            retVal[i].getValueList().updateValues();
        }

        return retVal;
    }

}
