/*
 * Holds one plotted value of an area series and writes its share of a filled path to a PageWriter.
 * Calls must come in index order on one writer: position 0 opens the path with write_m_, later
 * positions add write_l_ lines, and the last position runs back along the baseline to the first x
 * and ends with write_f. drawPoint adds one vertex per value. drawSegment adds the edge to the
 * next value, clipped between the y axis minimum and maximum. Several branches change when
 * StackedLineValue.getStrings() is null.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

public class AreaValue
{    
	/**
	 * These stay 0 until set; only pointX and pointY are filled by the draw methods here.
	 */
	private float stepY = 0;
	private float stepX = 0;
	private float pointX = 0;
	private float pointY = 0;

	private int index;

	private float offsetX = 0;
	private float offsetY = 0;
	private float barWidth = 0;
	private float barHeight = 0;

	private float value;
	private AreaSeries series;

	private ValuePositionDataLabel dataLabel;
	
	/**
	 * The series stays null until setSeries is called, and both draw methods read the plot area
	 * and axes through it.
	 */
	AreaValue(float nValue)
	{
		this.value = nValue;
	}
	
	AreaValue(float nValue, ValuePositionDataLabel nDataLabel)
	{
		this.dataLabel = nDataLabel;
		this.value = nValue;
	}

	public ValuePositionDataLabel getDataLabel() {
		
		return dataLabel;
	}

	public void setDataLabel(ValuePositionDataLabel dataLabel) {
		
		this.dataLabel = dataLabel;
	}

	public float getValue()
	{
		return this.value;
	}
	
	float getOffsetX()
	{
		return this.offsetX;
	}
	
	void setOffsetX(float offsetX)
	{
		this.offsetX = offsetX;
	}
	
	float getOffsetY()
	{
		return this.offsetY;
	}

	void setOffsetY(float offsetY)
	{
		this.offsetY = offsetY;
	}

	float getBarWidth()
	{
		return this.barWidth;
	}
	
	void setBarWidth(float barWidth)
	{
		this.barWidth = barWidth;
	}

	float getBarHeight()
	{
		return this.barHeight;
	}
	
	void setBarHeight(float barHeight)
	{
		this.barHeight = barHeight;
	}

	int getIndex()
	{
		return this.index;
	}
	
	void setIndex(int index)
	{
		this.index = index;
	}
		
	AreaSeries getSeries()
	{
		return this.series;
	}
	
	void setSeries(AreaSeries series)
	{
		this.series = series;
	}

	float getPointY()
	{
		return this.pointY;
	}

	void setPointY(float pointY)
	{
		this.pointY = pointY;
	}
	
	float getPointX()
	{
		return this.pointX;
	}
	
	void setPointX(float pointX)
	{
		this.pointX = pointX;
	}	

	float getStepX()
	{
		return this.stepX;
	}
	
	void setStepX(float stepX)
	{
		this.stepX = stepX;
	}

	float getStepY()
	{
		return this.stepY;
	}
	
	void setStepY(float stepY)
	{
		this.stepY = stepY;
	}

	/**
	 * The vertex x is the plot left, plus the cross position in units, plus seriesIndex units. The
	 * height is value times intervalLength over the interval: value 30, intervalLength 20 and
	 * interval 10 give 60, and with the plot at y 100 and height 200 the bottom is 300, so strokeY
	 * is 240.
	 */
	void drawPoint(PageWriter writer,int seriesIndex, int serieslength)
	{
		PlotArea plotArea = this.series.getPlotArea();
	    float strokeX = 0, strokeY = 0, strokeHeight = 0;

	    String[] strings = StackedLineValue.getStrings();

	    float offsetX = 0;

	    XAxis xAxis = this.series.getXAxis2();
	    YAxis yAxis = this.series.getYAxis2();

	    float xUnitWidth = xAxis.getUnitWidth();
	    float yIntervalLength = yAxis.getIntervalLength();

	    offsetX = seriesIndex * xUnitWidth;
	    strokeHeight = (this.value * yIntervalLength) / yAxis.getInterval2();

	    strokeY = ((plotArea.getHeight() + plotArea.getY()) - strokeHeight);

	    strokeX = plotArea.getX() + xUnitWidth * xAxis.getCrossPosition() + offsetX;

	    float zeroOfsetY = yAxis.getMinimum() ;
	    // This makes strokeY the bottom minus (value minus minimum) scaled; a minimum of 10 moves
	    // the example from 240 to 260.
	    strokeY = (float)(strokeY + (zeroOfsetY * yIntervalLength)/yAxis.getInterval2() );

	    this.setPointX(strokeX );
	    this.setPointY(strokeY);
	  
	    if (seriesIndex == 0)
	    {	
	    	   // strokeY plus strokeHeight is the baseline: the bottom, shifted by the minimum's
	    	   // scaled height.
	    	   writer.write_m_(plotArea.getX() + xUnitWidth * xAxis.getCrossPosition(), strokeY+strokeHeight);
	           writer.write_l_(strokeX, strokeY);  
			
			if (strings == null)
			{
				  writer.write_l_(strokeX, strokeY);
			}
				
		}
		else
		{
		  writer.write_l_(strokeX, strokeY);
		}
		// The last value, which may also be the first, drops to the baseline and returns
		// seriesIndex units left, to the x where index 0 began, before filling.
		if (seriesIndex == serieslength - 1)
		{
		   	writer.write_l_(strokeX,strokeY+strokeHeight);
            writer.write_l_(strokeX-seriesIndex*xUnitWidth,strokeY+strokeHeight);
			writer.write_f();
		}
	
	}

	// x where the line through the start and end points reaches keyY
	private float interpolateX(float startX, float startY, float endX, float endY, float stepX, float keyY)
    {
        // Linear in y: from (0, 100) to (10, 0) the slope is -10, so keyY 50 gives (50 - 100) /
        // -10 + 0 = 5. Equal startY and endY give a slope of 0, so the result is infinite or NaN.
        return (keyY - startY) / ((endY - startY) / (endX - startX)) + startX;
    }
	
    /**
     * Edge from this value at seriesIndex to areaValue at seriesIndex + 1. It stores both
     * endpoints, then places the pair against the band from the minimum (bottom) to the maximum
     * (top). Pairs both above the maximum, or both below the minimum, add no line.
     */
    void drawSegment(PageWriter writer, int seriesIndex, int serieslength, AreaValue areaValue)
	{
      PlotArea plotArea = this.series.getPlotArea();
      float startStrokeY = 0;
      float endStrokeY = 0;
      float topX = 0;

	    String[] strings = StackedLineValue.getStrings();

	    XAxis xAxis = this.series.getXAxis2();
      YAxis yAxis = this.series.getYAxis2();

      float zeroOfsetY = yAxis.getMinimum();
      float xUnitWidth = xAxis.getUnitWidth() ;
      float yIntervalLength = yAxis.getIntervalLength() ;

      float offsetX = seriesIndex * xUnitWidth;
      float nextOffsetX = (seriesIndex + 1) * xUnitWidth;

      // heights are measured from the axis minimum when it is positive
	    if (zeroOfsetY > 0)
	    {
   		  startStrokeY = ((this.value - zeroOfsetY) * yIntervalLength) / yAxis.getInterval2();
   		  endStrokeY = ((areaValue.getValue() - zeroOfsetY) * yIntervalLength) / yAxis.getInterval2();
   		  // The shift from the minimum holds only when getStrings() is non-null; otherwise the
   		  // unshifted heights replace it.
   		  if (strings == null)
   		  {
   			  startStrokeY = (this.value * yIntervalLength) / yAxis.getInterval2();
   			  endStrokeY = (areaValue.getValue() * yIntervalLength) / yAxis.getInterval2();
   		  }
      }
      else
   	  {	
		  startStrokeY = (this.value * yIntervalLength) / yAxis.getInterval2();
		  endStrokeY = (areaValue.getValue() * yIntervalLength) / yAxis.getInterval2();
	    }

      float offsetrophitY = yAxis.getZeroOffset();

	    // fromStrokeY + startStrokeY is the baseline, the bottom raised by the axis zero offset in
	    // interval lengths.
	    float fromStrokeY = plotArea.getHeight() + plotArea.getY() - startStrokeY - yIntervalLength * offsetrophitY;
	    float fromStrokeX = plotArea.getX() + xUnitWidth * xAxis.getCrossPosition() + offsetX;
	    float toStrokeY = plotArea.getHeight() + plotArea.getY() - endStrokeY - yIntervalLength * offsetrophitY;
	    float itemX = plotArea.getX() + xUnitWidth * xAxis.getCrossPosition() + nextOffsetX;

        areaValue.setPointX(itemX);
     	  areaValue.setPointY(toStrokeY);

 	  this.setPointX(fromStrokeX);
	  this.setPointY(fromStrokeY);

     	  float zeroY = plotArea.getHeight() + plotArea.getY();
     	  float topY = plotArea.getY();

     	  // we try to find where the stroke crosses the bottom of the plot area
     	  float zeroX = interpolateX(fromStrokeX, fromStrokeY, itemX, toStrokeY, 0, zeroY);

   	  boolean startNegative = false;
   	  // startNegative rises into the band from below, startPositive stays inside it, and
   	  // endNegative leaves through the bottom.
   	  if ((this.value < zeroOfsetY) && (areaValue.getValue() >= zeroOfsetY) && (areaValue.getValue() <= yAxis.getMaximum()))
   	  {
   	  	startNegative = true;
   	  }
   	  boolean startPositive = false;
	    if ((this.value >= zeroOfsetY) && (this.value <= yAxis.getMaximum()) && ((areaValue.getValue() >= zeroOfsetY) && (areaValue.getValue() <= yAxis.getMaximum())))
	    {
	    	 startPositive = true;
	    }
	    boolean endNegative = false;
	    if ((this.value >= zeroOfsetY) && (this.value <= yAxis.getMaximum()) && (areaValue.getValue() < zeroOfsetY))
	    {
	    	 endNegative = true;
	    }

	    // negToPos and posToNeg cross the whole band, posToPos2 leaves through the top, and
	    // posToNeg2 enters from the top. Each case that meets the top also finds topX.
	    boolean negToPos = false;
	    if (this.value < zeroOfsetY && areaValue.getValue() > yAxis.getMaximum())
		  {
		  	negToPos = true;
	    	topX = interpolateX(fromStrokeX, fromStrokeY, itemX, toStrokeY, topX, topY);
      }

      boolean posToNeg = false;
 	    if ((this.value > yAxis.getMaximum() && areaValue.getValue() < zeroOfsetY))
	    {
			posToNeg = true;
			// with an inverted axis range this overlaps negToPos; this case wins
			negToPos = false;
			topX = interpolateX(fromStrokeX, fromStrokeY, itemX, toStrokeY, topX, topY);
		}

      boolean posToPos2 = false;
		  if (( (this.value >= zeroOfsetY) && (this.value <= yAxis.getMaximum()) && (areaValue.getValue() > yAxis.getMaximum())))
		  {
			topX = interpolateX(fromStrokeX, fromStrokeY, itemX, toStrokeY, topX, topY);
			posToPos2 = true;
	      }

	    boolean posToNeg2 = false;
	    if ((this.value > yAxis.getMaximum() && (areaValue.getValue() >= zeroOfsetY && areaValue.getValue() <= yAxis.getMaximum())))
	    {
	    	topX = interpolateX(fromStrokeX, fromStrokeY, itemX, toStrokeY, topX, topY);
	      posToNeg2 = true;
	    }

	    if (seriesIndex ==0)
	    {
	      	  // A first value above the maximum starts at the plot's bottom-left corner and runs
	      	  // up the left edge; it moves to the baseline only when getStrings() is null.
	      	  if (this.value > yAxis.getMaximum())
	      	  {
	      	  	    writer.write_m_(plotArea.getX(),plotArea.getY()+plotArea.getHeight());
	      	 		  writer.write_l_(plotArea.getX(), plotArea.getY() );
	      	  		if (strings == null)
	      	  		{
	      	  			writer.write_m_(plotArea.getX()+xUnitWidth * xAxis.getCrossPosition(),fromStrokeY+startStrokeY);
	      	  		}
	      	  }
				else
				{
			  		writer.write_m_(plotArea.getX()+xUnitWidth * xAxis.getCrossPosition(),fromStrokeY+startStrokeY);
				}
	      }

	      if (startNegative)
	      {
				// A next value exactly on the minimum stops at the bottom crossing, unless
				// getStrings() is null.
				if (areaValue.getValue() == zeroOfsetY)
				{
					writer.write_l_(zeroX, zeroY);
					if (strings == null)
					{
						writer.write_l_(plotArea.getX(), plotArea.getY() + plotArea.getHeight());
						writer.write_l_(zeroX, zeroY);
						writer.write_l_(itemX, toStrokeY);
					}
				}
				else
				{
					writer.write_l_(plotArea.getX(), plotArea.getY() + plotArea.getHeight());
					writer.write_l_(zeroX, zeroY);
					writer.write_l_(itemX, toStrokeY);
				}
		  }
	      if (startPositive)
	      {
				writer.write_l_(fromStrokeX, fromStrokeY);
				writer.write_l_(itemX, toStrokeY);
			}
		 if (endNegative)
		 {
			writer.write_l_(fromStrokeX,fromStrokeY);
			writer.write_l_(zeroX, zeroY);
		 }
	      if (negToPos)
	      {
				writer.write_l_(zeroX, zeroY);
				writer.write_l_(topX, topY);
	      }

	      if (posToNeg)
	      {
				writer.write_l_(topX, topY);
	  			writer.write_l_(zeroX, zeroY);
	      }
	    if (posToPos2)
	    {
			writer.write_l_(fromStrokeX, fromStrokeY);
	  		writer.write_l_(topX, topY);
		}
		if (posToNeg2)
		{
			// A next value exactly on the maximum stops at the top crossing, unless getStrings()
			// is null.
			if (areaValue.getValue() == yAxis.getMaximum())
			{
				writer.write_l_(topX, topY);
				if (strings == null)
				{
					writer.write_l_(topX, topY);
					writer.write_l_(itemX, toStrokeY);
				}
			}
			else
			{
				writer.write_l_(topX, topY);
				writer.write_l_(itemX, toStrokeY);
			}
		}
	        
	    // Segments join positions i and i + 1, so length - 2 is the last one. itemX minus
	    // (seriesIndex + 1) units is the x where the first segment began, and toStrokeY +
	    // endStrokeY is the baseline.
	    if (seriesIndex == serieslength-2)
	    {
          if (areaValue.getValue() > yAxis.getMaximum())
          {
      			writer.write_l_(itemX,plotArea.getY());
      			writer.write_l_(itemX,plotArea.getY()+ plotArea.getHeight());				
      			writer.write_l_(itemX-(seriesIndex+1)*xUnitWidth,toStrokeY+endStrokeY);
      			writer.write_f();
      	  		// With getStrings() null, the closing lines and a second write_f below also run.
      	  		if (strings != null)
      	  		{
      				return;
      			}
      	  }
      			writer.write_l_(itemX,toStrokeY+endStrokeY);
      			writer.write_l_(itemX-(seriesIndex+1)*xUnitWidth,toStrokeY+endStrokeY);
      			writer.write_f();
	    }
			
	 	
	}
	
}
