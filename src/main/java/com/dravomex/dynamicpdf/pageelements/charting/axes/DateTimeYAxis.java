package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Represents the vertical or y-axis used for date/time values.
 */
public class DateTimeYAxis extends YAxis {
	private DateTimeType dateTimeType = DateTimeType.UNDEFINED;
	private DateTimeAxisHelper calculator;	

	private Calendar minDate;
	private Calendar maxDate;

	/**
	 * Gets the minimum range value for the axis.
	 * @returns the minimum date
	 */
	public Calendar getMin() {
		return minDate;
	}

	/**
	 * Sets the value of the minimum range value for the axis.
	 * @param minDate The minimum Calendar value in the range
	 */
	public void setMin(Calendar minDate) {
		this.minDate = minDate;
	}

	/**
	 * Gets the maximum range value for the axis.
	 * @returns the maximum date
	 */
	public Calendar getMax() {
		return maxDate;
	}

	/**
	 * Sets the value of the maximum range value for the axis.
	 * @param maxDate The maximum Calendar value in the range
	 */
	public void setMax(Calendar maxDate) {
		this.maxDate = maxDate;
	}

	// Decodes the error messages used by refresh()
	static {
		String[] keys = new String[3];
		java.util.Arrays.fill(keys, "");
		int total = 0;
		String data = "";
		int length = "".length();
		char currentSize = '2';
		int index = -1;
		while (!data.isEmpty()) {
			index++;
			keys[total++] = XorKeyString(97, getValidToCharArray(data.substring(index, index + currentSize)));
			if ((index += currentSize) >= length)
				break;
			currentSize = data.charAt(index);
		}
		errorMessages = keys;
	}

	private static final String[] errorMessages;

	private static char[] getValidToCharArray(String key) {
		char[] result = key.toCharArray();
		if (result.length == 1) {
			result[0] ^= '&';
		}
		return result;
	}

	// Decodes an obfuscated string by xor-ing each character with the value and a rotating key
	private static String XorKeyString(int value, char[] keys) {
		int length = keys.length;
		char[] ca = keys;
		for (int i = 0; length > i; i++) {
			char c = ca[i];
			int num;
			switch (i % 7) {
				case 0: 
					num = 'C';
					break;
				case 1: 
					num = 'P';
					break;
				case 2: 
					num = 'n';
					break;
				case 3: 
					num = '2';
					break;
				case 4: 
					num = '\020';
					break;
				case 5: 
					num = '\037';
					break;
				default: 
					num = '&';
			}
			ca[i] = ((char) (c ^ (value ^ num)));
		}
		return new String(ca).intern();
	}

	/**
	 * Initializes a new instance of the DateTimeYAxis class with default values.
	 */
	public DateTimeYAxis() {
		this(0);
	}

	/**
	 * Initializes a new instance of the DateTimeYAxis class.
	 * @param maxLabelHeight Specifies the height of the largest axis label.
	 */
	public DateTimeYAxis(float maxLabelHeight) {
		super(maxLabelHeight);
		this.labels = new DateTimeYAxisLabelList();
		calculator = DateTimeAxisHelper.getInstance();
	}

	/**
	 * Extends the axis date range to cover the given series.
	 * @param series The source series
	 */
	@Override
	public void bindSeries(XYSeries series) {
		try {
			if (series instanceof StackedSeries) {
				((StackedSeries) series).applyLegends();
				((StackedSeries) series).applyAxes();
			}
		} catch (GeneratorException arg) {
			throw arg;
		}

		try {
			if ((this.minimumDate == null) || ((series.getMinDate() != null) && (series.getMinDate().before(this.minimumDate)))) {
				this.minimumDate = series.getMinDate();
			}
		} catch (GeneratorException arg) {
			throw arg;
		}

		try {
			if ((this.maximumDate == null) || ((series.getMaxDate() != null) && (series.getMaxDate().after(this.maximumDate)))) {
				this.maximumDate = series.getMaxDate();
			}
		} catch (GeneratorException arg) {
			throw arg;
		}
	}

	/**
	 * Gets the value of the unit interval between axis labels rounded to the nearest integer.
	 * @returns the interval
	 */
	public int getInterval() {
		return Math.round(super.getInterval2());
	}

	/**
	 * Sets the value of the unit interval between axis labels.
	 * @param interval The interval value to use
	 */
	public void setInterval(int interval) {
		super.setInterval2(interval);
	}

	/**
	 * Returns the position at which the X-axis crosses the Y-axis.
	 * @returns the cross position
	 */
	@Override
	public float getCrossPosition() {
		return super.getCrossPosition();
	}

