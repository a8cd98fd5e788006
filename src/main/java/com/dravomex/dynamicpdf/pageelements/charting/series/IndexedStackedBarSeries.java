/*
 * Provides a stacked bar series on a numeric x axis and an indexed y axis. Its typed add and
 * getStackedSeriesElement wrap the base element list. The axis getters cast the base class's
 * untyped axes.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;

/**
 * A stacked bar series whose values are placed by index.
 */
public class IndexedStackedBarSeries extends StackedBarSeries {
    public IndexedStackedBarSeries() {
        // Both axes are null.
        super(null, null);
    }

    public IndexedStackedBarSeries(NumericXAxis xAxis, IndexedYAxis yAxis) {
        super(xAxis, yAxis);
    }

    public IndexedStackedBarSeries(NumericXAxis xAxis, IndexedYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is applied after the base constructor, whether or not it is null.
        super.setLegend(legend);
    }

    public void add(IndexedStackedBarSeriesElement element) {
        super.addElement(element);
    }

    public IndexedStackedBarSeriesElement getStackedSeriesElement(int index) {
        // The cast throws ClassCastException if the stored element has another type.
        return (IndexedStackedBarSeriesElement) super.getElement(index);
    }

    public NumericXAxis getXAxis() {
        // A null axis is returned as null. An axis of another type throws ClassCastException.
        return (NumericXAxis) super.getXAxis2();
    }

    public IndexedYAxis getYAxis() {
        return (IndexedYAxis) super.getYAxis2();
    }
}
