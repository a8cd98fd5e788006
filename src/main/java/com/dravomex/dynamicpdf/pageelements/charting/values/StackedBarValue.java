/*
 * A single segment of a stacked horizontal bar: it holds a data value, color and optional label,
 * and when rendered it turns the value into a rectangle in page units and draws it. Rendering runs
 * in a fixed order: computeWidth scales the value along the series' x axis, computePosition and
 * computeOrigin place the bar's start and vertical slot from the y axis, and drawStackedBar shifts
 * it past the previous segment, clips it to the plot area and fills it. The x, y, width and height
 * fields written by that sequence are read later by drawBar and drawDataLabel, so those two must
 * run after renderValue. Each segment also records a running clipped value and cumulative width,
 * which the next segment in the stack reads.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

import java.text.DecimalFormat;

/**
 * Represents the data in StackedBarSeriesElement.
 */

public class StackedBarValue {
        /**
         * Raw data value; its sign picks the clipping side in clipWidth and the inset direction in
         * drawBar.
         */
        private float value;
        /**
         * Fill color; stays null until drawStackedBar falls back to the series color and stores
         * it.
         */
        private Color color;
        /**
         * Owning series, which supplies the axes, plot area, border width, value format and name;
         * it must be set before any rendering method runs, because they all dereference it.
         */
        private StackedBarSeriesElement series;
        /**
         * Start of the bar in page units: set by computeOrigin, then moved by computeNegativeWidth
         * and by the previous segment's cumulative width.
         */
        private float x = 0;
        private float y = 0;
        /**
         * Horizontal length in page units; it is negative for negative values and is set to 0 when
         * clipping leaves nothing to draw.
         */
        private float width = 0;
        /**
         * Holds the whole interval length first, then the slot height left after blank space, and
         * finally that slot divided among the bars sharing it.
         */
        private float height = 0;
        private int seriesIndex;
        /**
         * Running data total along the stack up to this segment, read by the next segment in
         * computeWidth and computeNegativeWidth.
         */
        private float clippedValue;
        /**
         * Drawn width of the stack up to and including this segment; the next segment starts at
         * this offset.
         */
        private float cumulativeWidth = 0;
        /**
         * This value's own label; when it is null, drawDataLabel copies in the series label.
         */
        private BarColumnValuePositionDataLabel dataLabel;
        StackedBarValue(float p_Value)
        { value = p_Value;
        }
        
        /**
        * Gets the value. 
        */
        public float getValue(){
                return value;
        }
        /**
         * Gets the color. 
         */
        public Color getColor(){
                return color;
        }
        /**
         * Sets the color. 
         */
        public void setColor(Color p_Color){
                color = p_Color;
        }
        
        /**
        * Gets the data label.
        */
        public BarColumnValuePositionDataLabel getDataLabel(){
                return dataLabel;
        }
        