	/**
	 * Sets the position at which the X-axis crosses the Y-axis.
	 * @param position the desired cross position
	 */
	@Override
	public void setCrossPosition(float position) {
		super.setCrossPosition(position);
	}

	/**
	 * Gets the DateTimeType used by the axis for the elapsed date time units between max and min. <code>Refresh</code> automatically determines this value.
	 * @returns the date/time type
	 */
	public DateTimeType getDateTimeType() {
		return dateTimeType;
	}

	/**
	 * Sets the DateTimeType used by the axis for the elapsed date time units between max and min.
	 * @param value The DateTimeType to use
	 */
	public void setDateTimeType(DateTimeType value) {
		dateTimeType = value;
	}

	/**
	 * Gets a collection of <code>DateTimeYAxisLabel</code> objects, which are label bindings.
	 * @returns the labels
	 */
	public DateTimeYAxisLabelList getLabels() {
		return (DateTimeYAxisLabelList) labels;
	}

	public Calendar calculateMinDate() {
		try {
			if (getPlotArea() != null) {
				return getPlotArea().getSeries().getEarliestDate(this);
			}
			return null;
		} catch (GeneratorException arg) {
			throw arg;
		}
	}

	public Calendar calculateMaxDate() {
		try {
			if (getPlotArea() != null) {
				return getPlotArea().getSeries().getLatestDate(this);
			}
			return null;
		} catch (GeneratorException arg) {
			throw arg;
		}
	}

	public DateTimeAxisHelper getCalculator() {
		return calculator;
	}

