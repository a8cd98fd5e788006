/*
 * Lays out and draws one segment of a stacked column chart, along with its optional border and
 * data label. render calls computeHeight, then computeWidth, which uses computePosition and
 * getSeriesOffset, then drawBar. drawBar places the segment on top of the previous segment's
 * stackedHeight and may clip it with clipToPlotArea or computeBaseHeight. drawBorder and
 * drawDataLabel read the x, y, width and height that drawBar leaves behind, so they only make
 * sense after render. Segments pass state along the stack through the previous argument's
 * stackedHeight, cumulativeValue, height and y.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.text.DecimalFormat;

/**
 * Represents the value of a <code>StackedColumnSeriesElement</code> object.
 */
public class StackedColumnValue {
	/**
	 * Page coordinates of the bar: computePosition sets them to the baseline, and drawBar moves
	 * them to the corner given to write_re.
	 */
	private float x = 0;
	private float y = 0;

	// the actual height of rendered bar
	private float height = 0;
	private float width = 0;
	private float value;
	/**
	 * Sum of this value and the values below it in the stack; it is only assigned on the clipping
	 * paths in computeHeight and computeBaseHeight.
	 */
	private float cumulativeValue;
	/**
	 * Unclipped height of this segment plus the previous segment's stackedHeight; the next segment
	 * subtracts it from its baseline y to stack on top.
	 */
	private float stackedHeight = 0;
	private Color color;
	private StackedColumnSeriesElement seriesElement;
	private BarColumnValuePositionDataLabel dataLabel;
	private int position;

	StackedColumnValue(float value) {
		this.value = value;
	}

	// <summary>
	// Gets the value associated with the stacked column.
	// </summary>

	public float getValue() {
		return value;
	}

	/**
	 * Gets and sets the color of the stacked column value.
	 */
	public Color getColor() {
		return this.color;
	}

	public void setColor(Color value) {
		color = value;
	}

	/**
	 * Gets and sets the <code>BarColumnValuePositionDataLabel</code> object of
	 * the stacked column value.
	 */
	public BarColumnValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	public void setDataLabel(BarColumnValuePositionDataLabel value) {
		this.dataLabel = value;
	}

	void setSeriesElement(StackedColumnSeriesElement value) {
		seriesElement = value;
	}

	StackedColumnSeriesElement getSeriesElement() {
		return seriesElement;
	}

	int getPositionIndex() {
		return position;
	}

	void setPosition(int value) {
		position = value;
	}

	float getHeight() {
		return this.height;
	}

	float getCumulativeValue() {
		return cumulativeValue;
	}

	float getStackedHeight() {
		return stackedHeight;
	}

	float getY() {
		return y;
	}

	/**
	 * The order matters: computeWidth sets the full slot width and the baseline x and y, and
	 * drawBar then divides that width by seriesCount.
	 */
	void render(PageWriter writer, StackedColumnValue previous, int position,
			int seriesPosition, int seriesCount, int seriesIndex) {
		// Compute the height of the bar from its value
		computeHeight(previous, seriesIndex);

		// Compute the width of the bar and where it will start
		computeWidth(position, seriesCount);

		// Draw bar on the chart
		drawBar(writer, previous, seriesPosition, seriesCount, position,
				seriesIndex);
	}		

	private void drawBar(PageWriter writer, StackedColumnValue v,
			int seriesPosition, int seriesCount, int position, int seriesIndex) {
		
		// Example: a unit width of 60 with seriesCount 1 gives an available space of 60/2.5 = 24
		// in computeWidth, so the width is 60-36 = 24, which is divided here by 1.
		this.width = this.width / seriesCount;
		
		x += (float) seriesPosition * this.width;
		
		
		if (v != null) {
			// Stacks this segment by moving its baseline past the segments already drawn.
			y -= v.getStackedHeight();
		}
		
		// Saves the base edge before the height is applied; clipToPlotArea compares it with the
		// clipped y to detect a segment that lies wholly outside the plot area.
		float w = y;
		
		y -= this.height;
		this.stackedHeight = this.height;

		// When both axis bounds are negative, computeBaseHeight clips; otherwise clipToPlotArea
		// does. Each runs only when clipping is turned on.
		if ((seriesElement.getYAxis().getMinimum() < 0) && (seriesElement.getYAxis().getMaximum() < 0)) {
			if (seriesElement.getPlotArea().getClipToPlotArea()) {
				computeBaseHeight(v, seriesIndex);
			}
		} else {
			if (seriesElement.getPlotArea().getClipToPlotArea()) {
				clipToPlotArea(w);				
			}
		}

		// A zero-height segment writes no rectangle. A missing color falls back to the series
		// color and is stored here, so drawBorder and later renders reuse it.
		if (height != 0) {
			if (color == null)
				color = seriesElement.getColor();
			
		
			writer.setFillColor(color);
			
			writer.write_re(x, y, width, height);
										
			writer.write_f();							
		}

		if (v != null) {
			stackedHeight += v.getStackedHeight();
		}
	}
	
