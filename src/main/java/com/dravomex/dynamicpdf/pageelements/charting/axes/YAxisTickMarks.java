/*
 * Draws the major or minor tick marks of a y-axis into a PDF page and reports how much room they
 * take beside the axis. drawTickMarks is the entry point: it first fills any unset style, width,
 * colour and interval from the axis, then picks the x of the axis line from its anchor and the y
 * of its base, and hands both to a loop that draws one horizontal segment per step up the axis.
 * Lines are emitted with drawLine after applyLineStyle and are stroked once with write_S at the
 * end. Minor ticks skip the steps that coincide with major ticks.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

/**
 * Represents the tick marks of an instance of the <c>YAxis</c> class.
 */
public class YAxisTickMarks extends TickMarks 
{

	/**
	 * Starts as AUTOMATIC, but the first drawing call replaces it with RIGHT or LEFT, so later
	 * calls, including getAnchorOffset, see the resolved side.
	 */
	private YAxisTickMarksPosition position = YAxisTickMarksPosition.AUTOMATIC;
	
	
	/**
	 * Instantiates a <c>YAxisTickMarks</c> object with defaults for all properties.
	 */
	public YAxisTickMarks()
	{super();}
	
	/**
	 * Instantiates a <c>YAxisTickMarks</c> object with the specified width.
	 * @param width the width of the tick marks
	 */
	public YAxisTickMarks(float width)
	{super(width);}
	
	/**
	 * Returns a <c>YAxisTickMarksPosition</c> value signifying the position of the tick marks. 
	 * @return a <c>YAxisTickMarksPosition</c> value signifying the position of the tick marks
	 */
	public YAxisTickMarksPosition getPosition()
	{return this.position;}
	
	/**
	 * Sets the position of the tick marks. 
	 * @param position a <c>YAxisTickMarksPosition</c> value signifying the position of the tick marks
	 */
	public void setPosition(YAxisTickMarksPosition position)
	{this.position = position;}
	
	// Space taken by the tick marks on the anchored side of the axis.
	 float getAnchorOffset(YAxisAnchorType anchorType)
	{
	  // An AUTOMATIC position adds no offset on any anchor, because no case below matches value 3
	  // except on a left anchor, where it also gives zero.
	  float af = 0.0F;

	   
    // On a left anchor, marks drawn to the left (value 1) take their full length, across takes
    // half, and right or automatic take none.
    if (anchorType == YAxisAnchorType.LEFT)
    {
      switch (this.position.getValue())
      {
        case 3:
        case 0:
          af = 0.0F;
          break;
        case 1:
          af = length;
          break;
        case 2:
          af = length / 2.0F;
          break;
      }
    }
      
    // Right and floating anchors mirror the left case: marks on the right (value 0) take the full
    // length and marks on the left take none.
    if ((anchorType == YAxisAnchorType.RIGHT) || (anchorType == YAxisAnchorType.FLOATING))
    {
      switch (this.position.getValue())
      {
        case 0:
          af = length;
          break;
        case 1:
          af = 0.0F;		      
          break;
        case 2:
          af = length / 2.0F;
          break;
      }
    }
  
    return af;
    
	}
  
	/**
	 * The outer switch chooses the axis x by anchor value (0 left, 1 right, 2 floating), and the
	 * inner one chooses major (0) or minor (1) drawing; any other value draws nothing.
	 */
	void drawTickMarks(PageWriter writer, PlotArea plotArea, YAxis axis, int size, TickMarkType tickType)
	{
		// Defaults must be applied before drawing, since the loops below divide by the interval
		// set here.
		applyAxisDefaults(axis, tickType);
		
		switch (axis.getAnchorType().getValue())
		{
		case 0:
				switch (tickType.getValue())
				{
					case 0:
						drawTicks(writer, axis, size, getLeftX(plotArea, axis), getBottomY(plotArea, axis));
						break;
					case 1:
						drawTicksSkippingMajor(writer, axis, size, getLeftX(plotArea, axis), getBottomY(plotArea, axis));
						break;
				}
				break;
		case 1:
			switch (tickType.getValue())
			{
			case 0:
				drawTicks(writer, axis, size, getRightX(plotArea, axis), getBottomY(plotArea, axis));
				break;
			case 1:
				drawTicksSkippingMajor(writer, axis, size, getRightX(plotArea, axis), getBottomY(plotArea, axis));
				break;
			}
			break;
		case 2:
			switch (tickType.getValue())
			{
			case 0:
				drawTicks(writer, axis, size, getAcrossX(plotArea, axis), getBottomY(plotArea, axis));
				break;
			case 1:
				drawTicksSkippingMajor(writer, axis, size, getAcrossX(plotArea, axis), getBottomY(plotArea, axis));
				break;
			}
			break;
		}
		
	}
 
