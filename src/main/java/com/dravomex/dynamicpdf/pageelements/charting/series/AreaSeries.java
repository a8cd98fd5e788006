package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

/**
 * Abstract base class for all area series which is derived from {@link LegendXYSeries}.<br /><br/>
 *
 */
public abstract class AreaSeries extends LegendXYSeries
{
    private Marker marker;
    private AreaValueList values;
    private ValuePositionDataLabel dataLabel;
    private String valueFormat;
    private static final String defaultFormat = decode(72, toChars(""));

    /**
     * Constructs an {@link AreaSeries} object.
     *
     * @param columnSeriesName Name of the series
     */
    AreaSeries(final String columnSeriesName, final XAxis xAxis, final NumericYAxis yAxis, final Color color, final Marker marker, final Legend legend)
    {
        super(columnSeriesName, xAxis, yAxis, color);
        this.valueFormat = AreaSeries.defaultFormat;
        super.setDrawBehindAxis(true);
        if (legend != null)
        {
            super.setLegend(legend);
        }
        this.marker = marker;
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

    /**
     * Fetches the data label for this series.
     *
     * @return Data label for this series
     */
    public ValuePositionDataLabel getDataLabel()
    {
        return this.dataLabel;
    }

    /**
     * Sets the data label for this series.
     *
     * @param dataLabel Data label for this series
     */
    public void setDataLabel(final ValuePositionDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }

    /**
     * Sets the marker to be displayed at each intersection point on this series.
     *
     * @param marker Marker to be displayed at each intersection point on this series
     */
    public void setMarker(final Marker marker)
    {
        this.marker = marker;
    }

    /**
     * Fetches the marker which is displayed at each intersection point on this series.
     *
     * @return Marker which is displayed at each intersection point on this series
     */
    public Marker getMarker()
    {
        return this.marker;
    }

    /**
     * Fetches the values in this series.
     *
     * @return Values in this series
     */
    public AreaValueList getValues()
    {
        return this.values;
    }

    void setValues(final AreaValueList values)
    {
        this.values = values;
    }

    /**
     * Draws the data labels of this series. This method is only used internally and should not be used.
     *
     * @param pageWriter The page writer
     */
    @Override
    public void drawInFront(final PageWriter pageWriter)
    {
        this.values.writeDataLabels(pageWriter);
    }

    /**
     * Draws the area of this series. This method is only used internally and should not be used.
     *
     * @param pageWriter The page writer
     */
    @Override
    public void drawBehind(final PageWriter pageWriter)
    {
        if (this.values.size() > 0)
        {
            this.values.updateValues();
            this.values.createPlotValues();
            this.values.write(pageWriter);
        }
    }

    int getPointCount()
    {
        return this.values.size();
    }

    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 'm';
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
                    key = 52;
                    break;
                }
                case 1:
                {
                    key = 87;
                    break;
                }
                case 2:
                {
                    key = 109;
                    break;
                }
                case 3:
                {
                    key = 32;
                    break;
                }
                case 4:
                {
                    key = 19;
                    break;
                }
                case 5:
                {
                    key = 77;
                    break;
                }
                default:
                {
                    key = 109;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
