package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTime100PercentStackedAreaValueList;

import java.util.Calendar;

/**
 * An element of a {@link DateTime100PercentStackedAreaSeries}.<br /><br/>
 *
 */
public class DateTime100PercentStackedAreaSeriesElement extends Stacked100PercentAreaSeriesElement
{
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * Constructs a {@link DateTime100PercentStackedAreaSeriesElement} object.
     *
     * @param name String representing the name of the {@link DateTime100PercentStackedAreaSeriesElement}.
     */
    public DateTime100PercentStackedAreaSeriesElement(final String name)
    {
        this(name, null, null, null);
    }

    /**
     * Constructs a {@link DateTime100PercentStackedAreaSeriesElement} object.
     *
     * @param name  String representing the name of the {@link DateTime100PercentStackedAreaSeriesElement}.
     * @param color {@link Color} of the element.
     */
    public DateTime100PercentStackedAreaSeriesElement(final String name, final Color color)
    {
        this(name, color, null, null);
    }

    /**
     * Constructs a {@link DateTime100PercentStackedAreaSeriesElement} object.
     *
     * @param name   String representing the name of the {@link DateTime100PercentStackedAreaSeriesElement}.
     * @param color  {@link Color} of the element.
     * @param legend {@link Legend} object associated with the element.
     */
    public DateTime100PercentStackedAreaSeriesElement(final String name, final Color color, final Legend legend)
    {
        this(name, color, null, legend);
    }

    /**
     * Constructs a {@link DateTime100PercentStackedAreaSeriesElement} object.
     *
     * @param name   String representing the name of the {@link DateTime100PercentStackedAreaSeriesElement}.
     * @param color  {@link Color} of the element.
     * @param marker {@link Marker} to display at each point.
     */
    public DateTime100PercentStackedAreaSeriesElement(final String name, final Color color, final Marker marker)
    {
        this(name, color, marker, null);
    }

    /**
     * Constructs a {@link DateTime100PercentStackedAreaSeriesElement} object.
     *
     * @param name   String representing the name of the {@link DateTime100PercentStackedAreaSeriesElement}.
     * @param color  {@link Color} of the element.
     * @param marker {@link Marker} to display at each point.
     * @param legend {@link Legend} object associated with the element.
     */
    public DateTime100PercentStackedAreaSeriesElement(final String name, final Color color, final Marker marker, final Legend legend)
    {
        super(name, color, marker, legend);
        setValues(new DateTime100PercentStackedAreaValueList(this));
    }

    /**
     * Gets the latest date recorded for the {@link DateTime100PercentStackedAreaSeriesElement}.
     * <p/>
     * This method is only used for internal calculation.
     *
     * @return {@link Calendar} representing the latest date of the {@link DateTime100PercentStackedAreaSeriesElement}.
     */
    @Override
    public Calendar getMaxDate()
    {
        return maxDate;
    }

    /**
     * Records a date, keeping the latest one for the {@link DateTime100PercentStackedAreaSeriesElement}.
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
     * Gets the earliest date recorded for the {@link DateTime100PercentStackedAreaSeriesElement}.
     * <p/>
     * This method is only used for internal calculation.
     *
     * @return {@link Calendar} representing the earliest date of the {@link DateTime100PercentStackedAreaSeriesElement}.
     */
    @Override
    public Calendar getMinDate()
    {
        return minDate;
    }

    /**
     * Records a date, keeping the earliest one for the {@link DateTime100PercentStackedAreaSeriesElement}.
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

    /**
     * Gets the {@link DateTime100PercentStackedAreaValueList} associated with this {@link DateTime100PercentStackedAreaSeriesElement}.
     *
     * @return {@link DateTime100PercentStackedAreaValueList} associated with this {@link DateTime100PercentStackedAreaSeriesElement}.
     */
    public DateTime100PercentStackedAreaValueList getValues()
    {
        return (DateTime100PercentStackedAreaValueList) getValues2();
    }
}
