/*
 * Holds the stacked-area elements of a 100% area chart and drives their layout and drawing. Axis
 * range setup runs through updateData, updateLayout and normalize. Each of these gets the position
 * count from getPointCount, which also makes every element with values build its position values
 * and points. Drawing first computes the absolute total at each position with computeTotals.
 * drawBehind then paints each element's area against the nearest earlier element that has values
 * and adds markers, while drawInFront writes data labels scaled by the same totals.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Logic and Plotting for a series of 100% Stacked Area Series.
 */
public abstract class Stacked100PercentAreaSeries extends
		Stacked100PercentSeries
{
	private float[] totals;

	/*package*/ Stacked100PercentAreaSeries(XAxis xAxis, YAxis yAxis)
	{
		super(xAxis, yAxis);
		// Marked to draw behind the axes, so the filled areas and markers come from drawBehind and
		// only the data labels come from drawInFront.
		super.setDrawBehindAxis(true);
	}

	@Override
	public void updateData() {
		// getPointCount is called for its side effect too: it fills the position values that
		// getPositionValue reads below.
		int pointCount = getPointCount(), i = 0;
		float y = 0;
		float[] regionValues = new float[pointCount];
		while(i < pointCount)
		{
			regionValues[i] = 0;
			y = 0;
			for (int x = 0; x < getElements().size(); x++)
			{
				y = y + ((Stacked100PercentAreaSeriesElement)getElements().get(x)).getValues2().getPositionValue(i);
				// The running sum across elements is tracked at its lowest point. For position
				// values 3 then -5 the sums are 3 and -2, so regionValues[i] becomes -2; a stack
				// that never goes below zero keeps 0.
				if(y < regionValues[i])
					regionValues[i] = y;
			}
			i++;
		}
		if(pointCount > 0)
		{
			// Sorting ascending puts the lowest running sum of all positions first, and that value
			// is passed to updateMin.
			Arrays.sort(regionValues);
			super.updateMin(regionValues[0]);
		}
	}

	@Override
	public void updateLayout()
	{
		int pointCount = getPointCount(), i = 0;
		float y = 0;
		float[] regionValues = new float[pointCount];
		while(i < pointCount)
		{
			regionValues[i] = 0;
			y = 0;
			for (int x = 0; x < getElements().size(); x++)
			{
				y = y + ((Stacked100PercentAreaSeriesElement)getElements().get(x)).getValues2().getPositionValue(i);
				// Mirror of updateData: it keeps the highest running sum, so values 3 then -5 give
				// sums 3 and -2 and a peak of 3, and after sorting the last entry goes to
				// updateMin's counterpart updateMax.
				if(y > regionValues[i])
					regionValues[i] = y;
			}
			i++;
		}
		if(pointCount > 0)
		{
			Arrays.sort(regionValues);
			super.updateMax(regionValues[pointCount - 1]);
		}
	}


	@Override
	public void normalize()
	{
		int pointCount = getPointCount(), i = 0;
		float y = 0;
		float[] regionValuesMin = new float[pointCount];
		float[] regionValuesMax = new float[pointCount];
		while(i < pointCount)
		{
			y = 0;
			regionValuesMin[i] = 0;
			regionValuesMax[i] = 0;
			for (int x = 0; x < getElements().size(); x++)
			{
				// Each value is added as its magnitude, so -5 counts as 5 in the running sum.
				if(((Stacked100PercentAreaSeriesElement)getElements().get(x)).getValues2().getPositionValue(i) < 0)
				{
					y = y + ((Stacked100PercentAreaSeriesElement)getElements().get(x)).getValues2().getPositionValue(i) * -1;
				}
				else
				{
					y = y + ((Stacked100PercentAreaSeriesElement)getElements().get(x)).getValues2().getPositionValue(i);
				}
				if(y < regionValuesMin[i])
					regionValuesMin[i] = y;
				if(y > regionValuesMax[i])
					regionValuesMax[i] = y;
			}
			// The smallest running sum is turned into a percentage of the largest one and lowers
			// the series minimum only when it is below the current minimum.
			if((100*(regionValuesMin[i] / regionValuesMax[i])) < super.getMinValue())
				super.updateMin(100*(regionValuesMin[i] / regionValuesMax[i]));
			i++;
		}
	}

	@Override
	public void drawInFront(PageWriter out)
	{
		// The position count here is the largest among the elements as they stand, with no refill
		// of position values, unlike getPointCount.
		int pointCount = 0;
		for(int x = 0; x < getElements().size(); x++)
		{
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)getElements().get(x);
			if(element.getValues2().getPositionCount() > pointCount)
				pointCount = element.getValues2().getPositionCount();
		}
		float[] totals = this.computeTotals(pointCount);

		for(int i = 0; i < getElements().size(); i++)
		{
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)getElements().get(i);
			if(element != null && element.getValues2().size() > 0)
			{
				// Every element gets the same per-position totals, so its labels can show its
				// share of the whole stack.
				element.drawArea(out, totals);
			}
		}
	}

	/**
	 * Returns the largest position count over all elements, and refreshes the position values and
	 * points of each element that has values on the way, so every caller also triggers that
	 * rebuild.
	 */
	public int getPointCount()
	{
		int pointCount = 0;
		for(int x = 0; x < getElements().size(); x++)
		{
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)getElements().get(x);
			if(element.getValues2().size() > 0)
			{
				element.getValues2().fillPositionValues();
				element.getValues2().populatePoints();
			}
			if(element.getValues2().getPositionCount() > pointCount)
				pointCount = element.getValues2().getPositionCount();
		}
		return pointCount;
	}

	@Override
	public void drawBehind(PageWriter out) {
		int pointCount = 0;
		for(int x = 0; x < getElements().size(); x++)
		{
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)getElements().get(x);
			if(element.getValues2().size() > 0)
			{
				element.getValues2().fillPositionValues();
				element.getValues2().populatePoints();
			}

			if(element.getValues2().getPositionCount() > pointCount)
				pointCount = element.getValues2().getPositionCount();
		}

		float[] totals = computeTotals(pointCount);

		for(int i = 0; i < getElements().size(); i++)
		{
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)getElements().get(i);
			// The first element has no element below it and is passed with a null previous
			// element.
			Stacked100PercentAreaSeriesElement previousElement = null;
			if(i != 0)
			{
				// walk back to the nearest earlier element that has values
				previousElement = (Stacked100PercentAreaSeriesElement)getElements().get(i - 1);
				int x = 2;
				do
				{
					if(previousElement.getValues2().size() > 0)
					{
						break;
					}
					else if(i - x >= 0)
					{
						previousElement = (Stacked100PercentAreaSeriesElement)getElements().get(i - x);
					}
					else
					{
						// When no earlier element has values the walk stops at element 0, so
						// previousElement is then element 0 even if its list is empty.
						break;
					}
					x++;
				}while(true);
			}
			element.drawAreaSegment(out, previousElement, totals, i, getElements());
		}

		// Markers are written after every area segment, so later fills are not painted over them.
		this.drawAreaValues(out);
	}

	public void drawAreaValues(PageWriter out)
	{
		for(int i = 0; i < getElements().size(); i++)
		{
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)getElements().get(i);
			if(element.getValues2().size() > 0)
			{
				element.getValues2().writeMarkers(element.getPlotArea(), out);
			}
		}
	}

	/**
	 * Builds the stack total at each position as the sum of absolute values: values 3 and -5 at
	 * one position give a total of 8. Elements with empty value lists are left out, and a position
	 * count of zero yields an empty array.
	 */
	public float[] computeTotals(int pointCount)
	{
		float[] totals = new float[pointCount];
		float temp = 0;
		for(int j = 0; j < pointCount; j++)
		{
			temp = 0;
			for(int z = 0; z < getElements().size(); z++)
			{
				Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)getElements().get(z);
				if(element.getValues2().size() > 0)
				{
					if (element.getValues2().getPositionValue(j) < 0)
					{
						temp = temp
								+ element.getValues2().getPositionValue(j) * -1;
					}
					else
					{
						temp = temp
								+ element.getValues2().getPositionValue(j);
					}
				}
			}
			totals[j] = temp;
		}

		return totals;
	}

	@Override
	public float getDefaultMin() {
		// Returns the largest position count among the area elements as a float, after filling
		// their position values. Elements of other types are skipped, and with no elements the
		// result is 0.
		float min = 0;
		for (int i = 0; i < getElements().size(); i++) {
			PlotAreaElement element = (PlotAreaElement) getElements().get(i);
			if (element instanceof Stacked100PercentAreaSeriesElement) {
				((Stacked100PercentAreaSeriesElement)getElements().get(i)).getValues2().fillPositionValues();
				if (min < ((Stacked100PercentAreaSeriesElement)getElements().get(i)).getValues2().getPositionCount())
					min = ((Stacked100PercentAreaSeriesElement)getElements().get(i)).getValues2().getPositionCount();
			}
		}
		return min;
	}
}
