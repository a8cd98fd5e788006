package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;

/**
 * Base class for the Y axes of a chart.
 */
public abstract class YAxis extends Axis {

	/**
	 * Initializes a new YAxis object.
	 */
	YAxis() {
	}

	/**
	 * Initializes a new YAxis object.
	 * 
	 * @param interval The interval value.
	 */
	YAxis(float interval) {
		super(interval);
		// Only this constructor creates the title list. With the no-argument constructor, titles
		// stays null, which the draw and title-space methods check for.
		titles = new TitleList(null);
	}

	private YAxisAnchorType anchorType = YAxisAnchorType.LEFT;
	private YAxisLabelPosition labelPosition = YAxisLabelPosition.AUTOMATIC;
	private YAxisTitlePosition titlePosition = YAxisTitlePosition.AUTOMATIC;
	private YAxisGridLines majorGridLines;
	private YAxisGridLines minorGridLines;
	private YAxisTickMarks majorTickMarks;
	private YAxisTickMarks minorTickMarks;
	private TitleList titles;
	/**
	 * Stays 0 until computeIntervals runs with maximum not below minimum.
	 */
	private float intervalLength = 0;
	private int intervalCount;
	private float reservedWidth;
	private float zeroOffset;
	private float titleOffset;

	/**
	 * Gets the position of the Y axis on the horizontal axis of the plot area. The
	 * default value is Left.
	 */
	public YAxisAnchorType getAnchorType() {
		return this.anchorType;
	}

	/**
	 * Sets the position of the Y axis on the horizontal axis of the plot area. The
	 * default value is Left.
	 */
	public void setAnchorType(YAxisAnchorType value) {
		this.anchorType = value;
	}

	/**
	 * Gets the relative position of the first axis label. The default value is
	 * Automatic.
	 */
	public YAxisLabelPosition getLabelPosition() {
		return this.labelPosition;
	}

	/**
	 * Sets the relative position of the first axis label. The default value is
	 * Automatic.
	 */
	public void setLabelPosition(YAxisLabelPosition value) {
		this.labelPosition = value;
	}

	/**
	 * Gets a collection of properties for the major grid lines. The major grid
	 * lines, if visible, subdivide the axis into primary intervals.
	 */
	public YAxisGridLines getMajorGridLines() {
		return this.majorGridLines;
	}

	/**
	 * Sets a collection of properties for the major grid lines. The major grid
	 * lines, if visible, subdivide the axis into primary intervals.
	 */
	public void setMajorGridLines(YAxisGridLines value) {
		this.majorGridLines = value;
	}

	/**
	 * Gets a collection of properties for the minor grid lines. The minor grid
	 * lines, if visible, subdivide the axis into secondary intervals.
	 */
	public YAxisGridLines getMinorGridLines() {
		return this.minorGridLines;
	}

	/**
	 * Sets a collection of properties for the minor grid lines. The minor grid
	 * lines, if visible, subdivide the axis into secondary intervals.
	 */
	public void setMinorGridLines(YAxisGridLines value) {
		this.minorGridLines = value;
	}

	/**
	 * Gets a collection of properties for the major tick marks.
	 */
	public YAxisTickMarks getMajorTickMarks() {
		return this.majorTickMarks;
	}

	/**
	 * Sets a collection of properties for the major tick marks.
	 */
	public void setMajorTickMarks(YAxisTickMarks value) {
		this.majorTickMarks = value;

		// A non-positive length on the supplied object is overwritten with the default of 4. This
		// changes the caller's instance.
		if (majorTickMarks != null && majorTickMarks.getLength() <= 0) {
			majorTickMarks.setLength(4.0f);
		}
	}

	/**
	 * Gets a collection of properties for the minor tick marks.
	 */
	public YAxisTickMarks getMinorTickMarks() {
		return this.minorTickMarks;
	}

	/**
	 * Sets a collection of properties for the minor tick marks.
	 */
	public void setMinorTickMarks(YAxisTickMarks value) {
		this.minorTickMarks = value;

		// Same rule with a default length of 2.
		if (minorTickMarks != null && minorTickMarks.getLength() <= 0) {
			minorTickMarks.setLength(2.0f);
		}
	}

