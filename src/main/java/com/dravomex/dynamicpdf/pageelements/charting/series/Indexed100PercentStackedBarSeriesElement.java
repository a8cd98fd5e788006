/*
 * Builds one element of a 100% stacked bar series and gives it its own
 * Indexed100PercentStackedBarValueList, which holds a reference to the element. getValues returns
 * that list through a cast.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Indexed100PercentStackedBarValueList;

/**
 * An element of a 100% stacked bar series, its values placed by index.
 */
public class Indexed100PercentStackedBarSeriesElement extends Stacked100PercentBarSeriesElement {
    public Indexed100PercentStackedBarSeriesElement(String name) {
        // Defaults to no fill color, a border width of 0, no border color and no legend.
        this(name, null, 0.0f, null, null);
    }

    public Indexed100PercentStackedBarSeriesElement(String name, Color fillColor) {
        this(name, fillColor, 0.0f, null, null);
    }

    public Indexed100PercentStackedBarSeriesElement(String name, Color fillColor, float borderWidth, Color borderColor, Legend legend) {
        super(name, fillColor, borderWidth, borderColor, legend);
        // The value list is made only after the base constructor returns, because it is handed
        // this as its owning element.
        super.setValues(new Indexed100PercentStackedBarValueList(this));
    }

    public Indexed100PercentStackedBarValueList getValues() {
        return (Indexed100PercentStackedBarValueList) super.getValues();
    }
}
