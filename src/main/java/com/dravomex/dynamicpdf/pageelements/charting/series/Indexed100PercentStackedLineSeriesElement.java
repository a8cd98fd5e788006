/*
 * Builds one element of a 100% stacked line series and gives it an
 * Indexed100PercentStackedLineValueList tied to the element. The short constructors fill in the
 * default width and line style.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.Indexed100PercentStackedLineValueList;

/**
 * An element of a 100% stacked line series, its values placed by index.
 */
public class Indexed100PercentStackedLineSeriesElement extends Stacked100PercentLineSeriesElement {
    public Indexed100PercentStackedLineSeriesElement(String name) {
        // Uses the inherited static default width and line style, with no color, marker or legend.
        this(name, null, getDefaultWidth(), getDefaultLineStyle(), null, null);
    }

    public Indexed100PercentStackedLineSeriesElement(String name, Color lineColor) {
        this(name, lineColor, getDefaultWidth(), getDefaultLineStyle(), null, null);
    }

    public Indexed100PercentStackedLineSeriesElement(String name, Color lineColor, float width, LineStyle lineStyle, Marker marker, Legend legend) {
        // Width comes before lineStyle in this constructor's parameters but after it in the base
        // call. Keep the two orders in step when editing either one.
        super(name, lineColor, lineStyle, width, marker, legend);
        // The value list is made after super returns, because it needs the element itself.
        super.setValues(new Indexed100PercentStackedLineValueList(this));
    }

    public Indexed100PercentStackedLineValueList getValues() {
        // Returns the list attached in the constructor, cast to its indexed type.
        return (Indexed100PercentStackedLineValueList) super.getValues();
    }
}