	/**
	 * Gets a collection of titles for the axis.
	 */
	public TitleList getTitles() {
		return this.titles;
	}

	/**
	 * Gets the position of the titles. The default value is Automatic.
	 */
	public YAxisTitlePosition getTitlePosition() {
		return this.titlePosition;
	}

	/**
	 * Sets the position of the titles. The default value is Automatic.
	 */
	public void setTitlePosition(YAxisTitlePosition value) {
		this.titlePosition = value;
	}

	/**
	 * Gets the distance between any two consecutive grid lines based on the plot
	 * area size.
	 */
	public float getIntervalLength() {
		return this.intervalLength;
	}

	/**
	 * Gets the number of intervals between the minimum and the origin (0) of the
	 * Y axis.
	 */
	public float getZeroOffset() {
		return this.zeroOffset;
	}

	/**
	 * Gets the width of the region reserved for the y-axis.
	 */
	float getReservedWidth() {
		return this.reservedWidth;
	}

	/**
	 * Gets the tick extent measured over the anchor point.
	 * 
	 * @param anchorType The anchor point.
	 */
	float getTickMarkExtent(YAxisAnchorType anchorType) {
		// Major tick marks take precedence even when hidden; the minor ones are consulted only
		// when no major object exists.
		if (majorTickMarks != null)
			return majorTickMarks.getAnchorOffset(anchorType);

		else if (minorTickMarks != null)
			return minorTickMarks.getAnchorOffset(anchorType);

		else
			return 0;
	}

	/**
	 * Computes the interval length and the interval count.
	 */
	void computeIntervals() {
		// When maximum is below minimum, neither field is touched and both keep their previous
		// values.
		if (maximum > minimum) {
			float interval = this.interval;

			// Worked example: plot height 200, minimum 0, maximum 100, interval 20 and cross
			// position 0 give 200 / (5 + 0) = 40 points per interval; a cross position of 0.5 adds
			// half an interval at each end, giving 200 / (5 + 1) = 33.3. An interval of 0 makes
			// the divisor infinite, so the length becomes 0.
			intervalLength = getPlotArea().getHeight() / (((maximum - minimum) / interval) + (this.getCrossPosition() * 2f));

			// Counts grid positions including both ends, so the example above gives 6. A
			// fractional ratio is truncated before the 1 is added.
			intervalCount = (int) ((maximum - minimum) / interval) + 1;

			// Only a negative minimum writes zeroOffset; otherwise it keeps whatever value it
			// already held. A minimum of -40 with interval 20 gives 2.
			if (minimum < 0f) {
				zeroOffset = Math.abs(minimum) / interval;
			}
		} else if (maximum == minimum) {
			// When maximum equals minimum, the whole plot height is treated as a single interval.
			intervalLength = getPlotArea().getHeight();
			intervalCount = 1;
		}
	}

	/**
	 * Gets the number of grid positions along the Y axis.
	 */
	public int getIntervalCount() {
		return intervalCount;
	}

	/**
	 * Ensures the major tick mark object exists.
	 */
	public void ensureMajorTickMarks() {
		if (majorTickMarks == null) {
			this.majorTickMarks = new YAxisTickMarks();
			// Newly created tick marks take their visibility from the axis at the moment of
			// creation.
			this.majorTickMarks.setLength(4.0f);
			this.majorTickMarks.setVisible(isVisible());
		}
	}

	/**
	 * Ensures that the minor tick mark object exists.
	 */
	public void ensureMinorTickMarks() {
		if (minorTickMarks == null) {
			this.minorTickMarks = new YAxisTickMarks();
			this.minorTickMarks.setLength(2.0f);
			this.minorTickMarks.setVisible(isVisible());
		}
	}

	/**
	 * Draws the axis grid lines.
	 * 
	 * @param writer The writer type.
	 */
	void drawGridLines(PageWriter writer) {
		if (majorGridLines != null && majorGridLines.getVisible())
			majorGridLines.drawGridLines(writer, getPlotArea(), this, intervalCount, TickMarkType.MAJOR);

		if (minorGridLines != null && minorGridLines.getVisible())
			minorGridLines.drawGridLines(writer, getPlotArea(), this, this.intervalCount, TickMarkType.MINOR);
	}