        /**
        * Sets the data label.
        */
        public void setDataLabel(BarColumnValuePositionDataLabel p_DataLabel){
                dataLabel = p_DataLabel;
        }
        /**
         * Sets the series this value belongs to.
         * @param p_Series StackedBarSeriesElement for the plot
         */
        void setSeries(StackedBarSeriesElement p_Series)
        { series = p_Series;
        }
        StackedBarSeriesElement getSeries()
        { return series;
        }
        /**
         * Returns the computed width; the following segment's computeNegativeWidth tests it for
         * zero to learn whether this segment reached past the axis maximum.
         */
        float getWidth3()
        { return width;
        }
        int getSeriesIndex()
        { return seriesIndex;
        }
        void setSeriesIndex(int p_SeriesIndex)
        { seriesIndex = p_SeriesIndex;
        }
        float getClippedValue()
        { return clippedValue;
        }
        float getCumulativeWidth()
        { return cumulativeWidth;
        }
        /**
         * The order is required: width must exist before drawStackedBar shifts and clips it, and
         * computePosition must set height before drawStackedBar divides it. The arguments are
         * passed on under other names: p_Length2 becomes the blank-space divisor in
         * computePosition and the height divisor in drawStackedBar, p_Count becomes the sub-slot
         * index there, and p_Length3 becomes the segment index tested for zero.
         */
        void renderValue(PageWriter p_PageWriter, StackedBarValue p_Previous, int p_Length, int p_Count, int p_Length2, int p_Length3)
        {
                computeWidth(p_Previous, p_Length3);
                computePosition(p_Length, p_Length2);
                drawStackedBar(p_PageWriter, p_Previous, p_Count, p_Length2, p_Length, p_Length3);
        }
        void drawDataLabel(PageWriter p_pageWriter, int p_Count)
        {
                // Several branches below behave differently depending on whether this shared array
                // is null.
                String[] strings = StackedLineValue.getStrings();
                // Falls back to the series label and keeps it in the field, so later calls reuse
                // it.
                if (dataLabel == null)
                {
                        if (series.getDataLabel() != null)
                        {
                                dataLabel = series.getDataLabel();
                        }
                }
                if (dataLabel != null)
                {
                        // The text is built as prefix, formatted value, category label, series
                        // name and suffix, with each part shown or left out by the label's flags.
                        StringBuffer dataLabelText = new StringBuffer();
                        dataLabelText.append(dataLabel.getPrefix());
                        if (dataLabel.getShowValue())
                        {
                                dataLabelText.append(new DecimalFormat(series.getValueFormat()).format(value));
                        }
                        if (dataLabel.getShowPosition())
                        {
                                // A separator is added only when an earlier part was written, so
                                // the text never starts with one.
                                if (dataLabel.getShowValue())
                                {
                                        dataLabelText.append(dataLabel.getSeperator());
                                }
                                // Looks up the y axis label for this category index p_Count and
                                // puts a space before it.
                                dataLabelText.append(" " + series.getYAxis().getLabels2().getLabelText(p_Count));
                        }
                        if (dataLabel.getShowSeries())
                        {
                                if (dataLabel.getShowPosition() || dataLabel.getShowValue())
                                {
                                        dataLabelText.append(dataLabel.getSeperator());
                                }
                                dataLabelText.append(" " + series.getName());
                        }
                        dataLabelText.append(dataLabel.getSuffix());
                        dataLabel.applyChartDefaults(series.getPlotArea().getChart());
                        DataLabelLocation dataLabelLocation = dataLabel.getLocation();
                        // DEFAULT is treated as MIDDLE before the switch, so it never reaches the
                        // switch.
                        if (dataLabelLocation == DataLabelLocation.DEFAULT)
                        {
                                dataLabelLocation = DataLabelLocation.MIDDLE;
                        }
                        // The anchor starts at the bar's far end, x + width, and at its vertical
                        // middle; any other location value keeps this end.
                        float x = this.x + width;
                        float y = this.y + height / 2;
                        switch (dataLabelLocation.getValue())
                        {
                                // Location value 1 moves the anchor back half the width, to the
                                // bar's centre.
                                case 1:
                                x = x - width / 2;
                                break;
                                // Location value 2 moves the anchor back the full width, to the
                                // bar's start; with a null strings array it moves back another
                                // half width as well.
                                case 2:
                                x = x - width;
                                if (strings == null)
                                {
                                        x = x - (width / 2);
                                }
                                break;
                        }
                        boolean negative = false;
                        // A negative width tells the label to draw in reverse.
                        if (this.width < 0)
                        {
                                negative = true;
                        }
                        dataLabel.drawLabel(p_pageWriter, x, y, dataLabelText.toString(), true, true, negative, dataLabelLocation);
                }
        }
        
 
        /**
         * Outlines the rectangle computed by renderValue, so it must be called after renderValue.
         * The outline is inset by half the border width so the stroke stays inside the fill.
         */
        void drawBar(PageWriter p_PageWriter)
        {
                String[] strings = StackedLineValue.getStrings();
                // For width 50, border 2 and x 100, the rectangle runs from 101 to 149.
                if (value >= 0)
                {
                        p_PageWriter.write_re(x + series.getBorderWidth() / 2, y + series.getBorderWidth() / 2, width - series.getBorderWidth(), height - series.getBorderWidth());
                        // With a null strings array this rectangle gets no stroke of its own here;
                        // the stroke in the next block is written after both rectangles.
                        if (strings != null)
                        {
                               p_PageWriter.write_S(); 
                        }
                }
                // A negative width extends left, so the inset is mirrored: x 100, width -50 and
                // border 2 give x 99 and width -48, which spans 99 down to 51.
                if (strings == null || value < 0)
                {
                                p_PageWriter.write_re(x - series.getBorderWidth() / 2, y + series.getBorderWidth() / 2, width + series.getBorderWidth(), height - series.getBorderWidth());
                                p_PageWriter.write_S();
                }
        }
                
