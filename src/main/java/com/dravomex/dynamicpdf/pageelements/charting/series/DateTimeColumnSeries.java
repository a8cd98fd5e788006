/*
 * A named column series with dates across a DateTimeXAxis and numbers up a NumericYAxis. It owns a
 * DateTimeColumnValueList and tracks the earliest and latest Calendar given to it. Each shorter
 * constructor chains to the full one with no color, border width 0, no border color and no legend.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeColumnValueList;

import java.util.Calendar;

/**
 * A column series whose values are placed by date.
 */
public class DateTimeColumnSeries extends ColumnSeries {
    private Calendar minDate = null;
    private Calendar maxDate = null;

    public DateTimeColumnSeries(String name) {
        this(name, null, null, null, 0, null, null);
    }

    public DateTimeColumnSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis) {
        this(name, xAxis, yAxis, null, 0, null, null);
    }

    public DateTimeColumnSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
        super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
        // The list is bound to this series after the base is built, so getValues can cast the
        // base's list to this type.
        super.setValues(new DateTimeColumnValueList(this));
    }

    public DateTimeXAxis getXAxis() {
        return (DateTimeXAxis) super.getXAxis2();
    }

    public NumericYAxis getYAxis() {
        return (NumericYAxis) super.getYAxis2();
    }

    public DateTimeColumnValueList getValues() {
        return (DateTimeColumnValueList) super.getValues();
    }

    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    @Override
    public void setMaxDate(Calendar date) {
        // The first call stores its argument, null included; after that only a later date moves
        // the bound, so it never shrinks back.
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
        // Stored without copying: if the caller mutates the Calendar afterwards, the recorded
        // minimum shifts too.
        if (this.minDate == null || date.before(this.minDate)) {
            this.minDate = date;
        }
    }
}