	/**
	 * Draws the axis.
	 * 
	 * @param writer The writer type.
	 */
	void drawAxis(PageWriter writer) {
		if (isVisible()) {
			writer.setGraphicsMode();
			writer.setLineWidth(getLineWidth());
			writer.setStrokeColor(getLineColor());
			writer.setLineStyle(getLineStyle());
			writer.setLineCap(LineCap.BUTT);

			if (getLineStyle() != LineStyle.getNone()) {
				if (anchorType == YAxisAnchorType.LEFT) {
					// For LEFT and RIGHT anchors the offset is added directly in points, not
					// converted through the X axis scale as it is for FLOATING.
					writer.write_m_(getPlotArea().getX() + getOffset(),
							getPlotArea().getY() + getPlotArea().getHeight());

					writer.write_l_(getPlotArea().getX() + getOffset(), getPlotArea().getY());
				}

				if (anchorType == YAxisAnchorType.RIGHT) {
					writer.write_m_(getPlotArea().getX() + getPlotArea().getWidth() + getOffset(),
							getPlotArea().getY() + getPlotArea().getHeight());

					writer.write_l_(getPlotArea().getX() + getPlotArea().getWidth() + getOffset(),
							getPlotArea().getY());
				}

				if (anchorType == YAxisAnchorType.FLOATING) {
					// The floating position is in points from the plot X. The offset is in X-axis
					// units, scaled by points per unit. With interval length 30, interval 10, zero
					// offset 2, offset 5 and cross 0.5, it lands at 60 + 15 + 15 = 90.
					writer.write_m_(getPlotArea().getX() + (getPlotArea().getXAxis().getOriginOffset() * getPlotArea().getXAxis().getUnitWidth())
							+ (getOffset() * (getPlotArea().getXAxis().getUnitWidth() / getPlotArea().getXAxis().getInterval2()))
							+ (getPlotArea().getXAxis().getUnitWidth() * getPlotArea().getXAxis().getCrossPosition()),
							getPlotArea().getY() + getPlotArea().getHeight());

					writer.write_l_(getPlotArea().getX() + (getPlotArea().getXAxis().getOriginOffset() * getPlotArea().getXAxis().getUnitWidth())
							+ (getOffset() * (getPlotArea().getXAxis().getUnitWidth() / getPlotArea().getXAxis().getInterval2()))
							+ (getPlotArea().getXAxis().getUnitWidth() * getPlotArea().getXAxis().getCrossPosition()), getPlotArea().getY());
				}
				writer.write_S();
			}
		}

		// Tick marks are drawn whether or not the axis line is visible; only their own visibility
		// flag controls them.
		if (majorTickMarks != null && majorTickMarks.getVisible()) {
			majorTickMarks.drawTickMarks(writer, getPlotArea(), this, this.intervalCount, TickMarkType.MAJOR);
		}

		if (minorTickMarks != null && minorTickMarks.getVisible()) {
			minorTickMarks.drawTickMarks(writer, getPlotArea(), this, this.intervalCount, TickMarkType.MINOR);
		}
	}

	/**
	 * Draw the labels and titles.
	 * 
	 * @param writer The writer type.
	 */
	void drawLabelsAndTitles(PageWriter writer) {
		if (labels.isVisible()) {
			// The reserved width is recomputed on every draw, just before the labels are drawn.
			updateReservedWidth();
			((YAxisLabelList) labels).drawLabels(writer, getPlotArea(), this);
		}

		if (titles != null) {
			titles.drawYAxisTitles(writer, getPlotArea(), this);
		}
	}

