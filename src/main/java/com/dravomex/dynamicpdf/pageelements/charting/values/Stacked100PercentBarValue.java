/*
 * Holds one value of a 100% stacked bar series and draws it as a horizontal rectangle whose width
 * is the value's share of its category total. render runs three steps in order: computeBarLength
 * sets the width and percentage from totalValue, layoutBar sets the height and the group position,
 * and fillBar offsets, clips and fills the bar. The previous value in the stack arrives as
 * lastBar, and its totalExtent and stackedExtent carry the running width forward, so values of a
 * category must be rendered in stack order. drawBar and drawDataLabel read the geometry that
 * render leaves in the fields.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.text.DecimalFormat;

///<summary>
/// Represents an individual value of a 100% stacked bar series.
///</summary>
public class Stacked100PercentBarValue
{
	private float value;
	private Color color;
	private Stacked100PercentBarSeriesElement seriesElement;
	private BarColumnPercentageDataLabel dataLabel;
	/**
	 * Bar geometry in page units; all four stay zero until render sets them.
	 */
	private float barX = 0.0f;
	private float barY = 0.0f;
	private float barWidth = 0.0f;
	private float barHeight = 0.0f;
	private int index;
	/**
	 * Running width of the stack up to and including this bar, before clipping; used when the X
	 * axis minimum is above zero and clipping is on.
	 */
	private float stackedExtent;
	/**
	 * Width of this bar plus the previous bar's totalExtent; the next bar in the stack adds it to
	 * its own barX to start where this one ends.
	 */
	private float totalExtent = 0.0f;
	/**
	 * Fraction of the category total, taken from the absolute value: 50 of a total of 200 gives
	 * 0.25.
	 */
	private float percentage;

	 /**
	  * Color, data label and series element are set after construction; setSeriesElement must be
	  * called before render or either draw method, since they all dereference seriesElement.
	  */
	 Stacked100PercentBarValue(float value)
	{
		this.value = value;
	}
	
	///<summary>
	/// Gets the value of this bar value. 
	///</summary>
	public float getValue()
	{
		return this.value;
	}
	
	///<summary>
	/// Gets or sets the color of this bar value. 
	///</summary>
	public Color getColor() {
		return color;
	}
	public void setColor(Color value) {
		this.color = value;
	}

	///<summary>
	/// Gets or sets the data label for this bar value.
	///</summary>
	public BarColumnPercentageDataLabel getDataLabel() {
		return dataLabel;
	}
	public void setDataLabel(BarColumnPercentageDataLabel value) {
		this.dataLabel = value;
	}
	
	 void setSeriesElement(Stacked100PercentBarSeriesElement value)
	{
		seriesElement = value;
	}

	 Stacked100PercentBarSeriesElement getSeriesElement()
	{
		return seriesElement;
	}
	
	//Rendering Related Members
	 float getBarWidth()
	{
		return this.barWidth;
	}
	
	 int getIndex() {
		return this.index;
	}
	 void setIndex(int value) {
		this.index = value;
	}

	 float getStackedExtent() {
		return this.stackedExtent;
	}

	 float getTotalExtent() { 
		return totalExtent; 
	}
	
	 /**
	  * The order matters: layoutBar overwrites barHeight and barX, and fillBar divides that height
	  * and adds the previous bar's totalExtent, so swapping steps misplaces the bar.
	  */
	 void render(PageWriter p, Stacked100PercentBarValue lastBar, int baseIndex, int seriesIndex, int seriesCount, int barIndex, float totalValue)
	{
		computeBarLength(lastBar,barIndex,totalValue);
		layoutBar(baseIndex,seriesCount);
		fillBar(p,lastBar,seriesIndex,seriesCount,baseIndex,barIndex);
	}

	 void drawDataLabel(PageWriter p,int index)
	{
		String[] strings = StackedLineValue.getStrings();
		// With no label of its own the value takes the series label and keeps it in dataLabel for
		// later calls.
		if(dataLabel == null && this.seriesElement.getDataLabel() != null)
		{
			dataLabel = this.seriesElement.getDataLabel();
		}
		if(dataLabel != null)
		{
			// Text is built as prefix, value, percentage, category label, series name, then
			// suffix; a separator goes only before a part when some earlier part is shown.
			StringBuffer buffer = new StringBuffer();
			buffer.append(dataLabel.getPrefix());
			if(dataLabel.getShowValue())
			{
				DecimalFormat numberFormat;
				numberFormat = new DecimalFormat(this.seriesElement.getValueFormat());
				buffer.append(numberFormat.format(value));
			}
			if(dataLabel.getShowPercentage())
			{
				if(dataLabel.getShowValue())
				{
					buffer.append(dataLabel.getSeperator());
				}
				// A format containing '%' makes DecimalFormat multiply by 100 itself, so the
				// fraction is passed as is: 0.25 with "0%" gives "25%".
				if(this.seriesElement.getPercentageFormat().indexOf('%') != -1)
				{
					DecimalFormat numberFormat;
					numberFormat = new DecimalFormat(this.seriesElement.getPercentageFormat());
					buffer.append(numberFormat.format(this.percentage));
					if(strings == null)
					{
						numberFormat = new DecimalFormat(this.seriesElement.getPercentageFormat());
						buffer.append(numberFormat.format(this.percentage * 100.0f));
					}
				}
				else
				{
					// Without '%' the fraction is scaled here: 0.25 with "0.0" gives "25.0".
					DecimalFormat numberFormat;
					numberFormat = new DecimalFormat(this.seriesElement.getPercentageFormat());
					buffer.append(numberFormat.format(this.percentage * 100.0f));
				}
				
			}
			if(dataLabel.getShowPosition())
			{
				if(dataLabel.getShowValue() || dataLabel.getShowPercentage())
				{
					buffer.append(dataLabel.getSeperator());
				}
				
				// index selects the category label from the Y axis labels.
				buffer.append(" " + this.seriesElement.getYAxis().getLabels2().getLabel(index));
			}
			if(dataLabel.getShowSeries())
			{
				if(dataLabel.getShowPosition() || dataLabel.getShowValue() || dataLabel.getShowPercentage())
				{
					buffer.append(dataLabel.getSeperator());
				}
				buffer.append(" " + this.seriesElement.getName());
			}
			buffer.append(dataLabel.getSuffix());
			dataLabel.applyChartDefaults(this.seriesElement.getPlotArea().getChart());
			DataLabelLocation loc = dataLabel.getLocation();
			// DEFAULT is treated as MIDDLE.
			if(loc == DataLabelLocation.DEFAULT)
			{
				loc = DataLabelLocation.MIDDLE;
			}
			// The anchor starts at the bar's far end and vertical centre; the switch moves it left
			// by half the width for value 1 and to barX for value 2.
			float x = this.barX + this.barWidth;
			float y = this.barY + this.barHeight / 2;
			switch(loc.getValue())
			{
				case 0:  
					
					break;
				case 1:  x = x - this.barWidth / 2;
					break;
				case 2:  x = x - this.barWidth;
					if(strings == null)
					{
						x = x - this.barWidth / 2;
					}
					break;
			}
			boolean reverse = false;
			
			// A negative width tells the label to draw in reverse.
			if(this.barWidth < 0)
			{
				reverse = true;
			}
			this.dataLabel.drawLabel(p, x, y, buffer.toString(), true, true, reverse, loc);
		}
	}

	 /**
	  * The outline is inset by half the border width at each end so the stroke lies over the
	  * filled area. For a negative width the left shift and the added border do the same in the
	  * other direction: barX 100, width -40, border 2 outlines 99 down to 61.
	  */
	 void drawBar(PageWriter p)
	{
		String[] strings = StackedLineValue.getStrings();
		if(this.value>= 0)
		{
			p.write_re(this.barX + this.seriesElement.getBorderWidth() / 2, this.barY + this.seriesElement.getBorderWidth() / 2, this.barWidth - this.seriesElement.getBorderWidth(),this.barHeight - this.seriesElement.getBorderWidth());
			if(strings != null)
			{
				p.write_S();
				return;
			}
		}			
	  	p.write_re(this.barX - this.seriesElement.getBorderWidth() / 2, this.barY + this.seriesElement.getBorderWidth() / 2, this.barWidth + this.seriesElement.getBorderWidth(),this.barHeight - this.seriesElement.getBorderWidth());
	  	p.write_S();


	}

	/**
	 * barHeight from layoutBar covers all series of a category; dividing by seriesCount gives each
	 * series its own strip, and barY then drops by seriesIndex + 1 strips. With height 30, three
	 * series and seriesIndex 1, the strip is 10 and barY moves down 20.
	 */
	private void fillBar(PageWriter p,Stacked100PercentBarValue lastBarValue,int seriesIndex,int seriesCount,int baseIndex, int barIndex)
	{
		String[] strings = StackedLineValue.getStrings();
		barHeight = barHeight / (float)seriesCount;

		if(lastBarValue != null)
		{
			// An axis with both minimum and maximum below zero needs the extra shift and trim of
			// clipNegativeBar.
			if(this.seriesElement.getXAxis().getMinimum() < 0 && this.seriesElement.getXAxis().getMaximum() < 0 && this.seriesElement.getPlotArea().getClipToPlotArea() == true)
			{
				clipNegativeBar(lastBarValue,barIndex);
			}
			// Starts this bar where the previous bar in the stack ends.
			barX += lastBarValue.getTotalExtent();
			if(this.seriesElement.getPlotArea().getClipToPlotArea())
			{
				this.clipToPlotArea(lastBarValue.getTotalExtent());
				if(strings == null)
				{
					if(this.seriesElement.getXAxis().getMinimum() < 0 && this.seriesElement.getXAxis().getMaximum() < 0 && this.seriesElement.getPlotArea().getClipToPlotArea() == true)
					{
						clipNegativeBar(lastBarValue,barIndex);
					}
					if(this.seriesElement.getPlotArea().getClipToPlotArea())
					{
						this.clipToPlotArea(0.0f);
					}
				}
			}
		}
		else
		{

			if(this.seriesElement.getXAxis().getMinimum() < 0 && this.seriesElement.getXAxis().getMaximum() < 0 && this.seriesElement.getPlotArea().getClipToPlotArea() == true)
			{
				clipNegativeBar(lastBarValue,barIndex);
			}
			if(this.seriesElement.getPlotArea().getClipToPlotArea())
			{
				clipToPlotArea(0.0f);
			}
		}
		// Stored after clipping, so the next bar is offset by the width actually drawn.
		this.totalExtent = barWidth;
		barY = barY - (barHeight + ((float)seriesIndex * barHeight));
		// Zero-width bars, including fully clipped ones, write no fill. A missing color is taken
		// from the series and kept.
		if(barWidth != 0)
		{
			if(this.color == null)
			{
				this.color = this.seriesElement.getColor();
			}
			p.setFillColor(this.color);
			p.write_re(barX,barY,barWidth,barHeight);
			p.write_f();
		}
		if(lastBarValue != null)
		{
			this.totalExtent += lastBarValue.getTotalExtent();
		}
	}

	private void computeBarSize(Stacked100PercentBarValue lastBarValue, int barIndex)
	{
		String[] strings = StackedLineValue.getStrings();
		barWidth = value;
		if(this.seriesElement.getXAxis().getMinimum() > 0 && barIndex == 0 && this.seriesElement.getPlotArea().getClipToPlotArea())
		{
			if(value > this.seriesElement.getXAxis().getMinimum())
			{
				barWidth = barWidth - this.seriesElement.getXAxis().getMinimum();
				barWidth = barWidth * this.seriesElement.getXAxis().getUnitWidth() / this.seriesElement.getXAxis().getInterval2();
				if(strings == null)
				{
					barWidth = 0.0f;
				}
			}
			else
			{
				//Skip
				barWidth = 0.0f;
			}
			stackedExtent = value;
			if(strings != null)
			{
				return;
			}
		}
		if(this.seriesElement.getXAxis().getMinimum() > 0 && barIndex > 0 && this.seriesElement.getPlotArea().getClipToPlotArea())
		{
			float val = 0.0f;
			if(lastBarValue != null)
			{
				val = lastBarValue.getStackedExtent();
			}
			if(this.seriesElement.getXAxis().getMinimum() >= val)
			{
				barWidth = barWidth - (this.seriesElement.getXAxis().getMinimum() - val);
				if(barWidth > 0)
				{
					barWidth = barWidth *this.seriesElement.getXAxis().getUnitWidth() / this.seriesElement.getXAxis().getInterval2();
					if(strings != null)
					{
						stackedExtent = val + value;
						return;
					}
				}
				barWidth = 0.0f;
				if(strings == null)
				{
					barWidth = barWidth *this.seriesElement.getXAxis().getUnitWidth() / this.seriesElement.getXAxis().getInterval2();
				}
			}
			else
			{
				barWidth = barWidth *this.seriesElement.getXAxis().getUnitWidth() / this.seriesElement.getXAxis().getInterval2();
			}
			stackedExtent = val + value;
			if(strings != null)
			{
				return;
			}
		}
	  	barWidth = barWidth *this.seriesElement.getXAxis().getUnitWidth() / this.seriesElement.getXAxis().getInterval2();
	}

	/**
	 * Scales the value so a full category spans 100 axis units: unitWidth 20, interval 10, value
	 * 50, total 200 gives 20 * 100 / 10 * 0.25 = 50. A totalValue of zero gives infinite or NaN
	 * results, since float division does not throw.
	 */
	private void computeBarLength(Stacked100PercentBarValue lastBarValue,int barIndex,float totalValue)
	{
		String[] strings = StackedLineValue.getStrings();
		float clipValue = 0.0f;
		if(this.seriesElement.getXAxis().getMinimum() > 0 && this.seriesElement.getPlotArea().getClipToPlotArea())
		{
			// Width of the axis section below the minimum, which is cut off: minimum 20, unitWidth
			// 20, interval 10 gives 40.
			clipValue = this.seriesElement.getXAxis().getUnitWidth() * (this.seriesElement.getXAxis().getMinimum() / this.seriesElement.getXAxis().getInterval2());
		}
		barWidth = this.seriesElement.getXAxis().getUnitWidth() * 100.0f / this.seriesElement.getXAxis().getInterval2() * (this.value / totalValue);
		this.percentage = Math.abs(this.value) /totalValue;
		// The first bar keeps its unclipped width in stackedExtent and loses clipValue from its
		// width; with width 50 and clip 40 it draws 10. Remainders under 0.1 become zero.
		if(this.seriesElement.getXAxis().getMinimum() > 0 && barIndex == 0 && this.seriesElement.getPlotArea().getClipToPlotArea())
		{
			stackedExtent = barWidth;
			if(clipValue > barWidth)
			{
				barWidth = 0.0f;
				if(strings != null)
				{
					return;
				}
			}
			barWidth = barWidth - clipValue;
			if(barWidth < 0.1f)
			{
				barWidth = 0.0f;
				if(strings != null)
				{
					return;
				}
			}
			
			return;
			
		}
		// Later bars lose only the part of the clipped section the stack has not already passed:
		// previous extent 30, width 50, clip 40 leaves 40.
		if(this.seriesElement.getXAxis().getMinimum() > 0 && barIndex > 0 && this.seriesElement.getPlotArea().getClipToPlotArea())
		{
			float val = 0.0f;
			if(lastBarValue != null)
			{
				val = lastBarValue.getStackedExtent();
			}
			if(clipValue >= val)
			{
				stackedExtent = val + barWidth;
				if(clipValue-val > barWidth)
				{
					barWidth = 0.0f;
					if(strings != null)
					{
						return;
					}
				}
				barWidth = barWidth - (clipValue-val);
				if(barWidth < 0.1f)
				{
					barWidth = 0.0f;
					if(strings != null)
					{
						return;
					}
				}
				else
				{
					return;
				}
			}
			// When the stack already passed the clip point, the width stays as is and only the
			// running extent grows.
			stackedExtent = val + barWidth;
		}
		
	}

	/**
	 * One Y interval holds a category. groupSpacing is the interval divided by seriesCount + 1.5;
	 * 1.5 spacings are removed from the height and 0.75 of one pads the group. Interval 45 with
	 * two series gives spacing about 12.86, height about 25.71 and padding about 9.64; fillBar
	 * then gives each series about 12.86. With baseIndex 0 both branches give the same padding.
	 */
	private void layoutBar(int baseIndex, int seriesCount)
	{
		float x = 0.0f;
		String[] strings = StackedLineValue.getStrings();
		float groupPadding = 0.0f;
		float groupSpacing = 0.0f;
		String[] stringA = strings;
	  	barHeight = seriesElement.getYAxis().getIntervalLength();
	  	//Determine group size;
	  	groupSpacing = barHeight / ((float)seriesCount + 1.5f);
	
	  	if(baseIndex == 0)
	  	{
	  		groupPadding = groupSpacing * 0.75f;
	  		if(stringA == null)
	  		{
	  			groupPadding = groupSpacing * 1.5f * baseIndex + groupSpacing * 0.75f;
	  		}
	  	}
	  	else
	  	{
	  		groupPadding = groupSpacing * 1.5f * baseIndex + groupSpacing * 0.75f;
	    }
	  	barHeight = barHeight - groupSpacing * 1.5f;
	  	positionBar(baseIndex,groupPadding);
	}

	/**
	 * barX starts at the plot's left edge plus the origin offset. With a positive minimum and no
	 * clipping it moves left by the minimum's width, so the bar's value lines up with the axis
	 * scale.
	 */
	private void positionBar(int baseIndex, float groupPadding)
	{
		String[] strings = StackedLineValue.getStrings();
		barX = seriesElement.getPlotArea().getX();
		if(this.seriesElement.getXAxis().getMinimum() > 0 && this.seriesElement.getPlotArea().getClipToPlotArea() == false)
		{
			barX -=seriesElement.getXAxis().getUnitWidth() * this.seriesElement.getXAxis().getMinimum() / this.seriesElement.getXAxis().getInterval2();
			if(strings == null)
			{
				barX += this.seriesElement.getXAxis().getUnitWidth() * this.seriesElement.getXAxis().getOriginOffset();
			}
		}
		else
		{
			barX += this.seriesElement.getXAxis().getUnitWidth() * this.seriesElement.getXAxis().getOriginOffset();
		}
		// Measured up from the plot's bottom edge by the category's position, its padding and the
		// cross offset.
		barY = seriesElement.getPlotArea().getY() + seriesElement.getPlotArea().getHeight() - (barHeight * baseIndex + groupPadding + this.getBaseOffset());	  
	}

	/**
	 * Distance of the axis crossing from the first category's centre: cross position 1 and
	 * interval 45 give 45 - 22.5 = 22.5.
	 */
	private float getBaseOffset()
	{
	  	return seriesElement.getYAxis().getCrossPosition() * seriesElement.getYAxis().getIntervalLength() - seriesElement.getYAxis().getIntervalLength() / 2;
	}

	/**
	 * lastClipValue is the previous stack extent. After trimming, a bar that does not move the
	 * integer part of lastClipValue is zeroed: 100.2 plus 0.5 truncates to 100 both times.
	 */
	private void clipToPlotArea(float lastClipValue)
	{
		String[] strings = StackedLineValue.getStrings();
		float clipValue = 0.0f;
		if(value >= 0)
		{
			// A non-negative bar is trimmed back to the plot's right edge; one that fits is left
			// as is.
			if(barX + barWidth > seriesElement.getPlotArea().getX() + seriesElement.getPlotArea().getWidth())
			{
				clipValue = barX + barWidth - (seriesElement.getPlotArea().getX() + seriesElement.getPlotArea().getWidth());
			}
			else
			{
				return;
			}
			barWidth = barWidth - clipValue;
			Float val1 = new Float(lastClipValue + this.barWidth);
			Float val2 = new Float(lastClipValue);

			if(val1.intValue() == val2.intValue())
			{
				this.barWidth = 0.0f;
				if(strings != null)
				{
					return;
				}
			}
		}
		
		// A negative width is trimmed so the bar stops at the plot's left edge, and the same
		// integer test can zero it.
		if(value < 0)
		{
			if(barX + barWidth < seriesElement.getPlotArea().getX())
			{
				clipValue = seriesElement.getPlotArea().getX() - (barX + barWidth);
				
				barWidth = barWidth + clipValue;
				Float val1 = new Float(lastClipValue + this.barWidth);
				Float val2 = new Float(lastClipValue);

				if(val1.intValue() == val2.intValue())
				{
					this.barWidth = 0.0f;
				}
			}
		}
		
	}

	/**
	 * With a fully negative axis the maximum is below zero, so this moves barX left: maximum -20,
	 * unitWidth 20, interval 10 moves it 40. clipExtent is that same negative width.
	 */
	private void clipNegativeBar(Stacked100PercentBarValue lastBarValue, int barIndex)
	{
		barX +=this.seriesElement.getXAxis().getMaximum() * this.seriesElement.getXAxis().getUnitWidth() / this.seriesElement.getXAxis().getInterval2();
		String[] strings = StackedLineValue.getStrings();
		float clipExtent = this.seriesElement.getXAxis().getMaximum() * this.seriesElement.getXAxis().getUnitWidth() / this.seriesElement.getXAxis().getInterval2();
		String[] stringA = strings;
		clip:
		{
			if(barIndex == 0)
			{
				stackedExtent = barWidth;
				if(barWidth < clipExtent)
				{
					barWidth = barWidth - clipExtent;
					if(stringA != null)
					{
						break clip;
					}
				}
				barWidth = 0.0f;
				if(stringA != null)
				{
					break clip;
				}
			}
			// Later bars compare the running extent from the previous bar against clipExtent to
			// decide how much of this bar is left.
			if(barIndex > 0)
			{
				if(lastBarValue != null)
				{
					float lastBarWidth = 0.0f;
					lastBarWidth = lastBarValue.getStackedExtent();
					stackedExtent = lastBarValue.getStackedExtent() + barWidth;
					if(lastBarValue.getBarWidth() == 0.0f && lastBarWidth + barWidth < clipExtent)
					{
						barWidth = lastBarWidth + barWidth - clipExtent;
						if(stringA != null)
						{
							break clip;
						}
					}
					if(lastBarValue.getBarWidth() == 0.0f && lastBarWidth + barWidth > clipExtent)
					{
						barWidth = 0.0f;
					}
					if(stringA != null)
					{
						break clip;
					}
				}
				stackedExtent = barWidth;
				if(barWidth < clipExtent)
				{
					barWidth = barWidth - clipExtent;
					if(stringA == null)
					{
						barWidth = 0.0f;
					}
				}
				else
				{
					barWidth = 0.0f;
				}
			}
		}
		// Any width above -0.1, positive ones included, is dropped to zero, so only clearly
		// negative bars are drawn.
		if(barWidth > -0.1f)
		{
			barWidth = 0.0f;
		}
	}
}