	/**
	 * The rectangle is inset by half the border width so the stroke stays inside the bar. For
	 * negative values the height is negative, so y and height are adjusted in the opposite
	 * direction. Stroke color and width come from the writer's current state.
	 */
	void drawBorder(PageWriter writer) {
		
		if (value >= 0) {
			writer.write_re(x + this.seriesElement.getBorderWidth() / 2,
					y + this.seriesElement.getBorderWidth() / 2, this.width
							- this.seriesElement.getBorderWidth(), this.height
							- this.seriesElement.getBorderWidth());
			
				writer.write_S();				
			
		} else {
			
			
			writer.write_re(x + this.seriesElement.getBorderWidth() / 2, y
					- this.seriesElement.getBorderWidth() / 2, this.width
					- this.seriesElement.getBorderWidth(), this.height
					+ this.seriesElement.getBorderWidth());
			
				writer.write_S();				
			
		}

	}


	/**
	 * The seriesCount argument is passed to getLabel of the x axis labels to fetch the position
	 * text. The text is prefix, formatted value, separator, a space and the position label,
	 * separator, a space and the series name, then suffix, with each part shown only if enabled.
	 */
	void drawDataLabel(PageWriter writer, int seriesCount) {

		StringBuffer stringBuffer1 = null;
		DataLabelLocation dataLabelLocation;
		float startX = 0;
		float startY = 0;
	
		// A missing label falls back to the series label and is stored on this value.
		if (this.dataLabel == null && seriesElement.getDataLabel() != null)
			this.dataLabel = seriesElement.getDataLabel();

		if (this.dataLabel != null) {
			

			stringBuffer1 = new StringBuffer();
			stringBuffer1.append(this.dataLabel.getPrefix());

			if (this.dataLabel.getShowValue())
				stringBuffer1.append(new DecimalFormat(seriesElement.getValueFormat()).format(this.value));

			if (this.dataLabel.getShowPosition()) {
				if (this.dataLabel.getShowValue())
					stringBuffer1.append(this.dataLabel.getSeperator());

				stringBuffer1.append(" "
						+ seriesElement.getXAxis().getLabels2().getLabel(seriesCount));
			}

			if (this.dataLabel.getShowSeries()) {
				if (this.dataLabel.getShowPosition()
						|| this.dataLabel.getShowValue())
					stringBuffer1.append(this.dataLabel.getSeperator());

				stringBuffer1.append(" " + this.seriesElement.getName());
			}
			stringBuffer1.append(this.dataLabel.getSuffix());

			this.dataLabel.applyChartDefaults(this.seriesElement
					.getPlotArea().getChart());

			dataLabelLocation = this.dataLabel.getLocation();

			
			
			// DEFAULT is treated as MIDDLE.
			if(dataLabelLocation == DataLabelLocation.DEFAULT )
				dataLabelLocation = DataLabelLocation.MIDDLE;
			

			startX = x + this.width / 2;
			startY = y;

			// Location value 1 puts the anchor halfway up the bar and value 2 puts it at y +
			// height. Any other value keeps the anchor at y.
			switch (dataLabelLocation.getValue()) {
			case 1:
				startX = x + this.width / 2;
				startY = y + this.height / 2;				
				break;
			case 2:
				startX = x + this.width / 2;
				startY = y + this.height;				
				break;
			}

			boolean distanceIsNegative = false;
			
			// A negative height comes from a negative value, and drawLabel is told so through this
			// flag.
			if (this.height < 0) {
				distanceIsNegative = true;
			}

			
			this.dataLabel.drawLabel(writer, startX,
					startY, stringBuffer1.toString(),false, true, distanceIsNegative, dataLabelLocation );
			
			
		}
	}