	/**
	 * Updates the reserved width.
	 */
	private void updateReservedWidth() {
		// Picks the tick extent on the side where the labels sit. A floating axis with labels left
		// of the plot area reserves only what the ticks push past the plot edge.
		if (labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS && anchorType == YAxisAnchorType.RIGHT) {
			reservedWidth = getVisibleTickExtent(YAxisAnchorType.LEFT);
		} else if (labelPosition == YAxisLabelPosition.RIGHT_OF_YAXIS && (anchorType == YAxisAnchorType.LEFT || anchorType == YAxisAnchorType.FLOATING)) {
			reservedWidth = getVisibleTickExtent(YAxisAnchorType.RIGHT);
		} else if (labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS && anchorType == YAxisAnchorType.FLOATING) {
			reservedWidth = getVisibleTickExtent(YAxisAnchorType.LEFT);
		} else if (labelPosition == YAxisLabelPosition.RIGHT_OF_PLOTAREA && anchorType == YAxisAnchorType.FLOATING) {
			if (isRightEdgeAligned())
				applyTickMarkWidth();
			else
				reservedWidth = 0;
		} else if (labelPosition == YAxisLabelPosition.AUTOMATIC || labelPosition == YAxisLabelPosition.LEFT_OF_PLOTAREA) {
			if (anchorType == YAxisAnchorType.FLOATING) {
				if (isLeftEdgeAligned()) {
					reservedWidth = getVisibleTickExtent(YAxisAnchorType.LEFT);
				} else if (getLabelOverflow(getVisibleTickExtent(YAxisAnchorType.LEFT)) > 0) {
					reservedWidth = getLabelOverflow(getVisibleTickExtent(YAxisAnchorType.LEFT));
				} else
					reservedWidth = 0;
			} else if (anchorType == YAxisAnchorType.LEFT) {
				applyTickMarkWidth();
			}
		} else {
			applyTickMarkWidth();
		}
	}

	/**
	 * Applies the tick mark width.
	 */
	private void applyTickMarkWidth() {
		// reservedWidth is not cleared first, so if neither tick set is visible it keeps its
		// previous value. When both are visible, the larger anchor offset wins.
		if (majorTickMarks != null && majorTickMarks.getVisible()) {
			if (majorTickMarks.getLength() <= 0) {
				majorTickMarks.setLength(4.0f);
			}

			reservedWidth = majorTickMarks.getAnchorOffset(anchorType);
		}

		if (minorTickMarks != null && minorTickMarks.getVisible()) {
			if (minorTickMarks.getLength() <= 0) {
				minorTickMarks.setLength(2.0f);
			}

			if (reservedWidth < minorTickMarks.getAnchorOffset(anchorType)) {
				reservedWidth = minorTickMarks.getAnchorOffset(anchorType);
			}
		}

		// The offset reduction applies only to LEFT and RIGHT anchors, and only when labels do not
		// sit directly beside the axis.
		if (reservedWidth != 0 && anchorType != YAxisAnchorType.FLOATING && labelPosition != YAxisLabelPosition.LEFT_OF_YAXIS && labelPosition != YAxisLabelPosition.RIGHT_OF_YAXIS) {
			adjustForOffset();
		}
	}

	/**
	 * Gets the largest extent of the visible tick marks over the given anchor point.
	 */
	private float getVisibleTickExtent(YAxisAnchorType anchorType) {
		// Returns 0 when neither tick set exists or is visible.
		float tickExtent = 0;

		if (majorTickMarks != null && majorTickMarks.getVisible()) {
			tickExtent = majorTickMarks.getAnchorOffset(anchorType);
		}

		if (minorTickMarks != null && minorTickMarks.getVisible()) {
			if (tickExtent < minorTickMarks.getAnchorOffset(anchorType)) {
				tickExtent = minorTickMarks.getAnchorOffset(anchorType);
			}
		}
		return tickExtent;
	}

	/**
	 * Reduces the reserved width by the axis offset.
	 */
	private void adjustForOffset() {
		// Example: reserved width 5 with offset 3 leaves 2; an offset of 6 leaves 0; an offset of
		// 0 leaves the width unchanged.
		if (Math.abs(getOffset()) >= reservedWidth && Math.abs(getOffset()) > 0) {
			reservedWidth = 0;
		} else if (Math.abs(getOffset()) < reservedWidth && Math.abs(getOffset()) > 0) {
			reservedWidth = reservedWidth - Math.abs(getOffset());
		}
	}

