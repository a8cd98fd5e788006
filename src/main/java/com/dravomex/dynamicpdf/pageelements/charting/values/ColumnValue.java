/*
 * Holds one numeric value of a column series and turns it into a filled rectangle, an optional
 * border and an optional text label on a page. drawBar must run before drawBorder and drawLabel,
 * because it computes barX, barY, barWidth and barHeight from the series' axes and plot area, and
 * the other two only reuse those fields. The height is the value scaled by interval length over
 * interval, and is trimmed or zeroed against the axis minimum or maximum when the plot area clips.
 * The width is the x-axis unit width shared among the bars drawn at one position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

import java.text.DecimalFormat;

public class ColumnValue 
{
	private float value;
	
	private Color color;
	
	private ColumnSeries series; 
	
	/**
	 * When null, drawLabel adopts the series' data label and keeps it here.
	 */
	private BarColumnValuePositionDataLabel dataLabel;
	
	/**
	 * Geometry written by drawBar; barY starts on the baseline and ends at the far end of the bar,
	 * and barHeight stays negative for negative values.
	 */
	private float barX = 0;
	
	private float barY = 0;
	
	private float barWidth = 0;
	
	private float barHeight = 0;
	
	/**
	 * Set by fillValues to the list position for plain values, and matched by findValue.
	 */
	private int index;
	
	/**
	 * The series is attached later by addValue and must be set before any draw method runs, since
	 * each of them reads it.
	 */
	ColumnValue(float value)
	{			
		this.value = value;		
	}
		
	public float getValue()
	{
		return this.value;
	}
	
	public Color getColor()
	{
		return this.color;
	}
	
	public void setColor(Color value)
	{
		this.color = value;
	}
	
	public BarColumnValuePositionDataLabel getDataLabel()
	{
		return this.dataLabel;
	}
	
	public void setDataLabel(BarColumnValuePositionDataLabel value)
	{
		this.dataLabel = value;
	}
	
	void setSeries(ColumnSeries series)
	{
		this.series = series;
	}
	
	int getIndex()
	{
		return this.index;
	}
	
	ColumnSeries getSeries()
	{
		return this.series;
	}
	
	void setIndex(int value)
	{
		this.index = value;
	}
	
	float getBarHeight()
	{
		return this.barHeight;
	}
	
	/**
	 * position is the x-axis slot, depth is this series' place among barCount side-by-side series,
	 * and barCount must be at least 1. Example: unit width 60 and barCount 2 give a slot width of
	 * 34.29, so each bar is 17.14 wide and depth 1 shifts it 17.14 to the right.
	 */
	void drawBar(PageWriter pageWriter, int position, int depth, int barCount)
	{
		float oldBarY;
		
		this.computeBarHeight();
		
		this.layoutBar(position, barCount);
		
		this.barWidth = this.barWidth/barCount;
		
		this.barX += (depth*this.barWidth);
		
		// Keeps the baseline so clipBar can tell whether a clipped bar collapsed onto it.
		oldBarY = this.barY;
		
		this.barY -= this.barHeight;
		
		// With a wholly negative axis the bars hang from the axis maximum, so the span between
		// zero and the maximum is removed first.
		if(this.series.getYAxis2().getMinimum() < 0 && this.series.getYAxis2().getMaximum() < 0 && this.series.getPlotArea().getClipToPlotArea())
		{
			this.clipToBaseline();
		}
		
		if(this.series.getPlotArea().getClipToPlotArea())
		{
			this.clipBar(oldBarY);
		}
			
		// Zero-height bars are not drawn, and the series colour is only copied in here.
		if(this.barHeight != 0.0)
		{
			if(this.color == null)
			{
				this.color = this.series.getColor();
			}
			pageWriter.setFillColor(this.color);
		
			pageWriter.write_re(this.barX, this.barY, this.barWidth, this.barHeight);
		
			pageWriter.write_f();
		}
	}
	
	/**
	 * The rectangle is inset by half the border width so the stroke stays inside the bar. For
	 * negative values the height is negative, so y moves the other way and the height grows by the
	 * border width.
	 */
	void drawBorder(PageWriter pageWriter)
	{
		if(this.value >= 0)
		{
			pageWriter.write_re(this.barX + (this.series.getBorderWidth()/2), 
						 	 	this.barY + (this.series.getBorderWidth()/2), 
						     	this.barWidth - this.series.getBorderWidth(), 
						     	this.barHeight - this.series.getBorderWidth());
		}
		else
		{
			pageWriter.write_re(this.barX + (this.series.getBorderWidth()/2), 
				 	 	this.barY - (this.series.getBorderWidth()/2), 
				     	this.barWidth - this.series.getBorderWidth(), 
				     	this.barHeight + this.series.getBorderWidth());
		}
	}
	
	/**
	 * Label text is prefix, formatted value, separator plus a space and the x-axis label,
	 * separator plus a space and the series name, then suffix. Example: value 12.5, format "0.0",
	 * separator ",", series "Sales", with value and series shown, gives prefix + "12.5, Sales" +
	 * suffix.
	 */
	void drawLabel(PageWriter pageWriter, int position)
	{
		StringBuffer formattedString;
		
		if(this.dataLabel == null && this.series.getDataLabel() != null)
		{
			this.dataLabel = this.series.getDataLabel(); 
		}
		
		if(this.dataLabel != null)
		{
			formattedString = new StringBuffer();
			
			formattedString.append(this.dataLabel.getPrefix());
			
			if(this.dataLabel.getShowValue())
			{
				formattedString.append(
					new DecimalFormat(this.series.getValueFormat())
							.format(this.value));
			}
			
			if(this.dataLabel.getShowPosition())
			{
				if(this.dataLabel.getShowValue())
				{
					formattedString.append(this.dataLabel.getSeperator());
				}
				
				formattedString.append(
						" " + this.series.getXAxis2().getLabels2().getLabel(position));
			}
			
			if(this.dataLabel.getShowSeries())
			{
				if(this.dataLabel.getShowPosition() || this.dataLabel.getShowValue())
				{
					formattedString.append(this.dataLabel.getSeperator());
				}
				
				formattedString.append(" " + this.series.getName());
			}
			
			formattedString.append(this.dataLabel.getSuffix());
			
			this.dataLabel.applyChartDefaults(this.series.getPlotArea().getChart());
			
			// Default anchor is the bar's centre line at barY, the end away from the baseline;
			// locations 1 and 2 move it.
			float x = this.barX + this.barWidth/2;
			float y = this.barY;

			switch(this.dataLabel.getLocation().getValue())
			{
				case 1:
					// middle of the bar
					x = this.barX + this.barWidth/2;
					y = this.barY + this.barHeight/2;
					break;
				case 2:
					// end of the bar
					x = this.barX + this.barWidth/2;
					y = this.barY + this.barHeight;
					break;
				default:
					break;
			}
			
			boolean negative=false;
			
			if(this.barHeight<0)
			{
				negative=true;
			}
			
			this.dataLabel.drawLabel(pageWriter, 
									 x, 
									 y, 
									 formattedString.toString(), 
									 false, 
									 false,									 
									 negative,
									 this.dataLabel.getLocation());
		}
	}
	
	/**
	 * Example: axis minimum 10 with clipping, value 25, interval 5, interval length 20 gives (25 -
	 * 10) * 20 / 5 = 60.
	 */
	private void computeBarHeight()
	{
		this.barHeight = this.value;
		
		if(this.series.getYAxis2().getMinimum() > 0 && this.series.getPlotArea().getClipToPlotArea())
		{
			if(this.value > this.series.getYAxis2().getMinimum())
			{
				this.barHeight -= this.series.getYAxis2().getMinimum();
			}
			else
			{
				this.barHeight = 0;
			}
		}
					
		
		this.barHeight = (this.barHeight*this.series.getYAxis2().getIntervalLength()/this.series.getYAxis2().getInterval2());
	}
	
	/**
	 * The unit width is cut into barCount + 1.5 parts. The leading gap is 0.75 part plus 1.5 parts
	 * per position, and the slot loses 1.5 parts, so after positionBar each position starts
	 * exactly one unit width after the previous one.
	 */
	private void layoutBar(int position, int barCount)
	{
		float leadingX = 0;
		float trailingX = 0;
		
		this.barWidth = this.series.getXAxis2().getUnitWidth();
		
		leadingX = this.barWidth/(barCount + 1.5f);
		leadingX = (position == 0) ? leadingX*.75f : position*leadingX*1.5f + leadingX*.75f;
		
		trailingX = this.barWidth/(barCount + 1.5f);
		
		this.barWidth-= 1.5f*trailingX;
		
		this.positionBar(position, leadingX);			
	}
	
	private void positionBar(int position, float leadingX)
	{
		this.barX = this.series.getPlotArea().getX() + 
		(position*this.barWidth) + leadingX + this.getOffset();
		
		this.barY = this.series.getPlotArea().getY() + 
					this.series.getPlotArea().getHeight(); 
			 		
		// With a positive minimum and no clipping, the baseline drops below the plot bottom by the
		// minimum's scaled length, so the unshortened bar ends at the right height.
		if(this.series.getYAxis2().getMinimum() > 0 && !this.series.getPlotArea().getClipToPlotArea())
		{
			this.barY += (this.series.getYAxis2().getIntervalLength()*
										   this.series.getYAxis2().getMinimum()/
										   this.series.getYAxis2().getInterval2());
		}
		else
		{
			// Otherwise the baseline is raised from the plot bottom by zeroOffset intervals.
			this.barY -= (this.series.getYAxis2().getIntervalLength()*
										  this.series.getYAxis2().getZeroOffset());
		
		}
	}
	
	/**
	 * Example: cross position 1 and unit width 60 give an offset of 30.
	 */
	private float getOffset()
	{
		return (this.series.getXAxis2().getCrossPosition()*
			    this.series.getXAxis2().getUnitWidth()) - 
			    this.series.getXAxis2().getUnitWidth()/2;
	}
	
	/**
	 * Trims a positive bar that passes the plot top, or a negative bar that passes the plot
	 * bottom, back to the edge.
	 */
	private void clipBar(float oldBarY)
	{
		float deltaY = 0;
		
		if(this.value >= 0)
		{
			if(this.barY < this.series.getPlotArea().getY())
			{
				deltaY = this.series.getPlotArea().getY() - this.barY; 
				this.barY += deltaY;
				this.barHeight = this.barHeight - deltaY;
				
				if(this.barHeight < 0)
				{
					this.barHeight = 0;
				}
				
				// Comparing whole units zeroes a bar whose clipped edge lands on the baseline's
				// unit; drawLabels and drawBorders then skip it.
				if(new Float(this.barY).intValue() == new Float(oldBarY).intValue())
				{
					this.barHeight = 0;				
				}
			}
		}
		else
		{
			if(this.value < 0)
			{
				if(this.barY > this.series.getPlotArea().getY() + 
					           this.series.getPlotArea().getHeight())
				{
					deltaY = this.barY - 
							 (this.series.getPlotArea().getY() +
								  this.series.getPlotArea().getHeight());
					
					this.barY -= deltaY;
					this.barHeight += deltaY;					
					
					if(new Float(this.barY).intValue() == new Float(oldBarY).intValue())
					{
						this.barHeight = 0;				
					}			
				}
			}
		}
	}
	
	/**
	 * Example: maximum -10, interval 5, length 20, value -25: height -100 minus -40 gives -60.
	 * Values at or above the maximum get no bar.
	 */
	private void clipToBaseline()
	{
		if(this.value < this.series.getYAxis2().getMaximum())
		{
			this.barHeight -= (this.series.getYAxis2().getMaximum()*
							   this.series.getYAxis2().getIntervalLength()/
							   this.series.getYAxis2().getInterval2());
		}
		else
		{
			this.barHeight = 0;
		}
	}
}
