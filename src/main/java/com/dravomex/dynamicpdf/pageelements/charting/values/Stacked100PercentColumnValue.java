/*
 * Computes and draws one segment of a 100-percent stacked column, along with its border and data
 * label. The series element calls renderColumn, which runs computeHeights, computeLayout and
 * drawColumn in that order, each using fields the step before it set. Segments stack on the
 * previously drawn value: its offset lifts this segment's baseline, and its start carries the
 * running unclipped height used when the y-axis minimum hides part of the stack. drawBorder and
 * drawDataLabel reuse the x, y, width and height left by the last render, so they only give a
 * correct result after renderColumn.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;

import java.text.DecimalFormat;

/**
 * Details <b>value</b> specific data related to {@link Stacked100PercentColumnSeries}.
 * 
 */
public class Stacked100PercentColumnValue {

	private float value;
	private Color color;
	private Stacked100PercentColumnSeriesElement seriesElement;
	private BarColumnPercentageDataLabel dataLabel;
	private int index;
	/**
	 * After drawColumn, x and y hold the segment's top-left corner. Between computeLayout and
	 * drawColumn, y is the zero baseline of the column.
	 */
	private float x = 0;
	private float y = 0;
	private float height = 0;
	private float width = 0;
	/**
	 * Running stacked height, before clipping, of this segment and those below it; the next
	 * segment reads it through getStart when the axis is clipped.
	 */
	private float start;
	/**
	 * Total drawn height of this segment and every segment beneath it; the next segment subtracts
	 * it from its baseline.
	 */
	private float offset = 0;
	/**
	 * Fraction of the total, from |value| / total; for example, 30 of 120 gives 0.25.
	 */
	private float percentage;

	Stacked100PercentColumnValue(float value) {
		this.value = value;
	}

	/**
	 * Gets the value to be plotted.
	 * 
	 * @return float - The value to be plotted.
	 */
	public float getValue() {
		return value;
	}

	/**
	 * Gets the fill color of the column corresponding to this value.
	 * 
	 * @return Color - The fill color of the column.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets the fill color of the column corresponding to this value.
	 * 
	 * @param color
	 *            - The fill color of the column.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Gets the data label of the column corresponding to this value.
	 * 
	 * @return BarColumnPercentageDataLabel - The data label for the value.
	 */

	public BarColumnPercentageDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Sets the data label of the column corresponding to this value.
	 * 
	 * @param dataLabel
	 *            - The data label for the value.
	 */

