/*
 * Holds the drawing settings of a line series: style, width, cap, join, marker, data label and
 * value format. It also holds the value list that subclasses attach through setValues. Drawing
 * happens in two passes. drawBehind builds and draws the line, and drawInFront draws the markers
 * and labels. Both passes read the value list without a null check, so setValues must run before
 * any drawing.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

/**
 * Base class of the line series: values joined by a line, with optional markers and data labels.
 */
public abstract class LineSeries extends LegendXYSeries
{
    /**
     * Shared by every line series. Subclass constructors read it through getDefaultWidth when no
     * width is given.
     */
    private static float defaultWidth = 1;
    /**
     * The default style is solid, returned by getDefaultLineStyle.
     */
    private static LineStyle defaultLineStyle = LineStyle.getSolid();

    /**
     * Set only through setValues, normally by a subclass constructor. It stays null until then.
     */
    private LineValueList values;
    private LineStyle lineStyle;
    private float width;
    /**
     * Butt caps and miter joins are fixed here. This class has getters for them but no setters.
     */
    private LineCap lineCap = LineCap.BUTT;
    private LineJoin lineJoin = LineJoin.MITER;
    private Marker marker;
    private ValuePositionDataLabel dataLabel;
    /**
     * The format string that setValueFormat replaces. It starts as an empty string.
     */
    private String valueFormat = "";

    LineSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color, LineStyle lineStyle, float width, Marker marker, Legend legend)
    {
        super(name, xAxis, yAxis, color);
        this.lineStyle = lineStyle;
        this.width = width;
        this.marker = marker;
        // The base draw-behind-axis flag is set to false for every line series at construction.
        super.setDrawBehindAxis(false);
        // A null legend leaves the base class's legend setting alone instead of overwriting it.
        if (legend != null)
        {
            super.setLegend(legend);
        }
    }

    static float getDefaultWidth()
    {
        return defaultWidth;
    }

    static LineStyle getDefaultLineStyle()
    {
        return defaultLineStyle;
    }

    public LineStyle getLineStyle()
    {
        return lineStyle;
    }

    public void setLineStyle(LineStyle value)
    {
        lineStyle = value;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float value)
    {
        width = value;
    }

    public LineCap getLineCap()
    {
        return lineCap;
    }

    public LineJoin getLineJoin()
    {
        return lineJoin;
    }

    public Marker getMarker()
    {
        return marker;
    }

    public void setMarker(Marker value)
    {
        marker = value;
    }

    public ValuePositionDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public void setDataLabel(ValuePositionDataLabel value)
    {
        dataLabel = value;
    }

    public String getValueFormat()
    {
        return valueFormat;
    }

    public void setValueFormat(String value)
    {
        valueFormat = value;
    }

    /**
     * Package-level access to the same field that getLineValueList exposes publicly. Subclasses
     * cast its result to their own list type.
     */
    LineValueList getValues2()
    {
        return values;
    }

    void setValues(LineValueList value)
    {
        values = value;
    }

    public LineValueList getLineValueList()
    {
        return values;
    }

    /**
     * Returns the same axis as getXAxis2, under a scale name.
     */
    public XAxis getXScale()
    {
        return getXAxis2();
    }

    public YAxis getYScale()
    {
        return getYAxis2();
    }

    @Override
    public void drawBehind(PageWriter writer)
    {
        // An empty list skips the whole pass, so no line is drawn.
        if (values.size() > 0)
        {
            // The three calls run in this order on each behind pass: populateValues, then
            // computeSegmentTypes, then drawLine.
            values.populateValues();
            values.computeSegmentTypes();
            values.drawLine(writer);
        }
    }

    @Override
    public void drawInFront(PageWriter writer)
    {
        // An empty list draws no markers and no labels.
        if (values.size() > 0)
        {
            // The markers are given the plot area and the writer, and the labels only the writer.
            values.drawMarkers(getPlotArea(), writer);
            values.drawLabels(writer);
        }
    }
}
