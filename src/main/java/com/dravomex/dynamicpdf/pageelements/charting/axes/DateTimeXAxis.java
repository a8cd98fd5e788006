package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *Represents a date axis.
 */
public class DateTimeXAxis extends XAxis {
  private DateTimeType dateTimeType = DateTimeType.UNDEFINED;
  private Calendar min;
  private Calendar max;
  private DateTimeAxisHelper calculator;

  /**
  * Construct for X axis with default parameters.
  */
  public DateTimeXAxis() {
    this(0);
  }

  /**
   * Constructor for X axis that crosses the Y axis at the provided position.
   * @param crossPosition The position at which the x axis will cross the y axis.
   */
  public DateTimeXAxis(float crossPosition) {
    super(crossPosition);
    this.labels = new DateTimeXAxisLabelList();
    this.calculator = DateTimeAxisHelper.getInstance();
  }

  /**
   * Gets the minimum axis value as a Calendar instance.
   * @return The minimum axis value.
   */
  public Calendar getMin() {
    return (min);
  }

  /**
   * Sets the minimum axis value.
   * @param min The Calendar instance value of the minimum axis value.
   */
  public void setMin(Calendar min) {
    this.min = min;
  }

  /**
   * Gets the maximum axis value as a Calendar instance.
   * @return The maximum axis value.
   */
  public Calendar getMax() {
    return (max);
  }

  /**
   * Sets the maximum axis value.
   * @param max The Calendar instance value of the maximum axis value.
   */
  public void setMax(Calendar max) {
    this.max = max;
  }

  /**
   * Gets the axis interval.
   * @return the axis interval.
   */
  public int getInterval() {
    return (Math.round(super.getInterval2()));
  }

  /**
   * Sets the axis interval.
   * @param interval The interval value.
   */
  public void setInterval(int interval) {
    super.setInterval2(interval);
  }

  /**
   * Gets The position in the y axis where the x axis will cross.
   * @return The position in the y axis where the x axis crosses.
   */
  @Override
  public float getCrossPosition() {
    return (super.getCrossPosition());
  }

  /**
   * Sets The position in the y axis where the x axis will cross.
   * @param crossPosition The position in the y axis where the x axis crosses.
   */
  @Override
  public void setCrossPosition(float crossPosition) {
    super.setCrossPosition(crossPosition);
  }

  /**
   * Gets The size and composition of the date points at the axis.
   * @return The size and composition of the date points at the axis.
   */
  public DateTimeType getDateTimeType() {
    return dateTimeType;
  }

  /**
   * Sets The size and composition of the date points at the axis.
   * @param dateTimeType The size and composition of the date points at the axis.
   */
  public void setDateTimeType(DateTimeType dateTimeType) {
    this.dateTimeType = dateTimeType;
  }

  /**
   * Binds a series object and updates the axis accordingly
   * @param series The series object to bind to this axis.
   */
  @Override
  public void bindSeries(XYSeries series) {

    if (series instanceof StackedSeries) {
      ((StackedSeries)series).applyLegends();
      ((StackedSeries)series).applyAxes();
    }

    // widen the date bounds so they include the dates of the series

    if (minimumDate == null || series.getMinDate() != null && series.getMinDate().before(minimumDate)) {
      minimumDate = series.getMinDate();
    }

    if (maximumDate == null || series.getMaxDate() != null && series.getMaxDate().after(maximumDate)) {
      maximumDate = series.getMaxDate();
    }
  }

  /**
   * Returns a ChartLabels collection
   * @return Collection of x axis labels
   */
  public DateTimeXAxisLabelList getLabels() {
    return ((DateTimeXAxisLabelList) this.labels);
  }

  /**
  * Returns the earliest date for a point in the series
  * @return The earliest date, or null when the axis has no plot area.
  */
  public Calendar getSeriesMinDate() {
    if (this.getPlotArea() != null) {
      return (this.getPlotArea().getSeries().getEarliestDate(this));
    }
    else {
      return (null);
    }
  }

  /**
   * Returns the latest date for a point in the series
   * @return Calendar
   */
  public Calendar getSeriesMaxDate() {
    if (this.getPlotArea() != null) {
      return (this.getPlotArea().getSeries().getLatestDate(this));
    }
    else {
      return (null);
    }
  }

