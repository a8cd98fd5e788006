/*
 * Builds a column series on an indexed x axis and a numeric y axis. Each constructor reaches the
 * full form, which attaches an IndexedColumnValueList that refers back to the series. The getters
 * narrow the base class's untyped axes and value list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedColumnValueList;

/**
 * A column series whose values are placed by index.
 */
public class IndexedColumnSeries extends ColumnSeries {
    public IndexedColumnSeries(String name) {
        // Leaves the axes, color, border color and legend null, with the literal 0 widening to a
        // border width of 0.0.
        this(name, null, null, null, 0, null, null);
    }

    public IndexedColumnSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis) {
        // Only the axes are given. The border width is 0 and the colors and legend stay null.
        this(name, xAxis, yAxis, null, 0, null, null);
    }

    public IndexedColumnSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
        super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
        // The value list is set after construction, because it is given this series.
        super.setValues(new IndexedColumnValueList(this));
    }

    public IndexedXAxis getXAxis() {
        // A null axis is returned as null. An axis of another type throws ClassCastException.
        return (IndexedXAxis) super.getXAxis2();
    }

    public NumericYAxis getYAxis() {
        return (NumericYAxis) super.getYAxis2();
    }

    public IndexedColumnValueList getValues() {
        return (IndexedColumnValueList) super.getValues();
    }
}
