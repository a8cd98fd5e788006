package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

import java.util.Calendar;

/**
 * Represents a series of stacked area elements.
 */
public class DateTimeStackedAreaSeries extends StackedAreaSeries {
    /**
     * These bounds are null until the first extend call. They are separate from the bounds each
     * element keeps for itself.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Creates a new instance of the DateTimeStackedAreaSeries class.
     */
    public DateTimeStackedAreaSeries() {
        // With both axes null, getXAxis and getYAxis return null until axes are assigned
        // elsewhere.
        super(null, null);
    }

    /**
     * Creates a new instance of the DateTimeStackedAreaSeries class.
     */
    public DateTimeStackedAreaSeries(DateTimeXAxis xAxis, NumericYAxis yAxis) {
        super(xAxis, yAxis);
    }

    /**
     * Creates a new instance of the DateTimeStackedAreaSeries class.
     */
    public DateTimeStackedAreaSeries(DateTimeXAxis xAxis, NumericYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is set after construction because the two-argument super constructor does not
        // take one.
        super.setLegend(legend);
    }

    /**
     * Creates a new instance of the DateTimeStackedAreaSeries class.
     */
    public DateTimeStackedAreaSeries(NumericYAxis yAxis) {
        super(null, yAxis);
    }

    /**
     * Adds the provided element to the element list.
     * @param element: The DateTimeStackedAreaSeriesElement to add.
     */
    public void add(DateTimeStackedAreaSeriesElement element) {
        super.addElement(element);
    }

    /**
     * Returns the DateTimeStackedAreaSeriesElement at the specified index.
     * @param index: The index of the DateTimeStackedAreaSeriesElement to return.
     */
    public DateTimeStackedAreaSeriesElement getStackedSeriesElement(int index) {
        return (DateTimeStackedAreaSeriesElement) super.getElement(index);
    }

    /**
     * Returns the XAxis assigned to the stacked series.
     */
    public DateTimeXAxis getXAxis() {
        // This throws ClassCastException if the stored axis is not a DateTimeXAxis. A null axis
        // casts to null.
        return (DateTimeXAxis) super.getXAxis2();
    }

    /**
     * Returns the YAxis assigned to the stacked series.
     */
    public NumericYAxis getYAxis() {
        return (NumericYAxis) super.getYAxis2();
    }

    /**
     * Returns the maximum Date value for the series.
     */
    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    /**
     * Updates the MaxDate value of the series.
     */
    @Override
    public void setMaxDate(Calendar date) {
        // The first date is stored whichever way the flag reads. Falling through compares the date
        // with itself, and after() reports false, so the bound is unchanged.
        int flag = XYSeries.primaryFlag();
        if ((this.maxDate == null)) {
            this.maxDate = date;
            if (flag == 0) {
                return;
            }
        }
        // Only a strictly later date wins. A null date throws NullPointerException here once a
        // bound exists.
        if (date.after(this.maxDate)) {
            this.maxDate = date;
        }
    }

    /**
     * Returns the minimum Date value for the series.
     */
    @Override
    public Calendar getMinDate() {
        return this.minDate;
    }

    /**
     * Updates the MinDate value of the series.
     */
    @Override
    public void setMinDate(Calendar date) {
        // The flag does not alter the first call: the first date always becomes the minimum.
        int flag = XYSeries.secondaryFlag();
        if ((this.minDate == null)) {
            this.minDate = date;
            if (flag != 0) {
                return;
            }
        }
        if (date.before(this.minDate)) {
            this.minDate = date;
        }
    }
}
