/*
 * Builds one element of a stacked bar series and attaches an IndexedStackedBarValueList tied to
 * the element. Unlike the 100% elements, it stores and reads the list through setValueList and
 * getValueList.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedStackedBarValueList;

/**
 * An element of a stacked bar series, its values placed by index.
 */
public class IndexedStackedBarSeriesElement extends StackedBarSeriesElement {
    public IndexedStackedBarSeriesElement(String name) {
        // Defaults to no fill color, a border width of 0, and no border color or legend.
        this(name, null, 0.0f, null, null);
    }

    public IndexedStackedBarSeriesElement(String name, Color fillColor) {
        this(name, fillColor, 0.0f, null, null);
    }

    public IndexedStackedBarSeriesElement(String name, Color fillColor, float borderWidth, Color borderColor, Legend legend) {
        super(name, fillColor, borderWidth, borderColor, legend);
        // The list is attached after super returns, because it is handed this element.
        super.setValueList(new IndexedStackedBarValueList(this));
    }

    public IndexedStackedBarValueList getValues() {
        // Returns the list from getValueList, cast to IndexedStackedBarValueList.
        return (IndexedStackedBarValueList) super.getValueList();
    }
}