	/**
	 * Measures the space required by axis components when the space is to the left
	 * of the chart area.
	 */
	public float getLeftLabelSpace() {
		float leftLabelSpace = 0;
		float labelWidth = 0;

		if (labels.isVisible()) {
			labelWidth = labels.measureLabelWidth(0) + getLabelOffset();
		}
		// Called for its side effects: it updates reservedWidth and may reset non-positive tick
		// lengths before the cases below read them.
		applyTickMarkWidth();
		switch (labelPosition.getValue())

		{
		case 0:
			switch (anchorType.getValue())

			{
			case 0:
				leftLabelSpace = labelWidth + reservedWidth;
				break;
			case 1:
				leftLabelSpace = labelWidth;
				break;

			case 2:
				if (isLeftEdgeAligned())
					leftLabelSpace = labelWidth + getVisibleTickExtent(YAxisAnchorType.LEFT);
				else
					leftLabelSpace = labelWidth + getLabelOverflow(getVisibleTickExtent(YAxisAnchorType.LEFT));
				break;
			}
			break;

		case 1:
			switch (anchorType.getValue())

			{
			case 0:
				leftLabelSpace = reservedWidth;
				break;
			case 1:
				break;
			case 2:
				if (isLeftEdgeAligned())
					leftLabelSpace = getVisibleTickExtent(YAxisAnchorType.LEFT);
				else
					leftLabelSpace = getLabelOverflow(getVisibleTickExtent(YAxisAnchorType.LEFT));
				break;
			}
			break;

		case 2:
			switch (anchorType.getValue())

			{
			case 0:
				// Besides returning the space, several cases store titleOffset, which the
				// title-space methods and getTitleOffset later read.
				titleOffset = labelWidth + getVisibleTickExtent(YAxisAnchorType.LEFT);

				if (Math.abs(getOffset()) == 0)
					leftLabelSpace = labelWidth + reservedWidth;
				else if (Math.abs(getOffset()) <= labelWidth + reservedWidth)
					leftLabelSpace = labelWidth + reservedWidth - Math.abs(getOffset());
				break;
			case 1:
				if (titlePosition == YAxisTitlePosition.LEFT_OF_YAXIS)
					titleOffset = labelWidth + getVisibleTickExtent(YAxisAnchorType.LEFT);
				break;
			case 2:
				titleOffset = labelWidth + getVisibleTickExtent(YAxisAnchorType.LEFT);

				if (isLeftEdgeAligned())
					leftLabelSpace = labelWidth + getVisibleTickExtent(YAxisAnchorType.LEFT);
				else
					leftLabelSpace = getLabelOverflow(labelWidth + getVisibleTickExtent(YAxisAnchorType.LEFT));
				break;
			}
			break;

		case 3:
			switch (anchorType.getValue())

			{
			case 0:
				if (titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS)
					titleOffset = labelWidth + getVisibleTickExtent(YAxisAnchorType.RIGHT);
				if (Math.abs(getOffset()) == 0)
					leftLabelSpace = reservedWidth;
				else if (Math.abs(getOffset()) <= reservedWidth)
					leftLabelSpace = reservedWidth - Math.abs(getOffset());
				break;

			case 1:
				break;
			case 2:
				if (titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS)
					titleOffset = labelWidth + getVisibleTickExtent(YAxisAnchorType.RIGHT);

				if (isLeftEdgeAligned())
					leftLabelSpace = getVisibleTickExtent(YAxisAnchorType.LEFT);
				else
					leftLabelSpace = getLabelOverflow(getVisibleTickExtent(YAxisAnchorType.LEFT));
				break;
			}
			break;

		case 4:
			switch (anchorType.getValue())

			{
			case 0:
				leftLabelSpace = labelWidth + reservedWidth;
				break;
			case 2:
				if (isLeftEdgeAligned())
					leftLabelSpace = labelWidth + getVisibleTickExtent(YAxisAnchorType.LEFT);
				else if (getLabelOverflow(getVisibleTickExtent(YAxisAnchorType.LEFT)) > 0)
					leftLabelSpace = labelWidth + getLabelOverflow(getVisibleTickExtent(YAxisAnchorType.LEFT));
				else
					leftLabelSpace = labelWidth;
				break;
			}
			break;
		}

		return leftLabelSpace;
	}

