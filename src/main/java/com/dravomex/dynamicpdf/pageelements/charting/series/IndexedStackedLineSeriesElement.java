/*
 * Builds one element of a stacked line series and attaches an IndexedStackedLineValueList that
 * refers to the element. The short constructors take the default width and line style from
 * inherited static getters.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedStackedLineValueList;

/**
 * An element of a stacked line series, its values placed by index.
 */
public class IndexedStackedLineSeriesElement extends StackedLineSeriesElement {
    public IndexedStackedLineSeriesElement(String name) {
        // Uses the inherited default width and line style, with no color, marker or legend.
        this(name, null, getDefaultWidth(), getDefaultLineStyle(), null, null);
    }

    public IndexedStackedLineSeriesElement(String name, Color lineColor) {
        this(name, lineColor, getDefaultWidth(), getDefaultLineStyle(), null, null);
    }

    public IndexedStackedLineSeriesElement(String name, Color lineColor, float width, LineStyle lineStyle, Marker marker, Legend legend) {
        // Width and lineStyle arrive in the opposite order to the base call, so keep the mapping
        // right if either signature changes.
        super(name, lineColor, lineStyle, width, marker, legend);
        // The list is set after super returns, because it needs this element.
        super.setValueList(new IndexedStackedLineValueList(this));
    }

    public IndexedStackedLineValueList getValues() {
        return (IndexedStackedLineValueList) super.getValueList();
    }
}
