package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedLineValueList;

import java.util.Calendar;

/**
 * Represents one element of a series of stacked line elements.
 */
public class DateTimeStackedLineSeriesElement extends StackedLineSeriesElement {
    /**
     * Both bounds stay null until the element's first date, so an element with no values reports
     * null.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeriesElement DateTimeStackedLineSeriesElement} class.
     */
    public DateTimeStackedLineSeriesElement(String name) {
        // Width and line style come from the inherited element defaults. Color, marker and legend
        // are left null.
        this(name, getDefaultWidth(), getDefaultLineStyle(), null, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeriesElement DateTimeStackedLineSeriesElement} class.
     */
    public DateTimeStackedLineSeriesElement(String name, Color lineColor) {
        this(name, getDefaultWidth(), getDefaultLineStyle(), lineColor, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeriesElement DateTimeStackedLineSeriesElement} class.
     */
    public DateTimeStackedLineSeriesElement(String name, Color lineColor, float width) {
        this(name, width, getDefaultLineStyle(), lineColor, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeriesElement DateTimeStackedLineSeriesElement} class.
     */
    public DateTimeStackedLineSeriesElement(String name, Color lineColor, float width, LineStyle lineStyle) {
        this(name, width, lineStyle, lineColor, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeriesElement DateTimeStackedLineSeriesElement} class.
     */
    public DateTimeStackedLineSeriesElement(String name, Color lineColor, float width, LineStyle lineStyle, Legend legend) {
        this(name, width, lineStyle, lineColor, null, legend);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeriesElement DateTimeStackedLineSeriesElement} class.
     */
    public DateTimeStackedLineSeriesElement(String name, Color lineColor, float width, LineStyle lineStyle, Marker marker) {
        this(name, width, lineStyle, lineColor, marker, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedLineSeriesElement DateTimeStackedLineSeriesElement} class.
     */
    public DateTimeStackedLineSeriesElement(String name, float width, LineStyle lineStyle, Color lineColor, Marker marker, Legend legend) {
        // This constructor takes width and line style before line color, while super expects
        // color, style, width. The arguments are reordered here.
        super(name, lineColor, lineStyle, width, marker, legend);
        // The value list is built with a reference to this element, so it must be attached after
        // super returns.
        super.setValueList(new DateTimeStackedLineValueList(this));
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
        // The first date is stored whichever way the flag reads. Falling through compares it with
        // itself, and after() returns false.
        int flag = XYSeries.primaryFlag();
        if ((this.maxDate == null)) {
            this.maxDate = date;
            if (flag == 0) {
                return;
            }
        }
        // Only a strictly later date wins. The Calendar is kept by reference, so the caller's
        // later changes move the maximum.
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
        // The first call always leaves the given date as the minimum, whichever branch is taken.
        int flag = XYSeries.secondaryFlag();
        if ((this.minDate == null)) {
            this.minDate = date;
            if (flag != 0) {
                return;
            }
        }
        // Only a strictly earlier date replaces the bound. A null date throws NullPointerException
        // once a bound is stored.
        if (date.before(this.minDate)) {
            this.minDate = date;
        }
    }

    /**
     * Gets the values.
     */
    public DateTimeStackedLineValueList getValues() {
        // This throws ClassCastException if the value list was replaced by one of another type.
        return (DateTimeStackedLineValueList) super.getValueList();
    }
}
