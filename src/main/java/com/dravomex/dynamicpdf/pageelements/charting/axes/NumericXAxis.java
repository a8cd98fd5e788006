/*
 * Implements a numeric horizontal chart axis. It takes its value range from bound series, optional
 * fixed bounds and existing label values, then pads, anchors and rounds that range to the tick
 * interval before making evenly spaced labels. bindSeries widens the inherited minimum and maximum
 * fields for each series, and refresh calls computeBounds to settle the range and interval before
 * it builds labels. The rounded and zeroAdjusted flags are never cleared here, so padding and
 * rounding each run at most once per instance and repeated refreshes do not keep growing the
 * range.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

public class NumericXAxis extends XAxis {
	/**
	 * Float.MIN_VALUE, the smallest positive float, marks a bound as unset; computeBounds compares
	 * both bounds against it to pick one of four modes, so a bound set to exactly that value
	 * counts as unset.
	 */
	private float minValue = Float.MIN_VALUE;
	private float maxValue = Float.MIN_VALUE;
	/**
	 * Set once computeBounds has snapped the range to the interval, after which later calls skip
	 * rounding.
	 */
	private boolean rounded = false;
	/**
	 * Set once the 5% padding and zero anchoring have been applied, so they are not applied again.
	 */
	private boolean zeroAdjusted = false;

	/**
	 * Filled by the static block and used as the reversed-range exception text and as
	 * DecimalFormat patterns in addLabel.
	 */
	private static final String[] messages;

	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		char chunkLength = '<';
		int offset = -1;
		// Each entry is stored as a length character followed by its encoded text
		while (!packed.isEmpty()) {
			offset++;
			String entry = decodeString(40, toXorChars(packed.substring(offset, offset + chunkLength)));
			decoded[count++] = entry;
			// Decoding stops once the offset passes the packed length; otherwise the next
			// character gives the length of the following entry.
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}

	public NumericXAxis() {
		this(0.0f);
	}

	public NumericXAxis(float position) {
		super(position);
		labels = new NumericXAxisLabelList();
	}

	public float getMin() {
		return minValue;
	}

	public void setMin(float minValue) {
		this.minValue = minValue;
	}

	public float getMax() {
		return maxValue;
	}

	public void setMax(float maxValue) {
		this.maxValue = maxValue;
	}

	public float getInterval() {
		return super.getInterval2();
	}

	public void setInterval(float interval) {
		super.setInterval2(interval);
	}

	public NumericXAxisLabelList getLabels() {
		return (NumericXAxisLabelList)labels;
	}

	/**
	 * Returns 0 when the axis has no plot area; otherwise the plot area's series list reports the
	 * smallest value for this axis.
	 */
	public float calculateMinValue() {
		float tempMin = 0.0f;

		if (getPlotArea() != null) {
			tempMin = getPlotArea().getSeries().getMinimumValue(this);
		}
		return tempMin;
	}

	public float calculateMaxValue() {
		float tempMax = 0.0f;

		if (getPlotArea() != null) {
			tempMax = getPlotArea().getSeries().getMaximumValue(this);
		}
		return tempMax;
	}

	@Override
	public void refresh() {
		XAxis.getEnumCache();

		// Bounds and interval must be final before labels are generated, because the label loop
		// reads minimum, maximum and interval directly.
		computeBounds();

		if (labels.isVisible()) {
			if (labels.getAutoLabels()) {
				NumericXAxisLabelList tempLabels = new NumericXAxisLabelList();

				int tempNumLabels;

				if (maximum < this.minimum) {
					throw new GeneratorException(messages[0]);
				}

				// The count is truncated, so for minimum 0, maximum 90 and interval 10 it is 9,
				// and the inclusive loop makes ten labels: 0, 10, ..., 90.
				tempNumLabels = (int)((maximum - this.minimum) / interval);

				float tempValue = 0.0f;
				tempValue = this.minimum;
				for (int iLabel = 0; iLabel <= tempNumLabels; iLabel++) {
					/*
					 * Set label
					 * Add to collection
					 * increase value
					 */
					addLabel(tempLabels, tempValue);
					tempValue += interval;
				}

				// Generated labels go to mergeLabels rather than replacing the list outright.
				mergeLabels(tempLabels);

			} else {

				applyLabelDefaults();

			}
		}
	}

	private void addLabel(NumericXAxisLabelList labelList, float value) {
		XAxis.getEnumCache();

		// An explicit format pattern overrides the automatic choice.
		if (labelListFormat != null) {
			labelList.add(new NumericXAxisLabel(
								new DecimalFormat(labelListFormat).format(value),
								value));
			return;

		} else {
			// Check the range of the axis and determine if value labels
			// will include floats.
			if (maximum - minimum > 0 && maximum - minimum < 1) {
				// For a span strictly between 0 and 1, the digits after the decimal point in its
				// string form set the precision; a span of 0.25 gives "25", which is two decimals.
				String tempMax = (maximum - minimum) + "";
				// If so, find the where the decimal point is located
				tempMax = tempMax.substring(tempMax.indexOf('.') + 1);
				int numDecimals = tempMax.length();
				// Spans printed with more than five fractional digits are capped at four.
				if (numDecimals > 5) {
					numDecimals = 4;
				}

				if (numDecimals < 5) {
					StringBuffer formatString = new StringBuffer(messages[1]);
					for (int iLabel = 0; iLabel <= numDecimals; iLabel++) {
						formatString.append("");
					}
					labelList.add(new NumericXAxisLabel(
										new DecimalFormat(formatString.toString()).format(value),
										value));
				}
				return;
			}
			// Spans of 1 or more, zero or negative use one fixed pattern.
			labelList.add(new NumericXAxisLabel(
								new DecimalFormat(messages[2]).format(value),
								value));
		}
	}

	@Override
	public void bindSeries(XYSeries series) {
		XAxis.getEnumCache();

		// Stacked series recompute their layout and data first, so the extremes read below reflect
		// the stacked totals.
		if (series instanceof StackedSeries) {
			((StackedSeries)series).updateLayout();
			((StackedSeries)series).updateData();
		}

		// Scatter series contribute their X extremes and other series their value extremes; the
		// axis range only ever widens here, never shrinks.
		if (series instanceof XYScatterSeries) {
			if (minimum > ((XYScatterSeries) series).getMinXValue()) {
				minimum = ((XYScatterSeries) series).getMinXValue();
			}
			if (maximum < ((XYScatterSeries) series).getMaxXValue()) {
				maximum = ((XYScatterSeries) series).getMaxXValue();
			}
		} else {
			if (minimum > series.getMinValue()) {
				minimum = series.getMinValue();
			}
			if (maximum < series.getMaxValue()) {
				maximum = series.getMaxValue();
			}
		}
	}

	private void computeBounds() {
		XAxis.getEnumCache();

		// If no series has moved minimum and maximum off these extreme values, the range falls
		// back to 0 to 90.
		if (this.minimum == Float.MAX_VALUE)
			if (this.maximum == -Float.MAX_VALUE)
				{
				this.minimum = 0.0f;
				this.maximum = 90.0f;	//	If none are set use the default values
			}
		// With both bounds fixed, the range is used as given, with no padding or rounding, and the
		// interval is derived from the span unless changeInterval is set.
		if (getMax() != Float.MIN_VALUE && getMin() != Float.MIN_VALUE) {
			maximum = getMax();
			minimum = getMin();
			if (changeInterval)
				return;
			computeInterval(maximum - minimum);
		} else if (getMax() == Float.MIN_VALUE && getMin() == Float.MIN_VALUE) {
			// With neither bound fixed, the range is widened to cover existing label values, then
			// padded, anchored at zero and rounded outward.
			adjustRangeToLabels(0/*Both*/);
			if (this.zeroAdjusted == false) {
				// A single value is widened to include zero
				if (this.maximum == this.minimum) {
					// A single value such as 7 becomes the range 0 to 7 so the span is not zero.
					if (this.maximum > 0)
						this.minimum = 0;
					else if (this.maximum < 0)
						this.maximum = 0;
				}
				// Adjust the range a bit
				float adjustBy = this.maximum - this.minimum;
				// Each nonzero end moves out by 5% of the span; 0 to 100 becomes 0 to 105, and the
				// zero end stays put.
				adjustBy = .05f * adjustBy;
				if (this.maximum != 0)
					this.maximum += adjustBy;
				if (this.minimum != 0)
					this.minimum -= adjustBy;

				// For min -100 and max -10, 10 is under 80, so the maximum snaps to zero; likewise
				// a positive range of 10 to 100 gets its minimum snapped to zero.
				if (this.minimum < 0 && this.maximum < 0) {						// total negative values
					if (Math.abs(this.maximum) < (Math.abs(this.minimum) * .8f)) {
						this.maximum = 0;
					}
				} else {													// total positive values
					if (this.minimum > 0 && this.maximum > 0) {
						if (this.minimum < (this.maximum * .8f)) {
							this.minimum = 0;
						}
					}
				}
				this.zeroAdjusted = true;
			}

			if (!changeInterval)
				computeInterval(maximum - minimum);

			if (this.rounded)
				return;

			//	round the max
			if (maximum % interval != 0) {
				// The maximum moves up to the next multiple: 105 with interval 20 gives 105 + 15 =
				// 120, and -13 with interval 5 gives -13 - (-3) = -10.
				if (maximum < 0)
					maximum -= maximum % (-interval);
				else
					maximum += (interval - Math.abs(maximum % interval));
			}

			// round the low value
			if (minimum % interval != 0) {
				// The minimum moves down to the previous multiple: -13 with interval 5 gives -13 -
				// 2 = -15, and 7 gives 7 - 2 = 5.
				if (minimum < 0)
					minimum += -(interval - Math.abs(minimum % interval));
				else
					minimum += -Math.abs(minimum % interval);
			}
			rounded = true;
			return;
		} else if (getMax() == Float.MIN_VALUE && getMin() != Float.MIN_VALUE) {
			// Only the minimum is fixed, so only the maximum is padded and rounded up.
			minimum = getMin();

			adjustRangeToLabels(1/*Top Value Only*/);
			if (this.zeroAdjusted == false) {
				// Adjust the range a bit
				float adjustBy = this.maximum - this.minimum;
				adjustBy = .05f * adjustBy;
				if (this.maximum != 0)
					this.maximum += adjustBy;
				if (this.minimum < 0 && this.maximum < 0) {						// total negative values
					if (Math.abs(this.maximum) < (Math.abs(this.minimum) * .8f)) {
						this.maximum = 0;
					}
				}
				this.zeroAdjusted = true;
			}

			if (!changeInterval)
				computeInterval(maximum - minimum);

			if (this.rounded)
				return;

			//	round the max
			if (maximum % interval != 0) {
				if (maximum < 0)
					maximum -= maximum % (-interval);
				else
					maximum += (interval - Math.abs(maximum % interval));
			}

			rounded = true;
			return;
		} else if (getMax() != Float.MIN_VALUE && getMin() == Float.MIN_VALUE) {
			// Only the maximum is fixed, so only the minimum is padded and rounded down.
			maximum = getMax();
			adjustRangeToLabels(2/*Bottom Value Only*/);

			if (this.zeroAdjusted == false) {
				// Adjust the range a bit
				float adjustBy = this.maximum - this.minimum;
				adjustBy = .05f * adjustBy;
				if (this.minimum != 0) {
					this.minimum -= adjustBy;
				} else if (this.minimum > 0 && this.maximum > 0) {
					if (this.minimum < (this.maximum * .8f)) {
						this.minimum = 0;
					}
				}
				this.zeroAdjusted = true;
			}

			if (!changeInterval)
				computeInterval(maximum - minimum);

			if (this.rounded)
				return;

			// round the low value
			if (minimum % interval != 0) {
				if (minimum < 0)
					minimum += -(interval - Math.abs(minimum % interval));
				else
					minimum += -Math.abs(minimum % interval);
			}
			rounded = true;
			return;
		}
	}

	// Widens the axis range so that it covers the values of the axis labels.
	// which: 0 adjusts both ends, 1 only the maximum, 2 only the minimum.
	private void adjustRangeToLabels(int which) {
		XAxis.getEnumCache();

		switch (which) {
			case 0:	//	both
				for (int i = 0; i < labels.size(); i++) {
					NumericXAxisLabel tempLabel;
					// Every label in the list must be a NumericXAxisLabel, or the cast throws.
					tempLabel = (NumericXAxisLabel)labels.getLabel(i);
					if (tempLabel.getValue() < minimum) {
						minimum = tempLabel.getValue();
					}
					if (tempLabel.getValue() > maximum) {
						maximum = tempLabel.getValue();
					}
				}
				break;
			case 1:	//	top
				for (int i = 0; i < labels.size(); i++) {	//	find the biggest label value
					NumericXAxisLabel tempLabel;
					tempLabel = (NumericXAxisLabel)labels.getLabel(i);
					if (tempLabel.getValue() > maximum) {
						maximum = tempLabel.getValue();
					}
				}
				break;
			case 2:	//	bottom
				for (int i = 0; i < labels.size(); i++) {	//	find the lowest label value
					NumericXAxisLabel tempLabel;
					tempLabel = (NumericXAxisLabel)labels.getLabel(i);
					if (tempLabel.getValue() < minimum) {
						minimum = tempLabel.getValue();
					}
				}
				break;
			default:
				break;
		}
	}

	private boolean isTrailingNines(float roundMaxValue) {
		String numericPart = roundMaxValue + "";
		numericPart = numericPart.substring(numericPart.indexOf('.'));

		if (numericPart.charAt(0) == '9' &&
			numericPart.charAt(1) == '9' &&
			numericPart.charAt(2) == '9' &&
			numericPart.charAt(3) == '9')
			return true;
		else
			return false;
	}

	/**
	 * Only one-character chunks are flipped with the fixed mask; longer chunks pass through
	 * unchanged.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x53;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask cycles with period seven over character positions and is combined with the
			// key before each character is flipped; the result is interned.
			switch (i % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 19;
					break;
				default:
					mask = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
