/*
 * Provides a 100% stacked column series on an indexed x axis and a percentage y axis. Elements go
 * in through add and come out through getStackedSeriesElement, both wrapping the base element
 * list. The axis getters cast the base class's untyped axes.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

/**
 * A 100% stacked column series whose values are placed by index.
 */
public class Indexed100PercentStackedColumnSeries extends Stacked100PercentColumnSeries {
    public Indexed100PercentStackedColumnSeries() {
        // Both axes are null here.
        super(null, null);
    }

    public Indexed100PercentStackedColumnSeries(IndexedXAxis xAxis, PercentageYAxis yAxis) {
        super(xAxis, yAxis);
    }

    public Indexed100PercentStackedColumnSeries(IndexedXAxis xAxis, PercentageYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is applied after construction, whether or not it is null.
        super.setLegend(legend);
    }

    public void add(Indexed100PercentStackedColumnSeriesElement element) {
        super.addElement(element);
    }

    public Indexed100PercentStackedColumnSeriesElement getStackedSeriesElement(int index) {
        // The cast throws ClassCastException if the element at that index has a different type.
        return (Indexed100PercentStackedColumnSeriesElement) super.getElement(index);
    }

    public IndexedXAxis getXAxis() {
        // A null axis stays null through the cast. An axis of another type throws
        // ClassCastException.
        return (IndexedXAxis) super.getXAxis2();
    }

    public PercentageYAxis getYAxis() {
        return (PercentageYAxis) super.getYAxis2();
    }
}
