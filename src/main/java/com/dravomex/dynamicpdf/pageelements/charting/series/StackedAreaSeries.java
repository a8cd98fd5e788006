/*
 * Lays out and draws a stacked area series. getMaxValueCount and drawBehind update and rebuild
 * each non-empty element's stacked values before any positions are read. updateData and
 * updateLayout find the lowest and highest running totals across elements at each position to set
 * the range. Drawing runs in two passes: drawBehind fills each area against the nearest earlier
 * element that has values and then draws markers, and drawInFront draws labels. Both passes use
 * per-position totals of absolute values from computeStackedValues.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class StackedAreaSeries extends StackedSeries {
	
	private float[] cachedValues;

    /**
     * Area series are drawn behind the axis.
     */
    StackedAreaSeries(XAxis xAxis, YAxis yAxis)
    {
        super(xAxis, yAxis, false);
        super.setDrawBehindAxis(true);
    }
	

	/**
	 * For each position, adds getPositionValue across the elements in order and keeps the lowest
	 * running total, starting at 0. The smallest low across all positions goes to updateMin.
	 * Example: 3, -5, 1 give totals 3, -2, -1 and a low of -2. With no positions the minimum is
	 * left unchanged.
	 */
	@Override
	public void updateData() {
        int valueCount = getMaxValueCount();
        float[] minValues = new float[valueCount];
        float runningTotal;
        float lowValue;

        for (int i = 0; i < valueCount; i++)
        {
            runningTotal = 0;
            lowValue = 0;
            for (int e = 0; e < getElements().size(); e++)
            {
                runningTotal += ((StackedAreaSeriesElement)getElements().get(e)).getValues().getPositionValue(i);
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
	 * Same walk as updateData, but it keeps the highest running total, starting at 0, and sends
	 * the largest to updateMax. For 3, -5, 1 that high is 3.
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
                runningTotal += ((StackedAreaSeriesElement)getElements().get(e)).getValues().getPositionValue(i);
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
	 * Reads position counts without rebuilding, so it uses the values left by drawBehind or
	 * getMaxValueCount. It then draws labels for each non-null element that has values.
	 */
	@Override
	public void drawInFront(PageWriter pageWriter) {
		
		int lengthOfValues = 0;
        int lengthTemp;

        for (int i = 0; i < getElements().size(); i++)
        {
            
        	StackedAreaSeriesElement elem = (StackedAreaSeriesElement)getElements().get(i);
            lengthTemp = elem.getValues().getPositionCount();
            if (lengthTemp > lengthOfValues)
            {
                lengthOfValues = lengthTemp;
            }
        }

        float[] adjustedPositions = computeStackedValues(lengthOfValues);

        for (int i = 0; i < getElements().size(); i++)
        {
        	StackedAreaSeriesElement elem = (StackedAreaSeriesElement)getElements().get(i);
            if ((elem != null) && (elem.getValues().size() > 0))
            {
                elem.drawValues(pageWriter, adjustedPositions);
            }
        }
		
	}

	/**
	 * Returns the largest position count, and 0 with no elements. Each non-empty element first
	 * gets updateValues and then buildStackedValues, the same order drawBehind uses.
	 */
	int getMaxValueCount()
    {
        int cnt = 0;

        for (int i = 0; i < getElements().size(); i++)
        {
            
        	StackedAreaSeriesElement elm = (StackedAreaSeriesElement)getElements().get(i);
            if (elm.getValues().size() > 0)
            {
                elm.getValues().updateValues();
                elm.getValues().buildStackedValues();
            }

            if (elm.getValues().getPositionCount() > cnt)
            {
                cnt = elm.getValues().getPositionCount();
            }
        }

        return cnt;
    }

	/**
	 * Rebuilds the values, computes the per-position totals, fills each element's area in order,
	 * and finally draws markers.
	 */
	@Override
	public void drawBehind(PageWriter pageWriter) {
		
		int lengthOfValues = 0;
        int lengthTemp;

        for (int i = 0; i < getElements().size(); i++)
        {
            
        	StackedAreaSeriesElement elem =(StackedAreaSeriesElement)getElements().get(i);
            if (elem.getValues().size() > 0)
            {
                elem.getValues().updateValues();
                elem.getValues().buildStackedValues();
            }
            lengthTemp = elem.getValues().getPositionCount();
            if (lengthTemp > lengthOfValues)
            {
                lengthOfValues = lengthTemp;
            }
        }

        float[] adjustedPositions = computeStackedValues(lengthOfValues);

        for (int i = 0; i < getElements().size(); i++)
        {
        	StackedAreaSeriesElement elem = (StackedAreaSeriesElement)getElements().get(i);
            // The first element gets null as its previous element. Later elements start at i - 1
            // and step back while that element is empty. Example: at i = 3 with elements 2 and 1
            // empty, c goes 2 then 3 and stops on element 0. If every earlier element is empty,
            // the loop still ends on element 0.
            StackedAreaSeriesElement prevElem = null;
            int c = 2;

            if (i != 0)
            {
                // step back to the nearest earlier element that has values
                prevElem = (StackedAreaSeriesElement)getElements().get(i - 1);

                while ((prevElem.getValues().size() <= 0) && ((i - c) >= 0))
                {
                    prevElem = (StackedAreaSeriesElement)getElements().get(i - c);
                    c++;
                }
            }

            elem.drawValuesAt(pageWriter, prevElem, adjustedPositions, i, getElements());
        }

        // Markers are drawn after all the areas, so later fills do not paint over them.
        drawValues(pageWriter);
		
	}
	
	/**
	 * Draws markers for each non-empty element within that element's plot area.
	 */
	void drawValues(PageWriter pageWriter)
    {
        int cnt = getElements().size();

        for (int i = 0; i < cnt; i++)
        {
        	StackedAreaSeriesElement elm = (StackedAreaSeriesElement)getElements().get(i);
            if (elm.getValues().size() > 0)
            {
                elm.getValues().drawMarkers(elm.getPlotArea(), pageWriter);
            }

        }
    }
	
	/**
	 * For each position, sums absolute values across the non-empty elements; empty elements are
	 * skipped, so their lists are never read. Example: 2, -3 and an empty element give 5.
	 */
	float[] computeStackedValues(int length)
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
            	StackedAreaSeriesElement seriesElement = (StackedAreaSeriesElement) getElements().get(e);
                if (seriesElement.getValues().size() > 0)
                {
                    if (seriesElement.getValues().getPositionValue(i) < 0)
                    {
                        direction += -1 * seriesElement.getValues().getPositionValue(i);
                    }
                    else
                        direction += seriesElement.getValues().getPositionValue(i);
                }
            }
            stackedValues[i] = direction;

        }

        return stackedValues;

    }
	

	/**
	 * Calls updateValues on every area element, empty ones included, but not buildStackedValues.
	 * It skips other types and returns the largest position count as a float.
	 */
	public float getMaxPointCount() {
		float maxPoints = 0;

        for (int i = 0; i < getElements().size(); i++)
        {
            if (getElements().get(i) instanceof StackedAreaSeriesElement)
            {
                ((StackedAreaSeriesElement)getElements().get(i)).getValues().updateValues();

                if (maxPoints < ((StackedAreaSeriesElement)getElements().get(i)).getValues().getPositionCount())
                {
                    maxPoints = ((StackedAreaSeriesElement)getElements().get(i)).getValues().getPositionCount();
                }
            }
        }
		return maxPoints;
	}
	


}
