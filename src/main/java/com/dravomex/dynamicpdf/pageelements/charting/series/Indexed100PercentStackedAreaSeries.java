package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

/**
 * Represents an area overlap plot in which all series elements to maintain a value of 100%.
 */
public class Indexed100PercentStackedAreaSeries extends Stacked100PercentAreaSeries {
    /**
     * The minimum starts high and the maximum starts low, so the first value passed in replaces
     * each. Until then getMinValue is greater than getMaxValue.
     */
    private float minValue = 2.1474836E09F;
    private float maxValue = -2.1474836E09F;

    /**
     * Creates a new instance of the {@link Indexed100PercentStackedAreaSeries Indexed100PercentStackedAreaSeries} class.
     */
    public Indexed100PercentStackedAreaSeries() {
        // Both axes are null, so the typed getters return null until axes are assigned.
        super(null, null);
    }

    /**
     * Creates a new instance of the {@link Indexed100PercentStackedAreaSeries Indexed100PercentStackedAreaSeries} class.
     */
    public Indexed100PercentStackedAreaSeries(PercentageYAxis yAxis) {
        super(null, yAxis);
    }

    /**
     * Creates a new instance of the {@link Indexed100PercentStackedAreaSeries Indexed100PercentStackedAreaSeries} class.
     */
    public Indexed100PercentStackedAreaSeries(IndexedXAxis xAxis, PercentageYAxis yAxis) {
        super(xAxis, yAxis);
    }

    /**
     * Creates a new instance of the {@link Indexed100PercentStackedAreaSeries Indexed100PercentStackedAreaSeries} class.
     */
    public Indexed100PercentStackedAreaSeries(IndexedXAxis xAxis, PercentageYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is set after construction because the two-argument super constructor takes
        // none.
        super.setLegend(legend);
    }

    /**
     * Returns the StackedAreaSeriesElement at the specified index.
     */
    public Indexed100PercentStackedAreaSeriesElement getStackedSeriesElement(int index) {
        return (Indexed100PercentStackedAreaSeriesElement) super.getElement(index);
    }

    /**
     * Returns a reference to the yAxis associated with this Indexed100PercentStackedAreaSeries.
     */
    public PercentageYAxis getYAxis() {
        // This throws ClassCastException if the stored Y axis is not a PercentageYAxis.
        return (PercentageYAxis) super.getYAxis2();
    }

    /**
     * Returns a reference to the xAxis associated with this Indexed100PercentStackedAreaSeries.
     */
    public IndexedXAxis getXAxis() {
        return (IndexedXAxis) super.getXAxis2();
    }

    /**
     * Adds the element to the Element collection.
     */
    public void add(Indexed100PercentStackedAreaSeriesElement element) {
        super.addElement(element);
    }

    /**
     * Gets maxValue.
     */
    @Override
    public float getMaxValue() {
        return this.maxValue;
    }

    /**
     * Updates the MaxValue value of the series.
     */
    @Override
    public void updateMax(float value) {
        // A NaN value fails the comparison and is never recorded. A value equal to the current
        // maximum leaves it as is.
        if (value > this.maxValue) {
            this.maxValue = value;
        }
    }

    /**
     * Gets minValue.
     */
    @Override
    public float getMinValue() {
        return this.minValue;
    }

    /**
     * Updates the MinValue value of the series.
     */
    @Override
    public void updateMin(float value) {
        // Values at or above the starting minimum never lower it. For example, passing
        // 2.1474836E09F leaves the minimum at its start value.
        if (value < this.minValue) {
            this.minValue = value;
        }
    }
}
