/*
 * Builds one element of a 100% stacked column series and attaches a fresh
 * Indexed100PercentStackedColumnValueList that points back at the element. getValues exposes that
 * list in its typed form.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Indexed100PercentStackedColumnValueList;

/**
 * An element of a 100% stacked column series, its values placed by index.
 */
public class Indexed100PercentStackedColumnSeriesElement extends Stacked100PercentColumnSeriesElement {
    public Indexed100PercentStackedColumnSeriesElement(String name) {
        // Defaults to no fill color, a border width of 0, no border color and no legend.
        this(name, null, 0.0f, null, null);
    }

    public Indexed100PercentStackedColumnSeriesElement(String name, Color fillColor) {
        this(name, fillColor, 0.0f, null, null);
    }

    public Indexed100PercentStackedColumnSeriesElement(String name, Color fillColor, float borderWidth, Color borderColor, Legend legend) {
        super(name, fillColor, borderWidth, borderColor, legend);
        // The value list is created after super returns, so it receives the element it belongs to.
        super.setValues(new Indexed100PercentStackedColumnValueList(this));
    }

    public Indexed100PercentStackedColumnValueList getValues() {
        return (Indexed100PercentStackedColumnValueList) super.getValues();
    }
}
