/*
 * Tracks the value and index ranges of a series drawn against an x and a y axis, and turns dates
 * into step offsets along date-time axes. The update methods only widen a range, and the getters
 * report it. getXOffset and getYOffset both read the static initState on every call. Each offset
 * is measured in the axis unit and then divided by the first usable divisor: the axis interval,
 * then a date step between the axis bounds, then a date step between the series dates.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeAxisHelper;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

public abstract class XYSeries extends SeriesBase {
	/**
	 * These start at opposite extremes, so the first updateMin and updateMax calls always replace
	 * them. -Float.MAX_VALUE is the most negative float; Float.MIN_VALUE would be the smallest
	 * positive one.
	 */
	private float minValue = Float.MAX_VALUE;
	private float maxValue = -Float.MAX_VALUE;
	private YAxis yAxis;
	private XAxis xAxis;
	private float minIndex = Float.MAX_VALUE;
	private float maxIndex = -Float.MAX_VALUE;
    /**
     * Shared by all instances. It defaults to 0 and changes only through setInitState; while it is
     * 0, getFlagCode returns 87 and getXOffset takes its flag-true path.
     */
    private static int initState;
    // nonzero until updateCheckValue sets 0
    private static int checkValue = getFlagCode();

    static {
        // This block runs after checkValue is initialised. initState is still 0 at that point, so
        // getFlagCode returns 87 and setInitState(107) is not reached at class load.
        if (getFlagCode() == 0) {
            setInitState(107);
        }
    }

    /**
     * The axes are stored as given, with no null check, and can later be replaced only through the
     * package-private setters.
     */
    XYSeries(XAxis xAxis,YAxis yAxis)

	{
		super();
		this.xAxis=xAxis;
		this.yAxis=yAxis;
    }

	public XAxis getXAxis2()
	{
		return xAxis;
	}
	
	public YAxis getYAxis2()
	{
		return yAxis;
    }

	void setXAxis(XAxis xAxis)
	{
		this.xAxis=xAxis;
	}
	
	void setYAxis(YAxis yAxis)
	{
		this.yAxis=yAxis;
	}

	/**
	 * The range of indexes that values were placed at; empty (max below min) until the first.
	 */
	public void updateMinIndex(float position) {
		// Only ever lowers minIndex, so the order of calls does not matter: positions 4, 2 and 3
		// leave 2.
		if (position < minIndex) {
			minIndex = position;
		}
	}

	public void updateMaxIndex(float position) {
		if (position > maxIndex) {
			maxIndex = position;
		}
	}

	public float getMaxValue() {
		return maxValue;
	}

	/**
	 * Keeps the largest value seen; a smaller or equal value changes nothing, so updateMax(3) then
	 * updateMax(2) leaves 3. Before any call getMaxValue returns -Float.MAX_VALUE.
	 */
	public void updateMax(float maxValue) {
		if (maxValue > this.maxValue) {
			this.maxValue = maxValue;
		}
	}

	public float getMinValue() {
		return minValue;
	}

	/**
	 * Mirror of updateMax; getMinValue returns Float.MAX_VALUE until the first call.
	 */
	public void updateMin(float minValue) {
		if (minValue < this.minValue) {
			this.minValue = minValue;
		}
	}

	/**
	 * The index range as the axes read it: getDefaultMax and setUpperBound hold the lowest index,
	 * getDefaultMin and setLowerBound the highest.
	 */
	public float getDefaultMin()
	{
		return maxIndex;
	}
	 
	/**
	 * Widens the range rather than setting it: setLowerBound(5) after an index of 8 leaves
	 * getDefaultMin at 8.
	 */
	public void setLowerBound(float highestIndex) {
		updateMaxIndex(highestIndex);
	}

	public float getDefaultMax()
	{
		return minIndex;
	}
	 
	public void setUpperBound(float lowestIndex) {
		updateMinIndex(lowestIndex);
	}

	/**
	 * These return null in this class, and the setters store nothing. The offset methods use these
	 * dates when the axis has no minimum or no usable interval.
	 */
	public java.util.Calendar getMinDate()
	{
	  return null;
    }

	public void setMinDate(java.util.Calendar date)
	{
    }

	public java.util.Calendar getMaxDate()
	{
	  return null;
    }

	public void setMaxDate(java.util.Calendar date)
	{
    }

    /**
     * Turns a date into a count of steps from the x axis minimum. While flag is true: with an axis
     * minimum set, the offset is the difference of field values when the item and the minimum
     * share the axis field, otherwise the elapsed units from the minimum. It is then divided by
     * the axis interval if that is at least 1, else by the date step of the axis bounds, else by the
     * step of the series dates. Division is integer, so 7 units at interval 2 give 3.
     */
    public int getXOffset(Calendar itemDate) {
        int result = 0;
        // mode switch driven by the static init state
        boolean flag = getInitState() == 0;
        int inPourOffSet = 0;
        // The cast runs before the instanceof test below, so xAxis must be a DateTimeXAxis. That
        // test therefore only checks whether a minimum is set.
        DateTimeAxisHelper calc = ((DateTimeXAxis) xAxis).getCalculator();
        dateOffset: {
            if ((xAxis instanceof DateTimeXAxis)
               && (((DateTimeXAxis) xAxis).getMin() != null)) {
                DateTimeXAxis dtAxis = (DateTimeXAxis) xAxis;
                // A field code of -1 sends control to the else branch, which takes the plain
                // difference of the helper's field values.
                int defaultField = calc.getFieldCode(dtAxis.getDateTimeType(),
                                dtAxis.getLabelFormat());
                fieldOffset: {
                    if (defaultField != -1) {

                        // When both dates hold the same value in that field, the offset with flag
                        // true is the difference of the field values: 9 against a minimum of 4
                        // gives 5. The elapsed-units step is then skipped.
                        if (itemDate.get(defaultField) == ((DateTimeXAxis) xAxis)
                                        .getMin().get(defaultField)) {
                            result = calc.getFieldValue(dtAxis.getDateTimeType(),
                                            itemDate, dtAxis.getLabelFormat());
                            inPourOffSet = calc.getFieldValue(
                                 dtAxis.getDateTimeType(), dtAxis.getMin(),
                                 dtAxis.getLabelFormat());
                            if (flag) {
                                break fieldOffset;
                            }
                        }
                        // Reached when the fields differ: the offset becomes the elapsed units
                        // from the axis minimum, and inPourOffSet is zeroed so that the
                        // subtraction leaves it whole. With flag false, the field-value difference
                        // replaces it again.
                        result = (int) calc.getElapsedUnits(itemDate, dtAxis.getMin(),
                                        dtAxis.getDateTimeType());
                        inPourOffSet = 0;
                        if (!flag) {
                            result = calc.getFieldValue(dtAxis.getDateTimeType(),
                                            itemDate, dtAxis.getLabelFormat());
                            inPourOffSet = calc.getFieldValue(
                                            dtAxis.getDateTimeType(), dtAxis.getMin(),
                                            dtAxis.getLabelFormat());

                        }
                    } else {
                        result = calc.getFieldValue(dtAxis.getDateTimeType(), itemDate,
                                        dtAxis.getLabelFormat());
                        inPourOffSet = calc.getFieldValue(dtAxis.getDateTimeType(),
                                        dtAxis.getMin(), dtAxis.getLabelFormat());
                    }
                }
                result -= inPourOffSet;
                // With flag true, the series-date fallback below runs only when the axis has no
                // minimum.
                if (flag) {
                    break dateOffset;
                }
            }
            // Measures from the series' own minimum date. If the axis unit is UNDEFINED, it uses
            // the largest unit the series dates span; if that is also UNDEFINED, result stays 0.
            DateTimeType datetimetype = ((DateTimeXAxis) xAxis)
                            .getDateTimeType();
            if (datetimetype == DateTimeType.UNDEFINED) {
                datetimetype = calc.getLargestUnit(getMinDate(), getMaxDate());
            }
            if (datetimetype != DateTimeType.UNDEFINED) {
                result = (int) calc.getElapsedUnits(itemDate, getMinDate(),
                                datetimetype);
            }
        }
        // The interval is truncated first, so 2.5 divides as 2, and any interval below 1 becomes 0
        // and falls through to the date-step divisors.
        if ((int) xAxis.getInterval2() > 0) {
            int scaled = result / (int) xAxis.getInterval2();
            if (flag) {
                return scaled;
            }
        }
        // The second divisor is the date step between the axis maximum and minimum. It uses the
        // axis unit if there is one, otherwise the largest unit the two dates span.
        if (((DateTimeXAxis) xAxis).getMax() != null
             && ((DateTimeXAxis) xAxis).getMin() != null) {
            DateTimeType d;
            if ((((DateTimeXAxis) xAxis).getDateTimeType() != null)) {
                d = ((DateTimeXAxis) xAxis).getDateTimeType();
                if (!flag)
                    d = calc.getLargestUnit(
                                    ((DateTimeXAxis) xAxis).getMax(),
                                    ((DateTimeXAxis) xAxis).getMin());
            } else
                d = calc.getLargestUnit(((DateTimeXAxis) xAxis).getMax(),
                                ((DateTimeXAxis) xAxis).getMin());
            int scaled = result / (int) getDateStep(((DateTimeXAxis) xAxis)
                            .getMax(), ((DateTimeXAxis) xAxis).getMin(), d,
                            calc);
            if (flag)
                return scaled;
        }
        DateTimeType minmaxDateType = calc.getLargestUnit(getMinDate(),
                        getMaxDate());
        return result / (int) getDateStep(getMinDate(), getMaxDate(),
                        minmaxDateType, calc);
    }

    /**
     * Gives 1 unless the two dates differ by at least 10 in the Calendar field that getDefaultStep
     * returns for the unit; then it gives the helper's nice interval for that difference. Field
     * values 25 and 3 pass 22 to getNiceInterval, while 9 and 3 give 1. A null unit also gives 1.
     * Callers truncate the result to int before dividing.
     */
    private float getDateStep(Calendar maximumDate, Calendar minimumDate,
                    DateTimeType dateType, DateTimeAxisHelper calc) {
        float step = 1;
        if (dateType != null) {
            int defaultStep = calc.getDefaultStep(dateType);
            float maxValue = maximumDate.get(defaultStep);
            float minValue = minimumDate.get(defaultStep);
            if ((maxValue - minValue) >= 10)
                step = calc.getNiceInterval(maxValue - minValue);
        }
        return step;
    }

    /**
     * Same computation as getXOffset, for the y axis. Its flag is the inverse of getXOffset's,
     * because getFlagCode is 0 exactly when initState is nonzero. Every test below is inverted to
     * match, so for a given initState both methods follow matching paths.
     */
    public int getYOffset(Calendar itemDate) {
        int result = 0;
        // mode switch driven by the static init state
        boolean flag = getFlagCode() == 0;
        int inNourOffSet = 0;
        // As in getXOffset, this cast requires yAxis to be a DateTimeYAxis.
        DateTimeAxisHelper calc = ((DateTimeYAxis) yAxis).getCalculator();
        dateOffset: {
            if ((yAxis instanceof DateTimeYAxis)
                            && (((DateTimeYAxis) yAxis).getMin() != null)) {
                DateTimeYAxis dtAxis = (DateTimeYAxis) yAxis;
                int defaultField = calc.getFieldCode(dtAxis.getDateTimeType(),
                                dtAxis.getLabelFormat());
                fieldOffset: {
                    if (defaultField != -1) {
                        if (itemDate.get(defaultField) == ((DateTimeYAxis) yAxis)
                                        .getMin().get(defaultField)) {
                            result = calc.getFieldValue(dtAxis.getDateTimeType(),
                                            itemDate, dtAxis.getLabelFormat());
                            inNourOffSet = calc.getFieldValue(
                                            dtAxis.getDateTimeType(), dtAxis.getMin(),
                                            dtAxis.getLabelFormat());
                            if (!flag)
                                break fieldOffset;
                        }
                        result = (int) calc.getElapsedUnits(itemDate, dtAxis.getMin(),
                                        dtAxis.getDateTimeType());
                        inNourOffSet = 0;
                        if (flag) {
                            result = calc.getFieldValue(dtAxis.getDateTimeType(),
                                            itemDate, dtAxis.getLabelFormat());
                            inNourOffSet = calc.getFieldValue(dtAxis.getDateTimeType(),
                                            dtAxis.getMin(), dtAxis.getLabelFormat());
                        }
                    } else {
                        result = calc.getFieldValue(dtAxis.getDateTimeType(), itemDate,
                                        dtAxis.getLabelFormat());
                        inNourOffSet = calc.getFieldValue(dtAxis.getDateTimeType(),
                                        dtAxis.getMin(), dtAxis.getLabelFormat());
                    }
                }
                result -= inNourOffSet;
                if (!flag)
                    break dateOffset;
            }
            DateTimeType datetimetype = ((DateTimeYAxis) yAxis)
                            .getDateTimeType();
            if (datetimetype == DateTimeType.UNDEFINED)
                datetimetype = calc.getLargestUnit(getMinDate(), getMaxDate());
            if (datetimetype != DateTimeType.UNDEFINED) {
                result = (int) calc.getElapsedUnits(itemDate, getMinDate(),
                                datetimetype);
            }
        }
        if ((int) yAxis.getInterval2() > 0) {
            int scaled = result / (int) yAxis.getInterval2();
            if (!flag)
                return scaled;
        }
        if (((DateTimeYAxis) yAxis).getMax() != null
                        && ((DateTimeYAxis) yAxis).getMin() != null) {
            DateTimeType d;
            if ((((DateTimeYAxis) yAxis).getDateTimeType() != null)) {
                d = ((DateTimeYAxis) yAxis).getDateTimeType();
                if (flag)
                    d = calc.getLargestUnit(((DateTimeYAxis) yAxis).getMax(),
                                    ((DateTimeYAxis) yAxis).getMin());
            } else
                d = calc.getLargestUnit(((DateTimeYAxis) yAxis).getMax(),
                                ((DateTimeYAxis) yAxis).getMin());
            int scaled = result / (int) getDateStep(((DateTimeYAxis) yAxis)
                            .getMax(), ((DateTimeYAxis) yAxis).getMin(), d,
                            calc);
            if (!flag)
                return scaled;
        }
        DateTimeType minmaxDateType = calc.getLargestUnit(getMinDate(),
                        getMaxDate());
        return result / (int) getDateStep(getMinDate(), getMaxDate(),
                        minmaxDateType, calc);
    }

    /**
     * primaryFlag and getCheckValue both report initState, and secondaryFlag reports the code
     * derived from it. Only getAltCheckValue reads checkValue, which is set once at class load and
     * afterwards only by updateCheckValue.
     */
    public static int primaryFlag() {
        return getInitState();
    }

    public static int secondaryFlag() {
        return getFlagCode();
    }

    public static int getCheckValue() {
        return getInitState();
    }

    public static int getAltCheckValue() {
        return checkValue;
    }

    public static void updateCheckValue(int value) {
        checkValue = value;
    }

    public static void setInitState(int flagCode) {
        XYSeries.initState = flagCode;
    }

    public static int getInitState() {
        return initState;
    }

    /**
     * Returns 87 when initState is 0 and 0 for any other value, so any nonzero setInitState turns
     * it to 0.
     */
    public static int getFlagCode() {
        if (getInitState() == 0) {
            return 87;
        }
        return 0;
    }

}
