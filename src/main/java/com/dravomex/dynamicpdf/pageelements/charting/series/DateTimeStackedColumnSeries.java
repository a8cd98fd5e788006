package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

import java.util.Calendar;

/**
 * Represents a series of stacked column elements.
 */
public class DateTimeStackedColumnSeries extends StackedColumnSeries {
    /**
     * Both bounds are null until the first extend call, so getMinDate and getMaxDate return null
     * for an empty series.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeries DateTimeStackedColumnSeries} class.
     */
    public DateTimeStackedColumnSeries() {
        // Both axes are null, and the typed getters return null until axes are set.
        super(null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeries DateTimeStackedColumnSeries} class.
     */
    public DateTimeStackedColumnSeries(DateTimeXAxis xAxis, NumericYAxis yAxis) {
        super(xAxis, yAxis);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeries DateTimeStackedColumnSeries} class.
     */
    public DateTimeStackedColumnSeries(DateTimeXAxis xAxis, NumericYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is set after super because the two-argument super constructor takes no
        // legend.
        super.setLegend(legend);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeries DateTimeStackedColumnSeries} class.
     */
    public DateTimeStackedColumnSeries(NumericYAxis yAxis) {
        super(null, yAxis);
    }

    /**
     * Returns the {@link DateTimeStackedColumnSeriesElement DateTimeStackedColumnSeriesElement} at the specified index
     */
    public DateTimeStackedColumnSeriesElement getStackedSeriesElement(int index) {
        return (DateTimeStackedColumnSeriesElement) super.getElement(index);
    }

    /**
     * Returns a reference to the yAxis associated with this DateTimeStackedColumnSeries.
     */
    public NumericYAxis getYAxis() {
        // This throws ClassCastException if the stored Y axis is not a NumericYAxis. A null axis
        // casts to null.
        return (NumericYAxis) super.getYAxis2();
    }

    /**
     * Returns a reference to the xAxis associated with this DateTimeStackedColumnSeries.
     */
    public DateTimeXAxis getXAxis() {
        // This throws ClassCastException if the stored X axis is not a DateTimeXAxis.
        return (DateTimeXAxis) super.getXAxis2();
    }

    /**
     * Adds the element to the Element collection.
     */
    public void add(DateTimeStackedColumnSeriesElement element) {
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
        // The first date is stored either way. If the code falls through, the date is compared
        // with itself, and after() is false.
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
        // The flag does not change the first call's outcome: the first date always becomes the
        // minimum.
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