	/**
	 * Measures the space required by axis components when the space is to the left
	 * of the chart area.
	 */
	public float getLeftTitleSpace() {
		float leftTitleSpace = 0;
		float titleWidth = 0;
		float labelWidth = 0;

		if (titles != null) {
			for (int i = 0; i < titles.size(); i++) {
				// Chart defaults are applied before measuring so that the summed width reflects
				// them. Each title's outer height is counted as its width across the axis.
				titles.getTitle(i).applyChartDefaults(getPlotArea().getChart());
				titleWidth += titles.getTitle(i).getOuterHeight();
			}

			// Title positions that break here fall through to the anchor switch below; every other
			// position returns at once.
			switch (titlePosition.getValue()) {
			case 0:
				return titleWidth;

			case 2:
				break;

			case 3:
				switch (anchorType.getValue())

				{
				// Both anchor values share the same handling through fall-through.
				case 0:

				case 2:

					if (labelPosition != YAxisLabelPosition.RIGHT_OF_YAXIS) {
						titleOffset = getVisibleTickExtent(YAxisAnchorType.RIGHT);
					}
					break;
				}
				return leftTitleSpace;

			case 4:

				switch (anchorType.getValue())

				{
				case 0:

				case 2:
					leftTitleSpace = titleWidth;
				}
				return leftTitleSpace;

			default:
				return leftTitleSpace;
			}

			switch (anchorType.getValue()) {
			case 0:

				if (labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS) {
					if (getOffset() == 0) {
						leftTitleSpace = titleWidth;
					} else if (getOffset() > 0) {
						// getLeftLabelSpace runs before titleOffset is read on the next branch, so
						// it refreshes titleOffset and reservedWidth for the comparison.
						if (getLeftLabelSpace() > 0) {
							leftTitleSpace = titleWidth;
						} else if (getOffset() >= titleOffset && getOffset() <= titleOffset + titleWidth) {
							leftTitleSpace = titleOffset + titleWidth - getOffset();
						}
					}
					break;
				}

				labelWidth = getLeftLabelSpace();

				if (getOffset() == 0) {
					leftTitleSpace = titleWidth;
					titleOffset = labelWidth;
				} else if (getOffset() > 0) {
					titleOffset = getVisibleTickExtent(YAxisAnchorType.LEFT);
					// Example: offset 10, tick extent 4, title width 12 and label width 3 give 4 +
					// 12 - 10 = 6, which exceeds 3, so 3 points are reserved for the title.
					if (getOffset() <= titleOffset + titleWidth && titleOffset + titleWidth - getOffset() > labelWidth) {
						leftTitleSpace = titleWidth + titleOffset - getOffset() - labelWidth;
					}
				}

				break;

			case 1:

				if (labelPosition == YAxisLabelPosition.AUTOMATIC || labelPosition == YAxisLabelPosition.RIGHT_OF_PLOTAREA) {
					titleOffset = getVisibleTickExtent(YAxisAnchorType.LEFT);
				}
				break;

			case 2:

				if (labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS) {
					if (isLeftEdgeAligned()) {
						leftTitleSpace = titleWidth;
					} else if (getOffset() > 0) {
						if (getLeftLabelSpace() > 0) {
							leftTitleSpace = titleWidth;
						} else if (getFloatingEdge() >= titleOffset && getFloatingEdge() <= titleOffset + titleWidth) {
							leftTitleSpace = titleOffset + titleWidth - getFloatingEdge();
						}
					}
					break;
				}

				labelWidth = getLeftLabelSpace();

				if (isLeftEdgeAligned()) {
					leftTitleSpace = titleWidth;
					titleOffset = labelWidth;
					break;
				}

				if (getLabelOverflow(titleWidth + getVisibleTickExtent(YAxisAnchorType.LEFT)) > labelWidth) {
					leftTitleSpace = getLabelOverflow(titleWidth + getVisibleTickExtent(YAxisAnchorType.LEFT)) - labelWidth;
					titleOffset = getVisibleTickExtent(YAxisAnchorType.LEFT);
					break;
				}

				if (getLabelOverflow(titleWidth + getVisibleTickExtent(YAxisAnchorType.LEFT)) < labelWidth

						|| getLabelOverflow(titleWidth + getVisibleTickExtent(YAxisAnchorType.LEFT)) == 0) {
					titleOffset = getVisibleTickExtent(YAxisAnchorType.LEFT);
				}
				break;
			}
		}
		return leftTitleSpace;

	}