	private void applyAxisDefaults(YAxis axis, TickMarkType tickType)
	{
		
		if (getLineStyle() == null)
			setLineStyle(axis.getLineStyle());
		
		if (getWidth() <= 0)
			setWidth(axis.getLineWidth());
		
		if (getColor() == null)
			setColor(axis.getLineColor());
		
		// Major ticks default to the axis interval and minor ticks to half of it, so an axis
		// interval of 10 yields minor ticks every 5.
		if (getInterval() <= 0 && tickType == TickMarkType.MAJOR)
			setInterval(axis.getInterval2()); 
		else if (getInterval() <= 0 && tickType == TickMarkType.MINOR)
			setInterval(axis.getInterval2() / 2);
		
	}
	
	/**
	 * The base y is the bottom of the plot area, raised by the axis's cross position measured in
	 * interval lengths.
	 */
	private float getBottomY(PlotArea plotArea, YAxis axis)
	{
		return plotArea.getY() + plotArea.getHeight() - (axis.getIntervalLength() * axis.getCrossPosition());
	}
	
	private float getLeftX(PlotArea plotArea, YAxis axis)
	{
		return plotArea.getX() + axis.getOffset();
	}
	
	private float getRightX(PlotArea plotArea, YAxis axis)
	{
		return plotArea.getX() + plotArea.getWidth() + axis.getOffset(); 
	}
	
	/**
	 * Converts the axis offset from value units to page units using the x-axis unit width, then
	 * adds the y-axis zero offset and the x-axis cross position, both scaled by that unit width.
	 */
	private float getAcrossX(PlotArea plotArea, YAxis axis)
	{
		return ( plotArea.getX() + ( axis.getOffset() * (plotArea.getXAxis().getUnitWidth()/plotArea.getXAxis().getInterval2()) ) 
				+ ( plotArea.getYAxis().getZeroOffset() * plotArea.getXAxis().getUnitWidth() ) 
				+ ( plotArea.getXAxis().getCrossPosition() * plotArea.getXAxis().getUnitWidth() ) );	
	}

  /**
   * With an axis interval of 10 and a tick interval of 5, unitLength is 2, each step is half an
   * axis interval long, and skipLastIt is 1, so size 3 draws 3*2-1 = 5 ticks at j = 0 to 4.
   */
  private void drawTicks(PageWriter writer, YAxis axis, int size, float x, float y)
  {
    float unitLength = axis.getInterval2() / getInterval();
    float intervalLength = axis.getIntervalLength() / unitLength;
    int skipLastIt = unitLength > 1 ? (int) (unitLength - 1) : 0;
    float halfWidth = axis.getLineWidth() / 2;

    applyLineStyle(writer);

    // anchor values: 0 = left, 1 = right, 2 = floating
    if(position.getValue() == YAxisTickMarksPosition.AUTOMATIC.getValue())
    {
      // Anchor value 1 (right) resolves to RIGHT, while left and floating anchors resolve to LEFT.
      if (axis.getAnchorType().getValue() == 1)
        position = YAxisTickMarksPosition.RIGHT;
      if (axis.getAnchorType().getValue() == 0 || axis.getAnchorType().getValue() == 2)
        position = YAxisTickMarksPosition.LEFT;
    }
    // A line style of none skips both the drawing and the stroke.
    if (getLineStyle() != LineStyle.getNone())
    {
    	switch(position.getValue())
	    {
	    	case 0: //right
	    		for (int j = 0; j < size * unitLength - skipLastIt; j++)
	
	            drawLine(writer, x - halfWidth, y - intervalLength * j, x + length,
	              y - intervalLength * j);
	    		break;
	    	case 1: //left
	    		for (int j = 0; j < size * unitLength - skipLastIt; j++)
	
	            drawLine(writer, x + halfWidth, y - intervalLength * j, x - length,
	              y - intervalLength * j);
	    		break;
	
	        case 2: //across
	    		for (int j = 0; j < size * unitLength - skipLastIt; j++)
	
	            drawLine(writer, x - length / 2, y - intervalLength * j, x + length / 2,
	              y - intervalLength * j);
	    		break;
	    		
	    }
      // A single stroke is issued for all segments built up in the loop above.
      writer.write_S();
    } 
  }
	
