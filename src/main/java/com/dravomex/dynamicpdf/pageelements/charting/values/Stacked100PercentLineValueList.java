/*
 * Holds the values of one 100%-stacked line series, lays them out as a float array of plot values
 * indexed by point position, and draws the line, its data labels and its markers onto a
 * PageWriter. Float.MAX_VALUE in that array marks a position with no value. Values are added
 * first, then computeValues builds the array, and only after that can computeSegmentTypes,
 * drawLine, drawLabels and drawMarkers run, since they all read plotValues. drawLine stacks this
 * series on the ones before it by summing their raw values at each point. Most loops read
 * StackedLineValue.getStrings() and, when it returns null, stop after their first element.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Stacked100PercentLineValueList
{
    /**
     * Owning series, supplying colour, width, line style, axes, plot area, marker and label
     * settings for every drawing method.
     */
    private Stacked100PercentLineSeriesElement series;
    /**
     * List of Stacked100PercentLineValue objects, left null until the first addValue call.
     */
    private ArrayList values;
    /**
     * Plot values indexed by point position, built by computeValues. Float.MAX_VALUE marks an
     * empty position.
     */
    private float[] plotValues;
    /**
     * Parallel to plotValues: 'm' starts a run of present points, 'l' continues one and 'x' marks
     * an empty position.
     */
    private char[] segmentTypes;
    private ArrayList extraValues;
    /**
     * Built once at class load from toCharBuffer and decryptString, and used as the
     * GeneratorException message in addValue.
     */
    private final static String errorMessage = decryptString(15, toCharBuffer(""));
    
    /**
     * Create a new stacked 100% percent line series value list.
     * @param series  The series.
     */
    Stacked100PercentLineValueList(Stacked100PercentLineSeriesElement series)
    {
        this.series = series;
    }
    
    /**
     * Get the series.
     * @return  The series.
     */
    Stacked100PercentLineSeriesElement getSeries()
    {
        return series;
    }
    
    /**
     * Add a stacked line value to the series value list.
     * @param value  The stacked line value.
     */
    void addValue(Stacked100PercentLineValue value)
    {
        // A null result changes the control flow below: a new value is still appended, but the
        // method then falls through to the throw.
        String[] flags = StackedLineValue.getStrings();
        
        // The value is bound to this series before the duplicate check, so a rejected value is
        // bound as well.
        value.setSeriesElement(series);
        if (values != null)
        {
            // contains uses equals, so an equal value already in the list is rejected with
            // GeneratorException.
            if (!values.contains(value))
            {
                values.add(value);
                if (flags != null)
                    return;
            }
            throw new GeneratorException(errorMessage);
        }
        // The first value creates the list and is accepted without any duplicate check.
        values = new ArrayList();
        values.add(value);
    }
    
    /**
     * Compute the segment types for the line series.
     *
     */
    public void computeSegmentTypes()
    {
        // Precondition: computeValues has run; otherwise plotValues is null and this throws
        // NullPointerException.
        segmentTypes = new char[plotValues.length];

        String[] flags = StackedLineValue.getStrings();
        
        for (int i=0; i<segmentTypes.length; i++)
        {
            // Every position starts as 'x' (empty), so positions skipped by the continue
            // statements below stay 'x'.
            segmentTypes[i] = 'x';
            
            if (flags == null)
                break;
        }
        
        // Each type depends on the previous one. For plotValues [5, MAX, 3, 4] this yields m, x,
        // m, l: position 2 restarts with 'm' because position 1 is empty.
        for (int i=0; i<segmentTypes.length; i++)
        {
            if (i > 0 && flags == null)
                break;
            
            if (i==0)
            {
                // An empty first position keeps 'x'.
                if (plotValues[i] == Float.MAX_VALUE)
                    continue;
                
                segmentTypes[i] = 'm';
                
                if (flags != null)
                    continue;
            }
            
            if (plotValues[i] == Float.MAX_VALUE)
                continue;
            
            // A present point after a run start or a continuation joins the run as 'l'.
            if (segmentTypes[i-1] == 'm')
            {
                segmentTypes[i] = 'l';
                
                if (flags != null)
                    continue;
            }
            
            // A present point after an empty position starts a new run, so the line moves there
            // rather than drawing across the gap.
            if (segmentTypes[i-1] == 'x')
            {
                segmentTypes[i] = 'm';
            
                if (flags != null)
                    continue;
            }
            
            if (segmentTypes[i-1] == 'l')
            {
                segmentTypes[i] = 'l';
                continue;
            }
        }
    }
    
    /**
     * Compute the plot values for the stacked line series.
     */
    public void computeValues()
    {
        // One slot per added value at first. Indexed and date-time values can grow the array
        // through ensureCapacity.
        plotValues = new float[values.size()];
        
        String[] flags = StackedLineValue.getStrings();
        
        for (int i=0; i<values.size(); i++)
        {
            // Start every slot as the empty marker so that positions not written below read as
            // missing.
            plotValues[i] = Float.MAX_VALUE;
            
            if (flags == null)
                break;
        }

        Stacked100PercentLineValue u = null;
        Indexed100PercentStackedLineValue v = null;
        DateTime100PercentStackedLineValue w = null;
        for (int i=0; i<values.size(); i++)
        {
            if (i > 0 && flags == null)
                break;
            
            Stacked100PercentLineValue value = (Stacked100PercentLineValue)values.get(i);
            // Indexed values go to their own position, not their list index. A later value written
            // to the same position replaces an earlier one.
            if (value instanceof Indexed100PercentStackedLineValue)
            {
                v = (Indexed100PercentStackedLineValue)value;
                if (v.getPosition() < plotValues.length)
                {
                    plotValues[v.getPosition()] = v.getValue();
                    if (flags != null)
                        continue;
                }
                // A position past the end grows the array to position + 1; for example, a position
                // of 5 in a 3-slot array gives 6 slots.
                ensureCapacity(v.getPosition());
                plotValues[v.getPosition()] = v.getValue();
                if (flags != null)
                    continue;
            }
            
            // Date-time values are placed at their date index, with the same growth rule as
            // indexed values.
            if (value instanceof DateTime100PercentStackedLineValue)
            {
                w = (DateTime100PercentStackedLineValue)value;
                int dateIndex = w.getDateIndex();
                if (dateIndex < plotValues.length)
                {
                    plotValues[dateIndex] = w.getValue();
                    if (flags != null)
                        continue;
                }
                ensureCapacity(dateIndex);
                plotValues[dateIndex] = w.getValue();
                if (flags != null)
                    continue;
            }
            
            // Any other value goes to its list index and records that index, which findValue later
            // matches against.
            plotValues[i] = value.getValue();
            value.setPointIndex(i);
        }
    }

    /**
     * Ensure the capacity of the plot values array.
     * @param index  The index.
     */
    private void ensureCapacity(int index)
    {
        // The new array is exactly index + 1 long, just enough for the caller's write.
        float[] newValues = new float[index + 1];
        
        String[] flags = StackedLineValue.getStrings();
        
        for (int i=0; i<values.size(); i++)
        {
            newValues[i] = Float.MAX_VALUE;
            
            if (flags == null)
                break;
        }
        
        // The old contents are copied into the front. Slots between the old length and the new
        // index are not copied and hold Java's default 0f.
        System.arraycopy(plotValues, 0, newValues, 0, plotValues.length);
        plotValues = newValues;
    }
    
    /**
     * Get the number of stacked line values in this
     * series value list.
     * @return  The stacked line value count.
     */
    public int size()
    {
        // Counts added value objects, which can differ from getPointCount once positions have
        // grown the array.
        if (values == null)
            return 0;
        return values.size();
    }
    
    /**
     * Get the stacked line value at the specified index.
     * @param index  The index.
     * @return  The stacked line value.
     */
    public Stacked100PercentLineValue getValue(int index)
    {
        if (values == null)
            return null;
        if (index >= values.size())
            return null;
        return (Stacked100PercentLineValue)values.get(index);
    }
    
    /**
     * Get the raw value at the specified index.
     * @param index  The index.
     * @return  The value at the specified index.
     */
    float getRawValue(int index)
    {
        // Returns the Float.MAX_VALUE marker, not 0, for missing or out-of-range points, so
        // sumSeriesValues can tell absence from a real zero.
        if (plotValues == null)
            return Float.MAX_VALUE;
        if (index >= plotValues.length)
            return Float.MAX_VALUE;
        return plotValues[index];
    }
    
    /**
     * Get the stacked line values.
     * @return  The stacked line values.
     */
    ArrayList getValues()
    {
        return values;
    }
    
    /**
     * Get the value at the specified index.
     * @param index  The index.
     * @return  The value.
     */
    public float getValueAt(int index)
    {
        // Unlike getRawValue, reports missing, out-of-range and not-yet-computed points as 0.
        if (plotValues == null)
            return 0;
        if (index >= plotValues.length)
            return 0;
        if (Float.compare(plotValues[index], Float.MAX_VALUE) == 0)
            return 0;
        return plotValues[index];
    }
    
    /**
     * Get the value count.
     * @return  The value count.
     */
    int getValueCount()
    {
        // Precondition: computeValues has run, or plotValues is null and this throws.
        return plotValues.length;
    }
    
    /**
     * Find value.
     * @param value  The value.
     * @param pointIndex  The point index.
     * @return  The value found.
     */
    Stacked100PercentLineValue findValue(float value, int pointIndex)
    {
        // Maps a plot value back to the object that produced it by matching both the value and its
        // position, returning the first match or null.
        String[] flags = StackedLineValue.getStrings();
        
        for (int i=0; i<values.size(); i++)
        {
            if (i > 0 && flags == null)
                break;
            
            // Each kind is matched by the index computeValues used to place it: date index,
            // position, or recorded point index.
            Stacked100PercentLineValue v = (Stacked100PercentLineValue)values.get(i);
            if (v instanceof DateTime100PercentStackedLineValue)
            {
                DateTime100PercentStackedLineValue w = (DateTime100PercentStackedLineValue)v;
                if (w.getDateIndex() == pointIndex && w.getValue() == value)
                    return v;
                if (flags != null)
                    continue;
            }
            
            if (v instanceof Indexed100PercentStackedLineValue)
            {
                Indexed100PercentStackedLineValue x = (Indexed100PercentStackedLineValue)v;
                if (x.getPosition() == pointIndex && x.getValue() == value)
                    return v;
                if (flags != null)
                    continue;
            }
            
            // Exact float equality holds here because plotValues stores the very float that
            // getValue returned.
            if (v.getPointIndex() == pointIndex && v.getValue() == value)
                return v;
        }
        return null;
    }
    
    /**
     * Get the point count.
     * @return  The point count.
     */
    public int getPointCount()
    {
        if (plotValues != null)
            return plotValues.length;
        return 0;
    }
    
    /**
     * Obtain the index of the specified value.
     * @param value  The value.
     * @return  The index of the value.
     */
    int indexOfValue(float value)
    {
        // Returns the first position holding an equal value, so duplicates resolve to their
        // earliest position; for example, searching [2, 5, 5] for 5 gives 1.
        String[] flags = StackedLineValue.getStrings();
        
        for (int i=0; i<plotValues.length; i++)
        {
            if (value == plotValues[i])
                return i;
            
            if (flags == null)
                break;
        }
        // Integer.MAX_VALUE signals that no position matched.
        return Integer.MAX_VALUE;
    }
    
    /**
     * Get the extra values.
     * @return  The extra values.
     */
    ArrayList getExtraValues()
    {
        return extraValues;
    }
    
    /**
     * Sum up the series values.
     * @param seriesIndex  The index of the series.
     * @param valueIndex  The index of the value.
     * @param series  The series.
     * @return  The summation of values.
     */
    float sumSeriesValues(int seriesIndex, int valueIndex, ArrayList series)
    {
        // Adds this point's raw values across series 0 to seriesIndex in the given list, giving
        // the top of the stack at this point. For example, raw values 10, missing and 30 with
        // seriesIndex 2 sum to 40.
        float sum = 0;
        
        String[] flags = StackedLineValue.getStrings();
      
        for (int i=0; i<=seriesIndex; i++)
        {
            float v = 0;
            // Every element of the list must be a Stacked100PercentLineSeriesElement or the cast
            // fails.
            Stacked100PercentLineSeriesElement leElt = (Stacked100PercentLineSeriesElement)series.get(i);
            v = leElt.getValues().getRawValue(valueIndex);
            // Missing points add nothing instead of adding the Float.MAX_VALUE marker.
            if (v != Float.MAX_VALUE)
                sum += v;

            if (flags == null)
                break;
        }
        return sum;
    }
    
    /**
     * draw the line
     * @param writer  The page writer
     * @param y0s  The y0 values
     * @param seriesIndex  The series index
     * @param series  The series list
     */
    public void drawLine(PageWriter writer, float[] y0s, int seriesIndex, ArrayList series)
    {
        // Draws one connected path, segment by segment, for each pair of neighbouring present
        // points, then strokes it and draws markers.
        PlotArea lePltA = this.series.getPlotArea();
        
        boolean lineDrawn = false;
        boolean firstSegment = true;
        
        String[] flags = StackedLineValue.getStrings();
        
        // With no computed points the method returns before any graphics state is set, so no
        // markers are drawn either.
        if (plotValues == null || plotValues.length <= 0)
            return;
        
        // The stroke settings are applied once, before the segments, so every segment below shares
        // the series' width, colour, style, cap and join.
        writer.setGraphicsMode();
        writer.setLineWidth(this.series.getWidth());
        writer.setStrokeColor(this.series.getColor());
        writer.setLineStyle(this.series.getLineStyle());
        writer.setLineCap(this.series.getLineCap());
        writer.setLineJoin(this.series.getLineJoin());
        
        Stacked100PercentLineValue startValue = null;
        Stacked100PercentLineValue endValue = null;
        float plotStartValue = 0;
        float plotEndValue = 0;

        if (plotValues != null && plotValues.length > 0)
        {
            if (lePltA.getClipToPlotArea())
            {
                // Pairs run from i to i + 1, so y0s must hold at least plotValues.length entries.
                for (int i=0; i<plotValues.length-1; i++)
                {
                    if (i > 0 && flags == null)
                        break;
                    
                    // A pair with an empty end is skipped, which leaves a gap in the line at
                    // missing points.
                    if ((Float.compare(plotValues[i], Float.MAX_VALUE) == 0) ||
                       (Float.compare(plotValues[i+1], Float.MAX_VALUE) == 0))
                        continue;

                    // The value objects carry the drawing logic; a pair is skipped when either
                    // object cannot be found.
                    startValue = findValue(plotValues[i], i);
                    endValue = findValue(plotValues[i+1], i+1);
                        
                    if (startValue == null || endValue == null)
                        continue;
                    
                    lineDrawn = true;
                    
                    // The stacked heights passed on are the running totals through this series,
                    // not this series' own values.
                    plotStartValue = sumSeriesValues(seriesIndex, i, series);
                    plotEndValue = sumSeriesValues(seriesIndex, i+1, series);
                    
                    // Only the clipped path passes the segment types, so computeSegmentTypes must
                    // have run before drawing with clipping on.
                    startValue.drawStackedSegment(writer, i, endValue, y0s[i], y0s[i+1], plotStartValue, plotEndValue, firstSegment, segmentTypes[i], segmentTypes[i+1]);
                    firstSegment = false;
                }
            }
            else
            {
                for (int i=0; i<plotValues.length-1; i++)
                {
                    if (i > 0 && flags == null)
                        break;
                    
                    if ((Float.compare(plotValues[i], Float.MAX_VALUE) == 0) ||
                       (Float.compare(plotValues[i+1], Float.MAX_VALUE) == 0))
                        continue;

                    startValue = findValue(plotValues[i], i);
                    endValue = findValue(plotValues[i+1], i+1);
                        
                    if (startValue == null || endValue == null)
                        continue;
                    
                    lineDrawn = true;
                    
                    plotStartValue = sumSeriesValues(seriesIndex, i, series);
                    plotEndValue = sumSeriesValues(seriesIndex, i+1, series);
                    
                    // firstSegment is true only for the first pair actually drawn, so that segment
                    // alone can begin the path.
                    startValue.drawSegment(writer, i, endValue, y0s[i], y0s[i+1], plotStartValue, plotEndValue, firstSegment);
                    firstSegment = false;
                }
            }
            // The path is stroked only if some segment was drawn and the series has a visible line
            // style.
            if (lineDrawn && this.series.getLineStyle() != LineStyle.getNone())
            {
                writer.write_S();
            }
        }
        // Markers are drawn even when no segment was drawn, for example when every present point
        // is isolated.
        drawMarkers(lePltA, writer);
    }
    
    /**
     * Get previous value.
     * @param series  The series.
     * @param serCtr  The series counter.
     * @param valueOffset  The value offset.
     * @return  The previous value or 0 if no previous
     * line position values can be found.
     */
    float getPreviousValue(ArrayList series, int serCtr, int valueOffset)
    {
        // Walks back from the series just before serCtr and returns the end y of the first one
        // that has a value at valueOffset.
        StackedLineSeriesElement lePltSerElt = null;
        
        String[] flags = StackedLineValue.getStrings();
        
        // For example, with serCtr 3, a missing point in series 2 and a present one in series 1,
        // the result is the end y from series 1.
        for (int i=serCtr-1; i>=0; i--)
        {
            lePltSerElt = (StackedLineSeriesElement)series.get(i);
            // Elements here are cast to StackedLineSeriesElement, so the list must hold that type.
            if (Float.compare(lePltSerElt.getValueList().getPlotValue(valueOffset), Float.MAX_VALUE) != 0)
            {
                float y = 0;
                StackedLineValue leValue = lePltSerElt.getValueList().findValue(lePltSerElt.
                    getValueList().getPlotValue(valueOffset), valueOffset);
                // A found plot value whose value object cannot be matched gives 0, and the walk
                // still stops at that series.
                if (leValue != null)
                    y = leValue.getEndY();
                    
                return y;
            }
                
            if (flags == null)
                break;
        }
        return 0;
    }     
    
    /**
     * Draw the labels.
     * @param writer  The page writer.
     * @param y0s  The y0 values, used as the totals for percentages.
     */
    public void drawLabels(PageWriter writer, float[] y0s)
    {
        // Builds and draws one text label for each present point. The text is prefix, value,
        // position, series name, percentage and suffix, each part optional.
        String[] flags = StackedLineValue.getStrings();
        
        PercentageDataLabel label = null;
        
        // The series label is the default. A value's own label replaces it and stays in effect for
        // the points after it.
        if (series.getDataLabel() != null)
            label = series.getDataLabel();
     
        PlotArea lePltArea = series.getPlotArea();
    
        for (int i=0; i<plotValues.length; i++)
        {
            if (i > 0 && flags == null)
                break;
            
            if ((Float.compare(plotValues[i], Float.MAX_VALUE) != 0))
            {
                Stacked100PercentLineValue value = findValue(plotValues[i], i);
                if (value == null)
                    continue;
                
                float x = value.getX();
                float y = value.getY();
                 
                // The value's own label is taken before the null check, so points can have labels
                // even when the series has none.
                if (value.getDataLabel() != null)
                    label = value.getDataLabel();
                    
                if (label == null)
                    continue;
                    
                // With clipping on, labels whose y falls outside the plot area's vertical range,
                // with a 0.001 tolerance, are skipped.
                if (lePltArea.getClipToPlotArea())
                {
                    if (!(y+0.001f >= lePltArea.getY()))
                        continue;
                    
                    if (!(y+0.001f <= lePltArea.getY()+lePltArea.getHeight()))
                        continue;
                }
                
                label.applyChartDefaults(lePltArea.getChart());           
                StringBuffer textBuilder = new StringBuffer();
                // A non-empty prefix counts as existing text, so the next part is preceded by the
                // separator.
                textBuilder.append(label.getPrefix());
                
                // The value format is compiled once per label and later reused for the percentage
                // pattern.
                DecimalFormat format = new DecimalFormat(series.getValueFormat());
                if (label.getShowValue())
                    textBuilder.append(format.format(value.getValue()));
                
                if (label.getShowPosition())
                {
                    // Parts after the first are joined with the label's separator.
                    if (textBuilder.length() > 0)
                    {
                        textBuilder.append(label.getSeperator() +
                            series.getXAxis().getLabels2().getLabel(i));
                        if (flags == null)
                            textBuilder.append(series.getXAxis().getLabels2().getLabel(i));
                    }
                    else
                        textBuilder.append(series.getXAxis().getLabels2().getLabel(i));
                }
                    
                if (label.getShowSeries())
                {
                    if (textBuilder.length() > 0)
                    {
                        textBuilder.append(label.getSeperator() +
                            series.getName());
                        if (flags == null)
                            textBuilder.append(series.getName());
                    }
                    else
                        textBuilder.append(series.getName());
                }
                // The percentage is this value divided by the point's total from y0s. A zero total
                // gives Infinity or NaN by float division.
                if (label.getShowPercentage())
                {
                    float percentage;
                    
                    // DecimalFormat multiplies by 100 itself when its pattern contains a percent
                    // sign, so the scaling below depends on which kind of pattern is set.
                    int idx = series.getPercentageFormat().indexOf('%');
                    
                    format.applyPattern(series.getPercentageFormat());
                    
                    if (idx == -1)
                    {
                        // the pattern has no percent sign, so the value
                        // is multiplied by 100 here
                        
                        percentage = value.getValue() / y0s[i] * 100;
                        if (flags == null)
                            percentage = value.getValue() / y0s[i];
                    }
                    else
                    {
                        // For example, value 25 with total 200 gives 0.125, which the pattern
                        // "0.0%" prints as 12.5%.
                        percentage = value.getValue() / y0s[i];
                    }
                    
                    if (textBuilder.length() > 0)
                    {
                        textBuilder.append(label.getSeperator() +
                            format.format(percentage));
                        if (flags == null)
                            textBuilder.append(format.format(percentage));
                    }
                    else
                        textBuilder.append(format.format(percentage));
                }
                
                // The suffix is appended even when no other part was shown.
                textBuilder.append(label.getSuffix());
                label.drawLabelAtPoint(writer, x, y, new String(textBuilder));
            }
        }
        return;
    }
    
    /**
     * Draw markers at points along the line series.
     * @param plotArea  The plot area.
     * @param writer  The page writer.
     */
    void drawMarkers(PlotArea plotArea, PageWriter writer)
    {
        float x = 0;
        float y = 0;
        float value = 0;
        float valueIndex = 0;
        
        String[] flags = StackedLineValue.getStrings();
        
        // Without a marker nothing is drawn. A marker without a border colour is given the series
        // colour, and that change stays on the marker.
        if (series.getMarker() == null)
            return;
        if (series.getMarker().getBorderColor() == null)
            series.getMarker().setBorderColor(series.getColor());
        
        for (int i=0; i<plotValues.length; i++)
        {
            if (i > 0 && flags == null)
                break;
            
            // Only present points get markers; a point whose value object is not found is skipped.
            if (Float.compare(plotValues[i], Float.MAX_VALUE) != 0)
            {
                Stacked100PercentLineValue seriesValue = findValue(plotValues[i], i);
                if (seriesValue == null)
                    continue;

                 x = seriesValue.getX();
                 y = seriesValue.getY();
                            
                // A value still at 0,0 has no drawn position yet, so one is derived from the axes
                // using its raw value, not the stacked sum.
                if (x == 0 && y == 0)
                {
                    value = seriesValue.getValue();
                    valueIndex = indexOfValue(seriesValue.getValue());
                    // x = index × unitWidth + plot x + unitWidth × offset; for example, index 2,
                    // unit width 20, offset 0.5 and plot x 50 give 100.
                    x = (valueIndex * series.getXAxis().getUnitWidth()) +
                    (plotArea.getX() + (series.getXAxis().getUnitWidth() * series.getXAxis().getOffset()));
                    // y = intervalLength × offset + (value − minimum) × intervalLength /
                    // interval2; for example, 30 × 0 + (40 − 0) × 30 / 10 = 120.
                    y = series.getYAxis().getIntervalLength() * series.getYAxis().getOffset() +
                        (value - series.getYAxis().getMinimum()) * series.getYAxis().getIntervalLength() /
                        series.getYAxis().getInterval2();

                    // Flips to page coordinates, measured down from the top: with plot y 100 and
                    // height 300, 120 becomes 280.
                    y = plotArea.getHeight() + plotArea.getY() - y;
                }
                    
                // With clipping on, markers outside the plot area's vertical range are skipped,
                // with no tolerance here, unlike labels.
                if (plotArea.getClipToPlotArea())
                {
                    if (!(y <= plotArea.getY() + plotArea.getHeight()))
                        continue;

                    if (!(y >= plotArea.getY()))
                        continue;
                }
                series.getMarker().draw(writer, x, y);
            }
        }
       
        return;
    }
    private static GeneratorException rethrow(GeneratorException eme) { return eme; }
    /**
     * Returns the string's characters as a new mutable array, which decryptString then changes in
     * place.
     */
    private static char[] toCharBuffer(String s) {
        char[] b = s.toCharArray();
        if (b.length == 1)
        {
            // A one-character string has that character XOR'd with 0x13.
            b[0] = (char) (b[0] ^ 0x13);
        }
        return b;
    }
    /**
     * Transforms each character in place by XOR with the seed i combined with one of seven
     * constants, chosen by the character's position mod 7.
     */
    private static String decryptString(int i, char[] b) {
        int count = b.length;
        int keystream = i;
        while (count > 0) {
            // The index b.length − count runs from 0 upward, so the constants cycle in order
            // across the array.
            b[b.length - count] =
                (char) (b[b.length - count] ^ (keystream ^ (((b.length -
                    count) % 7) == 0 ? 0x30 :
                    (((b.length - count) % 7) == 1 ? 0x1F :
                    (((b.length - count) % 7) == 2 ? 0x30 :
                    (((b.length - count) % 7) == 3 ? 0x22 :
                    (((b.length - count) % 7) == 4 ? 0x18 :
                    (((b.length - count) % 7) == 5 ? 0x60 : 0x13 ))))))));
            count--;
        }
        // Interning returns the canonical String instance for the result.
        return new String(b).intern();
    }
}
