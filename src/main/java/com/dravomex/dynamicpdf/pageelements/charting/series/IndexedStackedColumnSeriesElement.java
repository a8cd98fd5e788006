/*
 * Builds one element of a stacked column series and gives it an IndexedStackedColumnValueList tied
 * to the element. The list is stored and read through setValueList and getValueList.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedStackedColumnValueList;

/**
 * An element of a stacked column series, its values placed by index.
 */
public class IndexedStackedColumnSeriesElement extends StackedColumnSeriesElement {
    public IndexedStackedColumnSeriesElement(String name) {
        // Defaults to no fill color, a border width of 0, and no border color or legend.
        this(name, null, 0.0f, null, null);
    }

    public IndexedStackedColumnSeriesElement(String name, Color fillColor) {
        this(name, fillColor, 0.0f, null, null);
    }

    public IndexedStackedColumnSeriesElement(String name, Color fillColor, float borderWidth, Color borderColor, Legend legend) {
        super(name, fillColor, borderWidth, borderColor, legend);
        // Created after super returns, because the list is given this element.
        super.setValueList(new IndexedStackedColumnValueList(this));
    }

    public IndexedStackedColumnValueList getValues() {
        // Returns the list from getValueList, cast to its indexed type.
        return (IndexedStackedColumnValueList) super.getValueList();
    }
}
