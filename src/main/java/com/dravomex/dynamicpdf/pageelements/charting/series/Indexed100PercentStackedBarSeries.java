/*
 * Provides a 100% stacked bar series on a percentage x axis and an indexed y axis. Elements are
 * added and read back through typed wrappers around the base class's element list. Each axis
 * getter casts what the base class's untyped getter returns.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;

/**
 * A 100% stacked bar series whose values are placed by index.
 */
public class Indexed100PercentStackedBarSeries extends Stacked100PercentBarSeries {
    public Indexed100PercentStackedBarSeries() {
        // The no-argument form passes null for both axes.
        super(null, null);
    }

    public Indexed100PercentStackedBarSeries(PercentageXAxis xAxis, IndexedYAxis yAxis) {
        super(xAxis, yAxis);
    }

    public Indexed100PercentStackedBarSeries(PercentageXAxis xAxis, IndexedYAxis yAxis, Legend legend) {
        super(xAxis, yAxis);
        // The legend is set after the base constructor has run, and it is passed on even when it
        // is null.
        super.setLegend(legend);
    }

    public void add(Indexed100PercentStackedBarSeriesElement element) {
        super.addElement(element);
    }

    public Indexed100PercentStackedBarSeriesElement getStackedSeriesElement(int index) {
        // The cast throws ClassCastException if the stored element is of another type. An index
        // outside the list fails in the base getElement.
        return (Indexed100PercentStackedBarSeriesElement) super.getElement(index);
    }

    public PercentageXAxis getXAxis() {
        // A null axis passes through the cast as null. An axis of any other type throws
        // ClassCastException.
        return (PercentageXAxis) super.getXAxis2();
    }

    public IndexedYAxis getYAxis() {
        return (IndexedYAxis) super.getYAxis2();
    }
}
