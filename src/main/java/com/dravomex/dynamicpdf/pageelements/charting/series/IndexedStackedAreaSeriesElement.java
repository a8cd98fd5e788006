/*
 * Builds one element of a stacked area series and attaches an IndexedStackedAreaValueList tied to
 * the element. getValues returns that list cast to its indexed type.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedStackedAreaValueList;

/**
 * An element of a stacked area series, its values placed by index.
 */
public class IndexedStackedAreaSeriesElement extends StackedAreaSeriesElement {
    public IndexedStackedAreaSeriesElement(String name) {
        // No fill color, marker or legend.
        this(name, null, null, null);
    }

    public IndexedStackedAreaSeriesElement(String name, Color fillColor) {
        this(name, fillColor, null, null);
    }

    public IndexedStackedAreaSeriesElement(String name, Color fillColor, Marker marker, Legend legend) {
        super(name, fillColor, marker, legend);
        // The list is created after super returns, because it is given the element itself.
        super.setValues(new IndexedStackedAreaValueList(this));
    }

    public IndexedStackedAreaValueList getValues() {
        // Returns the list set in the constructor, cast to IndexedStackedAreaValueList.
        return (IndexedStackedAreaValueList) super.getValues();
    }
}
