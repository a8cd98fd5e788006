package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeLineValueList;

import java.util.Calendar;

/**
 * Represents a series in a chart which is represented by joined vertices.
 */
public class DateTimeLineSeries extends LineSeries {
    /**
     * Both bounds stay null until the first extend call, so a series with no dates returns null
     * from getMinDate and getMaxDate.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Creates a new instance of the {@link DateTimeLineSeries DateTimeLineSeries} class.
     */
    public DateTimeLineSeries(String name) {
        // Width and line style come from the inherited defaults. Axes, color, marker and legend
        // are left null.
        this(name, null, null, getDefaultWidth(), getDefaultLineStyle(), null, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeLineSeries DateTimeLineSeries} class.
     */
    public DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis) {
        this(name, xAxis, yAxis, getDefaultWidth(), getDefaultLineStyle(), null, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeLineSeries DateTimeLineSeries} class.
     */
    public DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color) {
        this(name, xAxis, yAxis, getDefaultWidth(), getDefaultLineStyle(), color, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeLineSeries DateTimeLineSeries} class.
     */
    public DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float width) {
        this(name, xAxis, yAxis, width, getDefaultLineStyle(), color, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeLineSeries DateTimeLineSeries} class.
     */
    public DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle) {
        this(name, xAxis, yAxis, width, lineStyle, color, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeLineSeries DateTimeLineSeries} class.
     */
    public DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle, Legend legend) {
        this(name, xAxis, yAxis, width, lineStyle, color, null, legend);
    }

    /**
     * Creates a new instance of the {@link DateTimeLineSeries DateTimeLineSeries} class.
     */
    public DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle, Marker marker) {
        this(name, xAxis, yAxis, width, lineStyle, color, marker, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeLineSeries DateTimeLineSeries} class.
     */
    public DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, float width, LineStyle lineStyle, Color color, Marker marker, Legend legend) {
        // Unlike the public overloads, this constructor takes width and line style before color.
        // Any caller delegating here must keep that order.
        super(name, xAxis, yAxis, color, lineStyle, width, marker, legend);
        // The value list is built with a reference to this series, so it can only be attached
        // after super returns.
        super.setValues(new DateTimeLineValueList(this));
    }

    /**
     * Gets xAxis.
     */
    public DateTimeXAxis getXAxis() {
        // This throws ClassCastException if the stored axis is not a DateTimeXAxis. A null axis
        // comes back as null.
        return (DateTimeXAxis) super.getXAxis2();
    }

    /**
     * Gets yAxis.
     */
    public NumericYAxis getYAxis() {
        return (NumericYAxis) super.getYAxis2();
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
        // The first call stores the date whichever way the flag reads. If the code falls through,
        // the date is compared with itself, and after() is false for an equal instant, so nothing
        // changes.
        int flag = XYSeries.primaryFlag();
        if ((this.maxDate == null)) {
            this.maxDate = date;
            if (flag == 0) {
                return;
            }
        }
        // Only a strictly later date replaces the bound. The Calendar is kept by reference, so
        // later changes to the caller's object move the bound. Once a date is stored, a null date
        // throws NullPointerException.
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
        // As in setMaxDate, the flag does not change the outcome of the first call; the first
        // date always becomes the minimum.
        int flag = XYSeries.secondaryFlag();
        if ((this.minDate == null)) {
            this.minDate = date;
            if (flag != 0) {
                return;
            }
        }
        // Only a strictly earlier date replaces the bound, so an equal date keeps the Calendar
        // already stored.
        if (date.before(this.minDate)) {
            this.minDate = date;
        }
    }

    /**
     * Gets the values.
     */
    public DateTimeLineValueList getValues() {
        return (DateTimeLineValueList) super.getValues2();
    }
}
