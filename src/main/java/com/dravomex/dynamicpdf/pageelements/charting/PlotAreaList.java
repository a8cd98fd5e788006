/*
 * Keeps one chart's plot areas in insertion order, and the first area added, or an automatically
 * created centred area, becomes the default. The chart queries the largest x-axis label sizes,
 * stacks the areas vertically with layoutAreas, arranges pie series through prepareSeries, and
 * renders with drawAreas. When the evaluation flag is on, the loops here stop after the first
 * area.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

public class PlotAreaList
{
	private java.util.ArrayList areas;
	private Chart chart;
	private PlotArea defaultPlotArea;

	PlotAreaList(Chart chart)
	{
		this.chart = chart;
		areas = new java.util.ArrayList();
	}

	/**
	 * The chart is set after the area is added to the list; only the very first add becomes the
	 * default.
	 */
	public PlotArea add(float x, float y, float w, float h)
	{
		PlotArea plotArea = new PlotArea(x, y, w, h);
		try
		{

			areas.add(plotArea);
			plotArea.setChart(chart);
			if (areas.size() == 1)
			{
				defaultPlotArea = plotArea;
			}
			return plotArea;
		}
		 catch (GeneratorException ex) {
            throw rethrowChecked(ex);
        }
	}

	/**
	 * If no area exists yet, creates one centred in the chart at half its size and appends it. For
	 * example, a chart at (0,0) sized 400x200 gives an area at (100,50) sized 200x100.
	 */
	PlotArea getDefaultPlotArea()
	{
		if (defaultPlotArea == null)
		{
			float x = chart.getWidth() / 4.0f; 
			float y = chart.getHeight() / 4.0f; 
			defaultPlotArea = new PlotArea(chart.getX() + x,chart.getY() + y, chart.getWidth() / 2.0f, chart.getHeight() / 2.0f);
			defaultPlotArea.setChart(chart);
			areas.add(defaultPlotArea);
		}
		return defaultPlotArea;
	}

	public PlotArea getPlotArea(int index)
	{
		return (PlotArea) areas.get(index);
	}

	public int size()
	{
		return areas.size();
	}

	java.util.ArrayList getAreas()
	{
		return areas;
	}

	void prepareSeries()
	{
		for (int i = 0; i < areas.size(); i++)
		{
			PlotArea area = (PlotArea) areas.get(i);
			try
			{
				// Pie elements are arranged only when the series report a positive pie offset.
				if (area.getSeries().getPieOffset() > 0)
				{
					area.getSeries().arrangePieElements();
				}
			}
			catch (GeneratorException ex) {
	            throw rethrowChecked(ex);
	        }
			if (PlotAreaElement.getEvaluationMode())
			{
				break;
			}
		}
	}

	/**
	 * Returns the widest x-axis label width over the areas, or 0 for an empty list.
	 */
	float getMaxXAxisVerticalSpace()
	{
		float space = 0f;
		for (int i = 0; i < areas.size(); i++)
		{
			PlotArea area = (PlotArea) areas.get(i);

			float width = area.getXAxes().getMaxLabelWidth();

			if (space < width)
			{
				space = width;
			}
			if (PlotAreaElement.getEvaluationMode())
			{
				break;   
			}
		}
		return space;
	}

	/**
	 * Returns the tallest x-axis label height over the areas, or 0 for an empty list.
	 */
	float getMaxXAxisHorizontalSpace()
	{
		float space = 0f;

		for (int i = 0; i < areas.size(); i++)
		{
			PlotArea area = (PlotArea) areas.get(i);

			float height = area.getXAxes().getMaxLabelHeight();

			if (space < height)
			{
				space = height;
			}
			if (PlotAreaElement.getEvaluationMode())
			{
				break;  
			}
		}
		return space;
	}

	/**
	 * Stacks areas downward, all sharing x, width and height. Each y is the previous y plus its
	 * spacing and height plus the area's own offset. For example, offsets {10,5}, spaces {20,..}
	 * and height 100 give y values of 10 and then 135. Both arrays need at least one entry per
	 * area.
	 */
	void layoutAreas(float x, float[] offsets, float[] areaSpaces, float areaWidth, float areaHeight)
	{
		float accumulatedSpace = 0;

		for (int i = 0; i < areas.size(); i++)
		{
			PlotArea area = (PlotArea) areas.get(i);

			float y = accumulatedSpace + offsets[i];

			area.setX(x);
			area.setY(y);
			area.setWidth(areaWidth);
			area.setHeight(areaHeight);

			accumulatedSpace = y + (areaSpaces[i] + areaHeight);

			if (!PlotAreaElement.isLicensed())
			{
				break;   
			}
		}
	}


	void drawAreas(PageWriter writer)
	{
		for (int i = 0; i < areas.size(); i++)
		{
			PlotArea area = (PlotArea) areas.get(i);

			// Under auto layout, a non-positive width becomes half the chart width placed in the
			// chart's right half, and a non-positive height is handled the same way vertically.
			if (area.getChart().getAutoLayout())
			{
				try
				{
					if (area.getWidth() <= 0)
					{
						area.setWidth(area.getChart().getWidth() / 2.0f); 
						area.setX(area.getChart().getX() + area.getChart().getWidth() / 2.0f);
					}
					if (area.getHeight() <= 0)
					{
						area.setHeight(area.getChart().getHeight() / 2.0f);
						area.setY(area.getChart().getY() + area.getChart().getHeight() / 2.0f);
					}
				}
				 catch (GeneratorException ex) {
		            throw rethrowChecked(ex);
		        }
			}

			// An area still lacking a positive size after that makes the whole call throw.
			if (area.getWidth() > 0 && area.getHeight() > 0)
			{
				try
				{

					area.draw(writer);
				}
				catch (GeneratorException ex) {
		            throw rethrowChecked(ex);
		        }
			}
			else
			{
				throw new GeneratorException(errorMessage);
			}
			// With the evaluation flag on, the first area is drawn and then a GeneratorException
			// is thrown.
			if (PlotAreaElement.getEvaluationMode())
			{
				throw new GeneratorException(errorMessage);
			}
		}
	}

	/**
	 * Returns the exception unchanged so callers can write throw rethrowChecked(ex).
	 */
	private static GeneratorException rethrowChecked(GeneratorException ex)
	{
		return ex;
	
	}
	
	/**
	 * Built once at class load by the two helpers below.
	 */
	private static final String errorMessage = xorDecode(70, toObfuscatedChars(""));

	/**
	 * Only a single-character input is XORed with 0x4F; longer inputs pass through unchanged.
	 */
	private static char[] toObfuscatedChars(String s) {
	    char[] data = s.toCharArray();
	    if (data.length == 1) {
	        data[0] ^= 0x4F;
	    }
	    return data;
	}
	
	/**
	 * Each character is XORed with the key and with a mask picked by i % 7 from seven constants;
	 * the array is changed in place and the result is interned.
	 */
	private static String xorDecode(int key, char[] data) {
	    int length = data.length;
	    for (int i = 0; length > i; i++) {
	        char raw = data[i];
	        char mask;
	        switch (i % 7) {

	            case 0:
	                mask = 0x73;
	                break;
	            case 1:
	                mask = 0x76;
	                break;
	            case 2:
	                mask = 0x28;
	                break;
	            case 3:
	                mask = 0x7C;
	                break;
	            case 4:
	                mask = 0x56;
	                break;
	            case 5:
	                mask = 0x34;
	                break;
	            default:
	                mask = 0x4F;
	                break;
	        }
	        data[i] = (char) (raw ^ key ^ mask);
	    }
	    return new String(data).intern();
	}
}
