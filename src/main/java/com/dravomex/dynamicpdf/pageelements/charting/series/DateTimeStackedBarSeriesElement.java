package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedBarValueList;

import java.util.Calendar;

/**
 * Represents one element in a series of stacked bar chart elements.
 */
public class DateTimeStackedBarSeriesElement extends StackedBarSeriesElement {
    /**
     * Both bounds are null until the element's first date arrives.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeriesElement DateTimeStackedBarSeriesElement} class.
     */
    public DateTimeStackedBarSeriesElement(String name) {
        // A width of 0.0f is passed as the default, along with a null fill color, border color and
        // legend.
        this(name, null, 0.0f, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeriesElement DateTimeStackedBarSeriesElement} class with the specified bar color.
     */
    public DateTimeStackedBarSeriesElement(String name, Color fillColor) {
        this(name, fillColor, 0.0f, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeriesElement DateTimeStackedBarSeriesElement} class with the specified bar color.
     */
    public DateTimeStackedBarSeriesElement(String name, Color fillColor, Legend legend) {
        this(name, fillColor, 0.0f, null, legend);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeriesElement DateTimeStackedBarSeriesElement} class with the specified bar color.
     */
    public DateTimeStackedBarSeriesElement(String name, Color fillColor, float width) {
        this(name, fillColor, width, null, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeriesElement DateTimeStackedBarSeriesElement} class with the specified border color.
     */
    public DateTimeStackedBarSeriesElement(String name, float width, Color borderColor) {
        // This overload sets a border but no fill; the fill color is passed as null.
        this(name, null, width, borderColor, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeriesElement DateTimeStackedBarSeriesElement} class.
     */
    public DateTimeStackedBarSeriesElement(String name, Color fillColor, float width, Color borderColor) {
        this(name, fillColor, width, borderColor, null);
    }

    /**
     * Creates a new instance of the {@link DateTimeStackedBarSeriesElement DateTimeStackedBarSeriesElement} class.
     */
    public DateTimeStackedBarSeriesElement(String name, Color fillColor, float width, Color borderColor, Legend legend) {
        super(name, fillColor, width, borderColor, legend);
        // The value list is built around this element, so it must be attached after super returns.
        super.setValueList(new DateTimeStackedBarValueList(this));
    }

    /**
     * Returns the object managing the values for this series element and any associated tool tips.
     */
    public DateTimeStackedBarValueList getValues() {
        return (DateTimeStackedBarValueList) super.getValueList();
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
        // The first date is stored whichever way the flag reads. Falling through compares the date
        // with itself, and after() returns false.
        int flag = XYSeries.primaryFlag();
        if ((this.maxDate == null)) {
            this.maxDate = date;
            if (flag == 0) {
                return;
            }
        }
        // Only a strictly later date replaces the bound. The Calendar is held by reference, so
        // later changes by the caller move the maximum.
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
        // The first call leaves the given date as the minimum whether or not it returns early.
        int flag = XYSeries.primaryFlag();
        if ((this.minDate == null)) {
            this.minDate = date;
            if (flag == 0) {
                return;
            }
        }
        // Only a strictly earlier date wins. Once a bound is stored, a null date throws
        // NullPointerException.
        if (date.before(this.minDate)) {
            this.minDate = date;
        }
    }
}
