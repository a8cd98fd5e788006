/*
 * One named line in a 100% stacked line series. It owns a date-keyed value list and its own
 * earliest and latest Calendar. The short constructors take the line width and style from the
 * inherited static defaults and leave the marker and legend null.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTime100PercentStackedLineValueList;

import java.util.Calendar;

/**
 * An element of a 100% stacked line series, its values placed by date.
 */
public class DateTime100PercentStackedLineSeriesElement extends Stacked100PercentLineSeriesElement {
    private Calendar minDate = null;
    private Calendar maxDate = null;

    public DateTime100PercentStackedLineSeriesElement(String name) {
        // The color is null here, unlike the second constructor, which takes one.
        this(name, null, getDefaultWidth(), getDefaultLineStyle(), null, null);
    }

    public DateTime100PercentStackedLineSeriesElement(String name, Color lineColor) {
        this(name, lineColor, getDefaultWidth(), getDefaultLineStyle(), null, null);
    }

    public DateTime100PercentStackedLineSeriesElement(String name, Color lineColor, float width, LineStyle lineStyle, Marker marker, Legend legend) {
        // This constructor takes width before style, but the base takes style before width, so the
        // two are swapped on the way through; keep that order if either signature changes.
        super(name, lineColor, lineStyle, width, marker, legend);
        // The list is bound to this element, matching the type that getValues casts to.
        super.setValues(new DateTime100PercentStackedLineValueList(this));
    }

    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    @Override
    public void setMaxDate(Calendar date) {
        // Only a later date replaces the maximum; once one is set, a null argument throws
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
        // Repeated calls keep the earliest date seen.
        if (this.minDate == null || date.before(this.minDate)) {
            this.minDate = date;
        }
    }

    public DateTime100PercentStackedLineValueList getValues() {
        return (DateTime100PercentStackedLineValueList) super.getValues();
    }
}
