/*
 * Provides a stacked column series on an indexed x axis and a numeric y axis. Typed wrappers add
 * elements to the base element list and read them back. The axis getters cast the base class's
 * untyped axes.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * A stacked column series whose values are placed by index.
 */
public class IndexedStackedColumnSeries extends StackedColumnSeries {
    public IndexedStackedColumnSeries() {
        // Leaves both axes null.
        super(null, null);
    }

    public IndexedStackedColumnSeries(IndexedXAxis xAxis, NumericYAxis yAxis) {
        super(xAxis, yAxis);
    }

    public IndexedStackedColumnSeries(IndexedXAxis xAxis, NumericYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is set after construction, even when it is null.
        super.setLegend(legend);
    }

    public void add(IndexedStackedColumnSeriesElement element) {
        super.addElement(element);
    }

    public IndexedStackedColumnSeriesElement getStackedSeriesElement(int index) {
        // The cast throws ClassCastException if the element at that index has a different type.
        return (IndexedStackedColumnSeriesElement) super.getElement(index);
    }

    public IndexedXAxis getXAxis() {
        // A null axis is returned as null. An axis of any other type throws ClassCastException.
        return (IndexedXAxis) super.getXAxis2();
    }

    public NumericYAxis getYAxis() {
        return (NumericYAxis) super.getYAxis2();
    }
}
