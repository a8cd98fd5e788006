package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedAreaValueList;

import java.util.Calendar;

/**
 * Represents one element in a series of stacked area chart elements.
 */
public class DateTimeStackedAreaSeriesElement extends StackedAreaSeriesElement {
    /**
     * Both bounds stay null until this element receives its first date, so an element with no
     * values reports null.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Creates a new instance of the {@link DateTimeStackedAreaSeriesElement DateTimeStackedAreaSeriesElement} class.
     */
    public DateTimeStackedAreaSeriesElement(String name) {
        // Fill color, marker and legend are all left null; only the name is set.
        this(name, null, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedAreaSeriesElement DateTimeStackedAreaSeriesElement} class with the specified fill color.
     */
    public DateTimeStackedAreaSeriesElement(String name, Color fillColor) {
        this(name, fillColor, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedAreaSeriesElement DateTimeStackedAreaSeriesElement} class with the specified fill color.
     */
    public DateTimeStackedAreaSeriesElement(String name, Color fillColor, Legend legend) {
        this(name, fillColor, null, legend);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedAreaSeriesElement DateTimeStackedAreaSeriesElement} class with the specified fill color and marker style.
     */
    public DateTimeStackedAreaSeriesElement(String name, Color fillColor, Marker marker) {
        this(name, fillColor, marker, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedAreaSeriesElement DateTimeStackedAreaSeriesElement} class.
     */
    public DateTimeStackedAreaSeriesElement(String name, Color fillColor, Marker marker, Legend legend) {
        super(name, fillColor, marker, legend);
        // The value list holds a reference to this element, so it can only be created once super
        // has returned.
        super.setValues(new DateTimeStackedAreaValueList(this));
    }

    /**
     * Returns the maximum Date value for the series element.
     */
    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    /**
     * Updates the MaxDate value of the series element.
     */
    @Override
    public void setMaxDate(Calendar date) {
        // The first call always stores the date. Falling through compares the date with itself,
        // and after() is false for the same instant.
        int flag = XYSeries.primaryFlag();
        if ((this.maxDate == null)) {
            this.maxDate = date;
            if (flag == 0) {
                return;
            }
        }
        // Only a strictly later date replaces the bound. The Calendar is stored by reference, not
        // copied, so mutating it afterwards moves the maximum.
        if (date.after(this.maxDate)) {
            this.maxDate = date;
        }
    }

    /**
     * Returns the minimum Date value for the series element.
     */
    @Override
    public Calendar getMinDate() {
        return this.minDate;
    }

    /**
     * Updates the MinDate value of the series element.
     */
    @Override
    public void setMinDate(Calendar date) {
        // Whether or not the early return is taken, the first date ends up as the minimum.
        int flag = XYSeries.secondaryFlag();
        if ((this.minDate == null)) {
            this.minDate = date;
            if (flag != 0) {
                return;
            }
        }
        // Only a strictly earlier date replaces the bound. Once a bound is stored, a null date
        // throws NullPointerException.
        if (date.before(this.minDate)) {
            this.minDate = date;
        }
    }

    /**
     * Returns the object managing the values for this series element and any associated tool tips.
     */
    public DateTimeStackedAreaValueList getValues() {
        // This throws ClassCastException if the values were replaced by a list of another type.
        return (DateTimeStackedAreaValueList) super.getValues();
    }
}
