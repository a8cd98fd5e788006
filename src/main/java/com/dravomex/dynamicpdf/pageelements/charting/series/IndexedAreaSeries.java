/*
 * Builds an area series on an indexed x axis and a numeric y axis. Each constructor ends in the
 * full form, which attaches an IndexedAreaValueList that refers to the series. The typed getters
 * cast the base class's axes and value list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedAreaValueList;

/**
 * A area series whose values are placed by index.
 */
public class IndexedAreaSeries extends AreaSeries {
    public IndexedAreaSeries(String name) {
        // Every optional part is null: both axes, the color, the marker and the legend.
        this(name, null, null, null, null, null);
    }

    public IndexedAreaSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis) {
        // Supplies axes only, leaving the color, marker and legend null.
        this(name, xAxis, yAxis, null, null, null);
    }

    public IndexedAreaSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis, Color color, Marker marker, Legend legend) {
        super(name, xAxis, yAxis, color, marker, legend);
        // The value list is attached after the base constructor, since it is given this series.
        super.setValues(new IndexedAreaValueList(this));
    }

    public IndexedXAxis getXAxis() {
        // A null axis is returned as null. An axis of another type throws ClassCastException.
        return (IndexedXAxis) super.getXAxis2();
    }

    public NumericYAxis getYAxis() {
        return (NumericYAxis) super.getYAxis2();
    }

    public IndexedAreaValueList getValues() {
        // Returns the list set in the constructor, cast to IndexedAreaValueList.
        return (IndexedAreaValueList) super.getValues();
    }
}
