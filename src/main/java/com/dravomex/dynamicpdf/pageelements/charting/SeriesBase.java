/*
 * Abstract base for chart series, adding a drawBehindAxis flag (true by default) and two drawing
 * hooks, one behind and one in front.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class SeriesBase extends PlotAreaElement
{
	private boolean drawBehindAxis = true;

	public boolean getDrawBehindAxis()
	{
		return drawBehindAxis;
	}

	public void setDrawBehindAxis(boolean value)
	{
		drawBehindAxis = value;
	}

	public abstract void drawBehind(PageWriter writer);

	public abstract void drawInFront(PageWriter writer);

}