	/**
	 * Measures the space required by axis components when the space is to the right
	 * of the chart area.
	 */
	public float getRightLabelSpace() {
		float labelWidth = 0;
		float rightLabelSpace = 0;

		if (labels.isVisible()) {
			labelWidth = labels.measureLabelWidth(0) + getLabelOffset();
		}

		// This permanently replaces an AUTOMATIC tick position with RIGHT on the supplied tick
		// mark objects before their extent is measured.
		if (anchorType.getValue() == 1) {
			if (majorTickMarks != null && majorTickMarks.getPosition() == YAxisTickMarksPosition.AUTOMATIC)
				majorTickMarks.setPosition(YAxisTickMarksPosition.RIGHT);

			if (minorTickMarks != null && minorTickMarks.getPosition() == YAxisTickMarksPosition.AUTOMATIC)
				minorTickMarks.setPosition(YAxisTickMarksPosition.RIGHT);
		}
		applyTickMarkWidth();
		switch (labelPosition.getValue()) {
		case 0:

			switch (anchorType.getValue()) {
			case 1:

				rightLabelSpace = reservedWidth;
				break;

			case 2:

				if (isRightEdgeAligned()) {
					rightLabelSpace = reservedWidth;
				}
				break;
			}

			break;

		case 1:

			switch (anchorType.getValue()) {
			case 0:

				rightLabelSpace = labelWidth;
				break;

			case 1:

				rightLabelSpace = labelWidth + reservedWidth;
				break;

			case 2:

				if (isRightEdgeAligned()) {
					rightLabelSpace = labelWidth + reservedWidth;
				} else {
					rightLabelSpace = labelWidth;
				}
				break;
			}

			break;

		case 2:

			switch (anchorType.getValue()) {
			case 1:

				if (Math.abs(getOffset()) == 0) {
					rightLabelSpace = reservedWidth;
				}

				else if (Math.abs(getOffset()) <= reservedWidth) {
					rightLabelSpace = reservedWidth - Math.abs(getOffset());
				}
				break;

			case 2:

				if (isRightEdgeAligned()) {
					rightLabelSpace = reservedWidth;
				}
				break;
			}

			break;

		case 3:

			switch (anchorType.getValue()) {
			case 1:

				if (titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS) {
					titleOffset = labelWidth + getVisibleTickExtent(YAxisAnchorType.RIGHT);
				}

				if (Math.abs(getOffset()) == 0) {
					rightLabelSpace = labelWidth + reservedWidth;
				}

				else if (Math.abs(getOffset()) <= labelWidth + reservedWidth) {
					rightLabelSpace = labelWidth + reservedWidth - Math.abs(getOffset());
				}
				break;

			case 2:

				if (isRightEdgeAligned()) {
					rightLabelSpace = labelWidth + reservedWidth;
				}
				break;
			}

			break;

		case 4:

			switch (anchorType.getValue()) {
			case 1:

				rightLabelSpace = labelWidth + reservedWidth;
				break;

			case 2:

				if (isRightEdgeAligned()) {
					rightLabelSpace = reservedWidth;
				}
				break;
			}

			break;
		}

		return rightLabelSpace;

	}

	/**
	 * Measures the space required by axis components when the space is to the right
	 * of the chart area.
	 */
	public float getRightTitleSpace() {
		float titleWidth = 0;
		float labelWidth = 0;
		float rightTitleSpace = 0;

		if (titles != null) {
			for (int i = 0; i < titles.size(); i++) {

				titleWidth += titles.getTitle(i).getOuterHeight();
			}

			// As on the left side, only the position that breaks here reaches the anchor switch
			// below.
			switch (titlePosition.getValue())

			{
			case 1:
				return titleWidth;

			case 2:
				switch (anchorType.getValue()) {
				case 1:
					if (labelPosition != YAxisLabelPosition.LEFT_OF_YAXIS)
						titleOffset = getVisibleTickExtent(YAxisAnchorType.LEFT);
				}

				return rightTitleSpace;

			case 3:
				break;

			case 4:
				switch (anchorType.getValue()) {
				case 1:
					rightTitleSpace = titleWidth;
				}

				return rightTitleSpace;

			default:
				return rightTitleSpace;
			}

			switch (anchorType.getValue()) {
			case 1:
				if (labelPosition == YAxisLabelPosition.RIGHT_OF_YAXIS) {
					if (getOffset() == 0) {
						rightTitleSpace = titleWidth;
					} else if (Math.abs(getOffset()) > 0) {
						if (getRightLabelSpace() > 0) {
							rightTitleSpace = titleWidth;
						} else if (Math.abs(getOffset()) >= titleOffset && Math.abs(getOffset()) <= titleOffset + titleWidth) {
							rightTitleSpace = titleOffset + titleWidth - Math.abs(getOffset());
						}
					}
					break;
				}

				labelWidth = getRightLabelSpace();

				if (getOffset() == 0) {
					rightTitleSpace = titleWidth;
					titleOffset = labelWidth;
				}

				else if (Math.abs(getOffset()) > 0) {
					titleOffset = getVisibleTickExtent(YAxisAnchorType.RIGHT);

					if (Math.abs(getOffset()) <= titleOffset + titleWidth && titleOffset + titleWidth - Math.abs(getOffset()) > labelWidth) {
						rightTitleSpace = titleWidth + titleOffset - Math.abs(getOffset()) - labelWidth;

					}
				}

				break;
			}
		}
		return rightTitleSpace;

	}

