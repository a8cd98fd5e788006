/*
 * Builds a bar series on a numeric x axis and an indexed y axis. The shorter constructors chain to
 * the full one, which attaches an IndexedBarValueList referring to the series. The getters cast
 * the base class's axes and value list to their concrete types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedBarValueList;

/**
 * A bar series whose values are placed by index.
 */
public class IndexedBarSeries extends BarSeries {
    public IndexedBarSeries(String name) {
        // No axes, color, border color or legend. The integer 0 widens to a float border width of
        // 0.
        this(name, null, null, null, 0, null, null);
    }

    public IndexedBarSeries(String name, NumericXAxis xAxis, IndexedYAxis yAxis) {
        // Axes only, with no fill color, border width 0 and no border color or legend.
        this(name, xAxis, yAxis, null, 0, null, null);
    }

    public IndexedBarSeries(String name, NumericXAxis xAxis, IndexedYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
        super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
        // Attached after super returns, because the list is handed this series.
        super.setValues(new IndexedBarValueList(this));
    }

    public NumericXAxis getXAxis() {
        // A null axis is returned as null. Any other axis type throws ClassCastException.
        return (NumericXAxis) super.getXAxis2();
    }

    public IndexedYAxis getYAxis() {
        return (IndexedYAxis) super.getYAxis2();
    }

    public IndexedBarValueList getValues() {
        return (IndexedBarValueList) super.getValues();
    }
}