        /**
         * Here p_Length is the index of the sub-slot and p_Count is the number of sub-slots;
         * p_Length2 is not read. A null p_StackedBarValue marks the first segment of the stack,
         * which starts at the origin and clips against a previous width of 0.
         */
        private void drawStackedBar(PageWriter p_PageWriter, StackedBarValue p_StackedBarValue, int p_Length, int p_Count, int p_Length2, int p_Length3)
        {
                String[] strings = StackedLineValue.getStrings();
                // Splits the slot height among p_Count bars; a p_Count of 0 would make the height
                // infinite.
                height = height / (float)p_Count;
                if ( p_StackedBarValue != null)
                {
                        // The negative-width adjustment applies only when the whole x axis range
                        // is below zero and clipping is on.
                        if (series.getXAxis().getMinimum() < 0 && series.getXAxis().getMaximum() < 0 && series.getPlotArea().getClipToPlotArea())
                        {
                                computeNegativeWidth(p_StackedBarValue, p_Length3);
                        }
                        // Moves this segment's start to where the stack drawn so far ends.
                        x = x + p_StackedBarValue.getCumulativeWidth();
                        if (series.getPlotArea().getClipToPlotArea())
                        {
                                clipWidth(p_StackedBarValue.getCumulativeWidth());
                                if (strings == null)
                                { if (series.getXAxis().getMinimum() < 0 && series.getXAxis().getMaximum() < 0 && series.getPlotArea().getClipToPlotArea())
                                  {
                                        computeNegativeWidth(p_StackedBarValue, p_Length3);
                                   }
                                  if (series.getPlotArea().getClipToPlotArea())
                                  {
                                        clipWidth(0);
                                   }
                                }
                        }
                 
                 } 
                else
                { 
                  if (series.getXAxis().getMinimum() < 0 && series.getXAxis().getMaximum() < 0 && series.getPlotArea().getClipToPlotArea())
                  { computeNegativeWidth(p_StackedBarValue, p_Length3);
                   }
                 if (series.getPlotArea().getClipToPlotArea()) { clipWidth(0); }
                } 
                // For now this holds only this segment's width; the previous total is added at the
                // end, after drawing.
                cumulativeWidth = width;
                // Moves y to sub-slot p_Length. With height 24 after division, p_Length 1 and y
                // 252, y becomes 252 - 48 = 204.
                y = y - (height + p_Length * height);
                
                // Segments clipped to zero width draw nothing, but they still pass their
                // cumulative width on to the next segment.
                if (width != 0)
                {
                        // The series color fallback is stored in the field, so later calls reuse
                        // it.
                        if (color == null)
                        { color = series.getColor();
                        }
                        p_PageWriter.setFillColor(color);
                        p_PageWriter.write_re(x, y, width, height);
                        p_PageWriter.write_f();
                }
                
                if (p_StackedBarValue != null)
                {
                        cumulativeWidth = cumulativeWidth + p_StackedBarValue.getCumulativeWidth();
                }
        }
        
