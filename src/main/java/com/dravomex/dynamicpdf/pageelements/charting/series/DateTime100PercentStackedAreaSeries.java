package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

import java.util.Calendar;

/**
 * A 100% stacked area series that uses date and time values.<br /><br/>
 *
 */
public class DateTime100PercentStackedAreaSeries extends Stacked100PercentAreaSeries
{
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Constructs a {@link DateTime100PercentStackedAreaSeries} object.
     */
    public DateTime100PercentStackedAreaSeries()
    {
        super(null, null);
    }

    /**
     * Constructs a {@link DateTime100PercentStackedAreaSeries} object.
     *
     * @param xAxis XAxis object that will be bounded with this series.
     * @param yAxis YAxis object that will be bounded with this series.
     */
    public DateTime100PercentStackedAreaSeries(final DateTimeXAxis xAxis, final PercentageYAxis yAxis)
    {
        super(xAxis, yAxis);
    }

    /**
     * Constructs a {@link DateTime100PercentStackedAreaSeries} object.
     *
     * @param xAxis  XAxis object that will be bounded with this series.
     * @param yAxis  YAxis object that will be bounded with this series.
     * @param legend Legend object that will be bounded with this series.
     */
    public DateTime100PercentStackedAreaSeries(final DateTimeXAxis xAxis, final PercentageYAxis yAxis, final Legend legend)
    {
        super(xAxis, yAxis);
        super.setLegend(legend);
    }

    /**
     * Constructs a {@link DateTime100PercentStackedAreaSeries} object without an x-axis.
     *
     * @param yAxis YAxis object that will be bounded with this series.
     */
    public DateTime100PercentStackedAreaSeries(final PercentageYAxis yAxis)
    {
        super(null, yAxis);
    }

    /**
     * Use this method to add a {@link DateTime100PercentStackedAreaSeriesElement} to this {@link DateTime100PercentStackedAreaSeries}.
     *
     * @param element {@link DateTime100PercentStackedAreaSeriesElement} to add to the {@link DateTime100PercentStackedAreaSeries}.
     */
    public void add(final DateTime100PercentStackedAreaSeriesElement element)
    {
        super.addElement(element);
    }

    /**
     * Fetches the stacked series element at the specified index.
     *
     * @param index Index to retrieve the item from
     * @return A DateTime100PercentStacked*SeriesElement
     */
    public DateTime100PercentStackedAreaSeriesElement getStackedSeriesElement(final int index)
    {
        return (DateTime100PercentStackedAreaSeriesElement) super.getElement(index);
    }

    /**
     * Gets the {@link DateTimeXAxis} object associated with this {@link DateTime100PercentStackedAreaSeries}.
     *
     * @return {@link DateTimeXAxis} object associated with this {@link DateTime100PercentStackedAreaSeries}.
     */
    public DateTimeXAxis getXAxis()
    {
        return (DateTimeXAxis) super.getXAxis2();
    }

    /**
     * Gets the {@link PercentageYAxis} object associated with this {@link DateTime100PercentStackedAreaSeries}.
     *
     * @return {@link PercentageYAxis} object associated with this {@link DateTime100PercentStackedAreaSeries}.
     */
    public PercentageYAxis getYAxis()
    {
        return (PercentageYAxis) super.getYAxis2();
    }

    /**
     * Gets the latest date recorded for the {@link DateTime100PercentStackedAreaSeries}.
     * <p/>
     * This method is only used for internal calculation.
     *
     * @return {@link Calendar} representing the latest date of the {@link DateTime100PercentStackedAreaSeries}.
     */
    @Override
    public Calendar getMaxDate()
    {
        return maxDate;
    }

    /**
     * Records a date, keeping the latest one for the {@link DateTime100PercentStackedAreaSeries}.
     * <p/>
     * This method is only used for internal calculation.
     *
     * @param minDate The date to record.
     */
    @Override
    public void setMaxDate(final Calendar minDate)
    {
        if (maxDate == null)
        {
            maxDate = minDate;
            return;
        }
        if (minDate.after(maxDate))
        {
            maxDate = minDate;
        }
    }

    /**
     * Gets the earliest date recorded for the {@link DateTime100PercentStackedAreaSeries}.
     * <p/>
     * This method is only used for internal calculation.
     *
     * @return {@link Calendar} representing the earliest date of the {@link DateTime100PercentStackedAreaSeries}.
     */
    @Override
    public Calendar getMinDate()
    {
        return minDate;
    }

    /**
     * Records a date, keeping the earliest one for the {@link DateTime100PercentStackedAreaSeries}.
     * <p/>
     * This method is only used for internal calculation.
     *
     * @param maxDate The date to record.
     */
    @Override
    public void setMinDate(final Calendar maxDate)
    {
        if (minDate == null)
        {
            minDate = maxDate;
            return;
        }
        if (maxDate.before(minDate))
        {
            minDate = maxDate;
        }
    }
}
