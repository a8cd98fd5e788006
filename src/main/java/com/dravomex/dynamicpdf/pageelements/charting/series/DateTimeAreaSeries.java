/*
 * A named area series with dates across a DateTimeXAxis and numbers up a NumericYAxis. It owns a
 * DateTimeAreaValueList and keeps the earliest and latest Calendar given to it. The name-only
 * constructor passes null axes, color, marker and legend down the chain.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeAreaValueList;

import java.util.Calendar;

/**
 * A area series whose values are placed by date.
 */
public class DateTimeAreaSeries extends AreaSeries {
    private Calendar minDate = null;
    private Calendar maxDate = null;

    public DateTimeAreaSeries(String name) {
        this(name, null, null, null, null, null);
    }

    public DateTimeAreaSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis) {
        this(name, xAxis, yAxis, null, null, null);
    }

    public DateTimeAreaSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, Marker marker, Legend legend) {
        super(name, xAxis, yAxis, color, marker, legend);
        // The value list is created only after the base is built and is bound to this series,
        // which is what lets getValues cast it back.
        super.setValues(new DateTimeAreaValueList(this));
    }

    public DateTimeXAxis getXAxis() {
        // Throws ClassCastException if the base holds an axis of another type, which the typed
        // constructors prevent.
        return (DateTimeXAxis) super.getXAxis2();
    }

    public NumericYAxis getYAxis() {
        return (NumericYAxis) super.getYAxis2();
    }

    public DateTimeAreaValueList getValues() {
        return (DateTimeAreaValueList) super.getValues();
    }

    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    @Override
    public void setMaxDate(Calendar date) {
        // The first call stores its argument even if null; after that, only a later calendar can
        // replace it, so the range only widens.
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
        // The Calendar is not copied; if the caller changes it later, the recorded minimum changes
        // with it.
        if (this.minDate == null || date.before(this.minDate)) {
            this.minDate = date;
        }
    }
}
