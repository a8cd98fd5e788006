/*
 * Provides a 100% stacked line series on an indexed x axis and a percentage y axis. Typed add and
 * getStackedSeriesElement wrap the base class's element list. The axis getters cast what the base
 * getters return.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

/**
 * A 100% stacked line series whose values are placed by index.
 */
public class Indexed100PercentStackedLineSeries extends Stacked100PercentLineSeries {
    public Indexed100PercentStackedLineSeries() {
        // Leaves both axes null.
        super(null, null);
    }

    public Indexed100PercentStackedLineSeries(IndexedXAxis xAxis, PercentageYAxis yAxis) {
        super(xAxis, yAxis);
    }

    public Indexed100PercentStackedLineSeries(IndexedXAxis xAxis, PercentageYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is set after the base constructor and is passed along even when it is null.
        super.setLegend(legend);
    }

    public void add(Indexed100PercentStackedLineSeriesElement element) {
        super.addElement(element);
    }

    public Indexed100PercentStackedLineSeriesElement getStackedSeriesElement(int index) {
        // The cast throws ClassCastException if the element at that index is not this element
        // type.
        return (Indexed100PercentStackedLineSeriesElement) super.getElement(index);
    }

    public IndexedXAxis getXAxis() {
        // A null axis stays null. An axis of another type throws ClassCastException.
        return (IndexedXAxis) super.getXAxis2();
    }

    public PercentageYAxis getYAxis() {
        return (PercentageYAxis) super.getYAxis2();
    }
}