	/**
	 * Converts the value to points with intervalLength / interval2. For example, with an interval
	 * length of 20, an interval of 10 and a value of 25, the height is 50. When the axis minimum
	 * is above zero and clipping is on, only the part above the minimum is drawn.
	 */
	private void computeHeight(StackedColumnValue previous, int seriesIndex) {

		this.height = value;

		// First series: with a value of 25 and a minimum of 10, the height is 15, which scales to
		// 30 points. A value at or below the minimum gives zero.
		if ((seriesElement.getYAxis().getMinimum() > 0)
				&& (seriesIndex == 0)) {
			if (seriesElement.getPlotArea().getClipToPlotArea() ){
				if (this.value > seriesElement.getYAxis().getMinimum())
				{
					this.height -= seriesElement.getYAxis().getMinimum();
									
					this.height = (this.height
							* seriesElement.getYAxis().getIntervalLength() / seriesElement
							.getYAxis().getInterval2());
					
					
				}
				else
				{
					height = 0;
				}

				this.cumulativeValue = value;
				
				
				
				return;
			}
		}

		// Later series start from the previous cumulativeValue, or 0 without a previous segment.
		// Example: with a base of 5, a value of 10 and a minimum of 10, the height is 10-(10-5) =
		// 5, which scales to 10 points. A result of zero or less is drawn as zero.
		if ((seriesElement.getYAxis().getMinimum() > 0)
				&& (seriesIndex > 0)) {

			if (seriesElement.getPlotArea().getClipToPlotArea()){
				float basePosition = 0;

				if (previous != null) {
					basePosition = previous.getCumulativeValue();
				}

				if (seriesElement.getYAxis().getMinimum() >= basePosition ) {
					this.height -= seriesElement.getYAxis().getMinimum()
							- basePosition;

					if (height > 0) {
						height = (height
								* seriesElement.getYAxis().getIntervalLength() / seriesElement
								.getYAxis().getInterval2());						
					}else{
						height = 0;										
					}
	
				}else
				
					height = (height
							* seriesElement.getYAxis().getIntervalLength() / seriesElement
							.getYAxis().getInterval2());						
					

				cumulativeValue = basePosition + value;
				
				
				return;
			}
		}


		// No clipping adjustment applies here, so the value is scaled as is.
		this.height = (this.height
				* seriesElement.getYAxis().getIntervalLength()
				/ seriesElement.getYAxis().getInterval2());

	}

	/**
	 * Splits the unit slot into seriesCount + 1.5 parts. The bar takes the slot minus 1.5 parts,
	 * which leaves 0.75 part on each side. The offset for position p is p*1.5 parts + 0.75 part.
	 */
	private void computeWidth(int position, int seriesCount) {

		width = seriesElement.getXAxis().getUnitWidth();
		

		float availableSpace = width / (seriesCount + 1.5F);

		float offset;
		
		
		if (position == 0) {
			offset = availableSpace * .75F;
		} else {
			offset = (position * availableSpace * 1.5F)
					+ (availableSpace * .75F);
		}

		width = width - (1.5F * availableSpace);

		computePosition(position, offset);
	}

	/**
	 * Sets x from the plot's left edge and sets y to the plot's bottom edge before shifting y to
	 * the baseline.
	 */
	private void computePosition(int position, float offset) {


		x = (float) seriesElement.getPlotArea().getX() + width * position + offset + getSeriesOffset();

		
		y = seriesElement.getPlotArea().getY()
				+ this.seriesElement.getPlotArea().getHeight();
		
		// Without clipping, a positive minimum moves the baseline below the plot bottom by the
		// minimum in points, so bars still grow from the zero value. The return skips the
		// zero-offset shift.
		if (seriesElement.getYAxis().getMinimum() > 0 && 
				!this.seriesElement.getPlotArea().getClipToPlotArea()) {

			y += seriesElement.getYAxis().getIntervalLength()
					* seriesElement.getYAxis().getMinimum()
					/ seriesElement.getYAxis().getInterval2();
			return;
		}

		y -= seriesElement.getYAxis().getIntervalLength()
				* seriesElement.getYAxis().getZeroOffset();

	}
	
	/**
	 * Example: a cross position of 1 and a unit width of 60 give 60 - 30 = 30.
	 */
	private float getSeriesOffset() {
		return (seriesElement.getXAxis().getCrossPosition() * seriesElement.getXAxis().getUnitWidth() - (seriesElement.getXAxis().getUnitWidth() / 2));
	}

