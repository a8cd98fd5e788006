package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

/**
 * Abstract class for all the column series which is derived from {@link LegendXYSeries}.<br /><br/>
 *
 */
public abstract class ColumnSeries extends LegendXYSeries
{
    private float borderWidth;
    private Color borderColor;
    private int seriesIndex;
    private ColumnValueList values;
    private BarColumnValuePositionDataLabel dataLabel;
    private String valueFormat;
    private static final String defaultFormat = decode(23, toChars(""));

    /**
     * Constructs a {@link ColumnSeries} object
     *
     * @param name        Name of the series
     * @param borderWidth Border width of the column
     * @param borderColor Border color of the column
     */
    ColumnSeries(final String name, final XAxis xAxis, final NumericYAxis yAxis, final Color color, final float borderWidth, final Color borderColor, final Legend legend)
    {
        super(name, xAxis, yAxis, color);
        this.borderWidth = 1;
        this.valueFormat = ColumnSeries.defaultFormat;
        super.setDrawBehindAxis(true);
        if (legend != null)
        {
            super.setLegend(legend);
        }
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * Fetches the column border width for this series.
     *
     * @return Column border width for this series
     */
    public float getBorderWidth()
    {
        return this.borderWidth;
    }

    /**
     * Sets the column border width for this series.
     *
     * @param borderWidth Column border width for this series
     */
    public void setBorderWidth(final float borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    /**
     * Fetches the column border color
     *
     * @return Column border color
     */
    public Color getBorderColor()
    {
        return this.borderColor;
    }

    /**
     * Sets the column border color
     *
     * @param borderColor Column border color
     */
    public void setBorderColor(final Color borderColor)
    {
        this.borderColor = borderColor;
    }

    /**
     * Fetches the data label for this series.
     *
     * @return Data label for this series
     */
    public BarColumnValuePositionDataLabel getDataLabel()
    {
        return this.dataLabel;
    }

    /**
     * Sets the data label for this series.
     *
     * @param dataLabel Data label for this series
     */
    public void setDataLabel(final BarColumnValuePositionDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }

    /**
     * Fetches the format used to generate value axis numbers.
     *
     * @return Format used to generate value axis numbers
     */
    public String getValueFormat()
    {
        return this.valueFormat;
    }

    /**
     * Sets the format used to generate value axis numbers.
     *
     * @param valueFormat Format used to generate value axis numbers
     */
    public void setValueFormat(final String valueFormat)
    {
        this.valueFormat = valueFormat;
    }

    ColumnValueList getValues()
    {
        return this.values;
    }

    void setValues(final ColumnValueList columnValueList)
    {
        this.values = columnValueList;
    }

    void setSeriesIndex(final int seriesIndex)
    {
        this.seriesIndex = seriesIndex;
    }

    /**
     * Draws the columns of this series. This method is only used internally and should not be used.
     *
     * @param pageWriter Writes the content stream of this page.
     */
    @Override
    public void drawBehind(final PageWriter pageWriter)
    {
        this.values.fillValues();
        final int seriesCount = (this instanceof DateTimeColumnSeries) ? this.getPlotArea().getSeries().getDateTimeColumnCount() : this.getPlotArea().getSeries().getIndexedColumnCount();
        this.values.drawValues(pageWriter, this.seriesIndex, seriesCount);
    }

    /**
     * Draws the labels of this series. This method is only used internally and should not be used.
     *
     * @param pageWriter Writes the content stream of this page.
     */
    @Override
    public void drawInFront(final PageWriter pageWriter)
    {
        this.values.drawLabels(pageWriter);
    }

    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= '/';
        }
        return chars;
    }

    private static String decode(final int seed, final char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 7)
            {
                case 0:
                {
                    key = 1;
                    break;
                }
                case 1:
                {
                    key = 99;
                    break;
                }
                case 2:
                {
                    key = 100;
                    break;
                }
                case 3:
                {
                    key = 124;
                    break;
                }
                case 4:
                {
                    key = 1;
                    break;
                }
                case 5:
                {
                    key = 95;
                    break;
                }
                default:
                {
                    key = 47;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
