package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

import java.util.Calendar;

/**
 * Represents a series which is composed of stacked line elements.
 */
public class DateTimeStackedLineSeries extends StackedLineSeries {
    /**
     * Both bounds are null until the first extend call. They are kept apart from each element's
     * own bounds.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeries DateTimeStackedLineSeries} class.
     */
    public DateTimeStackedLineSeries() {
        // Both axes are null here, so getXAxis and getYAxis return null.
        super(null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeries DateTimeStackedLineSeries} class.
     */
    public DateTimeStackedLineSeries(DateTimeXAxis xAxis, NumericYAxis yAxis) {
        super(xAxis, yAxis);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeries DateTimeStackedLineSeries} class.
     */
    public DateTimeStackedLineSeries(NumericYAxis yAxis) {
        super(null, yAxis);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeries DateTimeStackedLineSeries} class.
     */
    public DateTimeStackedLineSeries(DateTimeXAxis xAxis, NumericYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is applied after construction because the two-argument super constructor has
        // no legend parameter.
        super.setLegend(legend);
    }

    /**
     * Returns a {@link DateTimeStackedLineSeriesElement DateTimeStackedLineSeriesElement} at the specified index.
     */
    public DateTimeStackedLineSeriesElement getStackedSeriesElement(int index) {
        return (DateTimeStackedLineSeriesElement) super.getElement(index);
    }

    /**
     * Returns A reference to the yAxis associated with this DateTimeStackedLineSeries.
     */
    public NumericYAxis getYAxis() {
        // This throws ClassCastException if the stored Y axis is not a NumericYAxis. A null axis
        // casts to null.
        return (NumericYAxis) super.getYAxis2();
    }

    /**
     * Returns A reference to the xAxis associated with this DateTimeStackedLineSeries.
     */
    public DateTimeXAxis getXAxis() {
        return (DateTimeXAxis) super.getXAxis2();
    }

    /**
     * Adds the element to the Element collection.
     */
    public void add(DateTimeStackedLineSeriesElement element) {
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
        // The first date is stored either way. Falling through compares the date with itself, and
        // after() is false for the same instant.
        int flag = XYSeries.secondaryFlag();
        if ((this.maxDate == null)) {
            this.maxDate = date;
            if (flag != 0) {
                return;
            }
        }
        // Only a strictly later date replaces the bound. A null date throws NullPointerException
        // once a bound exists.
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
        // The flag does not affect the first call: the first date always ends up as the minimum.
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
