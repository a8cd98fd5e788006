/*
 * Chart is a page element that owns lists of plot areas, legends, and header and footer titles,
 * each built with this chart as its owner. Drawing prepares the series and, with auto layout,
 * recomputes every bound. It then draws the header titles, the footer titles, the plot areas and
 * finally the legends. Layout places the plot areas twice, because axis label sizes are only known
 * after a first placement.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

/**
 * A chart page element: header and footer titles, legends and plot areas inside the chart's box.
 * With auto layout the titles and legends are measured first and the plot areas share the rest.
 */
public class Chart extends RotatingPageElement
{
	private float width;
	private Font font;
	private float fontSize;
	private Color textColor;
	private boolean autoLayout = true;
	private float topPadding = 5;
	private float bottomPadding = 5;
	private float leftPadding = 5;
	private float rightPadding = 5;
	private PlotAreaList plotAreas;
	private LegendList legends;
	private TitleList headerTitles;
	private TitleList footerTitles;

	public Chart(float x, float y, float width, float height)
	{
		this(x, y, width, height, Font.getHelvetica(), 10, Grayscale.getBlack());
	}

	public Chart(float x, float y, float width, float height, Font font, float fontSize, Color textColor)
	{
		// The height goes to the rotating base class, while the width lives in this class's own
		// field, which getWidth and layout read.
		super(x, y, height);
		this.width = width;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
		plotAreas = new PlotAreaList(this);
		legends = new LegendList(this);
		headerTitles = new TitleList(this);
		footerTitles = new TitleList(this);
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float value)
	{
		width = value;
	}

	public Font getFont()
	{
		return font;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public boolean getAutoLayout()
	{
		return autoLayout;
	}

	public void setAutoLayout(boolean value)
	{
		autoLayout = value;
	}

	public float getTopPadding()
	{
		return topPadding;
	}

	public float getBottomPadding()
	{
		return bottomPadding;
	}

	public float getLeftPadding()
	{
		return leftPadding;
	}

	public float getRightPadding()
	{
		return rightPadding;
	}

	public PlotAreaList getPlotAreas()
	{
		return plotAreas;
	}

	/**
	 * The first plot area, made to fill the chart when none was added.
	 */
	public PlotArea getPrimaryPlotArea()
	{
		return plotAreas.getDefaultPlotArea();
	}

	public LegendList getLegends()
	{
		return legends;
	}

	public TitleList getHeaderTitles()
	{
		return headerTitles;
	}

	public TitleList getFooterTitles()
	{
		return footerTitles;
	}

	@Override
	public byte getLicenseKind()
	{
		return 68;
	}

	@Override
	protected void drawRotated(PageWriter writer)
	{
		// Series are prepared on every draw, before layout or drawing reads them.
		plotAreas.prepareSeries();
		if (autoLayout)
		{
			layout();
		}
		writer.setGraphicsMode();
		headerTitles.drawTitlesByPosition(writer, DataLabelAlign2.JUSTIFY);
		footerTitles.drawTitlesByPosition(writer, DataLabelAlign2.AUTO);
		plotAreas.drawAreas(writer);
		// Legends are written last, so they paint over anything drawn earlier in the same region.
		for (int i = 0; i < legends.size(); i++)
		{
			legends.getLegend(i).draw(writer);
		}
	}

	/**
	 * Titles take the top and bottom, visible legends a column at the right, and the axes' labels
	 * their space around the plot areas, which are stacked one below the other.
	 */
	private void layout()
	{
		float left = getX() + leftPadding;
		float right = getX() + width - rightPadding;
		// The area between titles starts below the top padding and all header titles and ends
		// above the bottom padding and the footer titles. For example, y 0, height 200, padding 5,
		// headers 20 and footers 10 give a top of 25 and a bottom of 185.
		float top = getY() + topPadding + headerTitles.getTotalHeight();
		float bottom = getY() + getHeight() - bottomPadding - footerTitles.getTotalHeight();

		for (int i = 0; i < plotAreas.size(); i++)
		{
			PlotArea area = plotAreas.getPlotArea(i);
			area.getSeries().linkAxes();
			area.assignDefaultYAxis();
			area.assignDefaultXAxis();
		}

		float legendWidth = 0;
		// Only visible legends with labels count; the widest one sets a shared column width for
		// all of them.
		for (int i = 0; i < legends.size(); i++)
		{
			Legend legend = legends.getLegend(i);
			if (legend.getVisible() && legend.getLegendLabelList().size() > 0)
			{
				legendWidth = Math.max(legendWidth, legend.getRequiredWidth());
			}
		}
		float legendY = top;
		for (int i = 0; i < legends.size(); i++)
		{
			Legend legend = legends.getLegend(i);
			if (legend.getVisible() && legend.getLegendLabelList().size() > 0)
			{
				legend.setWidth(legendWidth);
				legend.setHeight(legend.getRequiredHeight());
				legend.setX(right - legendWidth);
				legend.setY(legendY);
				// Legends stack downward from the top of the title gap, 5 units apart.
				legendY += legend.getHeight() + 5;
			}
		}
		// The plot region gives up the legend column plus a 5-unit gap only when at least one
		// legend is shown.
		if (legendWidth > 0)
		{
			right -= legendWidth + 5;
		}

		int count = plotAreas.size();
		// With no plot areas, layout ends after the legends have been placed.
		if (count == 0)
		{
			return;
		}
		float[] offsets = new float[count];
		float[] spaces = new float[count];
		// In the first pass the areas split the height equally; offsets other than the first and
		// all spaces are still zero.
		float areaHeight = (bottom - top) / count;
		offsets[0] = top;
		plotAreas.layoutAreas(left, offsets, spaces, right - left, areaHeight);

		// With the first bounds the axes make their labels; their sizes then narrow the areas.
		float labelWidth = 0;
		float labelsHeight = 0;
		for (int i = 0; i < count; i++)
		{
			PlotArea area = plotAreas.getPlotArea(i);
			area.getYAxes().layoutAxes();
			area.getXAxes().layoutAxes();
			labelWidth = Math.max(labelWidth, area.getYAxes().getMaxLabelWidth());
			// The arrays are reused here: offsets now holds each area's top title height, and
			// spaces holds its bottom label and title height.
			offsets[i] = area.getTopTitles().getTotalHeight();
			spaces[i] = area.getXAxes().getMaxLabelHeight() + area.getBottomTitles().getTotalHeight();
			labelsHeight += offsets[i] + spaces[i];
		}
		offsets[0] += top;
		// For example, a top of 25, a bottom of 185 and two areas whose labels and titles total 50
		// give each area (160 - 50) / 2 = 55.
		areaHeight = (bottom - top - labelsHeight) / count;
		// Every area shifts right by the widest Y axis label across all areas, so the areas line
		// up.
		plotAreas.layoutAreas(left + labelWidth, offsets, spaces, right - left - labelWidth, areaHeight);
	}
}
