/*
 * Builds a line series on an indexed x axis and a numeric y axis, using LineSeries' static
 * defaults for width and line style unless they are given. The full constructor attaches an
 * IndexedLineValueList that refers to the series. The getters cast the inherited axes and list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedLineValueList;

/**
 * A line series whose values are placed by index.
 */
public class IndexedLineSeries extends LineSeries {
    public IndexedLineSeries(String name) {
        // Starts with width 1 and a solid line style from LineSeries, with no axes, color, marker
        // or legend.
        this(name, null, null, getDefaultWidth(), getDefaultLineStyle(), null, null, null);
    }

    public IndexedLineSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis) {
        this(name, xAxis, yAxis, getDefaultWidth(), getDefaultLineStyle(), null, null, null);
    }

    public IndexedLineSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis, float width, LineStyle lineStyle, Color color, Marker marker, Legend legend) {
        // This constructor takes width, lineStyle, color, but LineSeries takes color, lineStyle,
        // width. The arguments are reordered here, so a change to either signature must keep the
        // mapping right.
        super(name, xAxis, yAxis, color, lineStyle, width, marker, legend);
        // Attached after the base constructor, because the list needs this series.
        super.setValues(new IndexedLineValueList(this));
    }

    public IndexedXAxis getXAxis() {
        return (IndexedXAxis) super.getXAxis2();
    }

    public NumericYAxis getYAxis() {
        return (NumericYAxis) super.getYAxis2();
    }

    public IndexedLineValueList getValues() {
        // Reads the field through getValues2, the same field that getLineValueList returns.
        return (IndexedLineValueList) super.getValues2();
    }
}
