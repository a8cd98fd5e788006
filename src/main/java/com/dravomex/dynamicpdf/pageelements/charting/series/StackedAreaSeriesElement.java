/*
 * Holds one element of a stacked area series: its value list, an optional marker and a
 * value-position data label. The series calls drawValuesAt to fill the area and drawValues to draw
 * labels. Both forward to the value list, which has to be set through setValues first.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedAreaValueList;

import java.util.ArrayList;

public abstract class StackedAreaSeriesElement extends StackedSeriesElement
{
	private Marker marker;

    private StackedAreaValueList values;

    private ValuePositionDataLabel dataLabel;

    /**
     * The value list is not assigned here and stays null until setValues is called.
     */
    StackedAreaSeriesElement(String legendLabel, Color color, Marker marker, Legend legend) {
        super(legendLabel, color, legend);

        this.marker = marker;
    }
	
    public void setMarker(Marker value)
    {
        marker = value;
    }

    public Marker getMarker()
    {
        return marker;
    }

    public ValuePositionDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public void setDataLabel(ValuePositionDataLabel value)
    {
        dataLabel = value;
    }

    public StackedAreaValueList getValues()
    {
        return values;
    }

    void setValues(StackedAreaValueList newVal)
    {
        values = newVal;
    }

    void drawValues(PageWriter pageWriter, float[] i)
    {
        this.values.drawLabels(pageWriter, i);
    }

    /**
     * Passes drawArea the plot area from the base class and the previous element chosen by the
     * series, which is null for the first element. The totals, the index and the element list go
     * with them.
     */
    void drawValuesAt(PageWriter pageWriter, StackedAreaSeriesElement prevT, 
    	float[] stackedValue, int index, ArrayList collection)
    {
        this.values.drawArea(pageWriter, super.getPlotArea(), prevT,
        	stackedValue, index, collection);
    }
	
}
