package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedColumnValueList;

import java.util.Calendar;

/**
 * Represents one element in a series of stacked column chart elements.
 */
public class DateTimeStackedColumnSeriesElement extends StackedColumnSeriesElement {
    /**
     * Both bounds stay null until this element receives a date.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeriesElement DateTimeStackedColumnSeriesElement} class.
     */
    public DateTimeStackedColumnSeriesElement(String name) {
        // A width of 0.0f is the default here. Fill color, border color and legend are left null.
        this(name, null, 0.0f, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeriesElement DateTimeStackedColumnSeriesElement} class.
     */
    public DateTimeStackedColumnSeriesElement(String name, Color fillColor) {
        this(name, fillColor, 0.0f, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeriesElement DateTimeStackedColumnSeriesElement} class.
     */
    public DateTimeStackedColumnSeriesElement(String name, Color fillColor, Legend legend) {
        this(name, fillColor, 0.0f, null, legend);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeriesElement DateTimeStackedColumnSeriesElement} class.
     */
    public DateTimeStackedColumnSeriesElement(String name, Color fillColor, float width) {
        this(name, fillColor, width, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeriesElement DateTimeStackedColumnSeriesElement} class.
     */
    public DateTimeStackedColumnSeriesElement(String name, float width, Color borderColor) {
        // This overload gives a border with no fill; the fill color is passed as null.
        this(name, null, width, borderColor, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeriesElement DateTimeStackedColumnSeriesElement} class.
     */
    public DateTimeStackedColumnSeriesElement(String name, Color fillColor, float width, Color borderColor) {
        this(name, fillColor, width, borderColor, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedColumnSeriesElement DateTimeStackedColumnSeriesElement} class.
     */
    public DateTimeStackedColumnSeriesElement(String name, Color fillColor, float width, Color borderColor, Legend legend) {
        super(name, fillColor, width, borderColor, legend);
        // The value list keeps a reference to this element, so it can only be created once super
        // has returned.
        super.setValueList(new DateTimeStackedColumnValueList(this));
    }

    /**
     * Returns the object managing the values for this series element and any associated tool tips.
     */
    public DateTimeStackedColumnValueList getValues() {
        // This throws ClassCastException if the value list was replaced by one of another type.
        return (DateTimeStackedColumnValueList) super.getValueList();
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
        // itself, and after() reports false.
        int flag = XYSeries.secondaryFlag();
        if ((this.maxDate == null)) {
            this.maxDate = date;
            if (flag != 0) {
                return;
            }
        }
        // Only a strictly later date wins. The Calendar is stored by reference, so mutating it
        // afterwards moves the maximum.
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
        // Either branch leaves the first date as the minimum.
        int flag = XYSeries.secondaryFlag();
        if ((this.minDate == null)) {
            this.minDate = date;
            if (flag != 0) {
                return;
            }
        }
        // Only a strictly earlier date replaces the bound. A null date throws NullPointerException
        // once a bound is set.
        if (date.before(this.minDate)) {
            this.minDate = date;
        }
    }
}