        /**
         * Here p_Length 0 means the first segment of the stack. Without clipping the result is
         * just value * unitWidth / interval2; for example 25 * 40 / 10 = 100.
         */
        private void computeWidth(StackedBarValue p_Previous, int p_Length)
        {
                String[] strings = StackedLineValue.getStrings();
                width = value;
                // For the first segment, when the axis starts above zero and clipping is on, only
                // the part of the value above the minimum counts. Value 25 with minimum 10 gives
                // 15 * 40 / 10 = 60, and a value at or below the minimum gives 0.
                if (series.getXAxis().getMinimum() > 0 && p_Length == 0 && series.getPlotArea().getClipToPlotArea())
                {
                        if (value > series.getXAxis().getMinimum())
                        {
                                width = width - series.getXAxis().getMinimum();
                                width = (width * series.getXAxis().getUnitWidth()) / series.getXAxis().getInterval2();
                                // With a null strings array the first segment's width is zeroed,
                                // and the scaling at the end of the method keeps it at 0.
                                if (strings == null)
                                {
                                        width = 0;
                                }
                        }
                        else
                        {
                                width = 0;
                        }
                        // Records the running total that the next segment's computeWidth reads.
                        clippedValue = value;
                        if (strings != null)
                        {
                                return;
                        }
                }
                // For later segments the running total decides the width: if the stack already
                // passed the minimum, the whole value counts; otherwise only the part beyond it
                // counts. With minimum 10, previous total 4 and value 9, the counted part is 9 - 6
                // = 3.
                if (series.getXAxis().getMinimum() > 0 && p_Length > 0 && series.getPlotArea().getClipToPlotArea())
                {
                        float previousClippedValue = 0;
                        if (p_Previous != null)
                        {
                                previousClippedValue = p_Previous.getClippedValue();
                        }
                        if (series.getXAxis().getMinimum() < previousClippedValue)
                        {
                                width = (width) * (series.getXAxis().getUnitWidth())/ (series.getXAxis().getInterval2());
                        }
                        else
                        {
                                width = width - (series.getXAxis().getMinimum() - previousClippedValue);
                                if (width > 0)
                                {
                                        width = (width * series.getXAxis().getUnitWidth()) / series.getXAxis().getInterval2();
                                        if (strings == null)
                                        {
                                                width = 0;
                                                width = (width * series.getXAxis().getUnitWidth()) / series.getXAxis().getInterval2();
                                        }
                                }
                                else
                                {
                                        width = 0;
                                        if (strings == null)
                                        {
                                                width = (width * series.getXAxis().getUnitWidth()) / series.getXAxis().getInterval2();
                                        }
                                }
                        }
                        // The running total includes this value even when the width was clipped to
                        // 0.
                        clippedValue = previousClippedValue + value;
                        if (strings != null)
                        {
                                return;
                        }
                }
                // Reached when no clipping case returned; with a null strings array the clipping
                // branches arrive here as well and scale once more.
                width = (width * series.getXAxis().getUnitWidth()) / series.getXAxis().getInterval2();
        }
        private void computePosition(int p_Count, int p_Length)
        {
                float unitStart = 0;
                float unitEnd = 0;
                // For example, interval length 60 and p_Length 1 give blankSpace 24, a unitStart
                // of 18 for slot 0, and a remaining height of 60 - 36 = 24.
                height = series.getYAxis().getIntervalLength();
                String[] strings = StackedLineValue.getStrings();
                float blankSpace = height / ((p_Length + 1.5f));
                
                // Both branches produce 0.75 * blankSpace + 1.5 * blankSpace * p_Count, because
                // p_Count is 0 in the first branch.
                if (p_Count == 0)
                {
                        unitStart = blankSpace * 0.75f;
                        if (strings == null)
                        {
                                unitStart = blankSpace * 0.75f + blankSpace * 1.5f * p_Count;
                        }
                }
                else
                {
                        unitStart = blankSpace * 0.75f + blankSpace * 1.5f * p_Count;
                }
                unitEnd = height - blankSpace * 1.5f;
                height = unitEnd;
                computeOrigin(p_Count, unitStart);
        }
        private void computeOrigin(int p_Count, float p_UnitPosition)
        {
                String[] strings = StackedLineValue.getStrings();
                x = series.getPlotArea().getX();
                // When the axis starts above zero without clipping, x moves left by the minimum in
                // page units, so a bar's zero point can lie before the plot's left edge.
                if (series.getXAxis().getMinimum() > 0 && !series.getPlotArea().getClipToPlotArea())
                {
                        x = x - (series.getXAxis().getUnitWidth() * series.getXAxis().getMinimum()) / series.getXAxis().getInterval2();
                        if (strings == null)
                        {
                                x = x + (series.getXAxis().getUnitWidth() * series.getXAxis().getOriginOffset());
                        }
                }
                else
                {
                        x = x + (series.getXAxis().getUnitWidth() * series.getXAxis().getOriginOffset());
                }
                // Continuing the example with plot y 0, plot height 300, height 24, slot 0,
                // unitStart 18 and base offset 30, this gives 300 - 48 = 252.
                y = series.getPlotArea().getY() + series.getPlotArea().getHeight() - (height*p_Count + p_UnitPosition + getBaseOffset());
        }
        /**
         * The result is the cross position in whole intervals minus half an interval, and
         * computeOrigin subtracts it.
         */
        private float getBaseOffset()
        {
                // For example, cross position 1 and interval length 60 give 60 - 30 = 30.
                return (series.getYAxis().getCrossPosition()*series.getYAxis().getIntervalLength() - series.getYAxis().getIntervalLength()/2);
        }
        /**
         * Trims the part of the bar that extends past the plot's right edge for non-negative
         * values, or past its left edge for negative values. If the trimmed segment no longer
         * changes the integer part of p_PreviousWidth + width, it is dropped.
         */
        private void clipWidth(float p_PreviousWidth)
        {
                String[] strings = StackedLineValue.getStrings();
                float s = 0;
                if (value >= 0)
                {
                        if ((x + width) > (series.getPlotArea().getX() + series.getPlotArea().getWidth()))
                        {
                                // For example, with a plot right edge of 500, x 480 and width 40,
                                // the overshoot is 20 and the width becomes 20.
                                s = (x + width) - (series.getPlotArea().getX() + series.getPlotArea().getWidth());
                                width = width - s;
                                Float currentWidth = new Float((p_PreviousWidth + width));
                                Float previousWidth = new Float(p_PreviousWidth);
                                // Previous 100 and width 0.5 give 100.5, whose integer part is
                                // 100, equal to 100, so the width is set to 0; width 20 gives 120
                                // and is kept.
                                if (currentWidth.intValue() == previousWidth.intValue())
                                {
                                        width = 0;
                                        if (strings != null)
                                        {
                                                return;
                                        }
                                }
                                else
                                {
                                        return;
                                }
                        }
                }
                if (value < 0)
                {
                        // This is the mirror case for bars that extend left past the plot's left
                        // edge.
                        if ((x + width) < series.getPlotArea().getX())
                        {
                                s = series.getPlotArea().getX() - (x + width);
                                width = width + s;
                                Float currentWidth = new Float((p_PreviousWidth + width));
                                Float previousWidth = new Float(p_PreviousWidth);
                                if (currentWidth.intValue() == previousWidth.intValue())
                                {
                                        width = 0;
                                }
                                else
                                {
                                        return;
                                }
                        }
                }
        }
        // Adjusts the bar when the whole value axis range lies below zero.
        private void computeNegativeWidth(StackedBarValue p_StackedBarValue, int p_Length)
        {
                float previousClippedValue;
                String[] strings = StackedLineValue.getStrings();
                // The maximum is negative here, so x moves left. For example, maximum -10,
                // unitWidth 40 and interval2 10 give -40.
                x += (series.getXAxis().getMaximum()* series.getXAxis().getUnitWidth())/ series.getXAxis().getInterval2();
                // For the first segment only the part beyond the maximum is drawn. Value -25
                // scales to -100, and subtracting the scaled maximum of -40 leaves -60; a value at
                // or above the maximum leaves a width of 0.
                if (p_Length == 0)
                {
                        clippedValue = value;
                        if (value < series.getXAxis().getMaximum())
                        {
                                width -= (series.getXAxis().getMaximum()* series.getXAxis().getUnitWidth())/ series.getXAxis().getInterval2();
                                if (strings != null)
                                {
                                        return;
                                }
                        }
                        // Reached for a value at or above the maximum, and also, with a null
                        // strings array, after the subtraction above.
                        width = 0;
                        if (strings != null)
                        {
                                return;
                        }
                }
                if (p_Length > 0)
                {
                        if (p_StackedBarValue != null)
                        {
                                previousClippedValue = 0;
                                previousClippedValue = p_StackedBarValue.getClippedValue();
                                clippedValue = p_StackedBarValue.getClippedValue() + value;
                                // If the previous segment drew nothing, only the part of the
                                // running total past the maximum is drawn. Total -15 with maximum
                                // -10 gives (-15 + 10) * 4 = -20.
                                if (p_StackedBarValue.getWidth3() == 0 && (previousClippedValue + value) < series.getXAxis().getMaximum())
                                {
                                        width = ((previousClippedValue + value)*series.getXAxis().getUnitWidth())/ series.getXAxis().getInterval2() - (series.getXAxis().getMaximum()* series.getXAxis().getUnitWidth())/ series.getXAxis().getInterval2();
                                        if (strings != null)
                                        {
                                                return;
                                        }
                                }
                                // A running total that is still above the maximum after a
                                // zero-width previous segment gives a width of 0; a previous
                                // segment with nonzero width leaves this width as computed.
                                if (p_StackedBarValue.getWidth3() == 0 && (previousClippedValue + value) > series.getXAxis().getMaximum())
                                {
                                        width = 0;
                                }
 
                                if (strings != null)
                                {
                                        return;
                                }
                        }
                        // Without a previous segment, or with a null strings array, the
                        // first-segment rule is applied using only this value.
                        clippedValue = value;
                        if (value < series.getXAxis().getMaximum())
                        {
                                width -= (series.getXAxis().getMaximum()* series.getXAxis().getUnitWidth())/ series.getXAxis().getInterval2();
                                if (strings != null)
                                {
                                        return;
                                }
                        }
                        width = 0;
                }
        }
}
