package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.text.DecimalFormat;

public class BarValue {

    private float value;
    private Color color;
    private BarSeries series;
    private BarColumnValuePositionDataLabel dataLabel;
    private int position;

    private float barX = 0f;
    private float barY = 0f;
    private float barWidth = 0f;
    private float barHeight = 0f;

    /**
     * Instantiates bar value object.
     * 
     * @param value Value in data units
     */
    BarValue(float value) {
        this.value = value;
    }

    /**
     * Returns the set value of the BarValue.
     * 
     * @return Series value
     */
    public float getValue() {
        return this.value;
    }

    /**
     * Gets override color of bar.
     * 
     * @return Bar value color
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Sets override color of bar.
     * 
     * @param value Bar value color
     */
    public void setColor(Color value) {
        this.color = value;
    }

    /**
     * Gets the override data label of a bar.
     * 
     * @return Data label for bar value
     */
    public BarColumnValuePositionDataLabel getDataLabel() {
        return this.dataLabel;
    }

    /**
     * Sets the override data label of a bar.
     * 
     * @param value Data label for bar value
     */
    public void setDataLabel(BarColumnValuePositionDataLabel value) {
        this.dataLabel = value;
    }

    /**
     * Returns the set series object.
     * 
     * @return BarSeries
     */
    BarSeries getSeries() {
        return this.series;
    }

    /**
     * Sets the series of the bar value object.
     * 
     * @param value Bar series object
     */
    void setSeries(BarSeries value) {
        this.series = value;
    }

    /**
     * Returns the width at which a bar should be drawn.
     * 
     * @return Bar value object width
     */
    float getBarWidth() {
        return this.barWidth;
    }

    /**
     * Gets the index of the value in the list.
     * 
     * @return Position index
     */
    int getPositionIndex() {
        return this.position;
    }

    /**
     * Sets the index of the value in the list.
     * 
     * @param value Position index
     */
    void setPositionIndex(int value) {
        this.position = value;
    }

    void drawBar(PageWriter pageWriter, int barPosition, int
                                                                seriesPosition,
                                                                int seriesCount)
    {
        float groupOffset = 0;

        // Compute width of the bar (in spatial units)
        computeBarWidth();

        // Layout bar to compute position and size
        layoutBar(barPosition, seriesCount);

        // Reduces bar height to reflect series count
        this.barHeight /= seriesCount;

        // One bar height for each preceding series plus this bar's own height
        groupOffset = this.barHeight + (seriesPosition * this.barHeight);
        // offset bar based on its series top location
        this.barY = this.barY - groupOffset;

        // Clip Bar to area for specific case
        if (this.series.getXAxis2().getMinimum() < 0 &&
            this.series.getXAxis2().getMaximum() < 0 &&
            this.series.getPlotArea().getClipToPlotArea() == true)
        {
            clipNegativeBar();
        }

        // Clip bar if plot area of series has clipToPlotArea set true
        if (this.series.getPlotArea().getClipToPlotArea() == true)
            clipBar(0);

        // Draw bar if width is not zero
        if (this.barWidth != 0)
        {
            // Fall back to the series color
            if (this.color == null)
                this.color = this.series.getColor();
            pageWriter.setFillColor(this.color);
            // Write bar data
            pageWriter.write_re(this.barX, this.barY, this.barWidth, this.barHeight);
            pageWriter.write_f();
        }
    }