  public DateTimeAxisHelper getCalculator() {
    return (this.calculator);
  }

  @Override
  public void refresh() {

    if (this.maximumDate == null && this.minimumDate == null) {
      // assume a range of four days ending now

      Calendar instance = Calendar.getInstance();
      this.maximumDate = instance;

      instance = Calendar.getInstance();
      instance.add(Calendar.DAY_OF_MONTH, -4);
      this.minimumDate = instance;

    }

    updateDateBounds();

    // with both dates known the axis is laid out in date units

    if (this.minimumDate != null && this.maximumDate != null) {

      if (this.maximumDate.before(this.minimumDate)) {
        throw new GeneratorException(errorMessages[1]);
      }

      else if (this.maximumDate.equals(this.minimumDate)) {
        throw new GeneratorException(errorMessages[0]);
      }

      if (this.dateTimeType == DateTimeType.UNDEFINED) {
        this.dateTimeType = this.calculator.getLargestUnit(this.maximumDate, this.minimumDate);
      }

      if (this.dateTimeType != DateTimeType.UNDEFINED) {
        computeInterval();
        return;
      }

      else {
        throw new GeneratorException(errorMessages[2]);
      }
    }

    if (this.interval == 0) {
      if ((this.maximum - this.minimum) > 10) {
        computeInterval(this.maximum - this.minimum);
      }
      else {
        this.interval = 1;
      }
    }
  }