	/**
	 * For a positive value whose top edge is above the plot top, y is clamped to the top and the
	 * height shrinks by the same amount, to no less than zero. If the clamped y and the saved base
	 * truncate to the same integer, the whole segment was above the top and is hidden.
	 */
	private void clipToPlotArea(float initialY) {
		
		if (value >= 0) {

			if (y < seriesElement.getPlotArea().getY()) {

				float offset = 0;

				offset = seriesElement.getPlotArea().getY() - y;
				y += offset;
				height -= offset;

				if (height < 0)
					height = 0;
				
				Float fortyEight = new Float(y);
				Float fortyNine = new Float(initialY);

				if (fortyEight.intValue() != fortyNine.intValue()) {
					return;
				}

				height = 0;
				return;
			}
		}

		// For a negative value, the same clamp applies at the plot bottom. The height grows toward
		// zero because it is negative.
		if (value < 0) {
			if (y > seriesElement.getPlotArea().getY()
					+ seriesElement.getPlotArea().getHeight()) {

				float offset = 0;

				offset = y
						- (seriesElement.getPlotArea().getY() + seriesElement
								.getPlotArea().getHeight());
				y -= offset;
				height += offset;

				Float zero = new Float(y);
				Float one = new Float(initialY);

				if (zero.intValue() != one.intValue()) {
					return;
				}

				height = 0;
				return;
			}
		}

	}

	/**
	 * Both axis bounds are negative here. y has already been set from the unclipped height, so
	 * this method changes only the height, except at the bottom clamp. Example: with a value of
	 * -25, a maximum of -10, an interval length of 20 and an interval of 10, the height is -50 -
	 * (-20) = -30, which is the part below the maximum.
	 */
	private void computeBaseHeight(StackedColumnValue previous, int seriesIndex) {

		if (seriesIndex == 0) {
			this.cumulativeValue = value;

			if (value < seriesElement.getYAxis().getMaximum()) {

				this.height -= seriesElement.getYAxis().getMaximum()
						* seriesElement.getYAxis().getIntervalLength()
						/ seriesElement.getYAxis().getInterval2();

			} else {
				height = 0;
			}

		} else if (seriesIndex > 0) {
			if (previous != null) {
				float basePosition = 0;

				basePosition = previous.getCumulativeValue();
				cumulativeValue = previous.getCumulativeValue() + value;

				// When the previous segment drew nothing, only the part of the running total
				// beyond the maximum is drawn. A running total above the maximum draws nothing.
				if (previous.getHeight() == 0 
						&& basePosition + value < seriesElement.getYAxis().getMaximum()) {

					this.height = ((basePosition + value)
							* seriesElement.getYAxis().getIntervalLength() / seriesElement
							.getYAxis().getInterval2())
							- (seriesElement.getYAxis().getMaximum()
									* seriesElement.getYAxis().getIntervalLength() / seriesElement
									.getYAxis().getInterval2());

				}else if (previous.getHeight() == 0  && basePosition + value > seriesElement.getYAxis().getMaximum()) {
					height = 0;						
				}	
			} else {
				this.cumulativeValue = value;
				
				if (this.value < seriesElement.getYAxis().getMaximum()) {

					this.height -= (seriesElement.getYAxis().getMaximum() * seriesElement
							.getYAxis().getIntervalLength() / seriesElement.getYAxis().getInterval2());

				}else
					this.height = 0;
			}
		}
		Float previousY;
		Float bottomY;
		
		// If the previous segment ended at the plot bottom, this segment is collapsed there.
		if (previous != null) {
			previousY = new Float(previous.getY());
			bottomY = new Float(seriesElement.getPlotArea().getY() + seriesElement.getPlotArea().getHeight());
			
			if (previousY.intValue() == bottomY.intValue()) {
				y = seriesElement.getPlotArea().getY() + seriesElement.getPlotArea().getHeight();
				height = 0;	
				return;
			}
		}

		// Pulls y back to the plot bottom and extends the height by the same amount, unless the
		// segment is already hidden.
		if (y > seriesElement.getPlotArea().getY() + seriesElement.getPlotArea().getHeight()) {

			float offset = y
					- (seriesElement.getPlotArea().getY() + seriesElement.getPlotArea().getHeight());
			y -= offset;

			if (height != 0) {
				height += offset;
			}
		}
	}
}