	public void setDataLabel(BarColumnPercentageDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	void setSeriesElement(Stacked100PercentColumnSeriesElement seriesElement) {
		this.seriesElement = seriesElement;
	}

	Stacked100PercentColumnSeriesElement getSeriesElement() {
		return seriesElement;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	float getHeight3() {
		return height;
	}

	float getStart() {
		return start;
	}

	float getOffset() {
		return offset;
	}

	float getY2() {
		return y;
	}

	/**
	 * Moves columns by the axis cross position in unit widths, less half a unit; for example,
	 * cross position 1 with unit width 60 gives 60 - 30 = 30.
	 */
	float getSeriesOffset() {
		return seriesElement.getXAxis().getCrossPosition()
				* seriesElement.getXAxis().getUnitWidth()
				- seriesElement.getXAxis().getUnitWidth() / 2;
	}

	/*
	 * (non-Javadoc) Renders the stacked column into the writer.
	 */
	void renderColumn(PageWriter writer, Stacked100PercentColumnValue previous,
			int maxSeriesIndex, int stackIndex, int maxPositionIndex,
			int seriesIndex, float total) {
		// The order matters: layout and drawing read the height and start that computeHeights
		// sets, and drawColumn divides the width that computeLayout leaves.
		computeHeights(previous, seriesIndex, total);
		computeLayout(maxSeriesIndex, maxPositionIndex);
		drawColumn(writer, previous, stackIndex, maxPositionIndex,
				maxSeriesIndex, seriesIndex);
	}

	private void drawColumn(PageWriter writer,
			Stacked100PercentColumnValue previous, int stackIndex,
			int maxPositionIndex, int maxSeriesIndex, int seriesIndex) {
		
		// Splits the width from computeLayout among positions; for example, 34.29 / 2 = 17.14, and
		// x then moves by stackIndex of these widths.
		width = (width/maxPositionIndex);
		
		x = x + (stackIndex * width);
		
		float baseline = y;
		
		// The previous offset is the cumulative height below, so the baseline becomes the top of
		// the stack so far.
		if (previous != null) {
			baseline -= previous.getOffset();
		}
		
		y = baseline;
		
		y = y - height;
		
		offset = height;

		// When both axis bounds are below zero, adjustForBase trims against the axis maximum;
		// otherwise only the plot-area bounds are clipped.
		if ((seriesElement.getYAxis().getMinimum() < 0 && seriesElement
				.getYAxis().getMaximum() < 0)
				&& seriesElement.getPlotArea().getClipToPlotArea()) {
			adjustForBase(previous, seriesIndex);
		} else if (seriesElement.getPlotArea().getClipToPlotArea()) {
			clipToPlotArea(baseline);
		}

		if (height != 0) {

			// A missing color falls back to the series color and is kept for later renders.
			if (this.color == null) {
				this.color = seriesElement.getColor();
			}

			writer.setFillColor(this.color);
			writer.write_re(x, y, width, height);
			writer.write_f();

		}

		// The offset is accumulated only after clipping, so the next segment stacks on the height
		// that was actually drawn.
		if (previous != null) {
			offset += previous.getOffset();
		}

	}

	void drawBorder(PageWriter writer) {
		// Insets the rectangle by half the border width so the stroke stays inside the fill. The
		// negative branch reverses the y shift and the height adjustment.
		if (this.value >= 0) {
			writer.write_re(x + seriesElement.getBorderWidth() / 2,
					y + seriesElement.getBorderWidth() / 2,
					width - seriesElement.getBorderWidth(), height
							- seriesElement.getBorderWidth());
			writer.write_S();
		} else {
			writer.write_re(x + seriesElement.getBorderWidth() / 2,
					y - seriesElement.getBorderWidth() / 2,
					width - seriesElement.getBorderWidth(), height
							+ seriesElement.getBorderWidth());
			writer.write_S();
		}
	}

	void drawDataLabel(PageWriter writer, int position) {

		// A missing label falls back to the series label and is stored on this value.
		if (dataLabel == null && seriesElement.getDataLabel() != null) {
			dataLabel = seriesElement.getDataLabel();
		}

		if (dataLabel != null) {

			StringBuffer b = new StringBuffer();
			b.append(dataLabel.getPrefix());

			if (dataLabel.getShowValue()) {
				b.append(new DecimalFormat(seriesElement.getValueFormat())
						.format(value));

			}

			if (dataLabel.getShowPercentage()) {
				if (dataLabel.getShowValue()) {
					b.append(dataLabel.getSeperator());
				}
				// A pattern that contains '%' makes DecimalFormat multiply by 100 itself;
				// otherwise the code scales it. So 0.25 prints "25%" with "0%" and "25.0" with
				// "0.0".
				if (seriesElement.getPercentageFormat().indexOf('%') != -1) {
					b.append(new DecimalFormat(seriesElement
							.getPercentageFormat()).format(percentage));
				} else
					b.append(new DecimalFormat(seriesElement
							.getPercentageFormat()).format(percentage * 100));
			}

			if (dataLabel.getShowPosition()) {
				if (dataLabel.getShowValue() || dataLabel.getShowPercentage()) {
					b.append(dataLabel.getSeperator());
				}
				b.append(" " + seriesElement.getXAxis().getLabels2().getLabelText(position));
			}

			if (dataLabel.getShowSeries()) {
				if (dataLabel.getShowPosition() || dataLabel.getShowValue()
						|| dataLabel.getShowPercentage()) {
					b.append(dataLabel.getSeperator());
				}
				b.append(" " + seriesElement.getName());
			}

			b.append(dataLabel.getSuffix());

			dataLabel.applyChartDefaults(seriesElement.getPlotArea().getChart());

			DataLabelLocation location = dataLabel.getLocation();

			// Location value 1 anchors at the middle of the segment, 2 at y + height, and any
			// other value at the top y.
			if (location == DataLabelLocation.DEFAULT) {
				location = DataLabelLocation.MIDDLE;
			}

			float x2 = x + width / 2;
			float y2 = y;
			switch (location.getValue()) {
			case 1:
				x2 = x + width / 2;
				y2 = y + height / 2;
				break;
			case 2:
				x2 = x + width / 2;
				y2 = y + height;
				break;
			default:
			}

			boolean negative = false;

			// A negative height marks a segment that extends downward, and it is passed to
			// drawLabel as such.
			if (height < 0) {
				negative = true;
			}

			dataLabel.drawLabel(writer, x2, y2, b.toString(), false, true,
					negative, location);

		}

	}

	private void computeHeights(Stacked100PercentColumnValue previous, int seriesIndex,
			float total) {
		float offset  = 0f;

		// Pixels hidden below a positive minimum; for example, intervalLength 20, minimum 50 and
		// interval2 25 give 40.
		if (seriesElement.getYAxis().getMinimum() > 0 && seriesElement.getPlotArea().getClipToPlotArea()) {
			offset = (seriesElement.getYAxis().getIntervalLength()
					* (seriesElement.getYAxis().getMinimum() / seriesElement
							.getYAxis().getInterval2()));
		}

		// Scales value/total to a 100-unit axis; for example, 20 * 100 / 25 = 80, and 80 * (30 /
		// 120) = 20 pixels.
		height = seriesElement.getYAxis().getIntervalLength() * 100
				/ seriesElement.getYAxis().getInterval2() * (value / total);
		
		percentage = Math.abs(value)/total;
		
		// The first series absorbs the hidden amount directly. A remainder under 0.1 is treated as
		// nothing to draw.
		if (seriesElement.getYAxis().getMinimum() > 0 && seriesIndex == 0 && seriesElement.getPlotArea().getClipToPlotArea()) {
			start = height;

			if (offset > height) {
				height = 0;
				return;
			} else {
				height -= offset;

				if (height < .1f) {
					height = 0;
					return;
				}
			}
		}
		if (seriesElement.getYAxis().getMinimum() > 0 && seriesIndex > 0 && seriesElement.getPlotArea().getClipToPlotArea()) {
			float offsety = 0;

			if (previous != null)
				offsety = previous.getStart();

			// Only the part of the hidden amount not already covered by earlier segments (offset -
			// offsety) is removed from this segment.
			if (offset >= offsety) {
				start = offsety + height;
				if (offset - offsety > height) {
					height = 0;
					return;
				} else {
					height -= (offset - offsety);

					if (height < .1f) {
						height = 0;
					}
					return;
				}
			}

			start = offsety + height;
		}

	}

	private void computeLayout(int maxSeriesIndex, int maxPositionIndex) {

		float x = 0;
		float y = 0;
		float w = seriesElement.getXAxis().getUnitWidth();
		// For example, unit width 60 and maxPositionIndex 2 give spacing 60 / 3.5 ≈ 17.14, an edge
		// of 12.86 and a width of 60 - 25.71 = 34.29.
		float spacing = w / (maxPositionIndex + 1.5f);
		float edge;

		if (maxSeriesIndex == 0)
			edge = spacing * 0.75f;
		else
			edge = maxSeriesIndex * spacing * 1.5f + spacing * 0.75f;

		w -= spacing * 1.5f;
		width = w;
		computePosition(maxSeriesIndex, edge);
	}

	private void computePosition(int maxSeriesIndex, float edge) {
		x = seriesElement.getPlotArea().getX() + (width * maxSeriesIndex) + edge + getSeriesOffset();
		
		y = seriesElement.getPlotArea().getY()
				+ seriesElement.getPlotArea().getHeight();

		// Unclipped with a positive minimum, the baseline moves below the plot by the minimum in
		// pixels. Otherwise it rises by the axis zero offset.
		if (seriesElement.getYAxis().getMinimum() > 0 && !seriesElement.getPlotArea().getClipToPlotArea()) {
			y += (seriesElement.getYAxis().getIntervalLength()
					* seriesElement.getYAxis().getMinimum() / seriesElement
					.getYAxis().getInterval2());
		} else {
			y -= (seriesElement.getYAxis().getIntervalLength() * seriesElement
					.getYAxis().getZeroOffset());
		}

	}

	private void clipToPlotArea(float baseline) {

		float yaxisbaseline = 0;

		// A positive segment whose top sits above the plot area is cut down to the plot top. If
		// that leaves its top on the baseline pixel, it is dropped.
		if (value >= 0) {
			if (y < seriesElement.getPlotArea().getY()) {
				float offset = seriesElement.getPlotArea().getY() - y;
				y = y + offset;
				height = height - offset;
				
				if (height < 0)
					height = 0;

				// Comparing truncated integers treats sub-pixel differences between the top and
				// the baseline as equal.
				Float p = new Float(y);
				Float b = new Float(baseline);
				{
					if (p.intValue() == b.intValue()) {
						height = 0;
						return;
					}
				}
			} else
				return;
		}
		// A negative segment extending past the plot bottom is pulled back up to it, and its
		// negative height grows by the overshoot.
		if (value < 0
				&& y > (seriesElement.getPlotArea().getY() + seriesElement
						.getPlotArea().getHeight())) {
			float offset = y
					- (seriesElement.getPlotArea().getY() + seriesElement
							.getPlotArea().getHeight());

			y = y - offset;
			height = height + offset;

			Float p = new Float(y);
			Float b = new Float(baseline);
			if (p.intValue() == b.intValue()) {
				height = 0;
			}
		}

	}

	private void adjustForBase(Stacked100PercentColumnValue previous, int seriesIndex) {
		// The axis maximum in pixels, which is negative here, marks where visible columns begin.
		float maxy = seriesElement.getYAxis().getMaximum()
				* seriesElement.getYAxis().getIntervalLength()
				/ seriesElement.getYAxis().getInterval2();

		if (seriesIndex == 0) {
			start = height;

			if (height < maxy) {
				height -= maxy;
			} else
				height = 0;
		}
		if (seriesIndex > 0) {
			if (previous != null) {
				float height2 = 0;
				height2 = previous.getStart();
				start = previous.getStart() + height;
				if (previous.getHeight3() == 0 && height2 + height < maxy) {
					height = (height2 + height) - maxy;
				} else if (previous.getHeight3() == 0 && height2 + height > maxy) {
					height = 0;
				}
			} else {
				start = height;
				if (height < maxy) {
					height -= maxy;
				} else
					height = 0;
			}
		}

		// Heights between -0.1 and 0, or any positive height, are not drawn in an all-negative
		// axis.
		if (height > -.1f) {
			height = 0;
		}

		// If the previous segment ended at the plot bottom, this one is pinned there with zero
		// height.
		if (previous != null
				&& (new Float(previous.getY2()).intValue() == new Float(
						seriesElement.getPlotArea().getY()
								+ seriesElement.getPlotArea()
										.getHeight()).intValue())) {
			y = seriesElement.getPlotArea().getY()
					+ seriesElement.getPlotArea().getHeight();
			height = 0;
			return;
		}

		// Clamps y to the plot bottom, extending a nonzero height by the amount moved.
		if (y > (seriesElement.getPlotArea().getY() + seriesElement
				.getPlotArea().getHeight())) {
			float offset = y
					- (seriesElement.getPlotArea().getY() + seriesElement
							.getPlotArea().getHeight());
			y = y - offset;

			if (height != 0) {
				height = height + offset;
			}
		}

	}

}