    void drawLabel(PageWriter pageWriter, int barPosition) {
        String[] strings = StackedLineValue.getStrings();
        if (this.dataLabel == null)
        {
            if (this.series.getDataLabel() != null)
            {
                this.dataLabel = this.series.getDataLabel();
            }
        }

        // If data label does not exist, do not continue
        if (this.dataLabel != null)
        {
            StringBuffer labelString = new StringBuffer();

            // Add prefix
            labelString.append(this.dataLabel.getPrefix());
            if (this.dataLabel.getShowValue() == true)
            {
                DecimalFormat valueFormat = new DecimalFormat(this.series.getValueFormat());
                labelString.append(valueFormat.format(this.value));
            }

            // Add position and separator
            if (this.dataLabel.getShowPosition() == true)
            {
                if (this.dataLabel.getShowValue() == true)
                    labelString.append(this.dataLabel.getSeperator());
                labelString.append(" " + this.series.getYAxis2().getLabels2().getLabelText(barPosition));
            }

            // Add series and separator
            if (this.dataLabel.getShowSeries() == true)
            {
                if (this.dataLabel.getShowPosition() == true || this
                                                                .dataLabel
                                                                .getShowValue() == true)
                {
                    labelString.append(this.dataLabel.getSeperator());
                }
                labelString.append(" " + this.series.getName());
            }

            labelString.append(this.dataLabel.getSuffix());

            // apply the chart's settings to the label
            this.dataLabel.applyChartDefaults(this.series.getPlotArea().getChart());

            float labelLineX = 0;

            float labelLineY = 0;

            labelLineX = this.barX + this.barWidth;
            labelLineY = this.barY + (this.barHeight / 2);

            boolean negative = false;

            switch (this.dataLabel.getLocation().getValue()) {
              case 1:
                  labelLineX = labelLineX - barWidth/2;
                  break;
              case 2:
                  labelLineX = labelLineX - barWidth;
                  if(strings == null)
                	  labelLineX = labelLineX - barWidth/2;
                  break;
            }

            if (this.barWidth < 0)
            {
                negative = true;
            }

            this.dataLabel
                        .drawLabel(pageWriter,
                                   labelLineX,
                                   labelLineY,
                                   labelString.toString(),
                                   true,
                                   false,
                                   negative,
                                   this.dataLabel.getLocation());
        }

    }

    void drawBorder(PageWriter pageWriter)
    {
        String[] strings = StackedLineValue.getStrings();
        if(this.value >= 0)
        {
	        pageWriter.write_re(
	                    this.barX + this.series.getBorderWidth()/2,
	                    this.barY + this.series.getBorderWidth()/2,
	                    this.barWidth - this.series.getBorderWidth(),
	                    this.barHeight - this.series.getBorderWidth());
	        if(strings!=null)
	        	return;
        }

        pageWriter.write_re(
                            this.barX - this.series.getBorderWidth()/2,
                            this.barY + this.series.getBorderWidth()/2,
                            this.barWidth + this.series.getBorderWidth(),
                            this.barHeight - this.series.getBorderWidth());

    }

    /**
     * Computes the width of a bar
     * 
     */
    private void computeBarWidth()
    {
    	String[] strings = StackedLineValue.getStrings();
        this.barWidth = this.value;

        // if value axis min is above zero
        if (this.series.getXAxis2().getMinimum() > 0)
        {
            // if the plot area is set to clip
            if (this.series.getPlotArea().getClipToPlotArea() == true)
            {
                // Only take value with value min removed

                if (this.value > this.series.getXAxis2().getMinimum())
                {
                    // if the value is greater than valueaxis min then remove
                    // valueaxis min
                    this.barWidth = this.barWidth
                                    - this.series.getXAxis2().getMinimum();
                    if(strings==null)
                        this.barWidth = 0;
                }
                else
                {
                    // value is less than value min, so set value to 0
                    this.barWidth = 0;
                }
            }
        }
        // convert the value to spatial units
        this.barWidth = this.barWidth * this.series.getXAxis2().getUnitWidth()
                        / this.series.getXAxis2().getInterval2();
    }

    /**
     * Layout bar to compute location and dimensions.
     * 
     * @param position Position of value in the bar series.
     * @param seriesCount Number of series sharing the position.
     */
    private void layoutBar(int position, int seriesCount) {
        float margin = 0;
        float offset = 0;
        float spacing = 0;
        this.barHeight = this.series.getYAxis2().getIntervalLength();
        String[] strings = StackedLineValue.getStrings();
        // compute margin height
        spacing = this.barHeight / (seriesCount + 1.5f);
        margin = spacing * .75f;
        if(position==0)
        {
        	offset = margin;
        	if(strings == null)
        		offset = (spacing * 1.5f * position) + margin;
        }
        else offset = (spacing * 1.5f * position) + margin;
        this.barHeight -= spacing * 1.5f;

        positionBar(position, offset);
    }

