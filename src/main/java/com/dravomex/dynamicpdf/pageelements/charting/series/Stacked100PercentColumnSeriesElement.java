/*
 * A single layer of a 100% stacked column series, holding border width and color, a percentage
 * data label and the value list that does the drawing. The series passes this element's stack
 * index, all sibling elements and the per-column absolute totals through drawBar, and calls draw
 * for the front layer.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentColumnValueList;

/**
 * Represents an element of a column series.
 */
public class Stacked100PercentColumnSeriesElement extends Stacked100PercentSeriesElement
{
	/**
	 * The constructor always assigns borderWidth, so this default of 1 is overwritten on
	 * construction.
	 */
	private float borderWidth = 1;
	private Color borderColor;
	private BarColumnPercentageDataLabel dataLabel;
	private Stacked100PercentColumnValueList values;

	Stacked100PercentColumnSeriesElement(String text, Color color, float borderWidth, Color borderColor, Legend legend)
	{
		super(text, color, legend);
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}

	/**
	 * Gets the border width.
	 */
	public float getBorderWidth()
	{
		return borderWidth;
	}

	/**
	 * Sets the border width.
	 */
	public void setBorderWidth(float borderWidth)
	{
		this.borderWidth = borderWidth;
	}

	/**
	 * Gets the border Color.
	 */
	public Color getBorderColor()
	{
		return borderColor;
	}

	/**
	 * Sets the border Color.
	 */
	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}

	/**
	 * Gets the BarColumnPercentageDataLabel for the series element.
	 */
	public BarColumnPercentageDataLabel getDataLabel()
	{
		return dataLabel;
	}

	/**
	 * Sets the BarColumnPercentageDataLabel for the series element.
	 */
	public void setDataLabel(BarColumnPercentageDataLabel BarColumnPercentageDataLabel)
	{
		dataLabel = BarColumnPercentageDataLabel;
	}

	public Stacked100PercentColumnValueList getValues()
	{
		return values;
	}

	void setValues(Stacked100PercentColumnValueList values)
	{
		this.values = values;
	}

	/**
	 * values is null until setValues is called, so this and drawBar need it set before any
	 * drawing.
	 */
	void draw(PageWriter out)
	{
		values.draw(out);
	}

	/**
	 * index identifies this element in elements, and data gives each column's absolute total; the
	 * value list uses them to stack and scale the segment.
	 */
	void drawBar(PageWriter out, Stacked100PercentColumnSeriesElement[] elements, int index, int barOffset, int count, float[] data)
	{
		values.drawStackedValues(out, elements, index, barOffset, count, data);
	}
}
