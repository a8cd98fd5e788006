/*
 * Provides a stacked line series on an indexed x axis and a numeric y axis. Elements are added and
 * fetched through typed wrappers around the base element list. The axis getters cast the base
 * class's untyped axes.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * A stacked line series whose values are placed by index.
 */
public class IndexedStackedLineSeries extends StackedLineSeries {
    public IndexedStackedLineSeries() {
        // Both axes are null.
        super(null, null);
    }

    public IndexedStackedLineSeries(IndexedXAxis xAxis, NumericYAxis yAxis) {
        super(xAxis, yAxis);
    }

    public IndexedStackedLineSeries(IndexedXAxis xAxis, NumericYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is set after the base constructor and passed even when it is null.
        super.setLegend(legend);
    }

    public void add(IndexedStackedLineSeriesElement element) {
        super.addElement(element);
    }

    public IndexedStackedLineSeriesElement getStackedSeriesElement(int index) {
        // The cast throws ClassCastException if the stored element is of another type.
        return (IndexedStackedLineSeriesElement) super.getElement(index);
    }

    public IndexedXAxis getXAxis() {
        // A null axis is returned as null. An axis of another type throws ClassCastException.
        return (IndexedXAxis) super.getXAxis2();
    }

    public NumericYAxis getYAxis() {
        return (NumericYAxis) super.getYAxis2();
    }
}
