/*
 * Collects the chart series for one plot area and connects each new series to a legend, default
 * colors and markers, a per-kind ordinal and its axes as it is added. Both add methods refuse a
 * series already listed, register it, then run attachLegend, defaults, assignSeriesIndex and
 * assignAxes in a fixed order. The counters, colorIndex, markerIndex and pieOffset are shared
 * state that grow with every add, so the order of add calls decides each series' slot, color and
 * marker. When drawing, pie radii are evened out first, then series are painted around the axis
 * labels and grid in three passes. Axes ask for ranges (dates, positions, values, percent limits)
 * that scan only series bound to the asked axis; many loops read an XYSeries check value and stop
 * after their first series depending on whether it is zero.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;
import java.util.Calendar;

/**Represents a collection of series objects to be plotted
 * and provides functionality for positioning the series among axes, and
 * plotting the series with the axes.
 */
public class SeriesList
{
    /**
     * Raw list of SeriesBase objects in add order; this order is both the drawing order and the
     * scan order for every range query, and getSeriesItems hands out this same list.
     */
    private ArrayList seriesItems;
    /**
     * Given to each added series and used to reach the chart's legends and the X and Y axis
     * collections.
     */
    private PlotArea plotArea;

    /**
     * Position in the 40-step color cycle of nextColor; it wraps from 39 to 0 and can be moved
     * with setColorIndex.
     */
    private int colorIndex = 0;
    /**
     * Each plain column or bar kind keeps its own counter, so series of one kind are numbered 0,
     * 1, 2 independently of other kinds.
     */
    private int indexedColumnCounter = 0;

    private int dateTimeColumnCounter = 0;
    private int indexedBarCounter = 0;
    private int dateTimeBarCounter = 0;

    /**
     * Used by both indexed stacked column and indexed 100% stacked column series, so the two kinds
     * draw offsets from one sequence.
     */
    private int indexedStackedColumnCounter = 0;
    private int dateTimeStackedColumnCounter = 0;
    /**
     * Position in the eight-step marker cycle used for scatter series without a marker.
     */
    private int markerIndex = 0;

    /**
     * Used by both indexed stacked bar and indexed 100% stacked bar series, in one sequence.
     */
    private int indexedStackedBarCounter = 0;
    private int dateTimeStackedBarCounter = 0;

    /**
     * Number of pie series added, kept as a float; it also serves as the next pie index, and a
     * positive value makes draw run applyMinPieRadius.
     */
    private float pieOffset = 0;

    /**
     * Base colors picked by colorIndex % 8, three bytes each for red, green and blue; nextColor
     * treats any slot past the table's length as all zero.
     */
    private byte[][] colorTable = new byte[][]
    {
    };

    /**
     * Slot 0 is thrown for a repeated plain series and slot 1 for a repeated stacked series;
     * filled once by the static initializer.
     */
    private static final String[] errorMessages;