	private void drawTicksSkippingMajor(PageWriter writer, YAxis axis, int size, float x, float y)
  {

    // Both bounds start at 1 so that, when major marks exist, the first and last steps are left to
    // them.
    int firstIteration = 1;
	  int lastIteration = 1;
	  float unitLength = axis.getInterval2() / getInterval();
    float intervalLength = axis.getIntervalLength() / unitLength;
    int skipLastIt = unitLength > 1 ? (int) (unitLength - 1) : 0;
    float halfWidth = axis.getLineWidth() / 2;
    float majorInterval = 0;
    // Without major tick marks, majorInterval stays 0 and both bounds drop to 0, so every step
    // from j = 0 is drawn.
    if(axis.getMajorTickMarks()!=null)
	  majorInterval  = axis.getMajorTickMarks().getInterval();
	else
	{
		lastIteration = 0;
		firstIteration = 0;		
	}

    applyLineStyle(writer);
    
    
    // anchor values: 0 = left, 1 = right, 2 = floating
    if(position.getValue() == YAxisTickMarksPosition.AUTOMATIC.getValue())
    {
      if (axis.getAnchorType().getValue() == 1)
        position = YAxisTickMarksPosition.RIGHT;
      if (axis.getAnchorType().getValue() == 0 || axis.getAnchorType().getValue() == 2)
        position = YAxisTickMarksPosition.LEFT;
    }
	  
    switch(position.getValue())
    {    
    	case 0: //right
    		// A step is skipped when its distance is a multiple of the major interval; with a tick
    		// interval of 5 and a major interval of 10, j = 1 (5) is drawn and j = 2 (10) is
    		// skipped.
    		for (int j = firstIteration; j < size * unitLength - lastIteration - skipLastIt; j++)
    			if (majorInterval == 0 || (getInterval() * j) % majorInterval != 0)
    				drawLine(writer, x - halfWidth, y - intervalLength * j, x + length,
    						y - intervalLength * j);
 
    		break;
    	case 1: //left
    		for (int j = firstIteration; j < size * unitLength - lastIteration - skipLastIt; j++)
    			if (majorInterval == 0 || (getInterval() * j) % majorInterval != 0)
    				drawLine(writer, x + halfWidth, y - intervalLength * j, x - length,
    						y - intervalLength * j);

    		break;
    	// The segment runs from right to left here, but it covers the same span, half the length
    	// on each side of the axis.
    	case 2: // across
    		for (int j = firstIteration; j < size * unitLength - lastIteration - skipLastIt; j++)
    			if (majorInterval == 0 || (getInterval() * j) % majorInterval != 0)
    				drawLine(writer, x + length / 2, y - intervalLength * j, x - length / 2,
    						y - intervalLength * j);

    		break;
    	
    	
    }

    
    // Unlike drawTicks, this stroke is issued even when the line style is none.
    writer.write_S();

  }
  
 
}
