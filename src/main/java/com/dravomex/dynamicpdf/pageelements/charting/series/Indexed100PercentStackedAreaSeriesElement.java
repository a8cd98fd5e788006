package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.Indexed100PercentStackedAreaValueList;

/**
 * Represents one element in an Indexed100PercentStackedAreaSeries.
 */
public class Indexed100PercentStackedAreaSeriesElement extends Stacked100PercentAreaSeriesElement {
    /**
     * The minimum starts high and the maximum starts low, so the first value replaces each. Before
     * any value arrives, getMinValue exceeds getMaxValue.
     */
    private float minValue = 2.1474836E09F;
    private float maxValue = -2.1474836E09F;

    /**
     * Creates a new instance of the {@link Indexed100PercentStackedAreaSeriesElement Indexed100PercentStackedAreaSeriesElement} class.
     */
    public Indexed100PercentStackedAreaSeriesElement(String name) {
        // Fill color, marker and legend are all left null.
        this(name, null, null, null);
    }

    /**
     * Creates a new instance of the {@link Indexed100PercentStackedAreaSeriesElement Indexed100PercentStackedAreaSeriesElement} class with the specified fill color.
     */
    public Indexed100PercentStackedAreaSeriesElement(String name, Color fillColor) {
        this(name, fillColor, null, null);
    }

    /**
     * Creates a new instance of the {@link Indexed100PercentStackedAreaSeriesElement Indexed100PercentStackedAreaSeriesElement} class with the specified fill color and a marker style.
     */
    public Indexed100PercentStackedAreaSeriesElement(String name, Color fillColor, Marker marker) {
        this(name, fillColor, marker, null);
    }

    /**
     * Creates a new instance of the {@link Indexed100PercentStackedAreaSeriesElement Indexed100PercentStackedAreaSeriesElement} class with the specified fill color and legend.
     */
    public Indexed100PercentStackedAreaSeriesElement(String name, Color fillColor, Legend legend) {
        this(name, fillColor, null, legend);
    }

    /**
     * Creates a new instance of the {@link Indexed100PercentStackedAreaSeriesElement Indexed100PercentStackedAreaSeriesElement} class with the specified fill color and a marker style.
     */
    public Indexed100PercentStackedAreaSeriesElement(String name, Color fillColor, Marker marker, Legend legend) {
        super(name, fillColor, marker, legend);
        // The value list holds a reference to this element, so it can only be created after super
        // returns.
        super.setValues(new Indexed100PercentStackedAreaValueList(this));
    }

    /**
     * Gets maxValue.
     */
    public float getMaxValue() {
        return this.maxValue;
    }

    /**
     * Extends maxValue.
     */
    public void extendMaxValue(float value) {
        // Only a strictly greater value replaces the bound. A NaN compares false and is ignored.
        if (value > this.maxValue) {
            this.maxValue = value;
        }
    }

    /**
     * Gets minValue.
     */
    public float getMinValue() {
        return this.minValue;
    }

    /**
     * Extends minValue.
     */
    public void extendMinValue(float value) {
        // Only a strictly smaller value replaces the bound. NaN is ignored, and so is any value
        // not below the starting minimum.
        if (value < this.minValue) {
            this.minValue = value;
        }
    }

    /**
     * Returns the object managing the values for this series element and any associated tool tips.
     */
    public Indexed100PercentStackedAreaValueList getValues() {
        // This throws ClassCastException if the value list was replaced by one of another type.
        return (Indexed100PercentStackedAreaValueList) super.getValues2();
    }
}
