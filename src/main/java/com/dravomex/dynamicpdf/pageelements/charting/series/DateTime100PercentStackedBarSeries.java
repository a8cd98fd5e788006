/*
 * Groups DateTime100PercentStackedBarSeriesElement objects into one 100% stacked bar series.
 * Values run across a PercentageXAxis and dates up a DateTimeYAxis. The series records the
 * earliest and latest Calendar it is given. The typed add and getters only delegate to the base
 * class and cast what it returns.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;

import java.util.Calendar;

/**
 * A 100% stacked bar series whose values are placed by date.
 */
public class DateTime100PercentStackedBarSeries extends Stacked100PercentBarSeries {
    private Calendar minDate = null;
    private Calendar maxDate = null;

    public DateTime100PercentStackedBarSeries() {
        // Both axes start null.
        super(null, null);
    }

    public DateTime100PercentStackedBarSeries(PercentageXAxis xAxis, DateTimeYAxis yAxis) {
        super(xAxis, yAxis);
    }

    public DateTime100PercentStackedBarSeries(PercentageXAxis xAxis, DateTimeYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        super.setLegend(legend);
    }

    public void add(DateTime100PercentStackedBarSeriesElement element) {
        super.addElement(element);
    }

    public DateTime100PercentStackedBarSeriesElement getStackedSeriesElement(int index) {
        return (DateTime100PercentStackedBarSeriesElement) super.getElement(index);
    }

    public PercentageXAxis getXAxis() {
        // The cast holds only if the base stores a PercentageXAxis, which the typed constructors
        // ensure.
        return (PercentageXAxis) super.getXAxis2();
    }

    public DateTimeYAxis getYAxis() {
        return (DateTimeYAxis) super.getYAxis2();
    }

    @Override
    public Calendar getMaxDate() {
        return this.maxDate;
    }

    @Override
    public void setMaxDate(Calendar date) {
        // The first call stores whatever it gets, null included; after that only a later calendar
        // replaces the bound, so the bound can only move outward.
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
        // Kept by reference, not copied, so changing the caller's Calendar afterwards also moves
        // this bound.
        if (this.minDate == null || date.before(this.minDate)) {
            this.minDate = date;
        }
    }
}