  private void computeInterval() {
    int max = 0;
    int min = 0;

    if (dateTimeType == DateTimeType.YEAR) {
      max = this.maximumDate.get(Calendar.YEAR);
      min = this.minimumDate.get(Calendar.YEAR);

    }
    if (dateTimeType == DateTimeType.MONTH) {
      max = this.maximumDate.get(Calendar.MONTH);
      min = this.minimumDate.get(Calendar.MONTH);

      if (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR)) {
        max = min + (int) this.calculator.getElapsedUnits(this.maximumDate, this.minimumDate, dateTimeType);
      }

    }
    if (dateTimeType == DateTimeType.DAY) {
      max = this.maximumDate.get(Calendar.DAY_OF_MONTH);
      min = this.minimumDate.get(Calendar.DAY_OF_MONTH);

      if (this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH) || this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR)) {
        max = min + (int) this.calculator.getElapsedUnits(this.maximumDate, this.minimumDate, dateTimeType);
      }

    }
    if (dateTimeType == DateTimeType.HOUR) {
      max = this.maximumDate.get(Calendar.HOUR_OF_DAY);
      min = this.minimumDate.get(Calendar.HOUR_OF_DAY);

      if (this.maximumDate.get(Calendar.DAY_OF_MONTH) > this.minimumDate.get(Calendar.DAY_OF_MONTH) || this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH) || this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR)) {
        max = min + (int) this.calculator.getElapsedUnits(this.maximumDate, this.minimumDate, dateTimeType);
      }

    }
    if (dateTimeType == DateTimeType.MINUTE) {
      max = this.maximumDate.get(Calendar.MINUTE);
      min = this.minimumDate.get(Calendar.MINUTE);

      if (this.maximumDate.get(Calendar.HOUR_OF_DAY) > this.minimumDate.get(Calendar.HOUR_OF_DAY) || this.maximumDate.get(Calendar.DAY_OF_MONTH) > this.minimumDate.get(Calendar.DAY_OF_MONTH) || this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH) || this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR)) {
        max = min + (int) this.calculator.getElapsedUnits(this.maximumDate, this.minimumDate, dateTimeType);
      }

    }
    if (dateTimeType == DateTimeType.SECOND) {
      max = this.maximumDate.get(Calendar.SECOND);
      min = this.minimumDate.get(Calendar.SECOND);

      if (this.maximumDate.get(Calendar.MINUTE) > this.minimumDate.get(Calendar.MINUTE) || this.maximumDate.get(Calendar.HOUR_OF_DAY) > this.minimumDate.get(Calendar.HOUR_OF_DAY) || this.maximumDate.get(Calendar.DAY_OF_MONTH) > this.minimumDate.get(Calendar.DAY_OF_MONTH) || this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH) || this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR)) {
        max = min + (int) this.calculator.getElapsedUnits(this.maximumDate, this.minimumDate, dateTimeType);
      }

    }

    if (this.interval == 0) {
      if ((max - min) > 10) {
        computeInterval(max - min);
      }
      else {
        this.interval = 1;
      }
    }
    this.maximum = (float) max;
    this.minimum = (float) min;

    if (this.labels.isVisible()) {
      updateLabelPositions();
      if (this.labels.getAutoLabels()) {

        // build a label for every interval step between the minimum and maximum date
        DateTimeXAxisLabelList autoLabels = new DateTimeXAxisLabelList();
        Calendar next = (Calendar) minimumDate.clone();

        int maxLabel;

        for (maxLabel = (int) minimum; next.getTimeInMillis() <= this.maximumDate.getTimeInMillis(); maxLabel += (int) interval) {

          DateTimeXAxisLabel label = null;
          if (this.getLabelFormat() != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(this.labelListFormat);
            label = new DateTimeXAxisLabel(formatter.format(next.getTime()), (Calendar) next.clone());
          }
          else {
            label = new DateTimeXAxisLabel(String.valueOf(maxLabel), (Calendar) next.clone());
          }
          if (this.dateTimeType == DateTimeType.YEAR) {
            next.add(Calendar.YEAR, (int) interval);
          }
          else if (this.dateTimeType == DateTimeType.MONTH) {
            next.add(Calendar.MONTH, (int) interval);
          }
          else if (this.dateTimeType == DateTimeType.DAY) {
            next.add(Calendar.DAY_OF_MONTH, (int) interval);
          }
          else if (this.dateTimeType == DateTimeType.HOUR) {
            next.add(Calendar.HOUR, (int) interval);
          }
          else if (this.dateTimeType == DateTimeType.MINUTE) {
            next.add(Calendar.MINUTE, (int) interval);
          }
          else if (this.dateTimeType == DateTimeType.SECOND) {
            next.add(Calendar.SECOND, (int) interval);
          }
          autoLabels.add(label);

          label.setPosition(maxLabel);
        }

        maximum = maxLabel - interval;

        mergeLabels(autoLabels);
      }
      else {
        applyLabelDefaults();
      }
    }
  }

  private void updateDateBounds() {
    if (min == max) {
      for (int i = 0; i < labels.size(); i++) {
        DateTimeXAxisLabel label = (DateTimeXAxisLabel) labels.getLabel(i);
        if (this.minimumDate == null) {
          this.minimumDate = label.getValue();
        }

        if (this.maximumDate == null) {
          this.maximumDate = label.getValue();
        }

        if (label.getValue().before(this.minimumDate)) {
          this.minimumDate = label.getValue();
        }

        if (label.getValue().after(this.maximumDate)) {
          this.maximumDate = label.getValue();
        }
      }
    }
    else {
      this.minimumDate = min;
      this.maximumDate = max;
    }
  }

  // labels without a position get the units elapsed since the minimum date
  private void updateLabelPositions() {
    for (int i = 0; i < labels.size(); i++) {
      DateTimeXAxisLabel label = (DateTimeXAxisLabel) labels.getLabel(i);
      if (!label.isPositionSet()) {
        label.setPosition((int) Math.round(calculator.getElapsedUnits(label.getValue(), this.minimumDate, dateTimeType)));
      }
    }
  }

  private static final String[] errorMessages;

  // decodes the packed message table
  static {
    String[] decoded = new String[3];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int length = ""
        .length();
    char chunkLength = '2';
    int offset = -1;
    while (!packed.isEmpty()) {
      offset++;
      String message = decode(17, toChars(packed.substring(offset, offset + chunkLength)));
      decoded[index++] = message;
      if ((offset += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    errorMessages = decoded;
  }

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x73;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 63;
          break;
        case 1:
          mask = 119;
          break;
        case 2:
          mask = 13;
          break;
        case 3:
          mask = 96;
          break;
        case 4:
          mask = 114;
          break;
        case 5:
          mask = 18;
          break;
        default:
          mask = 115;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  }
