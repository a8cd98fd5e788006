/*
 * Lays out and draws a 100% stacked bar chart from its bar elements. Each pass first gets the
 * elements from getElements2, which recomputes every element's sizes. Then the sizes are summed
 * per column: negatives for the axis minimum, positives for the maximum, and absolute values for
 * the percentage scale. drawBehind paints each element's bar segment with the column totals, and
 * drawInFront draws the element values.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Logic and Plotting for a series of Stacked Bars.
 */
public class Stacked100PercentBarSeries extends Stacked100PercentSeries
{
	/**
	 * Offset handed to every element when its bars are drawn; it stays 0 unless setBarOffset is
	 * called.
	 */
	private int barOffset;
	
	/*package*/ Stacked100PercentBarSeries(XAxis xAxis, YAxis yAxis)
	{
		super(xAxis, yAxis);
		super.setDrawBehindAxis(true);
	}
	
	void setBarOffset(int offset)
	{
		this.barOffset = offset;
	}
	
	@Override
	public void updateData()
	{
		Stacked100PercentBarSeriesElement[] barElements = this.getElements2();
		int count = this.getMaxStacked100ColumnCount();
		float[] data = new float[count];
		float[] yValues;
		
		for (int i = 0; i < count; i++)
		{
			for (int x = 0; x < barElements.length; x++)
			{
				 // Only negative sizes are summed per column. For sizes -2, -3 and 4 in column 0
				 // the sum is -5, and elements with fewer sizes than the column index are skipped.
				 yValues = barElements[x].getValues().getSizes();
				if(i < yValues.length)
				{
					if(yValues[i] < 0 )
					{
						data[i] = data[i] + yValues[i];
					}
				}
			}
		}
		
		if(count > 0)
		{
			// After sorting, the most negative column sum is first and becomes the new minimum;
			// with no columns nothing is updated.
			Arrays.sort(data);
			updateMin(data[0]);
		}
	}
	
	@Override
	public void updateLayout()
	{
		float[] dataTemp;
		Stacked100PercentBarSeriesElement[] barElements = this.getElements2();
		int count = this.getMaxStacked100ColumnCount();
		float[] data = new float[count];
		
		for (int i = 0; i < count; i++)
		{
			for (int x = 0; x < barElements.length; x++)
			{
				dataTemp = barElements[x].getValues().getSizes();
				if(i < dataTemp.length)
				{
					// Only positive sizes are summed, so for -2, -3 and 4 the column reaches 4,
					// and the largest column sum after sorting goes to updateMax.
					if(dataTemp[i] > 0 )
					{
						data[i] = data[i] + dataTemp[i];
					}
				}
			}
		}	
		
		if(count > 0)
		{
			Arrays.sort(data);
			updateMax(data[count - 1]);
		}
	}
	
	@Override
	public void normalize()
	{
		Stacked100PercentBarSeriesElement[] barElements = this.getElements2();
		int count = this.getMaxStacked100ColumnCount();
		float[] data = new float[count];
		float[] negativeData = new float[count];
		float[] yValues;
		
		for (int i = 0; i < count; i++)
		{
			for (int x = 0; x < barElements.length; x++)
			{
				yValues = barElements[x].getValues().getSizes();
				if(i < yValues.length)
				{
					// data holds the absolute total of the column (9 for -2, -3 and 4) and
					// negativeData holds the negative part (-5).
					data[i] = data[i] + Math.abs(yValues[i]);
					if(yValues[i] < 0 )
					{
						negativeData[i] = negativeData[i] + yValues[i];
					}
				}
			}
			// The negative share as a percentage, here 100 * -5 / 9, about -55.6, lowers the
			// minimum when it is below the current one. A column whose total is 0 gives NaN, which
			// fails the comparison and changes nothing.
			if((100*(negativeData[i] / data[i])) < this.getMinValue())
				updateMin(100*(negativeData[i] / data[i]));
		}
	}
	
	@Override
	public void drawBehind(PageWriter out)
	{
		Stacked100PercentBarSeriesElement[] elements = this.getElements2();
		int count;
		// The bar count comes from the plot area's series and depends on whether this is the
		// date-time or the indexed kind of stacked bar series.
		if(this instanceof DateTime100PercentStackedBarSeries)
		{
			count = this.getPlotArea().getSeries().getDateTimeStackedBarCount();
		}
		else
		{
			count = this.getPlotArea().getSeries().getIndexedStackedBarCount();
		}
		
		drawElements(out, elements, barOffset, count);
	}

	@Override
	public void drawInFront(PageWriter out) {
		for (int i = 0; i < this.getElements().size(); i++)
		{
			((Stacked100PercentBarSeriesElement)getElements().get(i)).draw(out);
		}
	}
	
	private void drawElements(PageWriter out, Stacked100PercentBarSeriesElement[] elements, int barOffset, int count)
	{
		// Absolute column totals act as the 100% base for each element's segment; sizes -2 and 4
		// in one column give a base of 6.
		float[] data = new float[this.getMaxStacked100ColumnCount()];
		float[] yValues;
		
		for (int i = 0; i < data.length; i++)
		{
			for (int x = 0; x < elements.length; x++)
			{
				yValues = elements[x].getValues().getSizes();
				if(i < yValues.length)
				{
					data[i] = data[i] + Math.abs(yValues[i]);
				}
			}
		}
				
		for (int i = 0; i < elements.length; i++)
		{
			elements[i].drawBar(out, elements, i, barOffset, count, data);
		}
	}
	
	/**
	 * Each call recomputes every element's sizes before returning the elements in list order, so
	 * each caller sees current sizes.
	 */
	private Stacked100PercentBarSeriesElement[] getElements2()
	{
		Stacked100PercentBarSeriesElement[] elements = new Stacked100PercentBarSeriesElement[this.getElements().size()];
		for (int i = 0; i < this.getElements().size(); i++)
		{
			elements[i] = (Stacked100PercentBarSeriesElement)getElements().get(i);
			elements[i].getValues().updateSizes();
		}
		return elements;
	}
}