	/**
	 * Gets the title offset.
	 */
	public float getTitleOffset() {
		return titleOffset;
	}

	/**
	 * Determines whether the right edge of the pane is aligned to the Y-axis.
	 */
	private boolean isRightEdgeAligned() {
		// Both sides are truncated to int before comparing, so sub-point differences still count
		// as aligned. The axis position is measured from the plot's left edge and compared against
		// the plot width.
		if (new Float(getPlotArea().getWidth()).intValue() == new Float(
				(getPlotArea().getXAxis().getOriginOffset() * getPlotArea().getXAxis().getUnitWidth()) + (getPlotArea().getXAxis().getUnitWidth() * getPlotArea().getXAxis().getCrossPosition())
						+ ((getOffset() * getPlotArea().getXAxis().getUnitWidth()) / (getPlotArea().getXAxis().getInterval2()))).intValue()) {
			return true;

		}
		return false;
	}

	/**
	 * Determines whether the left edge of the pane is aligned to the Y-axis.
	 */
	private boolean isLeftEdgeAligned() {
		// The plot X is added on both sides, so this holds when the floating axis position
		// truncates to the same whole point as the plot's left edge.
		if (new Float(getPlotArea().getX()).intValue() == new Float(getPlotArea().getX() + (getPlotArea().getXAxis().getOriginOffset() * getPlotArea().getXAxis().getUnitWidth())
				+ (getPlotArea().getXAxis().getUnitWidth() * getPlotArea().getXAxis().getCrossPosition()) + ((getOffset() * getPlotArea().getXAxis().getUnitWidth()) / (getPlotArea().getXAxis().getInterval2()))).intValue()) {
			return true;

		}
		return false;
	}

	/**
	 * Returns the amount of overflow for labels by the passed position.
	 */
	private float getLabelOverflow(float position) {
		// This uses the same edge formula as getFloatingEdge and the floating branch of drawAxis,
		// measured from the plot X.
		float floatingAxisEdge = getPlotArea().getXAxis().getOriginOffset() * getPlotArea().getXAxis().getUnitWidth() + getPlotArea().getXAxis().getUnitWidth() * getPlotArea().getXAxis().getCrossPosition()
				+ (getOffset() * getPlotArea().getXAxis().getUnitWidth()) / (getPlotArea().getXAxis().getInterval2());

		// The result is never negative. With an edge of 20, a position of 26 gives 6, and a
		// position of 18 gives 0.
		if (position > floatingAxisEdge) {
			return position - floatingAxisEdge;
		} else {

			return 0;
		}
	}

	/**
	 * Returns the floating edge position
	 */
	private float getFloatingEdge() {
		float floatingAxisEdge = getPlotArea().getXAxis().getOriginOffset() * getPlotArea().getXAxis().getUnitWidth() + getPlotArea().getXAxis().getUnitWidth() * getPlotArea().getXAxis().getCrossPosition()
				+ (getOffset() * getPlotArea().getXAxis().getUnitWidth()) / (getPlotArea().getXAxis().getInterval2());

		return floatingAxisEdge;
	}

}
