/*
 * Provides a stacked area series on an indexed x axis and a numeric y axis. Elements are added and
 * fetched through typed wrappers around the base element list. The axis getters cast the base
 * class's untyped axes.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * A stacked area series whose values are placed by index.
 */
public class IndexedStackedAreaSeries extends StackedAreaSeries {
    public IndexedStackedAreaSeries() {
        // Both axes are null.
        super(null, null);
    }

    public IndexedStackedAreaSeries(IndexedXAxis xAxis, NumericYAxis yAxis) {
        super(xAxis, yAxis);
    }

    public IndexedStackedAreaSeries(IndexedXAxis xAxis, NumericYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is set after construction, even when it is null.
        super.setLegend(legend);
    }

    public void add(IndexedStackedAreaSeriesElement element) {
        super.addElement(element);
    }

    public IndexedStackedAreaSeriesElement getStackedSeriesElement(int index) {
        // The cast throws ClassCastException if the element at that index is of another type.
        return (IndexedStackedAreaSeriesElement) super.getElement(index);
    }

    public IndexedXAxis getXAxis() {
        // A null axis is returned as null. An axis of another type throws ClassCastException.
        return (IndexedXAxis) super.getXAxis2();
    }

    public NumericYAxis getYAxis() {
        return (NumericYAxis) super.getYAxis2();
    }
}
