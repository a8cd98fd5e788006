/*
 * Draws one slice of a pie chart and lays out its data label, taking centre, radius, element total
 * and formats from the owning PieSeries. A slice sweeps |value| / total × 360 degrees, and every
 * layout and draw method takes the start angle and returns the end angle, so calling them element
 * by element chains slices around the circle. positionLabel measures the label and records how far
 * it spills past the series box, and measureCornerOverflow does the same for points on the rim.
 * placeLabelX, layoutLeaderLines and layoutInsideLeaderLine fill labelX, labelY and connectorY,
 * which drawLeaderLine later reads. drawSlice stores midAngle and the exploded centre that
 * drawLeaderLine and drawBehindLabel rely on, so it has to run before them.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Name, colour and legend are held by SeriesElement; this class adds the slice value, border and
 * explode settings and the label geometry cached between layout and drawing.
 */
public class PieSeriesElement extends SeriesElement {

	/**
	 * The sign is dropped (Math.abs) when computing the sweep, but the value label formats the
	 * signed number.
	 */
	private float value;
	private PieSeries series;
	private ScalarDataLabel dataLabel;
	private Color borderColor;
	private float borderWidth;
	private float explodeLength;
	/**
	 * Exploded centre written by drawSlice; drawBehindLabel reads these fields instead of
	 * recomputing the explode offset.
	 */
	private float centerX;
	private float centerY;
	/**
	 * Bisector of the slice in radians, written by drawSlice and read by drawLeaderLine and
	 * drawBehindLabel.
	 */
	private double midAngle;
	/**
	 * Larger of the horizontal and vertical distances the label passes the series box, set by
	 * positionLabel; zero when it fits.
	 */
	private float labelOverflow;
	/**
	 * Largest distance any sampled rim point passes the series box, set by measureCornerOverflow.
	 */
	private float cornerOverflow;
	/**
	 * Full measured text width from positionLabel, used afterwards by placeLabelX,
	 * layoutLeaderLines and drawLeaderLine.
	 */
	private float labelWidth = 0;
	private float labelHeight = 0;
	private float labelX;
	private float labelY;
	/**
	 * Label string cached by positionLabel; drawLeaderLine rebuilds it only while this is still
	 * null.
	 */
	private String labelText;
	/**
	 * Y of the rim point on the slice bisector, where a leader line starts.
	 */
	private float connectorY = 0;

	public PieSeriesElement(float value) 
	{
		this.value = value;

	}

	/**
	 * Uses the superclass setter instead of its constructor, so colour and legend stay at the
	 * superclass defaults.
	 */
	public PieSeriesElement(float value, String name) {
		super.setName(name);
		this.value = value;
	}

	public PieSeriesElement(float value, String name, Color color) {
		super(name, color, null);
		this.value = value;
	}

	public PieSeriesElement(float value, String name, Color color, Legend legend) {
		super(name, color, legend);
		this.value = value;
	}

