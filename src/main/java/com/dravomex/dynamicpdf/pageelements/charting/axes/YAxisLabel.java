/*
 * Places and draws one text label beside a YAxis. drawLabel measures the text and computes a
 * vertical center from the label's value. It then picks a horizontal position from the axis's
 * label position, either relative to the plot area edges or relative to the axis itself. Finally
 * it draws the text centered in its measured width. Each x helper switches on the axis anchor type
 * and adds the tick mark extent only on the side where the axis draws its ticks.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Class that represents a label for an YAxis instance.
 */
public class YAxisLabel extends AxisLabel {

	/**
	 * Initializes a new instance of the YAxisLabel class 
	 * with the specified text.
	 * @param text The label that is displayed for a data value
	 */
	YAxisLabel(String text) {
			super(text);
	}

	/**
	 * Initializes a new instance of the YAxisLabel class with the specified 
	 * properties.
	 * @param text label
	 * @param font font to be applied to the label
	 * @param fontSize font size
	 * @param textColor color of the label
	 */
	YAxisLabel(String text, Font font, float fontSize,
			Color textColor) {
		super(text,font,fontSize,textColor);	
	}

	private float computeLabelY(PlotArea plotArea, YAxis yaxis, float y)
	{
		// y is in axis intervals measured up from the cross position. For example, a plot top of
		// 50, a height of 200, a cross position of 0, an interval length of 40, y of 2 and a label
		// height of 20 give 250 - 80 - 10 = 160, so the middle of the label lies on the value.
		return plotArea.getY() + plotArea.getHeight() - yaxis.getCrossPosition() * yaxis.getIntervalLength()
        - yaxis.getIntervalLength() * y - this.getHeight() / 2;  
	}
	
	private float computeLabelX(PlotArea plotArea, YAxis yaxis)
	{
		Enums[] guard = XAxis.getEnumCache();
		float x = 0;
		// Used for AUTOMATIC. Left and floating axes put the label's right edge the tick extent
		// plus the label offset to the left of the plot area. Right axes put its left edge the
		// same distance to the right. An unknown anchor value leaves x at 0.
		switch(yaxis.getAnchorType().getValue())
		{
		  case YAxisAnchorType.VAR_LEFT:
		  case YAxisAnchorType.VAR_FLOATING:
			x = plotArea.getX() - (this.getWidth() + yaxis.getTickMarkExtent(yaxis.getAnchorType()) + yaxis.getLabelOffset());
			if (guard != null)
				return x;
		  case YAxisAnchorType.VAR_RIGHT:
			x = plotArea.getX() + plotArea.getWidth() + yaxis.getTickMarkExtent(yaxis.getAnchorType()) + yaxis.getLabelOffset();	  
			break;
		  default:
		}
		
		return x;
	}

	private float computeLabelXOnLeft(PlotArea plotArea, YAxis yaxis)
	{
		Enums[] guard = XAxis.getEnumCache();
		float x = 0;
		switch(yaxis.getAnchorType().getValue())
		{
		  case YAxisAnchorType.VAR_LEFT:		 
		  case YAxisAnchorType.VAR_FLOATING:
			x = plotArea.getX() - (this.getWidth() + yaxis.getLabelOffset() + yaxis.getTickMarkExtent(yaxis.getAnchorType()));
			if (guard != null)
				return x;
		  case YAxisAnchorType.VAR_RIGHT:
			// A right-anchored axis has its ticks on the other side, so no tick extent is
			// subtracted here.
			x = plotArea.getX() - (this.getWidth() + yaxis.getLabelOffset());	  
			break;
		  default:
		}
		return x;
	}
	
	private float computeLabelXOnRight(PlotArea plotArea, YAxis yaxis)
	{
		Enums[] guard = XAxis.getEnumCache();
		float x = 0;
		switch(yaxis.getAnchorType().getValue())
		{
		  case YAxisAnchorType.VAR_LEFT:		 
			// Likewise, a left-anchored axis needs no tick extent on the right side of the plot
			// area.
			x = plotArea.getX() + plotArea.getWidth() + yaxis.getLabelOffset();
			if (guard != null)
				return x;
		  case YAxisAnchorType.VAR_FLOATING:
		  case YAxisAnchorType.VAR_RIGHT:
			x = plotArea.getX() + plotArea.getWidth() + yaxis.getTickMarkExtent(yaxis.getAnchorType()) + yaxis.getLabelOffset();	  
			break;
		  default:
		}
		return x;
	}
	
