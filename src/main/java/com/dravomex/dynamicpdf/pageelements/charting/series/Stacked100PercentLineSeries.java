/*
 * Draws a stacked line series scaled to 100 percent, where each point's values from all elements
 * are summed into per-point totals and the elements draw their lines and labels against those
 * totals. updateData and updateLayout add up element values in order at every point and push the
 * lowest and highest running totals into the series range through updateMin and updateMax.
 * normalize lowers that minimum using a ratio of absolute-value totals. Point counts come from
 * getPointCount, so each non-empty element's values are computed first, in getMaxValueCount or
 * drawBehind. drawBehind draws the lines and drawInFront draws the labels, both against the totals
 * from computeStackedValues.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class Stacked100PercentLineSeries extends Stacked100PercentSeries
{
	/**
	 * Line series are drawn in front of the axis, while the area and bar series set this to true.
	 */
	Stacked100PercentLineSeries(XAxis xAxis, YAxis yAxis)
    {
        super(xAxis, yAxis);
        super.setDrawBehindAxis(false);
    }

	
	/**
	 * Returns the largest point count among the elements and 0 when there are none. Each non-empty
	 * element's values are computed first so getPointCount reflects current data; an empty element
	 * contributes its point count without being recomputed.
	 */
	public int getMaxValueCount()
    {
        int retVal = 0;

        for (int i = 0; i < getElements().size(); i++)
        {
            Stacked100PercentLineSeriesElement elm = (Stacked100PercentLineSeriesElement) getElements().get(i);
            if (elm.getValues().size() > 0)
            {
                elm.getValues().computeValues();
            }

            if (elm.getValues().getPointCount() > retVal)
            {
                retVal = elm.getValues().getPointCount();
            }
        }

        return retVal;
    }

	/**
	 * For each point index, adds element values in element order and keeps the lowest running
	 * total, which starts at 0 and so never rises above 0. Example: values 5, -8, 2 give running
	 * totals 5, -3, -1 and a low of -3. After sorting, the smallest per-point low goes to
	 * updateMin; with no points the minimum is left unchanged.
	 */
	@Override
	public void updateData() {
		
		int valueCount = getMaxValueCount();
        float[] minValues = new float[valueCount];
        float runningTotal;
        float lowValue;
        int elementCount = getElements().size();

        for (int i = 0; i < valueCount; i++)
        {
            runningTotal = 0;
            lowValue = 0;
            for (int e = 0; e < elementCount; e++)
            {
                runningTotal += ((Stacked100PercentLineSeriesElement)getElements().get(e)).getValues().getValueAt(i);
                if (runningTotal < lowValue)
                    lowValue = runningTotal;
            }
            minValues[i] = lowValue;
        }

        if (valueCount > 0)
        {
            Arrays.sort(minValues);
            super.updateMin(minValues[0]);
        }
		
	}

	/**
	 * Same walk as updateData, but it keeps the highest running total per point, starting at 0,
	 * and passes the largest one to updateMax. Example: values 5, -8, 2 give totals 5, -3, -1, so
	 * the high is 5.
	 */
	@Override
	public void updateLayout() {
		 int valueCount = getMaxValueCount();
	        float[] maxValues = new float[valueCount];
	        float runningTotal;
	        float highValue;

	        for (int i = 0; i < valueCount; i++)
	        {
	            runningTotal = 0;
	            highValue = 0;

	            for (int e = 0; e < getElements().size(); e++)
	            {
	                runningTotal += ((Stacked100PercentLineSeriesElement)getElements().get(e)).getValues().getValueAt(i);
	                if (runningTotal > highValue)
	                    highValue = runningTotal;
	            }
	            maxValues[i] = highValue;
	        }

	        if (valueCount > 0)
	        {
	            Arrays.sort(maxValues);
	            super.updateMax(maxValues[valueCount - 1]);
	        }
		
	}

	/**
	 * At each point, adds the absolute value of every element's value and tracks the lowest and
	 * highest running totals. It then forms 100 * min / max and calls updateMin whenever that
	 * percentage is below the current getMinValue. Example: values -3 and 7 add 3 and then 7, so
	 * max is 10.
	 */
	@Override
	public void normalize() {
		float currentVal = 0;

        int valueCount = getMaxValueCount();
        float[] minValues = new float[valueCount];
        float[] maxValues = new float[valueCount];

        int len = valueCount;
        float max;
        float runningTotal, min;

        for (int i = 0; i < len; i++)
        {
            runningTotal = 0;
            max = 0;
            min = 0;
            for (int e = 0; e < getElements().size(); e++)
            {
                Stacked100PercentLineSeriesElement elm = (Stacked100PercentLineSeriesElement)getElements().get(e);
                if (elm.getValues().getValueAt(i) < 0)
                {
                    runningTotal += -1 * elm.getValues().getValueAt(i);
                }
                else
                    runningTotal += elm.getValues().getValueAt(i);

                if (runningTotal < min)
                    min = runningTotal;
                if (runningTotal > max)
                    max = runningTotal;
            }
            minValues[i] = min;
            maxValues[i] = max;

            currentVal = 100 * (minValues[i] / maxValues[i]);
            if (currentVal < super.getMinValue())
            {
                super.updateMin(currentVal);
            }
        }
	}

	/**
	 * Computes values and segment types for each non-empty element and finds the longest point
	 * count. It builds the per-point totals with computeStackedValues, then has each element draw
	 * its line. drawValuesAt receives the element's index and the full element list along with the
	 * totals.
	 */
	@Override
	public void drawBehind(PageWriter pageWriter) {
		
		int lengthOfValues = 0;
        int lengthTemp;

		for (int i = 0; i < getElements().size(); i++)
        {
            Stacked100PercentLineSeriesElement elem = (Stacked100PercentLineSeriesElement)getElements().get(i);
            if (elem.getValues().size() > 0)
            {
                elem.getValues().computeValues();
                elem.getValues().computeSegmentTypes();
            }
            lengthTemp = elem.getValues().getPointCount();
            if (lengthTemp > lengthOfValues)
            {
                lengthOfValues = lengthTemp;
            }
        }

        float[] adjustedPositions = computeStackedValues(lengthOfValues);

        for (int i = 0; i < getElements().size(); i++)
        {
            if (i != 0)
            {
                ((Stacked100PercentLineSeriesElement)getElements().get(i)).drawValuesAt(pageWriter,
                	adjustedPositions, i, getElements());
            }
            else
            {
                ((Stacked100PercentLineSeriesElement)getElements().get(i)).drawValuesAt(pageWriter, 
                	adjustedPositions, i, getElements());
            }
        }
		
	}
	
	/**
	 * For each point index below length, returns the sum of absolute values across all elements;
	 * these sums are the 100 percent base used for drawing. Example: values 4, -6 and 10 at one
	 * point give 20. Every element's value list is read, including empty ones, whereas the area
	 * series version skips empty lists.
	 */
	public float[] computeStackedValues(int length)
    {

        float[] stackedValues = new float[length];
        float direction;

        // run loop for each value
        for (int i = 0; i < length; i++)
        {
            direction = 0;
            // run loop for each series
            for (int e = 0; e < getElements().size(); e++)
            {
                Stacked100PercentLineSeriesElement seriesElement = (Stacked100PercentLineSeriesElement)getElements().get(e);
                if (seriesElement.getValues().getValueAt(i) < 0)
                {
                    direction += -1 * seriesElement.getValues().getValueAt(i);
                }
                else
                    direction += seriesElement.getValues().getValueAt(i);
            }
            stackedValues[i] = direction;
        }

        return stackedValues;

    }

	/**
	 * Reads point counts without recomputing values, so it uses whatever drawBehind or
	 * getMaxValueCount last computed. It then draws labels for each non-null, non-empty element
	 * against the same per-point totals.
	 */
	@Override
	public void drawInFront(PageWriter pageWriter) {
	
		int lengthOfValues = 0;
        int lengthTemp;
        
        for (int index = 0; index < getElements().size(); index++)
        {
            Stacked100PercentLineSeriesElement elem = (Stacked100PercentLineSeriesElement)getElements().get(index);
            lengthTemp = elem.getValues().getPointCount();
            if (lengthTemp > lengthOfValues)
            {
                lengthOfValues = lengthTemp;
            }
        }

        float[] adjustedPositions = computeStackedValues(lengthOfValues);

        for (int index = 0; index < getElements().size(); index++)
        {

            Stacked100PercentLineSeriesElement elem = (Stacked100PercentLineSeriesElement)getElements().get(index);
            if ((elem != null) && (elem.getValues().size() > 0))
                elem.drawValues(pageWriter, adjustedPositions);
        }
	
	}

	/**
	 * Works like getMaxValueCount, but it computes values for every element, empty ones included,
	 * and skips elements of other types. The count is returned as a float.
	 */
	public float getMaxPointCount() {
		float maxPoints = 0;

        for (int i = 0; i < getElements().size(); i++)
        {
            if (getElements().get(i) instanceof Stacked100PercentLineSeriesElement)
            {
                ((Stacked100PercentLineSeriesElement)getElements().get(i)).getValues().computeValues();
                if (maxPoints < ((Stacked100PercentLineSeriesElement)getElements().get(i)).getValues().getPointCount())
                {
                    maxPoints = ((Stacked100PercentLineSeriesElement)getElements().get(i)).getValues().getPointCount();
                }
            }
        }
        return maxPoints;
	}

}