	/**
	 * A label set here is kept, because the series label is copied in only when this field is
	 * null.
	 */
	public PieSeriesElement(float value, ScalarDataLabel dataLabel) 
	{
		this.dataLabel = dataLabel;
        this.value = value;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public float getExplodeLength() {
		return explodeLength;
	}

	public void setExplodeLength(float explodeLength) {
		this.explodeLength = explodeLength;
	}

	public ScalarDataLabel getDataLabel() {
		return dataLabel;
	}

	public void setDataLabel(ScalarDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	/**
	 * Every geometry method dereferences series, so it must be set before any of them is called.
	 */
	void setSeries(PieSeries series) {
		this.series = series;
	}

	public PieSeries getSeries() {
		return series;
	}

	float getLabelOverflow() {
		return labelOverflow;
	}

	float getCornerOverflow() {
		return cornerOverflow;
	}

	/**
	 * Example: value 25 with total 100 gives curveAngle 90; starting at angle 0, midAngle is 45°
	 * (π/4) and 90 is returned. With explodeLength 10 the centre moves about 7.07 along both x and
	 * y. If the total is zero, float division yields NaN or infinity here instead of throwing.
	 */
	float positionLabel(float angle) {
		float curveAngle = (Math.abs(value) / series.getElements().getTotal()) * 360;
		float centerX = series.getXOffset();
		int flagCode = XYSeries.getFlagCode();
		float centerY = series.getYOffset();
		int v = flagCode;
		float radius = series.getRadius();
		double midAngle = (angle + curveAngle / 2) * Math.PI / 180;

		float endAngle = angle + curveAngle;

		if (this.explodeLength > 0) {
			centerX = (float) (centerX + this.explodeLength * Math.cos(midAngle));
			centerY = (float) (centerY + this.explodeLength * Math.sin(midAngle));
		}

		// Fall back to the data label of the series
		if ((this.dataLabel == null) && (this.series.getDataLabel() != null)) {
			// Written into the field, so later calls see the series label as this element's own.
			this.dataLabel = this.series.getDataLabel();
		}

		if (this.dataLabel != null) {
			// The text is built as prefix, value, separator, percentage, separator, element name,
			// suffix; each separator appears only when something precedes it.
			StringBuffer labelText = new StringBuffer();
			labelText.append(dataLabel.getPrefix());
			if (dataLabel.getShowValue() == true) {
				DecimalFormat df = new DecimalFormat(series.getValueFormat());
				labelText.append(df.format(value));
			}
			if (dataLabel.getShowPercentage() == true) {
				if (dataLabel.getShowValue() == true) {
					labelText.append(dataLabel.getSeperator());
				}
				// For a pattern containing '%', DecimalFormat itself multiplies by 100, so the raw
				// fraction is passed: 0.25 with "0%" prints "25%".
				boolean appendScaled = true;
				String s = series.getPercentageFormat();
				if (s.indexOf('%') != -1) {
					DecimalFormat dfp = new DecimalFormat(
							series.getPercentageFormat());
					labelText
							.append(" "
									+ dfp.format((Math.abs(value) / series.getElements().getTotal())));
					appendScaled = v == 0;
				}
				// Here the share is already scaled to 0–100, so a quarter of the total is
				// formatted as 25.
				if (appendScaled) {
					DecimalFormat dfp = new DecimalFormat(
							series.getPercentageFormat());
					labelText
							.append(" "
									+ dfp
											.format((Math.abs(value) / series.getElements()
													.getTotal()) * 100));
				}
			}
			if (dataLabel.getShowElement() == true) {
				if (dataLabel.getShowValue() == true
						|| dataLabel.getShowPercentage() == true) {
					labelText.append(dataLabel.getSeperator());
				}

				labelText.append(" " + this.getName().trim());
			}
			labelText.append(dataLabel.getSuffix());
			// Runs before the measurement below reads the label's font and font size.
			dataLabel.applyChartDefaults(series.getPlotArea().getChart());

			String strLabelText = labelText.toString().trim();
			// Measured as one line, then getTextLines is given that width and an unbounded height
			// so the resulting text height is that of the label as written.
			float labelWidth = dataLabel.getFont().getTextWidth(strLabelText,
					dataLabel.getFontSize());

			TextLineList tLines = dataLabel.getFont().getTextLines(
					strLabelText.toCharArray(), labelWidth, java.lang.Float.MAX_VALUE,
					dataLabel.getFontSize());
			float labelHeight = tLines.getTextHeight();

			// Stored so the column and leader-line layout methods can size and offset the label
			// without measuring again.
			this.labelWidth = labelWidth;
			this.labelHeight = labelHeight;
			this.labelText = strLabelText;

			double labelXTemp = 0, labelYTemp = 0;

			boolean checkOutside = true;
			// The x snaps to one of two columns radius + 10 to the right (cos 0 = 1) or left (cos
			// π = −1) of the centre, chosen by the sign of cos(midAngle), while y follows the
			// bisector. With centre x 100 and radius 50 the columns are at 160 and 40.
			if (series.getDataLabelPosition() == ScalarDataLabelPosition.OutsideWithConnectors) {
				if ((centerX + (10 + radius) * Math.cos(midAngle)) > centerX) {
					labelXTemp = centerX
							+ ((radius + 10) * (float) Math.cos(0.0));

					if (v == 0) {
						labelXTemp = centerX
								+ ((radius + 10) * (float) Math.cos(Math.PI));
					}
				} else {
					labelXTemp = centerX
							+ ((radius + 10) * (float) Math.cos(Math.PI));
				}
				labelYTemp = centerY
						+ ((10 + radius) * Math.sin(midAngle));
				checkOutside = v == 0;
			}
			if (checkOutside) {
				// OUTSIDE puts the anchor 3 units past the rim on the bisector; otherwise the
				// anchor sits halfway out along the radius.
				if (series.getDataLabelPosition() == ScalarDataLabelPosition.OUTSIDE) {
					labelXTemp = centerX + ((3 + radius) * Math.cos(midAngle));
					labelYTemp = centerY + ((3 + radius) * Math.sin(midAngle));
					if (v == 0) {
						labelXTemp = centerX + (radius / 2 * Math.cos(midAngle));
						labelYTemp = centerY + (radius / 2 * Math.sin(midAngle));
						labelWidth = labelWidth / 2;
					}
				} else {
					labelXTemp = centerX + (radius / 2 * Math.cos(midAngle));
					labelYTemp = centerY + (radius / 2 * Math.sin(midAngle));
					// The label is centred on an inside anchor, so only half its width reaches
					// past it on either side.
					labelWidth = labelWidth / 2;
				}
			}

			double labelXOverflow = 0;
			double labelYOverflow = 0;
			// Right of centre the label extends rightward from the anchor and is tested against x
			// + width; left of centre it ends at the anchor and its start (anchor − width) is
			// tested against x.
			boolean checkLeft = labelXTemp < centerX;
			if (!checkLeft
					&& labelXTemp + labelWidth > series.getX() + series.getWidth()) {
				labelXOverflow = labelXTemp + labelWidth
						- (series.getX() + series.getWidth());
				checkLeft = v == 0;
			}
			if (checkLeft) {
				double labelLeft = labelXTemp - labelWidth;
				if (labelLeft < series.getX()) {
					labelXOverflow = series.getX() - labelLeft;
				}
			}
			// Anchors with y not greater than the centre test the label top (anchor − height)
			// against the series y.
			boolean checkBottom = labelYTemp > centerY;
			if (!checkBottom && labelYTemp - labelHeight < series.getY()) {
				labelYOverflow = series.getY()
						- (labelYTemp - labelHeight);
				checkBottom = v == 0;
			}
			if (checkBottom) {
				// The far edge is estimated from the font size scaled by sin(midAngle) rather than
				// from the measured label height.
				double labelBottom = labelYTemp + dataLabel.getFontSize() * Math.sin(midAngle);
				if (labelBottom > series.getY() + series.getHeight()) {
					labelYOverflow = labelBottom - (series.getY() + series.getHeight());
				}
			}

			// Only the larger of the two overflows is kept.
			labelOverflow = (float)Math.max(labelXOverflow, labelYOverflow);
		}

		// Returned so the caller can pass it on as the next slice's start angle.
		return endAngle;
	}

	float getLabelWidth() {
		return labelWidth;
	}

	void setLabelWidth(float labelWidth) {
		this.labelWidth = labelWidth;
	}

	float getLabelHeight() {
		return labelHeight;
	}

	void setLabelHeight(int labelHeight) {
		this.labelHeight = labelHeight;
	}

	float getLabelX() {
		return labelX;
	}

	void setLabelX(float labelX) {
		this.labelX = labelX;
	}

	float getLabelY() {
		return labelY;
	}

	void setLabelY(float labelY) {
		this.labelY = labelY;
	}

	/**
	 * Starts from the anchor radius + 10 along the bisector (after exploding), then moves it into
	 * a column: left-of-centre slices are placed so their right edge meets labelMinXEnd, and
	 * labelMaxXBegin is the start x of the right column. Depends on labelWidth from positionLabel.
	 */
	float placeLabelX(float angle, float labelMinXEnd,
			float labelMaxXBegin) {
		float curveAngle = (Math.abs(value) / series.getElements().getTotal()) * 360;
		float centerX = series.getXOffset();
		float radius = series.getRadius();
		int flagCode = XYSeries.getFlagCode();
		double midAngle = (angle + curveAngle / 2) * Math.PI / 180;
		int v = flagCode;
		float endAngle = angle + curveAngle;
		if (this.explodeLength > 0) {
			centerX += this.explodeLength * (float) Math.cos(midAngle);
		}
		labelX = (float)(centerX + ((10 + radius) * Math.cos(midAngle)));

		if (labelX < centerX) {
			labelX = labelMinXEnd - labelWidth;
			if (v != 0)
				return endAngle;
		}
		labelX = labelMaxXBegin;

		return endAngle;

	}

	float getConnectorY() {
		return connectorY;
	}

	/**
	 * Example with centre (100, 100), radius 50 and midAngle 45°: connectorY ≈ 135.36 and the
	 * anchor ≈ (142.43, 142.43), ten units beyond the rim.
	 */
	float layoutLeaderLines(float originAngle) {
		float curveAngle = (Math.abs(value) / series.getElements().getTotal()) * 360;
		int flagCode = XYSeries.getFlagCode();
		float centerX = series.getXOffset();
		float centerY = series.getYOffset();
		float radius = series.getRadius();
		int v = flagCode;
		double midAngle = (originAngle + curveAngle / 2) * Math.PI / 180;
		float endAngle = originAngle + curveAngle;
		if (this.explodeLength > 0) {
			centerX += this.explodeLength * (float) Math.cos(midAngle);
			centerY += this.explodeLength * (float) Math.sin(midAngle);
		}

		connectorY = (float)(centerY + (radius * Math.sin(midAngle)));
		labelX = (float)(centerX + ((10 + radius) * Math.cos(midAngle)));
		labelY = (float)(centerY + ((10 + radius) * Math.sin(midAngle)));
		// On the left the anchor becomes the label's left edge, so the text ends at the computed
		// point.
		if (labelX < centerX) {
			labelX -= labelWidth;
		}
		if (labelY > centerY) {
			// Labels below the centre are pushed further out by height × sin(midAngle), up to one
			// full height near the bottom of the pie.
			labelY += (float) (labelHeight * Math.sin(midAngle));
			if (v != 0) {
				labelY -= labelHeight;
				return endAngle;
			}
		}
		if (labelY == centerY) {
			labelY += (float) (labelHeight * Math.sin(midAngle)) / 2;
		}
		// Converts the anchor into the y that drawLabel receives, the same offset drawBehindLabel
		// applies when it draws.
		labelY -= labelHeight;

		return endAngle;
	}

	/**
	 * Anchors the label at the rim point on the bisector, with a 10 unit horizontal gap on the
	 * side facing away from the centre, and centres the label vertically on that point.
	 */
	float layoutInsideLeaderLine(float originAngle) {
		float curveAngle = (Math.abs(value) / series.getElements().getTotal()) * 360;
		float centerX = series.getXOffset();
		int initState = XYSeries.getInitState();
		float centerY = series.getYOffset();
		float radius = series.getRadius();
		int v = initState;
		double midAngle = (originAngle + curveAngle / 2) * Math.PI / 180;
		float endAngle = originAngle + curveAngle;
		if (explodeLength > 0) {
			centerX += explodeLength * (float) Math.cos(midAngle);
			centerY += explodeLength * (float) Math.sin(midAngle);
		}
		connectorY = (float)(centerY + (radius * Math.sin(midAngle)));
		labelX = (float)(centerX + (radius * Math.cos(midAngle)));
		labelY = (float)(centerY + (radius * Math.sin(midAngle)));
		if (labelX < centerX) {
			labelX -= 10;
			labelX -= labelWidth;
			if (v != 0) {
				labelX += 10;
			}
		} else {
			labelX += 10;
		}
		// Half the height centres the text on the rim point.
		labelY -= labelHeight / 2;
		return endAngle;
	}

	/**
	 * Samples four rim points, at the start, the end, and one quarter and three quarters through
	 * the sweep, all taken from the exploded centre. For each point it measures how far x falls
	 * outside [x, x + width] and y outside [y, y + height]. Example: series x 0 and width 200 with
	 * a point at x 210 gives an x overflow of 10.
	 */
	float measureCornerOverflow(float originAngle) {
		float curveAngle = (Math.abs(value) / series.getElements().getTotal()) * 360;
		float centerX = series.getXOffset();
		float centerY = series.getYOffset();
		float radius = series.getRadius();
		double midAngle = (originAngle + curveAngle / 2) * Math.PI / 180;
		int initState = XYSeries.getInitState();
		float endAngle = originAngle + curveAngle;
		double startRadians = originAngle * Math.PI / 180;
		double endRadians = endAngle * Math.PI / 180;
		double startSin = Math.sin(startRadians);
		double endSin = Math.sin(endRadians);
		double startCos = Math.cos(startRadians);
		int v = initState;
		double endCos = Math.cos(endRadians);
		if (this.explodeLength > 0) {
			centerX = (float) (centerX + this.explodeLength * Math.cos(midAngle));
			centerY = (float) (centerY + this.explodeLength * Math.sin(midAngle));
		}
		double startX = centerX + (radius * startCos);
		double startY = centerY + (radius * startSin);
		double endX = centerX + (radius * endCos);
		double endY = centerY + (radius * endSin);
		double quarterAngle = (originAngle + curveAngle / 4) * Math.PI / 180;
		double baseAngle = (originAngle + curveAngle * 3 / 4) * Math.PI / 180;
		double quarterSin = Math.sin(quarterAngle);
		double quarterCos = Math.cos(quarterAngle);
		double baseSin = Math.sin(baseAngle);
		double baseCos = Math.cos(baseAngle);
		double quarterX = centerX + (radius * quarterCos);
		double quarterY = centerY + (radius * quarterSin);
		double baseX = centerX + (radius * baseCos);
		double baseY = centerY + (radius * baseSin);

		double startXOverflow = 0;
		double startYOverflow = 0;
		if (startX > series.getX() + series.getWidth()) {
			startXOverflow = startX - (series.getX() + series.getWidth());
			if (v != 0) {
				Enums.setRegistry(new Enums[5]);
				if (startX < series.getX()) {
					startXOverflow = series.getX() - startX;
				}
			}
		} else if (startX < series.getX()) {
			startXOverflow = series.getX() - startX;
		}
		if (startY < series.getY()) {
			startYOverflow = series.getY() - startY;
			if (v != 0 && startY > series.getY() + series.getHeight()) {
				startYOverflow = startY - (series.getY() + series.getHeight());
			}
		} else if (startY > series.getY() + series.getHeight()) {
			startYOverflow = startY - (series.getY() + series.getHeight());
		}

		double endXOverflow = 0;
		double endYOverflow = 0;
		if (endX > series.getX() + series.getWidth()) {
			endXOverflow = endX - (series.getX() + series.getWidth());
			if (v != 0 && endX < series.getX()) {
				endXOverflow = series.getX() - endX;
			}
		} else if (endX < series.getX()) {
			endXOverflow = series.getX() - endX;
		}
		if (endY < series.getY()) {
			endYOverflow = series.getY() - endY;
			if (v != 0 && endY > series.getY() + series.getHeight()) {
				endYOverflow = endY - (series.getY() + series.getHeight());
			}
		} else if (endY > series.getY() + series.getHeight()) {
			endYOverflow = endY - (series.getY() + series.getHeight());
		}

		double quarterXOverflow = 0;
		double quarterYOverflow = 0;
		if (quarterX > series.getX() + series.getWidth()) {
			quarterXOverflow = quarterX - (series.getX() + series.getWidth());
			if (v != 0 && quarterX < series.getX()) {
				quarterXOverflow = series.getX() - quarterX;
			}
		} else if (quarterX < series.getX()) {
			quarterXOverflow = series.getX() - quarterX;
		}
		if (quarterY < series.getY()) {
			quarterYOverflow = series.getY() - quarterY;
			if (v != 0 && quarterY > series.getY() + series.getHeight()) {
				quarterYOverflow = quarterY - (series.getY() + series.getHeight());
			}
		} else if (quarterY > series.getY() + series.getHeight()) {
			quarterYOverflow = quarterY - (series.getY() + series.getHeight());
		}

		double baseXOverflow = 0;
		double baseYOverflow = 0;
		if (baseX > series.getX() + series.getWidth()) {
			baseXOverflow = baseX - (series.getX() + series.getWidth());
			if (v != 0 && baseX < series.getX()) {
				baseXOverflow = series.getX() - baseX;
			}
		} else if (baseX < series.getX()) {
			baseXOverflow = series.getX() - baseX;
		}
		if (baseY < series.getY()) {
			baseYOverflow = series.getY() - baseY;
			if (v != 0 && baseY > series.getY() + series.getHeight()) {
				baseYOverflow = baseY - (series.getY() + series.getHeight());
			}
		} else if (baseY > series.getY() + series.getHeight()) {
			baseYOverflow = baseY - (series.getY() + series.getHeight());
		}

		double[] overflows = new double[] { startXOverflow, endXOverflow,
				quarterXOverflow, baseXOverflow, startYOverflow, endYOverflow,
				quarterYOverflow, baseYOverflow };
		// Ascending sort, so the last entry is the largest of the eight overflows.
		Arrays.sort(overflows);
		cornerOverflow = (float) overflows[overflows.length - 1];
		return endAngle;
	}

	/**
	 * Paints the slice in up to three passes over the same wedge outline: a stroked border at
	 * radius − border/2, or else a border-coloured fill at full radius, and then the slice colour
	 * at radius − border so the border shows as a rim.
	 */
	float drawSlice(PageWriter writer, float angle) {
		float endAngle = 0;
		int initState = XYSeries.getInitState();
		float curveAngle = (Math.abs(value) / series.getElements().getTotal()) * 360;
		float centerX = series.getXOffset();
		int v = initState;
		float centerY = series.getYOffset();
		float radius = series.getRadius();
		// Angular widths (in degrees) taken by the border and by half the border
		double angle1 = (180 / Math.PI)
				* Math.asin(borderWidth / (radius - borderWidth));
		// Example: radius 50 and border 2 give angle1 = asin(2/48) ≈ 2.39°. If the border exceeds
		// half the radius the asin argument is over 1 and the result is NaN, so each comparison
		// against it is false and those passes are skipped.
		double angle2 = (180 / Math.PI)
				* Math.asin((borderWidth / 2) / (radius - (borderWidth / 2)));
		double midAngle = (Math.PI * (angle + (curveAngle / 2))) / 180;
		// Kept for the label drawing methods, which run after the slice is drawn.
		this.midAngle = midAngle;

		if (this.explodeLength > 0) {
			centerX = (float)(centerX + (this.explodeLength * Math.cos(midAngle)));

			centerY = (float)(centerY + (this.explodeLength * Math.sin(midAngle)));
		}

		this.centerX = centerX;
		this.centerY = centerY;
		double innerOriginX = centerX;
		double innerOriginY = centerY;
		double borderOriginX = centerX;
		double borderOriginY = centerY;
		// The apex is moved along the bisector by a / sin(sweep/2), the point that lies a away
		// from both straight edges, so the border keeps its thickness along those edges. Example:
		// border 2 and sweep 90 give 1.41 for the half border and 2.83 for the full one.
		double adjacentRadius1 = computeArcRadius(borderWidth / 2, curveAngle);
		// The shift is skipped when the trimmed angle does not fit in the slice or the offset
		// exceeds a fifth of the radius, as happens for narrow slices.
		if (angle2 <= (curveAngle / 2) && adjacentRadius1 <= radius / 5) {
			borderOriginX += adjacentRadius1 * Math.cos(midAngle);
			borderOriginY += adjacentRadius1 * Math.sin(midAngle);
		}
		double adjacentRadius2 = computeArcRadius(borderWidth, curveAngle);
		if (angle1 <= (curveAngle / 2) && adjacentRadius2 <= radius / 5) {
			innerOriginX += adjacentRadius2 * Math.cos(midAngle);
			innerOriginY += adjacentRadius2 * Math.sin(midAngle);
		}
		// Switches the writer to graphics output before any path operators are written.
		writer.setGraphicsMode();
		if (curveAngle > 90) {
			// Large slices are drawn as several Bezier segments
			float startAngle = angle;
			boolean fillBorder = true;
			if (borderWidth > 0
					&& angle2 <= (curveAngle / 2)
					&& adjacentRadius1 <= radius / 5) {
				writer.setLineWidth(borderWidth);
				writer.setStrokeColor(borderColor);
				writer.setLineStyle(LineStyle.getSolid());
				writer.setLineCap(LineCap.BUTT);
				writer.setLineJoin(LineJoin.MITER);
				writer.setMiterLimit(2f);
				// Example: sweep 200 with angle2 1 gives (int)(198/90) = 2, so three segments of
				// 66.67° each; sweep 100 gives 1, so two segments of 50°. The floor of 1 keeps
				// each segment at or below 90°.
				int curveCount = (int) ((curveAngle - (2 * angle2)) / 90);
				if (curveCount == 0)
					curveCount = 1;
				float curveSpan = curveAngle / (curveCount + 1);
				int curveIndex = 0;
				while (curveIndex <= curveCount) {
					endAngle = curveSpan + angle;
					double segmentStart;
					double segmentEnd;
					// Because curveCount is at least 1, the first-segment trim (start pulled in by
					// angle2) and the last-segment trim (end pulled in by angle2) fall on
					// different segments.
					if (curveIndex == 0 && v == 0) {
						segmentStart = (angle + angle2) * Math.PI / 180;
						segmentEnd = endAngle * Math.PI / 180;
					} else if (curveIndex == curveCount && v == 0) {
						segmentStart = angle * Math.PI / 180;
						segmentEnd = (endAngle - angle2) * Math.PI / 180;
					} else {
						segmentStart = angle * Math.PI / 180;
						segmentEnd = endAngle * Math.PI / 180;
					}
					// Only segment 0 moves to the apex and draws the straight edge; later segments
					// continue the same path from the previous arc end.
					drawArcSegment(writer, radius - (borderWidth / 2),
							centerX, centerY, segmentStart, segmentEnd, curveIndex,
							borderOriginX, borderOriginY);

					angle += curveSpan;
					curveIndex++;
					if (v != 0)
						break;
				}
				writer.write_s_();
				fillBorder = v != 0;
			}
			if (fillBorder && borderWidth > 0) {
				angle = startAngle;
				// No floor is needed here: this branch requires a sweep over 90, so the count is
				// already at least 1.
				int curveCount = (int) (curveAngle / 90);
				float curveSpan = curveAngle / (curveCount + 1);
				writer.setFillColor(borderColor);
				int curveIndex = 0;
				while (curveIndex <= curveCount) {
					endAngle = curveSpan + angle;
					drawArcSegment(writer, radius, centerX, centerY,
							angle * Math.PI / 180, endAngle * Math.PI / 180,
							curveIndex, borderOriginX, borderOriginY);
					angle += curveSpan;
					curveIndex++;
					if (v != 0)
						break;
				}
				writer.write_f();
			}
			// The slice-colour pass is drawn only when both angular widths fit in half the sweep;
			// a slice too narrow for its border shows the border colour alone.
			if (angle1 <= (curveAngle / 2) && angle2 <= (curveAngle / 2)) {
				angle = startAngle;
				int curveCount = (int) ((curveAngle - (2 * angle1)) / 90);
				if (curveCount == 0)
					curveCount = 1;
				float curveSpan = curveAngle / (curveCount + 1);
				writer.setFillColor(getColor());
				int curveIndex = 0;
				while (curveIndex <= curveCount) {
					endAngle = curveSpan + angle;
					double segmentStart;
					double segmentEnd;
					if (curveIndex == 0 && v == 0) {
						segmentStart = (angle + angle1) * Math.PI / 180;
						segmentEnd = endAngle * Math.PI / 180;
					} else if (curveIndex == curveCount && v == 0) {
						segmentStart = angle * Math.PI / 180;
						segmentEnd = (endAngle - angle1) * Math.PI / 180;
					} else {
						segmentStart = angle * Math.PI / 180;
						segmentEnd = endAngle * Math.PI / 180;
					}
					drawArcSegment(writer, radius - borderWidth, centerX,
							centerY, segmentStart, segmentEnd, curveIndex,
							innerOriginX, innerOriginY);
					angle += curveSpan;
					curveIndex++;
					if (v != 0)
						break;
				}
				writer.write_f();
			}
			if (v == 0)
				return endAngle;
		}
		// Sweeps up to 90° fit in one Bezier segment, so each pass below is a single
		// drawArcSegment.
		endAngle = curveAngle + angle;
		boolean fillBorder = true;
		if (borderWidth > 0
				&& angle2 <= (curveAngle / 2)
				&& adjacentRadius1 <= radius / 5) {
			writer.setLineWidth(borderWidth);
			writer.setStrokeColor(borderColor);
			writer.setLineStyle(LineStyle.getSolid());
			writer.setLineCap(LineCap.BUTT);
			writer.setLineJoin(LineJoin.MITER);
			// The apex angle here can be very small, and a miter join is beveled once 1 /
			// sin(angle/2) exceeds the limit; 100 keeps the point down to about 1.15°, whereas the
			// limit of 2 used above holds only to 60°.
			writer.setMiterLimit(100f);
			drawArcSegment(writer, radius - (borderWidth / 2), centerX, centerY,
					(angle + angle2) * Math.PI / 180,
					(endAngle - angle2) * Math.PI / 180, 0, borderOriginX,
					borderOriginY);
			writer.write_s_();
			fillBorder = v != 0;
		}
		// A zero sweep draws nothing; computeArcRadius also returns infinity or NaN for it, so the
		// offset tests above fail too.
		if (fillBorder && borderWidth > 0 && curveAngle > 0) {
			writer.setFillColor(borderColor);
			drawArcSegment(writer, radius, centerX, centerY, angle * Math.PI / 180,
					endAngle * Math.PI / 180, 0, borderOriginX, borderOriginY);
			writer.write_f();
		}
		if (angle1 <= (curveAngle / 2)
				&& curveAngle > 0
				&& angle2 <= (curveAngle / 2)) {
			writer.setFillColor(getColor());
			drawArcSegment(writer, radius - borderWidth, centerX, centerY,
					(angle + angle1) * Math.PI / 180, (endAngle - angle1) * Math.PI / 180,
					0, innerOriginX, innerOriginY);
			writer.write_f();
		}
		return endAngle;
	}

	/**
	 * Appends one cubic Bezier arc of the given radius around (centerX2, cetnerY2_p); when
	 * curveIndex is 0 it first moves to the apex (centerX2_p, centerY2_p) and draws the straight
	 * edge to the arc start.
	 */
	void drawArcSegment(PageWriter writer, float radius, float centerX2, float cetnerY2_p, 
			double startAngle, double endAngle, int curveIndex, double centerX2_p,
			double centerY2_p) {
	    // Control point distance for a Bezier approximation of the arc
	    double k = 4.0 / 3 * Math.tan((endAngle - startAngle) / 4);
	     
        // Unit-circle sines and cosines of both ends, scaled by the radius below.
        double startY = Math.sin(startAngle);
        double endY = Math.sin(endAngle);
        double startX = Math.cos(startAngle);
        double endX = Math.cos(endAngle);
        
        double start_x = centerX2 + (radius * startX);
        double start_y = cetnerY2_p + (radius * startY);
        double end_x = centerX2 + (radius * endX);
        double end_y = cetnerY2_p + (radius * endY);

        // Control points sit k along the tangents: forward from the start and backward from the
        // end. For a 90° segment k = 4/3 × tan(22.5°) ≈ 0.5523.
        double babs_xa = centerX2 + (radius * (startX - (k * startY)));
        double babs_ya = cetnerY2_p + (radius * (startY + (k * startX)));
        double babs_xb = centerX2 + (radius * (endX + (k * endY)));
        double babs_yb = cetnerY2_p + (radius * (endY - (k * endX)));
        if (curveIndex == 0){
        	writer.write_m_((float) centerX2_p, (float) centerY2_p);
			writer.write_l_((float) start_x, (float) start_y);
        }
		writer.write_c((float) babs_xa, (float) babs_ya, (float) babs_xb,
				(float) babs_yb, (float) end_x, (float) end_y);
                 
	}

	/**
	 * Depends on midAngle from drawSlice and on labelX, labelY and labelWidth from the layout
	 * methods. It draws the label, then a black line from the rim on the bisector to the label's
	 * vertical middle, bending where the radial direction meets that height if the bend lies
	 * between rim and label.
	 */
	float drawLeaderLine(PageWriter writer, float angle) {
		float curveAngle = (Math.abs(value) / series.getElements().getTotal()) * 360;
		int flagCode = XYSeries.getFlagCode();
		int v = flagCode;
		if (this.dataLabel == null && this.series.getDataLabel() != null) {
			this.dataLabel = this.series.getDataLabel();
		}

		float centerX = series.getXOffset();
		float centerY = series.getYOffset();
		if (this.explodeLength > 0) {
			centerX += this.explodeLength * (float) Math.cos(midAngle);
			centerY += this.explodeLength * (float) Math.sin(midAngle);
		}
		if (this.dataLabel != null) {
			// Rebuilt with the same formatting as positionLabel only when positionLabel has not
			// cached a string.
			if (this.labelText == null) {
				StringBuffer labelText = new StringBuffer();
				labelText.append(this.dataLabel.getPrefix());
				if (this.dataLabel.getShowValue() == true) {
					DecimalFormat df = new DecimalFormat(
							this.series.getValueFormat());
					labelText.append(df.format(this.value));
				}
				if (this.dataLabel.getShowPercentage() == true) {
					if (this.dataLabel.getShowValue() == true) {
						labelText.append(this.dataLabel.getSeperator());
					}
					boolean appendScaled = true;
					String s = this.series.getPercentageFormat();
					if (s.indexOf('%') != -1) {
						float percentage = Math.abs(value) / series.getElements().getTotal();
						DecimalFormat dfp = new DecimalFormat(
								this.series.getPercentageFormat());
						labelText.append(" " + dfp.format(percentage));
						appendScaled = v == 0;
					}
					if (appendScaled) {
						float percentage = (Math.abs(value) / series.getElements()
								.getTotal()) * 100;
						DecimalFormat dfp = new DecimalFormat(
								this.series.getPercentageFormat());
						labelText.append(" " + dfp.format(percentage));
					}
				}
				if (this.dataLabel.getShowElement() == true) {
					if (this.dataLabel.getShowValue() == true
							|| this.dataLabel.getShowPercentage() == true) {
						labelText.append(this.dataLabel.getSeperator());
					}
					labelText.append(" " + this.getName().trim());
				}
				labelText.append(this.dataLabel.getSuffix());
				this.labelText = labelText.toString().trim();
			}
			this.dataLabel.applyChartDefaults(this.series.getPlotArea()
					.getChart());
			float textWidth = this.dataLabel.getFont().getTextWidth(
					this.labelText, this.dataLabel.getFontSize());
			TextLineList tLines = this.dataLabel.getFont().getTextLines(
					this.labelText.toCharArray(), textWidth,
					java.lang.Float.MAX_VALUE, this.dataLabel.getFontSize());

			this.dataLabel.drawLabel(writer, this.labelX, this.labelY,
					this.labelText, tLines);
			float lineStartX = (float) (centerX + series.getRadius() * Math.cos(midAngle));
			float lineStartY = (float) (centerY + series.getRadius() * Math.sin(midAngle));
			writer.setGraphicsMode();
			writer.setStrokeColor(RgbColor.getBlack());
			// Slope of the line from the unexploded series centre to the rim start; the bend is
			// found by extending it to the label's middle y.
			float lineSlope = ((series.getYOffset() - lineStartY) / (series
					.getXOffset() - lineStartX));
			if (lineStartX < centerX) {
				// After drawing, the left-side x is moved to the label's right edge so the line
				// ends against the text; the field keeps the new value.
				this.labelX = labelX + labelWidth;
			}
			writer.write_m_(lineStartX, lineStartY);
			float lineEndY = labelY + labelHeight / 2;
			// Example: start (135.36, 135.36), slope 1, label middle y 150 give bendX 150; with
			// the label at x 170 the line goes to (150, 150), then across to 170. A zero slope
			// makes bendX infinite, so no bend is drawn.
			float bendX = Math.abs((lineEndY - lineStartY) / lineSlope + lineStartX);
			if (lineStartX < centerX && bendX > labelX && bendX < lineStartX) {
				writer.write_l_(bendX, lineEndY);
			}
			if (lineStartX > centerX && bendX > lineStartX && bendX < labelX) {
				writer.write_l_(bendX, lineEndY);
			}
			writer.write_l_(labelX, lineEndY);

		}

		return angle + curveAngle;
	}

	/**
	 * Builds and measures the label text afresh on every call without caching it, and places it
	 * from the centre and midAngle fields that drawSlice stored.
	 */
	void drawBehindLabel(PageWriter writer) {
		int flagCode = XYSeries.getFlagCode();
		int v = flagCode;
		
				if (this.dataLabel == null
						&& this.series.getDataLabel() != null) {
					this.dataLabel = this.series.getDataLabel();
				}
		
				if (this.dataLabel != null) {
					StringBuffer labelTextBuffer = new StringBuffer();
					labelTextBuffer.append(this.dataLabel.getPrefix());
					if (this.dataLabel.getShowValue() == true) {
						DecimalFormat df = new DecimalFormat(
								this.series.getValueFormat());
						labelTextBuffer.append(df.format(this.value));
					}
					if (this.dataLabel.getShowPercentage() == true) {
						if (this.dataLabel.getShowValue() == true) {
							labelTextBuffer.append(this.dataLabel.getSeperator());
						}
						boolean appendScaled = true;
						String s = this.series.getPercentageFormat();
						if (s.indexOf('%') != -1) {
							DecimalFormat dfp = new DecimalFormat(
									this.series.getPercentageFormat());
							labelTextBuffer
									.append(" "
											+ dfp
													.format((Math.abs(value) / series
															.getElements().getTotal())));
							appendScaled = v == 0;
						}
						if (appendScaled) {
							DecimalFormat dfp = new DecimalFormat(
									this.series.getPercentageFormat());
							labelTextBuffer
									.append(" "
											+ dfp
													.format((Math.abs(value) / series
															.getElements().getTotal()) * 100));
						}
					}
					if (this.dataLabel.getShowElement() == true) {
						if (this.dataLabel.getShowValue() == true
								|| this.dataLabel.getShowPercentage() == true) {
							labelTextBuffer.append(this.dataLabel.getSeperator());
						}
		
						labelTextBuffer.append(" " + this.getName().trim());
		
					}
					labelTextBuffer.append(this.dataLabel.getSuffix());
					this.dataLabel.applyChartDefaults(this.series.getPlotArea()
							.getChart());
					String labelText = labelTextBuffer.toString().trim();
					float textWidth = this.dataLabel.getFont().getTextWidth(
							labelText, this.dataLabel.getFontSize());
					TextLineList tLines = this.dataLabel.getFont().getTextLines(
							labelText.toCharArray(), textWidth,
							java.lang.Float.MAX_VALUE, this.dataLabel.getFontSize());
					float labelHeight = tLines.getTextHeight();
					double labelX;
					double labelY;
		
					// OUTSIDE anchors 3 units past the rim; a left-side anchor is moved left by
					// the text width so the text ends there.
					if (this.series.getDataLabelPosition() == ScalarDataLabelPosition.OUTSIDE) {
						labelX = centerX + ((3 + this.series.getRadius()) * Math
								.cos(midAngle));
						labelY = centerY + ((3 + this.series.getRadius()) * Math
										.sin(midAngle));
						if (labelX < centerX) {
							labelX -= (double) textWidth;
		
							if (v == 0) {
								double labelMidX = centerX + (this.series.getRadius() / 2 * Math
										.cos(midAngle));
								labelY = centerY
										+ (this.series.getRadius() / 2 * Math
												.sin(midAngle));
								labelX = labelMidX - (textWidth / 2);
							}
		
						}
					} else {
		
						// Inside labels are centred horizontally on the point halfway out along
						// the radius.
						double labelMidX = centerX + (this.series.getRadius() / 2 * Math
								.cos(midAngle));
						labelY = centerY + (this.series.getRadius() / 2 * Math
								.sin(midAngle));
						labelX = labelMidX - (textWidth / 2);
		
					}
		
					boolean checkCenter = true;
					// Below-centre labels shift further by height × sin(midAngle), as in
					// layoutLeaderLines.
					if (labelY > centerY) {
						labelY = labelY + (labelHeight * Math.sin(midAngle));
						checkCenter = v == 0;
					}
					if (checkCenter && labelY == centerY) {
						labelY = labelY + ((labelHeight * Math.sin(midAngle)) / 2);
					}
		
					// Drawn at y minus the label height, matching the offset layoutLeaderLines
					// applies.
					this.dataLabel.drawLabel(writer, (float) (labelX),
							(float) (labelY) - labelHeight, labelText,
							tLines);
				}
					
				
		
			}



	/**
	 * Distance along the bisector at which a point is a away from both edges of a wedge of arc
	 * degrees: a / sin(arc/2). Example: a 1 and arc 90 give 1 / 0.7071 ≈ 1.414; arc 0 gives
	 * infinity, or NaN when a is also 0.
	 */
	private double computeArcRadius(float a, float arc) {
		double aRad = arc * (Math.PI / 180) / 2;
		return a / Math.sin(aRad);
	}
}