	private float computeLabelXOffsetLeft(PlotArea plotArea, YAxis yaxis)
	{
		Enums[] guard = XAxis.getEnumCache();
		float x = 0;
		// These positions follow the axis offset instead of the plot edge. For a right anchor, the
		// offset is counted from the plot's right edge.
		switch(yaxis.getAnchorType().getValue())
		{
		  case YAxisAnchorType.VAR_LEFT:		 
			x = plotArea.getX() + yaxis.getOffset() - (this.getWidth() + yaxis.getTickMarkExtent(yaxis.getAnchorType()) + yaxis.getLabelOffset());
			if (guard != null)
				return x;
		  case YAxisAnchorType.VAR_RIGHT: 
			x = plotArea.getX() + plotArea.getWidth() + yaxis.getOffset() - (this.getWidth() + yaxis.getTickMarkExtent(yaxis.getAnchorType()) + yaxis.getLabelOffset());
            if (guard != null)
				return x;
		  case YAxisAnchorType.VAR_FLOATING:
			// A floating axis offset is in x axis values, so it is scaled by unit width per x
			// interval. It is then shifted by the x axis origin offset and cross position, both
			// counted in units.
			x = plotArea.getX() + yaxis.getOffset() * (plotArea.getXAxis().getUnitWidth() / plotArea.getXAxis().getInterval2()) 
				+ plotArea.getXAxis().getOriginOffset()* plotArea.getXAxis().getUnitWidth() + plotArea.getXAxis().getCrossPosition() * plotArea.getXAxis().getUnitWidth() 
				- (this.getWidth() + yaxis.getTickMarkExtent(yaxis.getAnchorType()) + yaxis.getLabelOffset());
		}
		
		return x;
	}
	
	
	private float computeLabelXOffsetRight(PlotArea plotArea, YAxis yaxis)
	{
		Enums[] guard = XAxis.getEnumCache();
		float x = 0;
		switch(yaxis.getAnchorType().getValue())
		{
		  case YAxisAnchorType.VAR_LEFT:
			// Mirrors the left-of-axis case but adds the tick extent and label offset, so the
			// label's left edge starts to the right of the axis.
			x = plotArea.getX() + yaxis.getOffset() + (yaxis.getTickMarkExtent(yaxis.getAnchorType()) + yaxis.getLabelOffset());
			if (guard != null)
				return x;
		  case YAxisAnchorType.VAR_RIGHT: 
			x = plotArea.getX() + plotArea.getWidth() + yaxis.getOffset() + 
				(yaxis.getTickMarkExtent(yaxis.getAnchorType()) + yaxis.getLabelOffset());
            if (guard != null)
				return x;
		  case YAxisAnchorType.VAR_FLOATING:
			x = plotArea.getX() + yaxis.getOffset() * (plotArea.getXAxis().getUnitWidth() / plotArea.getXAxis().getInterval2()) +
                    plotArea.getXAxis().getOriginOffset()* plotArea.getXAxis().getUnitWidth() + plotArea.getXAxis().getCrossPosition() * plotArea.getXAxis().getUnitWidth() +
                    (yaxis.getTickMarkExtent(yaxis.getAnchorType()) + yaxis.getLabelOffset());
		}
		
		return x;
	}

	
	void drawLabel(PageWriter pageWriter, PlotArea plotArea, YAxis yaxis, float y)
	{
		// The width must be measured before any x helper runs, since each of them uses getWidth.
		this.measureWidth(false, Float.MIN_VALUE);

		float x = 0, yLabel;
		Enums[] guard = XAxis.getEnumCache();
		yLabel = this.computeLabelY(plotArea, yaxis, y);
		
		// AUTOMATIC is resolved once and written back to the axis. Later labels on the same axis
		// then take the LEFT_OF_YAXIS or RIGHT_OF_YAXIS branch directly.
		if (yaxis.getLabelPosition().getValue() == YAxisLabelPosition.VAR_AUTOMATIC)
		{
			if (yaxis.getAnchorType() == YAxisAnchorType.FLOATING ||
				yaxis.getAnchorType() == YAxisAnchorType.LEFT)
			{
				yaxis.setLabelPosition(YAxisLabelPosition.LEFT_OF_YAXIS);
			}
				
			if(yaxis.getAnchorType() == YAxisAnchorType.RIGHT)
				yaxis.setLabelPosition(YAxisLabelPosition.RIGHT_OF_YAXIS);
		}
		
		switch(yaxis.getLabelPosition().getValue())
		{
			case YAxisLabelPosition.VAR_LEFT_OF_PLOTAREA:
				x = computeLabelXOnLeft(plotArea, yaxis);
				if (guard != null)
					break;
			case YAxisLabelPosition.VAR_RIGHT_OF_PLOTAREA:
				x = computeLabelXOnRight(plotArea, yaxis);
				if (guard != null)
					break;
			case YAxisLabelPosition.VAR_LEFT_OF_YAXIS:				
				x = computeLabelXOffsetLeft(plotArea, yaxis);				
				if (guard != null)
					break;
			case YAxisLabelPosition.VAR_RIGHT_OF_YAXIS:
				x = computeLabelXOffsetRight(plotArea, yaxis); 
				if (guard != null)
					break;
			case YAxisLabelPosition.VAR_AUTOMATIC:
				x = computeLabelX(plotArea, yaxis);
		}
		
		// The text is laid out within the measured width and height and drawn at (x, yLabel),
		// centered horizontally.
		this.getFont().getTextLines(this.getText().toCharArray(), this.getWidth(),
			this.getHeight(),this.getFontSize()).draw(pageWriter, x, yLabel, 
			TextAlign.CENTER, this.getTextColor(), false, false);
	}
}
