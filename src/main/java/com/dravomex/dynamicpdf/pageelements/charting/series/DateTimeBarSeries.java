/*
 * A named bar series with numbers across a NumericXAxis and dates up a DateTimeYAxis, the reverse
 * of the column series. It owns a DateTimeBarValueList and records the earliest and latest
 * Calendar passed to its setters. The shorter constructors chain to the full one with no color,
 * border width 0, no border color and no legend.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeBarValueList;

import java.util.Calendar;

/**
 * A bar series whose values are placed by date.
 */
public class DateTimeBarSeries extends BarSeries {
    private Calendar minDate = null;
    private Calendar maxDate = null;

    public DateTimeBarSeries(String name) {
        this(name, null, null, null, 0, null, null);
    }

    public DateTimeBarSeries(String name, NumericXAxis xAxis, DateTimeYAxis yAxis) {
        this(name, xAxis, yAxis, null, 0, null, null);
    }

    public DateTimeBarSeries(String name, NumericXAxis xAxis, DateTimeYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
        super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
        // Set after the base constructor, with this series as the list's owner; getValues casts
        // back to this type.
        super.setValues(new DateTimeBarValueList(this));
    }

    public NumericXAxis getXAxis() {
        return (NumericXAxis) super.getXAxis2();
    }

    public DateTimeYAxis getYAxis() {
        return (DateTimeYAxis) super.getYAxis2();
    }

    public DateTimeBarValueList getValues() {
        return (DateTimeBarValueList) super.getValues();
    }

    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    @Override
    public void setMaxDate(Calendar date) {
        // Only a later date replaces the stored maximum; with one already stored, a null date
        // throws NullPointerException from date.after.
        if (this.maxDate == null || date.after(this.maxDate)) {
            this.maxDate = date;
        }
    }

    @Override
    public Calendar getMinDate() {
        return this.minDate;
    }

    @Override
    public void setMinDate(Calendar date) {
        // Kept by reference; later calls can only lower the bound, never raise it.
        if (this.minDate == null || date.before(this.minDate)) {
            this.minDate = date;
        }
    }
}