    /**
     * Positions the bar based on computed location values.
     * 
     * @param position Position of value in the bar series.
     * @param offset Offset for position of bar due to multiple series.
     */
    private void positionBar(int position, float offset) {
    	String[] strings = StackedLineValue.getStrings();
        // Get the x y values using the plot area as the origin
        this.barX = this.series.getPlotArea().getX();
        if (this.series.getXAxis2().getMinimum() > 0
                        && this.series.getPlotArea().getClipToPlotArea() == false)
        {
            // The value axis min is greater than 0 and the plot area does not clip to it.
            this.barX -= this.series.getXAxis2().getUnitWidth()
                            * this.series.getXAxis2().getMinimum()
                            / this.series.getXAxis2().getInterval2();
            if(strings == null)
            	this.barX += this.series
                            .getXAxis2()
                            .getUnitWidth()
                            * this.series.getXAxis2().getOriginOffset();
        }
        else
            this.barX += this.series
                            .getXAxis2()
                            .getUnitWidth()
                            * this.series.getXAxis2().getOriginOffset();

        this.barY = this.series.getPlotArea().getY()
                            + this.series.getPlotArea().getHeight()
                            - (this.barHeight
                               * position + offset
                               + this.getGroupOffset());
    }
    
    private float getGroupOffset()
    {

        float groupOffset = 0;

        groupOffset = (this.series.getYAxis2().getCrossPosition() *
                       this.series.getYAxis2().getIntervalLength()) -
                      this.series.getYAxis2().getIntervalLength() / 2;

        return groupOffset;
    }

    /**
     * Clips a bar.
     * 
     * @param originValue Value at which to clip against
     */
    private void clipBar(float originValue) {
    	String[] strings = StackedLineValue.getStrings();
        float removedWidth = 0;

        if (this.value >= 0)
        {
            if ((this.barX + this.barWidth > this.series
                                            .getPlotArea()
                                            .getX() + this.series
                                            .getPlotArea()
                                            .getWidth()) == false)
                return;

            removedWidth = (this.barX + this.barWidth) - (this
                                                            .series
                                                            .getPlotArea()
                                                            .getX() + this.series
                                                            .getPlotArea()
                                                            .getWidth());

            this.barWidth -= removedWidth;
            if ((float) (new Float(originValue + this.barWidth)).intValue() == (float) (new Float(originValue)).intValue())
            {
                this.barWidth = 0;
                return;
            }
            if(strings!=null)
            	return;
        }

        if (this.value < 0 && this.barX + this.barWidth < this.series.getPlotArea().getX())
        {
            removedWidth = this.series.getPlotArea().getX() - (this.barX + this.barWidth);

            this.barWidth += removedWidth;
            if ((float) (new Float(originValue + this.barWidth)).intValue() == (float) (new Float(originValue)).intValue())
            {
                this.barWidth = 0;
                return;
            }
        }

    }

    /**
     * Clip bar when the set min axis is negative.
     * 
     */
    private void clipNegativeBar() {
    	String[] strings = StackedLineValue.getStrings();
        if (this.value < this.series.getXAxis2().getMaximum())
        {
            this.barWidth = this.barWidth
                            - this.series
                                    .getXAxis2()
                                    .getMaximum()
                            * this.series.getXAxis2().getUnitWidth()
                            / this.series.getXAxis2().getInterval2();
            this.barX = this.barX
                        + this.series.getXAxis2().getMaximum()
                        * this.series.getXAxis2().getUnitWidth()
                        / this.series.getXAxis2().getInterval2();
            if(strings != null)
            	return;
        }
        this.barWidth = 0;

    }
}
