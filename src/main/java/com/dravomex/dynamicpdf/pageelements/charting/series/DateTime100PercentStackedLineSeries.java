/*
 * Groups DateTime100PercentStackedLineSeriesElement objects into one 100% stacked line series,
 * with dates across a DateTimeXAxis and percentages up a PercentageYAxis. It records the earliest
 * and latest Calendar given to its setters. The typed add and getters only delegate to the base
 * class and cast its results.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

import java.util.Calendar;

/**
 * A 100% stacked line series whose values are placed by date.
 */
public class DateTime100PercentStackedLineSeries extends Stacked100PercentLineSeries {
    private Calendar minDate = null;
    private Calendar maxDate = null;

    public DateTime100PercentStackedLineSeries() {
        // Both axes are null here.
        super(null, null);
    }

    public DateTime100PercentStackedLineSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis) {
        super(xAxis, yAxis);
    }

    public DateTime100PercentStackedLineSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // Runs after the base constructor has stored the axes.
        super.setLegend(legend);
    }

    public void add(DateTime100PercentStackedLineSeriesElement element) {
        super.addElement(element);
    }

    public DateTime100PercentStackedLineSeriesElement getStackedSeriesElement(int index) {
        return (DateTime100PercentStackedLineSeriesElement) super.getElement(index);
    }

    public DateTimeXAxis getXAxis() {
        return (DateTimeXAxis) super.getXAxis2();
    }

    public PercentageYAxis getYAxis() {
        return (PercentageYAxis) super.getYAxis2();
    }

    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    @Override
    public void setMaxDate(Calendar date) {
        // The first call stores even a null; after that, only a later calendar replaces the bound.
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
        // Stored by reference; an earlier calendar is the only kind that moves the minimum.
        if (this.minDate == null || date.before(this.minDate)) {
            this.minDate = date;
        }
    }
}
