/*
 * One named slice of a 100% stacked bar series. It owns a date-based value list and tracks its own
 * earliest and latest Calendar, apart from the series' bounds. The two short constructors chain to
 * the full one with no fill color, a border width of 0, no border color and no legend.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTime100PercentStackedBarValueList;

import java.util.Calendar;

/**
 * An element of a 100% stacked bar series, its values placed by date.
 */
public class DateTime100PercentStackedBarSeriesElement extends Stacked100PercentBarSeriesElement {
    private Calendar minDate = null;
    private Calendar maxDate = null;

    public DateTime100PercentStackedBarSeriesElement(String name) {
        this(name, null, 0.0f, null, null);
    }

    public DateTime100PercentStackedBarSeriesElement(String name, Color fillColor) {
        this(name, fillColor, 0.0f, null, null);
    }

    public DateTime100PercentStackedBarSeriesElement(String name, Color fillColor, float borderWidth, Color borderColor, Legend legend) {
        super(name, fillColor, borderWidth, borderColor, legend);
        // The list is given this element as its owner; getValues relies on this list type when it
        // casts.
        super.setValues(new DateTime100PercentStackedBarValueList(this));
    }

    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    @Override
    public void setMaxDate(Calendar date) {
        // Only a later date replaces the stored one; once a bound exists, a null date throws
        // NullPointerException from date.after.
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
        // Likewise, only an earlier date replaces the minimum, so repeated calls leave the
        // earliest one seen.
        if (this.minDate == null || date.before(this.minDate)) {
            this.minDate = date;
        }
    }

    public DateTime100PercentStackedBarValueList getValues() {
        return (DateTime100PercentStackedBarValueList) super.getValues();
    }
}