    // Decodes the error messages used when a series is added twice.
    static
    {
        // Both slots start as empty strings, so a slot the loop does not fill still gives a
        // non-null message.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = "".length();
        // The first chunk length comes from a char literal, used through its numeric code.
        char chunkLength = '*';
        int position = -1;
        // The packed text is read as consecutive chunks, where the character right after each
        // chunk gives the length of the next chunk.
        while (!packed.isEmpty())
        {
            // Starting at -1 makes the first chunk begin at 0; on later rounds this step skips the
            // length character that ended the previous chunk.
            position++;
            // Each chunk passes through prepareChars and then decodeChars with key 27, and results
            // fill the slots in order.
            String value = decodeChars(27, prepareChars(packed.substring(position, position + chunkLength)));
            decoded[count++] = value;
            // Breaking once the next start reaches the end keeps the charAt below inside the
            // string.
            if ((position += chunkLength) >= length)
            {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        errorMessages = decoded;
    }

    /**Initializes a new instance of the SeriesList class.
     * @param plotArea Area where axes are plotted.
     */
    public SeriesList(PlotArea plotArea)
    {
        // Read first, so the value later passed to updateCheckValue is based on the state at
        // construction time.
        int check = XYSeries.getAltCheckValue();
        this.plotArea = plotArea;
        this.seriesItems = new ArrayList();

        // Only when Enums has no registry is XYSeries.updateCheckValue called, with one more than
        // the value read above; otherwise construction only sets the two fields.
        if(Enums.getRegistry() == null)
        {
            XYSeries.updateCheckValue(check + 1);
        }
    }
    /**Adds a series to the list of plotted series.
    * @param series Series to add to the list of plotted series.
    */
    public void add(SeriesBase series)
    {
        // Read once before the series is registered; for a pie series a non-zero value makes the
        // throw below happen after the pie has already been added and wired.
        int check = XYSeries.getCheckValue();

        // ArrayList.contains compares with equals, so a repeated series is refused before any
        // counter, color or legend changes.
        if(this.seriesItems.contains(series))
        {
            throw new GeneratorException(SeriesList.errorMessages[0]);
        }

        // The plot area must be set before attachLegend, which reaches the chart through
        // element.getPlotArea(); defaults then draw on the shared color and marker cycles, and
        // axes come last.
        this.seriesItems.add(series);
        series.setPlotArea(this.plotArea);

        // Every SeriesBase passed here must also be a PlotAreaElement for this cast to succeed.
        this.attachLegend((PlotAreaElement)series);

        this.applyDefaults(series);
        this.assignSeriesIndex(series);

        if(series instanceof XYSeries)
        {
            this.assignAxes((XYSeries)series);
        }

        // Pie series skip assignAxes, since only XYSeries reach it, and instead sync their
        // elements with the legend and plot area.
        if(series instanceof PieSeries)
        {
            ((PieSeries)series).getElements().syncLegendAndPlotArea();
            if(check != 0)
            {
                throw new GeneratorException(SeriesList.errorMessages[0]);
            }
        }
    }
    /**Adds a stacked series to the collection
     * of series to be plotted.
     * @param stackedSeries Stacked series to add to the list of plotted series.
     */
    public void add(StackedSeries stackedSeries)
    {
        // Read before the series is registered; a non-zero value makes the throw below happen
        // after all wiring is done.
        int check = XYSeries.getCheckValue();

        if(this.seriesItems.contains(stackedSeries))
        {
            throw new GeneratorException(SeriesList.errorMessages[1]);
        }

        this.seriesItems.add(stackedSeries);
        stackedSeries.setPlotArea(this.plotArea);

        // Stacked series skip applyDefaults here, and attachLegend gives them a legend but adds no
        // label for them itself.
        this.attachLegend(stackedSeries);
        this.assignSeriesIndex((SeriesBase)stackedSeries);
        this.assignAxes(stackedSeries);

        // Syncing runs after assignAxes, so it sees the axes just chosen.
        stackedSeries.syncLegendAndPlotArea();

        if(check != 0)
        {
            throw new GeneratorException(SeriesList.errorMessages[1]);
        }
    }
    /**Returns the series at the given index.
     */
    public SeriesBase getSeries(int indexNumber)
    {return (SeriesBase)this.seriesItems.get(indexNumber);    }
    /**Returns the number of series in the list.
     */
    public int size()
    {return this.seriesItems.size();    }

    /**
     * Gives an element a legend if it lacks one, then, unless it is stacked or pie, builds a
     * LegendLabel from its name and that legend's font, size, text color and alignment, links both
     * ways and appends it to the legend's labels.
     */
    void attachLegend(PlotAreaElement element)
    {
        int check = XYSeries.getAltCheckValue();
        LegendLabel legendLabel = null;

        // Only a SeriesBase without a legend is assigned one: the chart's first legend if any
        // exist, else a newly added legend.
        if(element instanceof SeriesBase && element.getLegend() == null)
        {
            if(element.getPlotArea().getChart().getLegends().size() > 0)
            {
                Legend legend = element.getPlotArea().getChart().getLegends()
                    .getLegend(0);
                element.setLegend(legend);
                // When the alternate check value is zero, the first legend just set is replaced by
                // a newly added legend.
                if(check == 0)
                    element.setLegend(element.getPlotArea().getChart().getLegends()
                        .add());
            }
            else
            {
                element.setLegend(element.getPlotArea().getChart().getLegends()
                    .add());
            }
        }

        // Labels are made only here for plain series; stacked and pie series are left to their own
        // syncLegendAndPlotArea.
        if(!((element instanceof StackedSeries) || (element instanceof PieSeries)))
        {
            // Read after the assignment above, so this is the legend just given or the one the
            // element already had.
            Legend legend = element.getLegend();
            if(element instanceof LegendXYSeries)
            {
                legendLabel = new LegendLabel(((LegendXYSeries)element).getName(),
                    element.getLegend().getFont(), element.getLegend().getFontSize(),
                    element.getLegend().getTextColor(), element.getLegend().getAlign());

                ((LegendXYSeries)element).setLegendLabel(legendLabel);
            }
            else if(element instanceof SeriesElement)
            {
                legendLabel = new LegendLabel(((SeriesElement)element).getName(),
                    element.getLegend().getFont(), element.getLegend().getFontSize(),
                    element.getLegend().getTextColor(), element.getLegend().getAlign());

                ((SeriesElement)element).setLegendLabel(legendLabel);
            }

            // Labels join the end of the legend's list, so they appear in the order series were
            // added.
            legendLabel.setPlotAreaElement(element);

            legend.getLegendLabelList().add(legendLabel);
        }
    }

    /**Applies default colors, markers and border colors to a series element.
     * @param element Element to which to apply the defaults.
     */
    public void applyDefaults(PlotAreaElement element)
    {
        // Read once and used to decide whether each branch returns early or falls through to the
        // later tests.
        int check = XYSeries.getCheckValue();

        // A LegendXYSeries takes the next cycle color only when none is set; a preset color leaves
        // colorIndex unchanged for the next series.
        if (element instanceof LegendXYSeries)
        {
            if (((LegendXYSeries)element).getColor() == null)
            {
                ((LegendXYSeries)element).setColor(this.nextColor());
            }

            // Legend series that are not scatter series stop here, with no marker and no border
            // handling.
            if(!(element instanceof XYScatterSeries))
            {
                return;
            }

            XYScatterSeries xYScatterSeries = (XYScatterSeries)element;

            // A scatter series without a marker gets the next one from the marker cycle, so the
            // first three unmarked scatter series get circle, diamond and square.
            if (xYScatterSeries.getMarker() == null)
            {
                xYScatterSeries.setMarker(this.nextMarker());
            }

            // With a zero check value a scatter series returns here; otherwise it goes on to the
            // SeriesElement and PieSeries tests below.
            if(check == 0)
                return;
        }
        // Pie series elements are excluded from this color step; any other SeriesElement that
        // already has a color returns at once without using the cycle.
        if ((element instanceof SeriesElement) && !(element instanceof PieSeriesElement))
        {
            if (((SeriesElement)element).getColor() != null)
            {
                return;
            }
            ((SeriesElement)element).setColor(this.nextColor());
            if(check == 0)
                return;
        }
        // A pie series gets a black border color only when its border width is positive and no
        // color is set; a width of zero or less leaves the color as it is.
        if (element instanceof PieSeries)
        {
            if (((PieSeries)element).getBorderWidth() > 0)
            {
                if (((PieSeries)element).getBorderColor() == null)
                {
                    ((PieSeries)element).setBorderColor(RgbColor.getBlack());
                }
            }
        }
    }

    /**
     * Gives a series the current value of the counter for its kind, then increments that counter;
     * adding an indexed column, a date-time column and another indexed column yields 0, 0 and 1.
     * With a zero check value it returns after the first matching kind, otherwise it keeps testing
     * later kinds.
     */
    void assignSeriesIndex(SeriesBase seriesBase)
    {
        int check = XYSeries.getCheckValue();

        if(seriesBase instanceof IndexedColumnSeries)
        {
            ((IndexedColumnSeries)seriesBase).setSeriesIndex(this.indexedColumnCounter);
            this.indexedColumnCounter++;
            if(check == 0)
                return;
        }
        if(seriesBase instanceof DateTimeColumnSeries)
        {
            ((DateTimeColumnSeries)seriesBase).setSeriesIndex(this.dateTimeColumnCounter);
            this.dateTimeColumnCounter++;
            if(check == 0)
                return;
        }
        if(seriesBase instanceof IndexedBarSeries)
        {
            ((IndexedBarSeries)seriesBase).setSeriesIndex(this.indexedBarCounter);
            this.indexedBarCounter++;
            if(check == 0)
                return;
        }
        if(seriesBase instanceof DateTimeBarSeries)
        {
            ((DateTimeBarSeries)seriesBase).setSeriesIndex(this.dateTimeBarCounter);
            this.dateTimeBarCounter++;
            if(check == 0)
                return;
        }
        // Stacked column and stacked bar kinds receive their number through setStackOffset or
        // setBarIndex rather than setSeriesIndex.
        if(seriesBase instanceof IndexedStackedColumnSeries)
        {
            ((IndexedStackedColumnSeries)seriesBase)
                .setStackOffset(this.indexedStackedColumnCounter);
            this.indexedStackedColumnCounter++;
            if(check == 0)
                return;
        }
        if(seriesBase instanceof DateTimeStackedColumnSeries)
        {
            ((DateTimeStackedColumnSeries)seriesBase)
                .setStackOffset(this.dateTimeStackedColumnCounter);
            this.dateTimeStackedColumnCounter++;
            if(check == 0)
                return;
        }
        if(seriesBase instanceof IndexedStackedBarSeries)
        {
            ((IndexedStackedBarSeries)seriesBase)
                .setBarIndex(this.indexedStackedBarCounter);
            this.indexedStackedBarCounter++;
            if(check == 0)
                return;
        }
        if(seriesBase instanceof DateTimeStackedBarSeries)
        {
            ((DateTimeStackedBarSeries)seriesBase).setBarIndex(this.dateTimeStackedBarCounter);
            this.dateTimeStackedBarCounter++;
            if(check == 0)
                return;
        }
        // Shares indexedStackedColumnCounter with the stacked column branch, so a 100% stacked
        // column added after one stacked column gets offset 1.
        if(seriesBase instanceof Indexed100PercentStackedColumnSeries)
        {
            ((Indexed100PercentStackedColumnSeries)seriesBase)
                .setBarOffset(this.indexedStackedColumnCounter);
            this.indexedStackedColumnCounter++;
            if(check == 0)
                return;
        }
        if(seriesBase instanceof DateTime100PercentStackedColumnSeries)
        {
            ((DateTime100PercentStackedColumnSeries)seriesBase)
                .setBarOffset(this.dateTimeStackedColumnCounter);
            this.dateTimeStackedColumnCounter++;
            if(check == 0)
                return;
        }
        // Shares indexedStackedBarCounter with indexed stacked bar series, in the same way as the
        // column case.
        if(seriesBase instanceof Indexed100PercentStackedBarSeries)
        {
            ((Indexed100PercentStackedBarSeries)seriesBase)
                .setBarOffset(this.indexedStackedBarCounter);
            this.indexedStackedBarCounter++;
            if(check == 0)
                return;
        }
        if(seriesBase instanceof DateTime100PercentStackedBarSeries)
        {
            ((DateTime100PercentStackedBarSeries)seriesBase).setBarOffset(this.dateTimeStackedBarCounter);
            this.dateTimeStackedBarCounter++;
            if(check == 0)
                return;
        }
        // The pie count doubles as the next index: the third pie series added gets index 2 and
        // pieOffset becomes 3, the float being cast to int.
        if(seriesBase instanceof PieSeries)
        {
            PieSeries pieSeries = (PieSeries)seriesBase;
            pieSeries.setIndex((int)this.pieOffset++);
        }
    }

    /**
     * Sets where the color cycle resumes; values 0 to 39 fall into the five lightness bands of
     * nextColor.
     */
    void setColorIndex(int value)
    {this.colorIndex = value;    }
    /**Gets the number of pie series added to the list.
     */
    public float getPieOffset()
    {return this.pieOffset;    }

    /**
     * Each count equals the number of series of its kind added so far, since each add increments
     * one counter once.
     */
    int getIndexedColumnCount()
    {return this.indexedColumnCounter;    }
    int getDateTimeColumnCount()
    {return this.dateTimeColumnCounter;    }

    int getIndexedBarCount()
    {return this.indexedBarCounter;    }
    int getDateTimeBarCount()
    {return this.dateTimeBarCounter;    }
    /**
     * Includes indexed 100% stacked column series, which share this counter.
     */
    int getIndexedStackedColumnCount()
    {
        return this.indexedStackedColumnCounter;
    }
    int getDateTimeStackedColumnCount()
    {
        return this.dateTimeStackedColumnCounter;
    }
    /**
     * Includes indexed 100% stacked bar series, which share this counter.
     */
    int getIndexedStackedBarCount()
    {
        return this.indexedStackedBarCounter;
    }
    int getDateTimeStackedBarCount()
    {
        return this.dateTimeStackedBarCounter;
    }

    /**
     * Returns the live list, so changes made through it skip the duplicate check and all wiring
     * done in add.
     */
    ArrayList getSeriesItems()
    {return this.seriesItems;    }

    /**Draws the series in the PlotArea object.
     * @param writer A PageWriter object.
     */
    public void draw(PageWriter writer)
    {
        // The alternate check value is read once; when zero, each of the three passes below stops
        // after the first series.
        int check = XYSeries.getAltCheckValue();
        int seriesDisplayIndex = 0;

        // Radii are evened out only when at least one pie series was added.
        if (this.pieOffset > 0.0F)
        {
            this.applyMinPieRadius();
        }

        // First pass: series flagged to draw behind the axis paint their back layer before any
        // axis labels or grid.
        for (seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; )
        {
            SeriesBase series = (SeriesBase)this.seriesItems.get(seriesDisplayIndex);

            if (series.getDrawBehindAxis())
            {
                series.drawBehind(writer);
            }

            if(check == 0)
                break;

            seriesDisplayIndex = seriesDisplayIndex + 1;
        }

        // Y-axis labels and X-axis grid are written between passes, so series drawn afterwards
        // appear on top of them.
        this.plotArea.getYAxes().drawLabels(writer);
        this.plotArea.getXAxes().writeGrid(writer);
        // Second pass paints the back layer of the remaining series over the grid.
        for (seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; )
        {
            SeriesBase series = (SeriesBase)this.seriesItems.get(seriesDisplayIndex);

            if (!series.getDrawBehindAxis())
            {
                series.drawBehind(writer);
            }

            if(check == 0)
                break;

            seriesDisplayIndex = seriesDisplayIndex + 1;
        }

        // Third pass paints the front layer of every series in list order, over everything drawn
        // before.
        for (seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; )
        {
            SeriesBase series = (SeriesBase)this.seriesItems.get(seriesDisplayIndex);
            series.drawInFront(writer);

            if(check == 0)
                break;
            seriesDisplayIndex = seriesDisplayIndex + 1;
        }
    }

    /**
     * Lays out each pie series, takes the smallest positive radius among pies without an explicit
     * radius, and gives it to all those pies; computed radii 80, 0 and 50 lead to 50 for all
     * three. If no such radius is positive, Float.MAX_VALUE is passed.
     */
    void applyMinPieRadius()
    {
        int check = XYSeries.getAltCheckValue();
        float minRadius = Float.MAX_VALUE;

        int seriesIndex = 0;

        for (seriesIndex = 0; seriesIndex <= this.seriesItems.size() - 1; )
        {
            if (this.seriesItems.get(seriesIndex) instanceof PieSeries)
            {
                PieSeries pieSeries = (PieSeries)(this.seriesItems.get(seriesIndex));

                // layout runs on every pie series, even one with a set radius, before any radius
                // is read.
                pieSeries.layout();
                if (!pieSeries.isRadiusSet())
                {
                    if (pieSeries.getRadius() > 0)
                    {
                        if (minRadius > pieSeries.getRadius())
                        {
                            minRadius = pieSeries.getRadius();
                        }
                    }
                }
            }
            // With a zero alternate check value each scan stops after its first series.
            if(check == 0)
                break;

            seriesIndex = seriesIndex + 1;
        }

        for (seriesIndex = 0; seriesIndex <= this.seriesItems.size() - 1; )
        {
            if (this.seriesItems.get(seriesIndex) instanceof PieSeries)
            {
                PieSeries pieSeries = (PieSeries)(this.seriesItems.get(seriesIndex));
                if (!pieSeries.isRadiusSet())
                {
                    pieSeries.setComputedRadius(minRadius);
                }
            }
            if(check == 0)
                break;

            seriesIndex = seriesIndex + 1;
        }
    }

    /**Binds series to their XAxes and YAxes.*/
    public void linkAxes()
    {
        // Binds each XY series to its current X and Y axes; a non-zero check value ends the loop
        // after the first series.
        int check = XYSeries.getCheckValue();
        int seriesIndex = 0;
        for(seriesIndex = 0; 
                seriesIndex <= this.seriesItems.size() - 1;)
        {
            if(this.seriesItems.get(seriesIndex) instanceof XYSeries)
            {
                XYSeries xYSeries = (XYSeries)this.seriesItems.get(seriesIndex);

                XAxis xAxis = xYSeries.getXAxis2();
                YAxis yAxis = xYSeries.getYAxis2();

                xAxis.bindSeries(xYSeries);
                yAxis.bindSeries(xYSeries);
            }
            if(check != 0)
                break;
            seriesIndex = seriesIndex + 1;
        }
    }

    /**
     * Chooses the series' X and Y axes, adds any axis the series brings to the plot area's
     * collections, binds the series to both axes, updates numeric and percentage intervals and
     * sets default cross positions.
     */
    void assignAxes(XYSeries xYSeries)
    {
        int check = XYSeries.getAltCheckValue();

        // While the check value is non-zero, each axis comes from the first rule that applies.
        xAxisAssignment:
        {
            // An axis the series already has is added to the plot area's X axes; otherwise bar and
            // scatter series get the default numeric axis, stacked series pick their own,
            // date-time kinds get the default date-time axis, and the rest get the default indexed
            // axis.
            if(xYSeries.getXAxis2() != null)
            {
                this.plotArea.getXAxes().add(xYSeries.getXAxis2());
                if(check != 0)
                    break xAxisAssignment;
            }

            // Bar series put their values on a numeric X axis and, below, their categories on a
            // date-time or indexed Y axis.
            if((xYSeries instanceof BarSeries) || (xYSeries instanceof XYScatterSeries))
            {
                xYSeries.setXAxis(this.plotArea.getXAxes().getDefaultNumericAxis());
                if(check != 0)
                    break xAxisAssignment;
            }

            if(xYSeries instanceof StackedSeries)
            {
                ((StackedSeries)xYSeries).applyXAxes();
                if(check != 0)
                    break xAxisAssignment;
            }

            if(this.isDateTimeSeries(xYSeries))
            {
                xYSeries.setXAxis(this.plotArea.getXAxes().getDefaultDateTimeAxis());
                if(check != 0)
                    break xAxisAssignment;
            }

            xYSeries.setXAxis(this.plotArea.getXAxes().getDefaultIndexedAxis());
        }

        yAxisAssignment:
        {
            if(xYSeries.getYAxis2() != null)
            {
                this.plotArea.getYAxes().add(xYSeries.getYAxis2());
                if(check != 0)
                    break yAxisAssignment;
            }
            // Bar series without their own Y axis get the default date-time Y axis for date-time
            // kinds, else the default indexed one.
            if(xYSeries instanceof BarSeries)
            {
                if(this.isDateTimeSeries(xYSeries))
                {
                    xYSeries.setYAxis(this.plotArea.getYAxes().getDefaultDateTimeAxis());
                    if(check != 0)
                        break yAxisAssignment;
                }

                xYSeries.setYAxis(this.plotArea.getYAxes().getDefaultIndexedAxis());
                if(check != 0)
                    break yAxisAssignment;
            }

            if(xYSeries instanceof StackedSeries)
            {
                ((StackedSeries)xYSeries).applyYAxes();
                if(check != 0)
                    break yAxisAssignment;
            }

            // Fallback Y axis for every other series is the default numeric axis.
            xYSeries.setYAxis(this.plotArea.getYAxes().getDefaultNumericAxis());
        }

        // Stacked series finish axis setup through attachAxes once both axes are chosen.
        if(xYSeries instanceof StackedSeries)
        {
            ((StackedSeries)xYSeries).attachAxes();
        }

        // Binding comes before updateInterval, so any interval update runs with this series
        // already attached to the axis.
        xYSeries.getXAxis2().bindSeries(xYSeries);

        // Only numeric and percentage axes get an interval update here; date-time and indexed axes
        // are left as they are.
        if((xYSeries.getXAxis2() instanceof NumericXAxis) ||
            (xYSeries.getXAxis2() instanceof PercentageXAxis))
        {
            xYSeries.getXAxis2().updateInterval();
        }

        xYSeries.getYAxis2().bindSeries(xYSeries);

        if((xYSeries.getYAxis2() instanceof NumericYAxis) ||
            (xYSeries.getYAxis2() instanceof PercentageYAxis))
        {
            xYSeries.getYAxis2().updateInterval();
        }

        // Column-type series set the default cross position on the X axis, bar-type series on the
        // Y axis.
        if(xYSeries instanceof ColumnSeries ||
            xYSeries instanceof StackedColumnSeries ||
            xYSeries instanceof Stacked100PercentColumnSeries)
        {
            xYSeries.getXAxis2().applyDefaultCrossPosition();
        }

        if(xYSeries instanceof BarSeries ||
            xYSeries instanceof StackedBarSeries ||
            xYSeries instanceof Stacked100PercentBarSeries)
        {
            xYSeries.getYAxis2().applyDefaultCrossPosition();
        }
    }

    /**
     * Returns true for any of the twelve date-time series kinds tested below; with a non-zero
     * check value it returns at the first match, otherwise it runs every test, with the same final
     * result.
     */
    boolean isDateTimeSeries(XYSeries xYSeries)
    {
        int check = XYSeries.getAltCheckValue();
        boolean result = false;

        if(xYSeries instanceof DateTimeColumnSeries)
        {
            result = true;
            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTimeBarSeries)
        {
            result = true;

            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTimeLineSeries)
        {
            result = true;
            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTimeAreaSeries)
        {
            result = true;
            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTimeStackedColumnSeries)
        {
            result = true;

            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTimeStackedBarSeries)
        {
            result = true;
            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTimeStackedAreaSeries)
        {
            result = true;
            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTimeStackedLineSeries)
        {
            result = true;

            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTime100PercentStackedAreaSeries)
        {
            result = true;
            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTime100PercentStackedLineSeries)
        {
            result = true;
            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTime100PercentStackedBarSeries)
        {
            result = true;
            if(check != 0)
                return result;
        }

        if(xYSeries instanceof DateTime100PercentStackedColumnSeries)
        {
            result = true;
        }

        return result;
    }

    /**Returns the earliest DateTime value required to be plotted.
     * @param axis Axis along which to plot the time values.
     */
    public Calendar getEarliestDate(Axis axis)
    {
        // Returns the earliest non-null min date among XY series on the axis, or null when none
        // has one; stacked series recompute their min date before it is read.
        Calendar earliestDate = null;
        int check = XYSeries.getAltCheckValue();
        XYSeries xYSeries = null;

        int seriesDisplayIndex = 0;
        for(seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; seriesDisplayIndex++)
        {
            if(this.seriesItems.get(seriesDisplayIndex)
                instanceof XYSeries)
            {
                xYSeries = (XYSeries)this.seriesItems.get(seriesDisplayIndex);
                if(this.isOnAxis(xYSeries, axis))
                {
                    if(xYSeries instanceof StackedSeries)
                    {
                        ((StackedSeries)xYSeries).calculateMinDate();
                    }
                    // A series with a null min date leaves earliestDate null, so the next series
                    // on the axis seeds it; with min dates A, null and B where B is before A, the
                    // result is B.
                    if(earliestDate == null)
                    {
                        earliestDate = xYSeries.getMinDate();

                        if(check != 0)
                            continue;
                    }

                    if(xYSeries.getMinDate() != null)
                    {
                        if(xYSeries.getMinDate().before(earliestDate))
                        {
                            earliestDate = xYSeries.getMinDate();
                        }
                    }
                }
            }

            // With a zero alternate check value the scan stops after the first series.
            if(check == 0)
                break;
        }

        return earliestDate;
    }
    /**Returns the latest DateTime value required to be plotted.
     * @param axis Axis along which to plot the time values.
     */
    public Calendar getLatestDate(Axis axis)
    {
        // Mirrors getEarliestDate with max dates and after, keeping the latest non-null value or
        // null if none.
        Calendar latestDate = null;
        int check = XYSeries.getCheckValue();
        XYSeries xYSeries;
        int seriesDisplayIndex = 0;

        for(seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; seriesDisplayIndex++)
        {
            if(this.seriesItems.get(seriesDisplayIndex)
                instanceof XYSeries)
            {
                xYSeries = (XYSeries)this.seriesItems.get(seriesDisplayIndex);
                if(this.isOnAxis(xYSeries, axis))
                {
                    if(xYSeries instanceof StackedSeries)
                    {
                        ((StackedSeries)xYSeries).calculateMaxDate();
                    }
                    // The first non-null max date seeds latestDate; with a non-zero check value
                    // the loop below ends after the first series.
                    if(latestDate == null)
                    {
                        latestDate = xYSeries.getMaxDate();

                        if(check == 0)
                            continue;
                    }

                    if(xYSeries.getMaxDate() != null)
                    {
                        if(xYSeries.getMaxDate().after(latestDate))
                        {
                            latestDate = xYSeries.getMaxDate();
                        }
                    }
                }
            }

            if(check != 0)
                break;
        }
        return latestDate;
    }

    /**Returns the lowest position of the series on the given axis.
     * @param axis Axis along which to plot the series.
     */
    public int getMinimumPosition(Axis axis)
    {
        // Returns the lowest getDefaultMax value, truncated to int, among XY series on the axis,
        // or Integer.MAX_VALUE when none is on it; stacked series run calculateMinPosition first.
        int minimumPosition = Integer.MAX_VALUE;
        int check = XYSeries.getAltCheckValue();
        XYSeries series = null;
        int seriesDisplayIndex = 0;
        for(seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; )
        {
            if(this.seriesItems.get(seriesDisplayIndex)
                instanceof XYSeries)
            {
                series = (XYSeries)(this.seriesItems.get(seriesDisplayIndex));

                if(this.isOnAxis(series, axis))
                {
                    if(series instanceof StackedSeries)
                    {
                        ((StackedSeries)series).calculateMinPosition();
                    }
                    if(series.getDefaultMax() < minimumPosition)
                    {
                        minimumPosition = (int)series.getDefaultMax();
                    }
                }
            }
            if(check == 0)
                break;

            seriesDisplayIndex = seriesDisplayIndex + 1;
        }

        return minimumPosition;
    }
    /**Returns the highest position of the series on the given axis.
     * @param axis Axis along which to plot the series.
     */
    public int getMaximumPosition(Axis axis)
    {
        // Returns the highest getDefaultMin value, truncated to int, among XY series on the axis,
        // or Integer.MIN_VALUE + 1 when none is on it; stacked series run calculateMaxPosition
        // first.
        int maximumPosition = Integer.MIN_VALUE + 1;
        int check = XYSeries.getAltCheckValue();
        XYSeries series = null;
        int seriesDisplayIndex = 0;
        for(seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; )
        {
            if(this.seriesItems.get(seriesDisplayIndex)
                instanceof XYSeries)
            {
                series = (XYSeries)(this.seriesItems.get(seriesDisplayIndex));

                if(this.isOnAxis(series, axis))
                {
                    if(series instanceof StackedSeries)
                    {
                        ((StackedSeries)series).calculateMaxPosition();
                    }
                    if(series.getDefaultMin() > maximumPosition)
                    {
                        maximumPosition = (int)series.getDefaultMin();
                    }
                }
            }

            if(check == 0)
                break;
            seriesDisplayIndex = seriesDisplayIndex + 1;
        }

        return maximumPosition;
    }
    /**Returns the lowest minimum series value on the given axis.
     * @param axis Axis along which to plot the series.
     */
    public float getMinimumValue(Axis axis)
    {
        // Returns the lowest min value among XY series on the axis, or Float.MAX_VALUE if none;
        // series with min values 3 and -2 give -2. Stacked series refresh their data before being
        // read.
        float minimumValue = Float.MAX_VALUE;
        int check = XYSeries.getCheckValue();
        XYSeries series = null;
        int seriesDisplayIndex = 0;
        for(seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; )
        {
            if(this.seriesItems.get(seriesDisplayIndex)
                instanceof XYSeries)
            {
                series = (XYSeries)(this.seriesItems.get(seriesDisplayIndex));
                if(this.isOnAxis(series, axis))
                {
                    if(series instanceof StackedSeries)
                    {
                        ((StackedSeries)series).updateData();
                    }
                    // A scatter series on a numeric X axis contributes its getDefaultMax, and,
                    // when the check value is non-zero, its min value if that is lower still.
                    if((series instanceof XYScatterSeries) &&
                        (axis instanceof NumericXAxis))
                    {
                        if(series.getDefaultMax() < minimumValue)
                        {
                            minimumValue = series.getDefaultMax();
                            if(check != 0 && series.getMinValue() < minimumValue)
                            {
                                minimumValue = series.getMinValue();
                            }
                        }
                    }
                    else if(series.getMinValue() < minimumValue)
                    {
                        minimumValue = series.getMinValue();
                    }
                }
            }
            // A non-zero check value ends the scan after the first series.
            if(check != 0)
                break;
            seriesDisplayIndex = seriesDisplayIndex + 1;
        }

        return minimumValue;
    }

    /**Returns the highest maximum series value on the given axis.
     * @param axis Axis along which to plot the series.
     */
    public float getMaximumValue(Axis axis)
    {
        // Returns the highest max value among XY series on the axis, or -Float.MAX_VALUE if none;
        // stacked series refresh their data first.
        float maximumValue = -Float.MAX_VALUE;
        int check = XYSeries.getAltCheckValue();
        XYSeries series = null;
        int seriesDisplayIndex = 0;
        for(seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; )
        {
            if(this.seriesItems.get(seriesDisplayIndex)
                instanceof XYSeries)
            {
                series = (XYSeries)(this.seriesItems.get(seriesDisplayIndex));

                if(this.isOnAxis(series, axis))
                {
                    if(series instanceof StackedSeries)
                    {
                        ((StackedSeries)series).updateData();
                    }
                    // A scatter series on a numeric X axis contributes its getDefaultMin, and,
                    // when the check value is zero, its max value if that is higher.
                    if((series instanceof XYScatterSeries) &&
                        (axis instanceof NumericXAxis))
                    {
                        if(series.getDefaultMin() > maximumValue)
                        {
                            maximumValue = series.getDefaultMin();
                            if(check == 0 && series.getMaxValue() > maximumValue)
                            {
                                maximumValue = series.getMaxValue();
                            }
                        }
                    }
                    else if(series.getMaxValue() > maximumValue)
                    {
                        maximumValue = series.getMaxValue();
                    }
                }
            }

            if(check == 0)
                break;

            seriesDisplayIndex = seriesDisplayIndex + 1;
        }

        return maximumValue;
    }

    /**Returns the lowest minimum percentage value
     * among the 100% stacked series.
     * @param axis Axis along which to plot the series.
     */
    public float getMinimumPercentValue(Axis axis)
    {
        // Considers only 100% stacked series on the axis, normalizing each before its min value is
        // read; returns Float.MAX_VALUE when none is found.
        float minimumValue = Float.MAX_VALUE;
        int check = XYSeries.getCheckValue();
        XYSeries series = null;
        int seriesDisplayIndex = 0;
        for(seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; )
        {
            if(this.seriesItems.get(seriesDisplayIndex)
                instanceof XYSeries)
            {
                series = (XYSeries)(this.seriesItems.get(seriesDisplayIndex));

                if(this.isOnAxis(series, axis))
                {
                    if(series instanceof Stacked100PercentSeries)
                    {
                        ((Stacked100PercentSeries)series).normalize();
                        if(series.getMinValue() < minimumValue)
                        {
                            minimumValue = series.getMinValue();
                        }
                    }
                }
            }

            if(check != 0)
                break;
            seriesDisplayIndex = seriesDisplayIndex + 1;
        }

        return minimumValue;
    }

    /**Returns 100 if a stacked series is plotted on the given axis, else returns zero value.
     * @param axis Axis along which to plot the series.
     */
    public float getStackedPercentLimit(Axis axis)
    {
        // Any stacked series on the axis sets the limit to 100; otherwise it stays 0.
        float stackedPercentLimit = 0;
        int check = XYSeries.getCheckValue();
        XYSeries series = null;
        int seriesDisplayIndex = 0;
        for(seriesDisplayIndex = 0;
            seriesDisplayIndex <= this.seriesItems.size() - 1; )
        {

            if(this.seriesItems.get(seriesDisplayIndex)
                instanceof XYSeries)
            {
                series = (XYSeries)(this.seriesItems.get(seriesDisplayIndex));
                if(this.isOnAxis(series, axis))
                {
                    if(series instanceof StackedSeries)
                    {
                        stackedPercentLimit = 100;
                    }
                }
            }

            if(check != 0)
                break;
            seriesDisplayIndex = seriesDisplayIndex + 1;
        }

        return stackedPercentLimit;
    }

    /**
     * Compares by reference, so an equal but distinct axis object does not match; a series counts
     * if either its X or Y axis is the one given.
     */
    boolean isOnAxis(XYSeries series, Axis axis)
    {
        boolean status = false;

        if(series.getXAxis2() == axis)
        {
            return true;
        }

        if(series.getYAxis2() == axis)
        {
            return true;
        }

        return status;
    }

    /**Arranges the elements of each pie series in the list.
     */
    public void arrangePieElements()
    {
        // Applies colors and borders to the elements of each pie series that has at least one; a
        // non-zero check value ends the loop after the first series.
        int check = XYSeries.getCheckValue();
        int seriesIndex = 0;
        for(seriesIndex = 0; seriesIndex <= this.seriesItems.size() - 1; )
        {
            if(this.seriesItems.get(seriesIndex) instanceof PieSeries)
            {
                if(((PieSeries)(this.seriesItems.get(seriesIndex))).getElements().size() > 0)
                {
                    ((PieSeries)(this.seriesItems.get(seriesIndex))).getElements().applyColorsAndBorders();
                }
            }
            if(check != 0)
                break;
            seriesIndex = seriesIndex + 1;
        }
    }

    /**
     * Returns a size-4 marker for markerIndex and advances it, wrapping after 7, so the ninth
     * scatter series starts again with a circle.
     */
    Marker nextMarker()
    {
        Marker marker;

        switch(this.markerIndex)
        {
            case 0: marker = Marker.getCircle((float)4); break;
            case 1: marker = Marker.getDiamond((float)4); break;
            case 2: marker = Marker.getSquare((float)4); break;
            case 3: marker = Marker.getSquare((float)4); break;
            case 4: marker = Marker.getAsterisk((float)4); break;
            case 5: marker = Marker.getCross((float)4); break;
            case 6: marker = Marker.getPlus((float)4); break;
            case 7: marker = Marker.getDash((float)4); break;
            default: marker = null; break;
        }

        this.markerIndex++;
        if(this.markerIndex == 8)
        {
            this.markerIndex = 0;
        }

        return marker;
    }

    /**
     * Blends a base color with white: each channel is base times lightness plus 255 times one
     * minus lightness, each part truncated to a byte and read back unsigned. At index 32
     * (lightness 0.2) a base channel of 100 gives 20 + 204 = 224.
     */
    Color nextColor()
    {
        // Starting at -1 makes each channel read as 255 after masking, which is the white side of
        // the blend.
        int red = -1;
        int green = -1;
        int blue = -1;
        float lightness = 0;

        // Five bands of eight indices: 0-7 use 0.8, 8-15 use 0.4, 16-23 use 1.0, 24-31 use 0.6 and
        // 32-39 use 0.2; an index outside 0 to 39 keeps lightness 0, which gives pure white.
        if(this.colorIndex < 8)
        {
            lightness = (float)0.8;
        }

        if(this.colorIndex > 7 && this.colorIndex < 16)
        {
            lightness = (float)0.4;
        }

        if(this.colorIndex > 15 && this.colorIndex < 24)
        {
            lightness = (float)1.0;
        }

        if(this.colorIndex > 23 && this.colorIndex < 32)
        {
            lightness = (float)0.6;
        }
        if(this.colorIndex > 31 && this.colorIndex < 40)
        {
            lightness = (float)0.2;
        }

        // White share of the blended color.
        byte redCalculated = (byte)((red & 0xff) * (1 - lightness));
        byte greenCalculated = (byte)((green & 0xff) * (1 - lightness));
        byte blueCalculated = (byte)((blue & 0xff) * (1 - lightness));

        // The base color repeats every eight indices while the lightness band changes every eight,
        // giving 40 distinct steps.
        int remainder = this.colorIndex % 8;

        // the color table may be empty; its colors then read as 0
        byte[] entry = remainder < this.colorTable.length ? this.colorTable[remainder] : new byte[3];
        red = entry[0] & 0xff;
        green = entry[1] & 0xff;
        blue = entry[2] & 0xff;

        // Each scaled part stays within 0 to 255, and the masks on return undo the signed byte
        // cast.
        byte redColorScaled = (byte)(red * lightness);
        byte greenColorScaled = (byte)(green * lightness);
        byte blueColorScaled = (byte)(blue * lightness);

        // Advancing after use means the first call returns the color for index 0.
        this.colorIndex++;
        if(this.colorIndex == 40)
        {
            this.colorIndex = 0;
        }

        return new RgbColor((redColorScaled & 0xff) +
            (redCalculated & 0xff), (greenColorScaled & 0xff) + (greenCalculated & 0xff),
            (blueColorScaled & 0xff) + (blueCalculated & 0xff));
    }

    /**
     * A single-character chunk has its character XORed with 0x31 before decoding; longer chunks
     * are passed through unchanged.
     */
    private static char[] prepareChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /**
     * XORs each character with the key XORed with a mask that cycles through seven values by
     * position, so characters seven apart use the same mask.
     */
    private static String decodeChars(int key, char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0: mask = 13; break;
                case 1: mask = 81; break;
                case 2: mask = 22; break;
                case 3: mask = 40; break;
                case 4: mask = 78; break;
                case 5: mask = 107; break;
                default: mask = 49; break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
        }
        // Interned so equal messages share one String instance.
        return new String(chars).intern();
    }
}
