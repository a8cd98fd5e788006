/*
 * Holds one rectangular region of a chart: its series, its x and y axis lists, and its top and
 * bottom title lists. draw runs the whole pipeline in a fixed order: fill the background, link
 * axes when auto layout is off, lay out the axes, measure spans across every axis, draw titles,
 * axis lines, series, y titles and x labels. The measure methods write the spacing fields, and the
 * spacing getters and drawTitles read them, so measuring must run before titles are drawn. xAxis
 * and yAxis hold the current axis, set by addXAxis and addYAxis or by the assignDefault methods.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesList;

public class PlotArea
{

    private SeriesList series;
    private XAxisList xAxes;
    private YAxisList yAxes;
    /**
     * Null until setChart runs; PlotAreaList calls it right after construction.
     */
    private Chart chart;

    private TitleList topTitles;
    private TitleList bottomTitles;

    /**
     * Position and size of the area, used for the background fill; PlotAreaList.layoutAreas and
     * drawAreas may overwrite them.
     */
    private float x;
    private float y;
    private float width;
    private float height;

    private Color backgroundColor;

    /**
     * Defaults to true.
     */
    private boolean clipToPlotArea = true;

    private float topMargin;
    private float bottomMargin;

    /**
     * Largest spacing found across all x axes, reset to zero and recomputed on each measure call
     * during draw.
     */
    private float xAxisTopSpace;
    private float xAxisLeftSpace;
    private float xAxisRightSpace;
    private float xAxisBottomSpace;

    private float yAxisTopSpace;
    private float yAxisBottomSpace;

    /**
     * Current axes: the last one added or the list default; when null, resolveXAxis and
     * resolveYAxis fall back to the first axis in the list.
     */
    private YAxis yAxis;
    private XAxis xAxis;

    /**
     * Package-private; each axis and series list is built with this area as its owner.
     */
    PlotArea(float x, float y, float width, float height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        this.series = new SeriesList(this);
        this.xAxes = new XAxisList(this);
        this.yAxes = new YAxisList(this);

        this.bottomTitles = new TitleList(this.getChart());
        this.topTitles = new TitleList(this.getChart());
    }

  
    // -------------------------------------------------
    // Basic properties
    // -------------------------------------------------

    public float getX()
    {
        return x;
    }

    public void setX(float value)
    {
        x = value;
    }

    public float getY()
    {
        return y;
    }

    public void setY(float value)
    {
        y = value;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float value)
    {
        width = value;
    }

    public float getHeight()
    {
        return height;
    }

    public void setHeight(float value)
    {
        height = value;
    }

  
    // -------------------------------------------------
    // Collections
    // -------------------------------------------------

    public SeriesList getSeries()
    {
        return series;
    }

    public XAxisList getXAxes()
    {
        return xAxes;
    }

    public YAxisList getYAxes()
    {
        return yAxes;
    }

    public Chart getChart()
    {
        return chart;
    }

    /**
     * Also pushes the chart into both title lists, because the title lists are created in the
     * constructor before any chart is known.
     */
    void setChart(Chart value)
    {
        chart = value;

        topTitles.setChart(value);
        bottomTitles.setChart(value);
    }

  
    // -------------------------------------------------
    // Appearance
    // -------------------------------------------------

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(Color value)
    {
        backgroundColor = value;
    }

    public TitleList getTopTitles()
    {
        return topTitles;
    }

    public TitleList getBottomTitles()
    {
        return bottomTitles;
    }

    public boolean getClipToPlotArea()
    {
        return clipToPlotArea;
    }

    public void setClipToPlotArea(boolean value)
    {
        clipToPlotArea = value;
    }

  
    // -------------------------------------------------
    // Axis resolution
    // -------------------------------------------------

    public XAxis resolveXAxis()
    {
        // An explicitly current axis wins over the first axis of the list.
        if (xAxis != null)
            return xAxis;

        return xAxes.getFirstAxis();
    }

    public YAxis resolveYAxis()
    {
        if (yAxis != null)
            return yAxis;

        return yAxes.getFirstAxis();
    }

    /**
     * Makes the axis current as well as appending it, so after two calls the second axis is the
     * current one.
     */
    public void addXAxis(XAxis axis)
    {
        xAxis = axis;
        xAxes.add(axis);
    }

    public void addYAxis(YAxis axis)
    {
        yAxis = axis;
        yAxes.add(axis);
    }

  
    // -------------------------------------------------
    // Spacing helpers
    // -------------------------------------------------

    float getTopTitleOffset()
    {
        return xAxisTopSpace + xAxisLeftSpace;
    }

    float getBottomTitleOffset()
    {
        return xAxisBottomSpace + xAxisRightSpace;
    }

    float getXAxisLeftSpace()
    {
        return xAxisLeftSpace;
    }

    float getXAxisRightSpace()
    {
        return xAxisRightSpace;
    }

    float getXAxisTopSpace()
    {
        return xAxisTopSpace;
    }

    float getXAxisBottomSpace()
    {
        return xAxisBottomSpace;
    }

    float getYAxisTopSpace()
    {
        return yAxisTopSpace;
    }

    float getYAxisBottomSpace()
    {
        return yAxisBottomSpace;
    }

  
    // -------------------------------------------------
    // Default axis assignment
    // -------------------------------------------------

    public XAxis getXAxis()
    {
        return xAxis;
    }

    public YAxis getYAxis()
    {
        return yAxis;
    }

    /**
     * Overwrites any axis set through addXAxis with the list's default.
     */
    void assignDefaultXAxis()
    {
        xAxis = xAxes.getDefaultAxis();
    }

    void assignDefaultYAxis()
    {
        yAxis = yAxes.getDefaultAxis();
    }

  
    // -------------------------------------------------
    // Axis measurement
    // -------------------------------------------------

    void measureYAxes()
    {
        // Reset first so values from an earlier draw cannot leak into this one. Each axis
        // contributes its left label plus left title space, and the maximum is kept. For example,
        // axes with 10+5 and 8+12 give yAxisTopSpace 20.
        yAxisTopSpace = 0;
        yAxisBottomSpace = 0;

        for (int i = 0; i < yAxes.size(); i++)
        {
            YAxis yAxis = yAxes.getYAxis(i);

            float leftTitleLeftLabelSpace =
                    yAxis.getLeftLabelSpace() +
                            yAxis.getLeftTitleSpace();

            if (yAxisTopSpace < leftTitleLeftLabelSpace)    
                yAxisTopSpace = leftTitleLeftLabelSpace;
            
            float rightTitleRightLabelSpace =
                    yAxis.getRightLabelSpace() +
                            yAxis.getRightTitleSpace();

            if (yAxisBottomSpace < rightTitleRightLabelSpace)
                yAxisBottomSpace = rightTitleRightLabelSpace;

            // With the evaluation flag on, only the first y axis is measured.
            if (PlotAreaElement.getEvaluationMode())
                break;
        }
    }

    /**
     * Takes the maximum top and bottom title space over the x axes.
     */
    void measureXAxisVerticalSpans()
    {
        xAxisTopSpace = 0;
        xAxisBottomSpace = 0;

        for (int i = 0; i < xAxes.size(); i++)
        {
            XAxis xAxis = xAxes.getXAxis(i);

            float topTitleSpace =
                    xAxis.getTopTitleSpace();

            if (xAxisTopSpace < topTitleSpace)
                xAxisTopSpace = topTitleSpace;

            float bottomTitleSpace =
                    xAxis.getBottomTitleSpace();

            if (xAxisBottomSpace < bottomTitleSpace)
                xAxisBottomSpace = bottomTitleSpace;

            if (PlotAreaElement.getEvaluationMode())
                break;
        }
    }

    /**
     * Takes the maximum top and bottom label space over the x axes into the left and right span
     * fields.
     */
    void measureXAxisHorizontalSpans()
    {
        xAxisLeftSpace = 0;
        xAxisRightSpace = 0;
       
        for (int i = 0; i < xAxes.size(); i++)
        {
            XAxis xAxis = xAxes.getXAxis(i);

            float topLabelSpace =
                    xAxis.getTopLabelSpace();

            if (xAxisLeftSpace < topLabelSpace)
                xAxisLeftSpace = topLabelSpace;

            float bottomLabelSpace =
                    xAxis.getBottomLabelSpace();

            if (xAxisRightSpace < bottomLabelSpace)
                xAxisRightSpace = bottomLabelSpace;

            if (PlotAreaElement.getEvaluationMode())
                break;
        }
    }

  
    // -------------------------------------------------
    // Drawing pipeline
    // -------------------------------------------------

    public void draw(PageWriter writer)
    {
        // Fills the background first so everything drawn afterwards lies on top of it.
        if (backgroundColor != null)
        {
           writer.setGraphicsMode();
           writer.setFillColor(backgroundColor);
           writer.write_re(x,y,width,height);
           writer.write_f();
        }

        // Only without auto layout do the series link to their axes here, and the default axes are
        // reassigned.
        if (!chart.getAutoLayout())
        {
            series.linkAxes();
            assignDefaultYAxis();
            assignDefaultXAxis();
        }

        // Axes are laid out before the measure calls read each axis's label and title spaces.
        yAxes.layoutAxes();
        xAxes.layoutAxes();

        measureYAxes();
        measureXAxisVerticalSpans();
        measureXAxisHorizontalSpans();

        // Titles depend on the offsets just measured, so this call must stay after the three
        // measure calls.
        drawTitles(writer);

        // The draw order sets stacking: axis lines and x axes lie beneath the series, while y
        // titles and x labels are painted over them.
        yAxes.drawLines(writer);
        xAxes.writeAxes(writer);

        series.draw(writer);

        yAxes.drawTitles(writer);

        xAxes.writeLabels(writer);
    }

    /**
     * Top titles are drawn in reverse order with no alignment, and bottom titles in forward order
     * aligned left; each list is shifted by its offset getter.
     */
    private void drawTitles(PageWriter writer)
    {
        if (topTitles != null)
        {
            topTitles.drawTitlesReversed(writer, this, DataLabelAlign2.NONE, getTopTitleOffset());
        }

        if (bottomTitles != null)
        {
            bottomTitles.drawTitlesForward(writer, this, DataLabelAlign2.LEFT, getBottomTitleOffset());
        }
    }
}
