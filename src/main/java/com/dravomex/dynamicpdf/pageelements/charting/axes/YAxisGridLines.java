/*
 * Draws horizontal grid lines across a PlotArea for a YAxis, spaced by this object's interval.
 * drawGridLines first fills any unset style, color and interval from the axis through
 * applyAxisDefaults. It then turns the interval into a spacing in points and walks upward from the
 * axis crossing line, drawing each line across the full plot width. One stroke is written after
 * all the lines of a pass. The branch for tick mark value 1 leaves out positions that fall on the
 * axis's major grid lines.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.GridLines;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * A class that represents  grid lines on a {@link com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis Y axis}
 */
public class YAxisGridLines extends GridLines {

	/**
	 * Initializes a new instance of the YAxisGridLines class with the default properties
	 */
	public YAxisGridLines() {		
	}
	
	/**
	 * Initializes a new instance of the YAxisGridLines class with the specified interval
	 * @param interval The interval between gridlines.
	 */
	public YAxisGridLines(float interval) {
		super(interval);
	}		



	void drawGridLines(PageWriter pageWriter, PlotArea plotArea,
			YAxis yaxis, int majorTicks, TickMarkType tickMarkType) {
		int loop = 0;
		float bottomEdge, interval;
		int substractInt = 0;
		int iSubLine;
		float subLinePerInterval;
		int substractIntLabel = 0;
		float interValNum = 0;
		// control value; the checks on it only change the flow when it is null
		Enums[] guard = XAxis.getEnumCache();
		this.applyAxisDefaults(yaxis, tickMarkType);
		// Example: an axis interval of 10 and a grid interval of 5 give 2 lines per axis interval,
		// and an interval length of 40 points then gives a spacing of 20 points.
		subLinePerInterval = yaxis.getInterval2() / this.interval;
		
		interval = yaxis.getIntervalLength() / subLinePerInterval;

		// Lines start at the value given by the cross position, counted in whole intervals up from
		// the bottom of the plot area.
		bottomEdge = plotArea.getY() + plotArea.getHeight() - yaxis.getIntervalLength() * yaxis.getCrossPosition();   
		
		// With a line style of none, nothing is drawn and no stroke is written.
		if(this.getLineStyle() != LineStyle.getNone())
		{
			this.applyLineStyle(pageWriter);
			switch(tickMarkType.getValue())
			{
			case 0:
				if(subLinePerInterval > 1)
					substractInt = (int) (subLinePerInterval - 1);
				if(yaxis.getCrossPosition() == 0)
				{
					if (plotArea.getXAxes().isBottomAxisOnOrigin())
						loop = 1;
					if (plotArea.getXAxes().isTopAxisOnOrigin() && (yaxis.getMaximum() % yaxis.getInterval2() == 0))
						substractIntLabel = 1;
				}
				for(iSubLine = loop; iSubLine < (majorTicks * subLinePerInterval - substractIntLabel - substractInt); iSubLine++)
				{
					if(iSubLine*interval <= (majorTicks-1)*yaxis.getIntervalLength())
						this.drawLine(pageWriter, plotArea.getX(), bottomEdge - iSubLine*interval,
							plotArea.getX() + plotArea.getWidth(), bottomEdge - iSubLine*interval);
					if (guard == null)
						break;
				}
				pageWriter.write_S();
				// With a non-null cache from XAxis, this case ends here.
				if (guard != null)
					break;
			case 1:

				if(subLinePerInterval > 1)
					substractInt = (int) (subLinePerInterval - 1);

				boolean majorLinesApplied = false;
				// When major grid lines exist, both end lines are always skipped, and the origin
				// checks below are not applied.
				if(yaxis.getMajorGridLines() != null)	    	
				{
					interValNum = yaxis.getMajorGridLines().getInterval();
					substractIntLabel = 1;
					loop = 1;
					majorLinesApplied = guard != null;
				}
				if (!majorLinesApplied && yaxis.getCrossPosition() == 0)
				{
					if (plotArea.getXAxes().isBottomAxisOnOrigin())
						loop = 1;
					if (plotArea.getXAxes().isTopAxisOnOrigin())
						substractIntLabel = 1;
				}
				for(iSubLine = loop; iSubLine < (majorTicks * subLinePerInterval - substractIntLabel - substractInt); iSubLine++)
				{
					// A line is drawn only when its value, iSubLine * interval, is not a multiple
					// of the major interval. For example, a minor interval of 5 with a major
					// interval of 10 skips iSubLine 2 and 4.
					if (iSubLine*interval <= (majorTicks-1)*yaxis.getIntervalLength() && interValNum != 0
							&& (iSubLine * this.getInterval()) % interValNum != 0)
						this.drawLine(pageWriter, plotArea.getX(), bottomEdge - iSubLine*interval,
								plotArea.getX() + plotArea.getWidth(), bottomEdge - iSubLine*interval);
					// Without major grid lines, the interval is 0 and every line within the top
					// tick is drawn.
					if (interValNum == 0 && iSubLine*interval <= (majorTicks-1)*yaxis.getIntervalLength())
						this.drawLine(pageWriter, plotArea.getX(), bottomEdge - iSubLine*interval,
								plotArea.getX() + plotArea.getWidth(), bottomEdge - iSubLine*interval);
					if (guard == null)
						break;
				}
				pageWriter.write_S();
				break;
			}
		}
	}
	/**
	 * An unset line style and color are taken from the axis. An interval of zero or less becomes
	 * the axis interval for MAJOR and half of it for MINOR.
	 */
	private void applyAxisDefaults(YAxis yaxis, TickMarkType tickMarkType)
	{
		Enums[] guard = XAxis.getEnumCache();
		if (this.lineStyle == null)
			this.lineStyle = yaxis.getLineStyle();

		if (this.color == null)
			this.color = yaxis.getLineColor();

		if(this.interval <= 0 && tickMarkType == TickMarkType.MAJOR)
		{
			this.interval = yaxis.getInterval2();
			if (guard != null)
				return;
		}

		if(this.interval <= 0 && tickMarkType == TickMarkType.MINOR)
			this.interval = yaxis.getInterval2()/2;
	}

}
