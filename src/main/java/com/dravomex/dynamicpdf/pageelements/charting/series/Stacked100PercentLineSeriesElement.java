/*
 * Holds one element of a 100 percent stacked line series: its value list, its line appearance
 * (style, width, cap and join), an optional marker and a percentage data label. The series calls
 * drawValuesAt to draw the line and drawValues to draw labels. Both forward the series' per-point
 * totals to the value list, which has to be set through setValues before either call.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentLineValueList;

import java.util.ArrayList;

public class Stacked100PercentLineSeriesElement extends Stacked100PercentSeriesElement
{
	/**
	 * Class-wide defaults exposed through package-private getters; the constructor uses the width
	 * and style passed to it, not these.
	 */
	private static float defaultWidth = 1;
    private static LineStyle defaultLineStyle = LineStyle.getSolid();

    private Stacked100PercentLineValueList values;
    private LineStyle lineStyle;
    private float width;
    /**
     * Cap and join start as butt and miter and change only through their setters.
     */
    private LineCap lineCap = LineCap.BUTT;
    private LineJoin lineJoin = LineJoin.MITER;
    private Marker marker;

    private PercentageDataLabel dataLabel;

    /**
     * The value list is not assigned here; it stays null until setValues is called, so
     * getValueCount and drawing need setValues first.
     */
    Stacked100PercentLineSeriesElement(String legendLabel, Color color, LineStyle style, float width, Marker marker, Legend legend)
    {
        super(legendLabel, color, legend);

        lineStyle = style;
        this.width = width;
        this.marker = marker;
    }
	
    static float getDefaultWidth()
    {
        return defaultWidth;
    }

    static LineStyle getDefaultLineStyle()
    {
        return defaultLineStyle;
    }

    public void setMarker(Marker value)
    {
        marker = value;
    }

    public Marker getMarker()
    {
        return marker;
    }

    public PercentageDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public void setDataLabel(PercentageDataLabel value)
    {
        dataLabel = value;
    }

    /**
     * Returns the number of entries in the value list, 0 when it is empty.
     */
    int getValueCount()
    {
        if (values.size() == 0)
            return 0;
        else
            return values.size();
    }

    public void setLineCap(LineCap value)
    {
        lineCap = value;
    }

    public LineCap getLineCap()
    {
        return lineCap;
    }

    public void setLineJoin(LineJoin value)
    {
        lineJoin = value;
    }

    public LineJoin getLineJoin()
    {
        return lineJoin;
    }

    public void setWidth(float value)
    {
        width = value;
    }

    public float getWidth()
    {
        return width;
    }

    public void setLineStyle(LineStyle value)
    {
        lineStyle = value;
    }

    public LineStyle getLineStyle()
    {
        return lineStyle;
    }

    public Stacked100PercentLineValueList getValues()
    {
        return values;
    }

    void setValues(Stacked100PercentLineValueList newVal)
    {
        values = newVal;
    }

    /**
     * Hands label drawing to the value list along with the per-point totals computed by the
     * series.
     */
    void drawValues(PageWriter pageWriter, float[] i)
    {
        this.values.drawLabels(pageWriter, i);
    }

    /**
     * Hands line drawing to the value list, giving it this element's index in the series and the
     * series' element list along with the totals.
     */
    void drawValuesAt(PageWriter pageWriter, float[] stackedValue, int index, 
            ArrayList collection)
    {
        this.values.drawLine(pageWriter, stackedValue, index, collection);
    }
	
}
