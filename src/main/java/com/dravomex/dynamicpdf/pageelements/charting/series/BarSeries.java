package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;

/**
 * Abstract base class for all bar series which is derived from {@link LegendXYSeries}.<br /><br/>
 *
 */
public abstract class BarSeries extends LegendXYSeries
{
    private float borderWidth;
    private Color borderColor;
    private int seriesIndex;
    private BarValueList values;
    private BarColumnValuePositionDataLabel dataLabel;
    private String valueFormat;
    private static final String defaultFormat = decode(8, toChars(""));

    /**
     * Constructs an {@link BarSeries} object.
     */
    BarSeries(final String barSeriesName, final NumericXAxis xAxis, final YAxis yAxis, final Color color, final float borderWidth, final Color borderColor, final Legend legend)
    {
        super(barSeriesName, xAxis, yAxis, color);
        this.borderWidth = 1;
        this.valueFormat = BarSeries.defaultFormat;
        super.setDrawBehindAxis(true);
        if (legend != null)
        {
            super.setLegend(legend);
        }
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * Fetches the border width for all the bars in this series.
     *
     * @return Border width for all the bars in this series
     */
    public float getBorderWidth()
    {
        return this.borderWidth;
    }

    /**
     * Sets the border width for all the bars in this series.
     *
     * @param borderWidth Border width for all the bars in this series
     */
    public void setBorderWidth(final float borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    /**
     * Fetches the border color for all the bars in this series.
     *
     * @return Border color for all the bars in this series
     */
    public Color getBorderColor()
    {
        return this.borderColor;
    }

    /**
     * Sets the border color for all the bars in this series.
     *
     * @param borderColor Border color for all the bars in this series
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

    BarValueList getValues()
    {
        return this.values;
    }

    void setValues(final BarValueList barValues)
    {
        this.values = barValues;
    }

    void setSeriesIndex(final int barSeriesIndex)
    {
        this.seriesIndex = barSeriesIndex;
    }

    /**
     * Draws the bars of this series. This method is only used internally and should not be used.
     *
     * @param pageWriter The page writer
     */
    @Override
    public void drawBehind(final PageWriter pageWriter)
    {
        this.values.computeValues();
        final int seriesCount = (this instanceof DateTimeBarSeries) ? this.getPlotArea().getSeries().getDateTimeBarCount() : this.getPlotArea().getSeries().getIndexedBarCount();
        this.values.drawBars(pageWriter, this.seriesIndex, seriesCount);
    }

    /**
     * Draws the values of this series. This method is only used internally and should not be used.
     *
     * @param pageWriter The page writer
     */
    @Override
    public void drawInFront(final PageWriter pageWriter)
    {
        this.values.drawValues(pageWriter);
    }

    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 'A';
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
                    key = 44;
                    break;
                }
                case 1:
                {
                    key = 56;
                    break;
                }
                case 2:
                {
                    key = 103;
                    break;
                }
                case 3:
                {
                    key = 79;
                    break;
                }
                case 4:
                {
                    key = 37;
                    break;
                }
                case 5:
                {
                    key = 117;
                    break;
                }
                default:
                {
                    key = 65;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
