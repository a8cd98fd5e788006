/*
 * Lays out and draws a 100% stacked column chart from its column elements. Each pass gets the
 * elements from getElements3, which refreshes every element's position values first. Those values
 * are then summed per column: negatives give the axis minimum, positives the maximum, and absolute
 * values the percentage base. drawBehind paints the stacked segments using those bases and
 * drawInFront draws the element values.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Logic and Plotting for a series of Stacked Columns.
 */
public class Stacked100PercentColumnSeries extends Stacked100PercentSeries
{
	/**
	 * Offset passed to each element's drawBar; it is 0 until setBarOffset assigns it.
	 */
	private int barOffset;

	/*package*/ Stacked100PercentColumnSeries(XAxis xAxis, YAxis yAxis)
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
		float yValues[];
		Stacked100PercentColumnSeriesElement[] barElements = getElements3();
		int count = getMaxStacked100ColumnCount();
		float[] data = new float[count];

		for (int i = 0; i < count; i++)
		{
			for (int x = 0; x < barElements.length; x++)
			{
				// A column index past an element's value count is skipped, so shorter elements add
				// nothing there. With values -1 and -4 in a column the negative sum is -5.
				yValues = barElements[x].getValues().getPositionValues();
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
			// Ascending sort leaves the most negative column sum first for updateMin; no update
			// happens when there are no columns.
			Arrays.sort(data);
			updateMin(data[0]);
		}
	}

	@Override
	public void updateLayout()
	{
		float yValues[];
		Stacked100PercentColumnSeriesElement[] barElements = getElements3();
		int dataLength = getMaxStacked100ColumnCount();
		float[] data = new float[dataLength];

		for (int i = 0; i < dataLength; i++)
		{
			for (int x = 0; x < barElements.length; x++)
			{
				yValues = barElements[x].getValues().getPositionValues();
				if(i < yValues.length)
				{
					// Positive values only: a column of 2, -1 and 6 reaches 8, and the highest
					// such sum becomes the maximum.
					if(yValues[i] > 0)
					{
						data[i] = data[i] + yValues[i];
					}
				}
			}
		}

		if(dataLength > 0)
		{
			Arrays.sort(data);
			updateMax(data[dataLength - 1]);
		}
	}

	@Override
	public void normalize()
	{
		float[] yValues;
		Stacked100PercentColumnSeriesElement[] barElements = getElements3();
		int count = getMaxStacked100ColumnCount();
		float[] data = new float[count];
		float[] negativeData = new float[count];

		for (int i = 0; i < count; i++)
		{
			for (int x = 0; x < barElements.length; x++)
			{
				yValues = barElements[x].getValues().getPositionValues();
				if(i < yValues.length)
				{
					// For 2, -1 and 6 the absolute total is 9 and the negative part is -1.
					data[i] = data[i] + Math.abs(yValues[i]);
					if(yValues[i] < 0 )
					{
						negativeData[i] = negativeData[i] + yValues[i];
					}
				}
			}
			// 100 * -1 / 9, about -11.1, replaces the minimum only when it is lower. An all-zero
			// column divides 0 by 0, giving NaN, and the comparison is false.
			if((100*(negativeData[i] / data[i])) < this.getMinValue())
				updateMin(100*(negativeData[i] / data[i]));
		}
	}

	@Override
	public void drawBehind(PageWriter out)
	{
		Stacked100PercentColumnSeriesElement[] sElements = this.getElements3();
		int sCount;
		// Date-time and indexed stacked column series take their column count from different
		// counters on the plot area's series.
		if(this instanceof DateTime100PercentStackedColumnSeries)
		{
			sCount = this.getPlotArea().getSeries().getDateTimeStackedColumnCount();
		}
		else
		{
			sCount = this.getPlotArea().getSeries().getIndexedStackedColumnCount();
		}

		drawElements(out, sElements, barOffset, sCount);
	}

	@Override
	public void drawInFront(PageWriter out)
	{
		for (int i = 0; i < getElements().size(); i++)
		{
			((Stacked100PercentColumnSeriesElement)getElements().get(i)).draw(out);
		}
	}

	private void drawElements(PageWriter out, Stacked100PercentColumnSeriesElement[] elements, int barOffset, int count)
	{
		float yValues[];
		// Absolute totals per column act as the 100% base shared by every element's segment.
		float[] data = new float[getMaxStacked100ColumnCount()];
		for (int i = 0; i < data.length; i++)
		{
			for (int x = 0; x < elements.length; x++)
			{
				yValues = elements[x].getValues().getPositionValues();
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
	 * Refreshes each element's position values before returning them, so every pass that starts
	 * here works from freshly computed values.
	 */
	private Stacked100PercentColumnSeriesElement[] getElements3()
	{
		Stacked100PercentColumnSeriesElement[] elements = new Stacked100PercentColumnSeriesElement[this.getElements().size()];
		for (int i = 0; i < this.getElements().size(); i++)
		{
			elements[i] = (Stacked100PercentColumnSeriesElement)getElements().get(i);
			elements[i].getValues().updatePositionValues();
		}
		return elements;
	}
}
