package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;

import java.util.Calendar;

/**
 * Represents a series of stacked bar elements.
 */
public class DateTimeStackedBarSeries extends StackedBarSeries {
    /**
     * Both bounds are null until the first extend call. In this series the dates lie on the Y
     * axis, not the X axis.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeries DateTimeStackedBarSeries} class.
     */
    public DateTimeStackedBarSeries() {
        // Both axes are null here, so the typed getters return null.
        super(null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeries DateTimeStackedBarSeries} class.
     */
    public DateTimeStackedBarSeries(NumericXAxis xAxis, DateTimeYAxis yAxis) {
        super(xAxis, yAxis);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeries DateTimeStackedBarSeries} class.
     */
    public DateTimeStackedBarSeries(NumericXAxis xAxis, DateTimeYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is applied after construction because the two-argument super constructor has
        // no legend parameter.
        super.setLegend(legend);
    }

    /**
     * Returns the {@link DateTimeStackedBarSeriesElement DateTimeStackedBarSeriesElement} at the specified index
     */
    public DateTimeStackedBarSeriesElement getStackedSeriesElement(int index) {
        return (DateTimeStackedBarSeriesElement) super.getElement(index);
    }

    /**
     * Returns a reference to the xAxis associated with this DateTimeStackedBarSeries.
     */
    public NumericXAxis getXAxis() {
        // X is numeric and Y is the date axis here, the reverse of the column and area series.
        return (NumericXAxis) super.getXAxis2();
    }

    /**
     * Returns a reference to the yAxis associated with this DateTimeStackedBarSeries.
     */
    public DateTimeYAxis getYAxis() {
        return (DateTimeYAxis) super.getYAxis2();
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeries DateTimeStackedBarSeries} class.
     */
    public DateTimeStackedBarSeries(NumericXAxis xAxis) {
        // The Y axis is left null, so getYAxis returns null.
        super(xAxis, null);
    }

    /**
     * Adds the element to the Element collection.
     */
    public void add(DateTimeStackedBarSeriesElement element) {
        super.addElement(element);
    }

    /**
     * Gets maxDate.
     */
    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    /**
     * Extends maxDate.
     */
    @Override
    public void setMaxDate(Calendar date) {
        // The first date is stored either way. Falling through compares it with itself, and
        // after() is false for an equal instant.
        int flag = XYSeries.secondaryFlag();
        if ((this.maxDate == null)) {
            this.maxDate = date;
            if (flag != 0) {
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
     * Gets minDate.
     */
    @Override
    public Calendar getMinDate() {
        return this.minDate;
    }

    /**
     * Extends minDate.
     */
    @Override
    public void setMinDate(Calendar date) {
        // The flag does not change the first call's result: the first date becomes the minimum.
        int flag = XYSeries.primaryFlag();
        if ((this.minDate == null)) {
            this.minDate = date;
            if (flag == 0) {
                return;
            }
        }
        if (date.before(this.minDate)) {
            this.minDate = date;
        }
    }
}