	/**
	 * Computes the axis range, interval and labels from the current date range.
	 */
	@Override
	public void refresh() {
		try {
			if ((this.maximumDate == null) && (this.minimumDate == null)) {
				// No date range known yet: default to a five-day range ending now
				this.maximumDate = Calendar.getInstance();
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -4);
				this.minimumDate = cal;
			}

			resolveDateRange();

			if ((this.minimumDate == null) || (this.maximumDate == null)) {
				if (this.interval != 0) {
					return;
				}

				if (this.maximum - this.minimum <= 10) {
					this.interval = 1;
				} else {
					computeInterval(this.maximum - this.minimum);
				}

				return;
			}

			if (this.maximumDate.before(this.minimumDate)) {
				throw new GeneratorException(errorMessages[1]);
			}

			// Compute the appropriate date/time type for the current date range
			if (this.maximumDate.equals(this.minimumDate)) {
				throw new GeneratorException(errorMessages[0]);
			} else if (this.dateTimeType == DateTimeType.UNDEFINED) {
				this.dateTimeType = this.calculator.getLargestUnit(this.maximumDate, this.minimumDate);
			}

			if (this.dateTimeType == DateTimeType.UNDEFINED) {
				throw new GeneratorException(errorMessages[2]);
			}

			computeRange();
		} catch (GeneratorException arg) {
			throw arg;
		}
	}

	private void computeRange() {
		int index;
		int max = 0;
		int min = 0;
		if (this.dateTimeType == DateTimeType.YEAR) {
			max = this.maximumDate.get(Calendar.YEAR);
			min = this.minimumDate.get(Calendar.YEAR);
		} else if (this.dateTimeType == DateTimeType.MONTH) {
			max = this.maximumDate.get(Calendar.MONTH);
			min = this.minimumDate.get(Calendar.MONTH);
			if (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR)) {
				max = min + ((int) (calculator.getElapsedUnits(this.maximumDate, this.minimumDate, this.dateTimeType)));
			}
		} else if (this.dateTimeType == DateTimeType.DAY) {
			max = this.maximumDate.get(Calendar.DATE);
			min = this.minimumDate.get(Calendar.DATE);
			if ((this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH))
					|| (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR))) {
				max = min + ((int) (calculator.getElapsedUnits(this.maximumDate, this.minimumDate, this.dateTimeType)));
			}
		} else if (this.dateTimeType == DateTimeType.HOUR) {
			max = this.maximumDate.get(Calendar.HOUR);
			min = this.minimumDate.get(Calendar.HOUR);
			if ((this.maximumDate.get(Calendar.DATE) > this.minimumDate.get(Calendar.DATE))
					|| (this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH))
					|| (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR))) {
				max = min + ((int) (calculator.getElapsedUnits(this.maximumDate, this.minimumDate, this.dateTimeType)));
			}
		} else if (this.dateTimeType == DateTimeType.MINUTE) {
			max = this.maximumDate.get(Calendar.MINUTE);
			min = this.minimumDate.get(Calendar.MINUTE);
			if ((this.maximumDate.get(Calendar.HOUR) > this.minimumDate.get(Calendar.HOUR))
					|| (this.maximumDate.get(Calendar.DATE) > this.minimumDate.get(Calendar.DATE))
					|| (this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH))
					|| (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR))) {
				max = min + ((int) (calculator.getElapsedUnits(this.maximumDate, this.minimumDate, this.dateTimeType)));
			}
		} else if (this.dateTimeType == DateTimeType.SECOND) {
			max = this.maximumDate.get(Calendar.SECOND);
			min = this.minimumDate.get(Calendar.SECOND);
			if ((this.maximumDate.get(Calendar.MINUTE) > this.minimumDate.get(Calendar.MINUTE))
					|| (this.maximumDate.get(Calendar.HOUR) > this.minimumDate.get(Calendar.HOUR))
					|| (this.maximumDate.get(Calendar.DATE) > this.minimumDate.get(Calendar.DATE))
					|| (this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH))
					|| (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR))) {
				max = min + ((int) (calculator.getElapsedUnits(this.maximumDate, this.minimumDate, this.dateTimeType)));
			}
		}

		if (this.interval == 0) {
			// if interval hasn't been set, set an interval value near 10 units
			if ((max - min) <= 10) {
				this.interval = 1;
			} else {
				computeInterval(max - min);
			}
		}

		this.maximum = max;
		this.minimum = min;

		if (this.labels.isVisible()) {
			updateLabelPositions();

			if (this.labels.getAutoLabels()) {
				DateTimeYAxisLabelList labels = new DateTimeYAxisLabelList();
				DateTimeYAxisLabel label;

				Calendar cal = (Calendar) this.minimumDate.clone();

				index = min;
				Object tempObject = null;

				while (cal.getTimeInMillis() <= this.maximumDate.getTimeInMillis()) {
					tempObject = null;
					if (this.getLabelFormat() != null) {
						SimpleDateFormat frmt = new SimpleDateFormat(this.labelListFormat);
						tempObject = (new DateTimeYAxisLabel(frmt.format(cal.getTime()), (Calendar) cal.clone()));
						label = (DateTimeYAxisLabel) tempObject;
					} else {
						tempObject = (new DateTimeYAxisLabel(String.valueOf(index), (Calendar) cal.clone()));
						label = (DateTimeYAxisLabel) tempObject;
					}

					if (this.dateTimeType == DateTimeType.YEAR) {
						cal.add(Calendar.YEAR, (int) this.interval);
					} else if (this.dateTimeType == DateTimeType.MONTH) {
						cal.add(Calendar.MONTH, (int) this.interval);
					} else if (this.dateTimeType == DateTimeType.DAY) {
						cal.add(Calendar.DATE, (int) this.interval);
					} else if (this.dateTimeType == DateTimeType.HOUR) {
						cal.add(Calendar.HOUR, (int) this.interval);
					} else if (this.dateTimeType == DateTimeType.MINUTE) {
						cal.add(Calendar.MINUTE, (int) this.interval);
					} else if (this.dateTimeType == DateTimeType.SECOND) {
						cal.add(Calendar.SECOND, (int) this.interval);
					}

					labels.add(label);
					label.setPosition(index);

					index += ((int) this.interval);
				}

				this.maximum = index - this.interval;
				mergeLabels(labels);
			} else {
				applyLabelDefaults();
			}
		}
	}

	private void resolveDateRange() {
		// First, resolve the date range...
		if (this.minDate != this.maxDate) {
			this.minimumDate = this.minDate;
			this.maximumDate = this.maxDate;
		} else {
			Calendar candidate;

			for (int i = 0; i < this.labels.size(); i++) {
				candidate = ((DateTimeYAxisLabel) this.labels.getLabel(i)).getValue();

				if (this.minimumDate == null) {
					this.minimumDate = candidate;
				}

				if (this.maximumDate == null) {
					this.maximumDate = candidate;
				}

				if (candidate.before(this.minimumDate)) {
					this.minimumDate = candidate;
				}

				if (candidate.after(this.maximumDate)) {
					this.maximumDate = candidate;
				}
			}
		}
	}

	// Updates the label positions based on the minimum date and the date/time type
	private void updateLabelPositions() {
		DateTimeYAxisLabel lbl = null;

		for (int i = 0; i < this.labels.size(); i++) {
			lbl = (DateTimeYAxisLabel) this.labels.getLabel(i);

			if (!lbl.isUsed()) {
				lbl.setPosition((int) calculator.getElapsedUnits(lbl.getValue(), this.minimumDate, this.dateTimeType));
			}
		}
	}
}
