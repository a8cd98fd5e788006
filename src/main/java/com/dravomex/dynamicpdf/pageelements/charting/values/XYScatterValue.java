/*
 * Holds one point of a scatter series, its X and Y data values plus an optional label, and turns
 * it into path commands on a PageWriter. setSeries must run first, since both draw methods read
 * that series' axes, plot area and line style. drawSegment maps this point and the next one to
 * page coordinates and stores them on both values. When lines are shown, it sorts the pair into
 * one of 29 cases by where each value falls against the axis limits, then writes only the part of
 * the joining line inside the plot area. drawPoint maps this point alone and adds it to the path
 * unclipped.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

/**
 * Represents a point in an XYScatterValues object.
 */
public class XYScatterValue {

        /**
         * Data coordinates of the point, set only by the constructors. drawSegment compares them
         * with the axis minimum and maximum, inclusive at both ends, to decide how much of a
         * segment to draw.
         */
        private float scatterXValue;
        private float scatterYValue;
        /**
         * Page coordinates of the point, zero until drawSegment or drawPoint maps it. drawSegment
         * fills them for both this value and the next one, so a point's position can come from its
         * own call or from the previous value's call.
         */
        private float screenX;
        private float screenY;
        /**
         * Optional label. It stays null unless it is passed to the three-argument constructor or
         * set through setDataLabel, and neither draw method reads it.
         */
        private XYScatterDataLabel dataLabel = null;
        /**
         * Series that supplies the axes, plot area and line style. It starts null and must be set
         * through setSeries before drawSegment or drawPoint, because both call methods on it
         * before doing anything else.
         */
        private XYScatterSeries series;


        /**
         * Initializes a new instance of the XYScatterValue class.
         * @param scatterYValue The Y value of the point.
         * @param scatterXValue The X value of the point.
         */
        public XYScatterValue(float scatterYValue, float scatterXValue) {

                // Arguments arrive Y first and X second, so new XYScatterValue(3, 5) makes a point
                // with X value 5 and Y value 3.
                this.scatterYValue = scatterYValue;
                this.scatterXValue = scatterXValue;

        }

        /**
         * Initializes a new instance of the XYScatterValue class.
         * @param scatterYValue The Y value of the point.
         * @param scatterXValue The X value of the point.
         * @param dataLabel Custom label to indicate value of the data point.
         */
        public XYScatterValue(float scatterYValue, float scatterXValue, XYScatterDataLabel dataLabel) {

                // Uses the same Y-then-X order as the two-argument constructor. The label is
                // stored as given, so passing null leaves the point without a label.
                this.dataLabel = dataLabel;
                this.scatterYValue = scatterYValue;
                this.scatterXValue = scatterXValue;

        }

        /**
         * Gets the custom label to indicate the value of the data point.
         */
        public XYScatterDataLabel getDataLabel() {

            return dataLabel;

        }

        /**
         * Gets the Y value of the point.
         */
        public float getScatterYValue() {

            return scatterYValue;

        }

        /**
         * Gets the X value of the point.
         */
        public float getScatterXValue() {

            return scatterXValue;

        }

        /**
         * Sets the custom label to indicate the value of the data point.
         */
        public void setDataLabel(XYScatterDataLabel dataLabel) {

             // Replaces any earlier label; passing null removes it.
             this.dataLabel = dataLabel;
        }

        /**
         * Package-private so the draw methods can record positions, including the previous value's
         * drawSegment writing into this one.
         */
        void setScreenY(float screenY) {
            this.screenY=screenY;
        }

        float getScreenY() {
            return this.screenY;
        }

        void setScreenX(float screenX) {
            this.screenX=screenX;
        }

        float getScreenX() {
            return this.screenX;
        }

        /**
         * Must run before either draw method, since it provides the axis limits and scales, the
         * plot-area bounds and the line style those methods read.
         */
        void setSeries(XYScatterSeries series) {
                this.series = series;
        }

        // x on the line through both points at the given y
        private float interpolateX(float scatterXValue, float scatterYValue, float scatterXValue2, float scatterYValue2, float x, float y) {
            // Finds the X on the line through the two points at height y by inverting the slope: x
            // = (y - first Y) / m + first X. The x argument does not enter the result. With points
            // (0, 0) and (10, 20) and y 10, m is 2 and the result is 10 / 2 + 0 = 5. For a
            // vertical line, m becomes infinite, the quotient becomes zero, and the first point's
            // X comes back. drawSegment passes mapped page coordinates here.
            float m = (scatterYValue2 - scatterYValue) / (scatterXValue2 - scatterXValue);
            float b = scatterXValue;
            float b2 = scatterYValue;
            float b3 = (y - b2) / m;
            float x1 = b3 + b;

            return x1;
        }

        // y on the line through both points at the given x
        private float interpolateY(float scatterXValue, float scatterYValue, float scatterXValue2, float scatterYValue2, float x, float y) {
            // Finds the Y on the line through the two points at position x, as m * (x - first X) +
            // first Y. The y argument does not enter the result. With points (0, 0) and (10, 20)
            // and x 5, m is 2 and the result is 0 + 10 + 0 = 10. drawSegment calls it with x set
            // to px or px + pw to find where a segment meets a side edge.
            float m = (scatterYValue2 - scatterYValue) / (scatterXValue2 - scatterXValue);
            float b = scatterYValue;
            float b2 = m * x;
            float y1 = m * scatterXValue * -1.0F + b2 + b;

            return y1;
        }

        // Determine which edges of the plot area that we cross that need to be connected 
        // and draw line segment between two reverse-scaled points based on 'Case'.  
        void drawSegment(PageWriter writer, int innerIndex, int length, boolean visible,
                    XYScatterValue value) {
            // x4, y4 and x5, y5 receive the clipped end points where the line meets plot-area
            // edges. m1 and m2 hold the two slopes compared to decide which edge a segment crosses
            // near a corner. sCase stays 0 unless one of the classification tests below matches.
            float x0 = 0;
            float y0 = 0;
            float x1 = 0;
            float y1 = 0;
            float x2 = 0;
            float x3 = 0;
            float x4 = 0;
            float y4 = 0;
            float x5 = 0;
            float y5 = 0;
            float m1 = 0;
            float m2 = 0;
            int sCase = 0;
            // Reads the axis limits and the plot-area rectangle once. px and py are the
            // rectangle's origin and pw and ph its size, and every clip below compares against px,
            // px + pw, py and py + ph.
            XAxis scatterXAxis = this.series.getXAxis();
            final String[] strings = StackedLineValue.getStrings();
            YAxis scatterYAxis = this.series.getYAxis();
            float scatterXMinimum = scatterXAxis.getMinimum();
            float scatterXMaximum = scatterXAxis.getMaximum();
            float scatterYMinimum = scatterYAxis.getMinimum();
            float scatterYMaximum = scatterYAxis.getMaximum();
            PlotArea pa = this.series.getPlotArea();
            float px = pa.getX();
            float py = pa.getY();
            float pw = pa.getWidth();
            float ph = pa.getHeight();

            // Maps a data X to an offset from px as (value - minimum) * unit width / second
            // interval. With minimum 0, unit width 50, interval 10 and px 30, an X value of 20
            // gives 20 * 50 / 10 = 100, which becomes 130 once px is added below. A value at the X
            // minimum lands exactly on px.
            x0 = ((this.scatterXValue - scatterXMinimum) 
                        * scatterXAxis.getUnitWidth()) / scatterXAxis.getInterval2();
                        //transform initial x to new scale
            y0 = ((this.scatterYValue - scatterYMinimum) 
                        * scatterYAxis.getIntervalLength()) / scatterYAxis.getInterval2(); 
                        //transform initial y to new scale

            y0 = (ph + py) - y0; //reverse y-scale to match PDF origin
            x0 = px + x0;

            // Positions are stored before the visibility test and the early return, so both values
            // get page coordinates even when nothing is drawn.
            this.setScreenY(y0);
            this.setScreenX(x0);

            // The next point goes through the same mapping, with the Y reversal folded into a
            // single expression.
            x1 = ((value.getScatterXValue() - scatterXMinimum) * 
                    scatterXAxis.getUnitWidth()) / scatterXAxis.getInterval2(); //transform next x to new scale
            y1 = (ph + py) - (((value.getScatterYValue() - scatterYMinimum) *
                    scatterYAxis.getIntervalLength()) / scatterYAxis.getInterval2()); //transform next y to new scale
            x1 = px + x1;
                                                       
            // Writes into the next value, so its position is known before its own call, which
            // recomputes it with the same formulas.
            value.setScreenY(y1);
            value.setScreenX(x1);            

            // Nothing is drawn when visible is false or the series line style is the none style.
            // The style is compared by reference with !=, so only the very object
            // LineStyle.getNone returns counts as none.
            if(visible && this.series.getLineStyle() != LineStyle.getNone())
            {

                // skip segments lying entirely beyond one side of the plot area
                if ((x0 < px && x1 < px) || (x0 > px + pw&& x1 > px + pw) ||
                    (y0 < py && y1 < py) || (y0 > py + ph && y1 > py + ph))
                {
                    // This test uses page coordinates, not data values. It rejects a segment whose
                    // two ends both lie past the same edge. A segment whose ends are past
                    // different edges is left to the cases below, even if it misses the rectangle.
                    return;
                }

                // next point's Y and X values
                x2 = value.getScatterYValue();
                x3 = value.getScatterXValue();
                
                // Classification uses the data values against the axis limits, and both limits
                // count as inside. The tests run in order and the first match wins, so each later
                // case only sees what the earlier ones let through. Reordering them changes which
                // edges get joined. Some cases test fewer conditions than their neighbours, such
                // as case 8, which never looks at this Y value.
                if((this.scatterYValue >= scatterYMinimum && this.scatterYValue <= scatterYMaximum &&
                        this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum) &&
                        (x2 <= scatterYMaximum && x2 >= scatterYMinimum &&
                        x3 >= scatterXMinimum && x3 <= scatterXMaximum))
                    {
                        // Case 1: both points are inside on both axes, so the whole segment is
                        // drawn.
                        sCase=1;
                    }
                    else if((this.scatterXValue > scatterXMaximum && x3 < scatterXMinimum) &&
                            (this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum &&
                            x2 >= scatterYMinimum && x2 <= scatterYMaximum))
                    {
                        // Case 2: this point is right of the X maximum and the next is left of the
                        // X minimum, with both Y values in range. The segment crosses the area
                        // from the right edge to the left edge.
                        sCase=2;                    
                    }
                    else if(this.scatterXValue > scatterXMaximum && x2 < scatterYMinimum && !(this.scatterYValue > scatterYMaximum && x3 < scatterXMinimum))
                    {
                        // Case 3: this point is right of the X maximum and the next is below the Y
                        // minimum. The excluded pair, where this point is also above the Y maximum
                        // and the next is also left of the X minimum, runs corner to corner and is
                        // left for case 23.
                        sCase=3;
                    }
                    else if(this.scatterXValue > scatterXMaximum && x2 > scatterYMaximum && !(this.scatterYValue < scatterYMinimum && x3 < scatterXMinimum))
                    {
                        // Case 4: right of the X maximum going above the Y maximum. The exclusion,
                        // where this point is below the Y minimum and the next is left of the X
                        // minimum, leaves that diagonal for case 24.
                        sCase=4;
                    }
                    else if((this.scatterXValue > scatterXMaximum && this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum) &&
                            (x2 <= scatterYMaximum && x2 >= scatterYMinimum &&
                            x3 >= scatterXMinimum && x3 <= scatterXMaximum))
                    {
                        // Case 5: this point is right of the X maximum with its Y in range, and
                        // the next point is fully inside. The segment enters through the right
                        // edge.
                        sCase=5;
                    }
                    else if((this.scatterXValue < scatterXMinimum && x3 > scatterXMaximum) &&
                            (this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum &&
                            x2 >= scatterYMinimum && x2 <= scatterYMaximum))
                    {
                        // Case 6: the mirror of case 2, running from left of the X minimum to
                        // right of the X maximum with both Y values in range.
                        sCase=6;
                    }
                    else if((this.scatterXValue < scatterXMinimum && x2 < scatterYMinimum) &&
                            (this.scatterYValue >= scatterYMinimum && this.scatterYValue <= scatterYMaximum &&
                            x3 <= scatterXMaximum && x3 >= scatterXMinimum))
                    {
                        // Case 7: this point is left of the X minimum with its Y in range, and the
                        // next is below the Y minimum with its X in range. The line may miss the
                        // corner where the px edge meets the py + ph edge.
                        sCase=7;
                    }
                    else if(this.scatterXValue < scatterXMinimum && x2 > scatterYMaximum)
                    {
                        // Case 8: left of the X minimum going above the Y maximum. Drawing happens
                        // only if the line meets the px and py edges inside the rectangle.
                        sCase=8;
                    }
                    else if(this.scatterXValue < scatterXMinimum && (this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum  &&
                            x2 <= scatterYMaximum && x2 >= scatterYMinimum &&
                            x3 >= scatterXMinimum && x3 <= scatterXMaximum))
                    {
                        // Case 9: the mirror of case 5, entering through the left edge toward a
                        // next point that is fully inside.
                        sCase=9;
                    } 
                    else if(this.scatterYValue < scatterYMinimum && x3 > scatterXMaximum &&
                            !(x2 > scatterYMaximum && this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum))
                    {
                        // Case 10: this point is below the Y minimum and the next is right of the
                        // X maximum. The exclusion keeps out a next point above the Y maximum when
                        // this X is in range; case 26 handles that pair.
                        sCase = 10;
                    }
                    else if(this.scatterYValue < scatterYMinimum && x3 < scatterXMinimum && !(this.scatterXValue > scatterXMaximum && x2 > scatterYMaximum))
                    {
                        // Case 11: below the Y minimum going left of the X minimum. The exclusion
                        // leaves the pair where this point is also right of the X maximum and the
                        // next is above the Y maximum to case 24.
                        sCase=11;
                    }
                    else if((this.scatterYValue < scatterYMinimum && x2 > scatterYMaximum) &&
                            (this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum &&
                            x3 <= scatterXMaximum && x3 >= scatterXMinimum))
                    {
                        // Case 12: both X values are in range, with this point below the Y minimum
                        // and the next above the Y maximum. The segment crosses from the py + ph
                        // edge to the py edge.
                        sCase=12;
                    }
                    else if(this.scatterYValue < scatterYMinimum && (x2 <= scatterYMaximum && x2 >= scatterYMinimum &&
                             x3 >= scatterXMinimum && x3 <= scatterXMaximum))
                    {
                        // Case 13: this point is below the Y minimum and the next is fully inside.
                        // This X may be in range or past either side; the drawing code sorts that
                        // out.
                        sCase=13;
                    }
                    else if(this.scatterYValue > scatterYMaximum && (this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum &&
                            x3 > scatterXMaximum && x2 >= scatterYMinimum))
                    {
                        // Case 14: this point is above the Y maximum with its X in range, and the
                        // next is right of the X maximum. The next Y is tested only against the
                        // minimum here.
                        sCase=14;
                    }
                    else if(this.scatterYValue > scatterYMaximum && x3 < scatterXMinimum && (this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum &&
                            x2 <= scatterYMaximum && x2 >= scatterYMinimum))
                    {
                        // Case 15: the mirror of case 14 toward the left: above the Y maximum
                        // going left of the X minimum, with the next Y in range.
                        sCase=15;
                    }
                    else if((this.scatterYValue > scatterYMaximum && x2 < scatterYMinimum) &&
                            (this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum &&
                             x3 <= scatterXMaximum && x3 >= scatterXMinimum))
                    {
                        // Case 16: the reverse of case 12, from above the Y maximum to below the Y
                        // minimum, with both X values in range.
                        sCase=16;
                    }
                    else if((this.scatterYValue > scatterYMaximum && (x2 <= scatterYMaximum && x2 >= scatterYMinimum)) &&
                            (x3 >= scatterXMinimum && x3 <= scatterXMaximum))
                    {
                        // Case 17: the counterpart of case 13, with this point above the Y maximum
                        // and the next fully inside.
                        sCase=17;
                    }
                    else if((this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum && this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum) &&
                            (x3 > scatterXMaximum && (x2 >= scatterYMinimum && x2 <= scatterYMaximum)))
                    {
                        // Case 18: this point is fully inside, and the next is right of the X
                        // maximum with its Y in range. Only the part up to the right edge is
                        // drawn.
                        sCase=18;
                    }
                    else if((this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum && this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum) &&
                            (x3 < scatterXMinimum && (x2 >= scatterYMinimum && x2 <= scatterYMaximum)))
                    {
                        // Case 19: the same as case 18, but the next point is left of the X
                        // minimum, so the segment is clipped at the left edge.
                        sCase=19;
                    }
                    else if((this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum && this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum) &&
                            (x2 > scatterYMaximum))
                    {
                        // Case 20: this point is fully inside and the next is above the Y maximum,
                        // whatever the next X is. The exit is on the py edge or on a side edge.
                        sCase=20;
                    }
                    else if((this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum && this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum) &&
                            (x2 < scatterYMinimum))
                    {
                        // Case 21: this point is fully inside and the next is below the Y minimum.
                        // The exit is on the py + ph edge or on a side edge.
                        sCase=21;
                    }
                    else if((this.scatterYValue > scatterYMaximum && this.scatterXValue < scatterXMinimum) && (x2 < scatterYMinimum && x3 > scatterXMaximum))
                    {
                        // Cases 22 to 25 cover both points outside on both axes at opposite
                        // corners. In that order, this point is above-left, above-right,
                        // below-right or below-left of the range. The segment can cut across the
                        // rectangle between two edges.
                        sCase=22;
                    }
                    else if(this.scatterYValue > scatterYMaximum && this.scatterXValue > scatterXMaximum && x2 < scatterYMinimum && x3 < scatterXMinimum)
                    {
                        sCase=23;
                    }
                    else if(x2 > scatterYMaximum && x3 < scatterXMinimum && (this.scatterYValue < scatterYMinimum && this.scatterXValue > scatterXMaximum))
                    {
                        sCase=24;
                    }
                    else if(x2 > scatterYMaximum && x3 > scatterXMaximum && (this.scatterYValue < scatterYMinimum && this.scatterXValue < scatterXMinimum))
                    {
                        sCase=25;
                    }
                    else if(this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum && this.scatterYValue < scatterYMinimum && 
                            (x3 > scatterXMaximum || x3 < scatterXMinimum) && x2 > scatterYMaximum)
                    {
                        // Case 26: this X is in range and this Y is below the minimum, while the
                        // next X is out of range on either side and the next Y is above the
                        // maximum. The segment enters through the py + ph edge.
                        sCase=26;
                    }
                    else if(this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum && this.scatterYValue > scatterYMaximum &&
                            (x3 > scatterXMaximum || x3 < scatterXMinimum) && x2 < scatterYMinimum)
                    {
                        // Case 27: the reverse in Y, from above the Y maximum with this X in range
                        // to below the Y minimum with the next X out of range.
                        sCase=27;
                    }
                    else if(this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum && this.scatterXValue > scatterXMaximum &&
                            (x2 > scatterYMaximum || x2 < scatterYMinimum) && x3 < scatterXMinimum)
                    {
                        // Case 28: this Y is in range and this X is right of the maximum, while
                        // the next Y is out of range either way and the next X is left of the
                        // minimum. The segment enters through the right edge.
                        sCase=28;
                    }
                    else if(this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum && this.scatterXValue < scatterXMinimum &&
                            (x2 > scatterYMaximum || x2 < scatterYMinimum) && x3 > scatterXMaximum)
                    {
                        // Case 29: the mirror of case 28, entering through the left edge toward a
                        // next point right of the X maximum with its Y out of range.
                        sCase=29;
                    }                    

                    // draw the part of the segment that lies inside the plot area for the case found above;
                    // where the segment may pass a corner, the slope towards that corner picks the edge crossed
                    switch (sCase){
                        // write_m_ starts a subpath and write_l_ adds a line from wherever the
                        // path currently ends. With innerIndex above 0, the previous call must
                        // therefore have ended at this point's page position.
                        case 1:
                            if(innerIndex == 0)
                                {
                                    writer.write_m_(x0, y0);
                                    writer.write_l_(x1, y1);
                                }
                                else
                                {
                                    writer.write_l_(x1, y1);
                                }
                                break;
                        case 2:  
                            x4 = px + pw;
                            x5 = px;
                            // Both ends are clipped: the line's page y is evaluated at both side
                            // edges. No range check is needed, since a straight line between two
                            // in-range Y values stays in range.
                            y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                            y5 = interpolateY(x0, y0, x1, y1, x5, y5);
                            writer.write_m_(x4, y4);
                            writer.write_l_(x5, y5);
                            break;
                            
                        case 3:
                            x4 = px + pw;
                            y5 = py + ph;
                            y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                            x5 = interpolateX(x0, y0, x1, y1, x5, y5);

                            // The line may pass outside the corner where these two edges meet, and
                            // then nothing is drawn. With a 100 by 100 area at the origin, this
                            // point at (150, 50) and the next at (80, 150), the line reaches the
                            // right edge at y of about 121, beyond py + ph, so the check fails.
                            if(x5 <= px + pw && x5 >= px && y4 >= py && y4 <= py + ph)
                            {
                                writer.write_m_(x4, y4);
                                writer.write_l_(x5, y5);
                            }
                            
                            break;
                            
                        case 4:
                            x4 = px + pw;
                            y5 = py;
                            y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                            x5 = interpolateX(x0, y0, x1, y1, x5, y5);

                            // Same check as case 3, here against the py edge where the line
                            // leaves.
                            if(x5 <= px + pw && x5 >= px && y4 >= py && y4 <= py + ph)
                            {
                                writer.write_m_(x4, y4);
                                writer.write_l_(x5, y5);
                            }
                            break;
                        case 5:
                            // Case 5 starts a new subpath at the right-edge crossing and ends at
                            // the next point. A following call that only adds a line then
                            // continues from there.
                            if(this.scatterYValue <= scatterYMaximum && this.scatterYValue >= scatterYMinimum)
                            {
                                x4 = px + pw;
                                y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                writer.write_m_(x4, y4);
                                writer.write_l_(x1, y1);
                            }
                            
                            break;
                            
                        case 6:
                            x4 = px;
                            x5 = px + pw;
                            y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                            y5 = interpolateY(x0, y0, x1, y1, x5, y5);
                            writer.write_m_(x4, y4);
                            writer.write_l_(x5, y5);
                            break;
                            
                        case 7:
                            x4 = px;
                            y5 = py + ph;
                            y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                            x5 = interpolateX(x0, y0, x1, y1, x5, y5);

                            // Same corner check as case 3, here on the left edge and the py + ph
                            // edge.
                            if(x5 <= px + pw && x5 >= px && y4 >= py && y4 <= py + ph)
                            {
                                writer.write_m_(x4, y4);
                                writer.write_l_(x5, y5);
                            }
                            
                            break;
                            
                        case 8:
                            x4 = px;
                            y5 = py;
                            y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                            x5 = interpolateX(x0, y0, x1, y1, x5, y5);
                            // Here the corner in question is where the px edge meets the py edge.
                            if(x5 <= px + pw && x5 >= px && y4 >= py && y4 <= py + ph)
                            {
                                writer.write_m_(x4, y4);
                                writer.write_l_(x5, y5);
                            }
                            
                            break;
                            
                        case 9:
                            x4 = px;
                            // The left-edge crossing is computed inline, and as in case 5 the
                            // subpath ends at the next point's page position.
                            writer.write_m_(x4, interpolateY(x0, y0, x1, y1, x4, y4));
                            writer.write_l_(x1, y1);
                            break;
                            
                        case 10:
                            y4 = py + ph;
                            x5 = px + pw;
                            // The first end lies on the py + ph edge, with its X found from the
                            // line, and the second on the right edge. The range check then tests
                            // the two computed coordinates, not the fixed ones.
                            x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            y5 = interpolateY(x0, y0, x1, y1, x5, y5);

                            if(x4 <= px + pw && x4 >= px && y5 >= py && y5 <= py + ph)
                            {
                                writer.write_m_(x4, y4);
                                writer.write_l_(x5, y5);
                            }
                            break;
                            
                        case 11:
                            y4 = py + ph;
                            x5 = px;
                            x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            y5 = interpolateY(x0, y0, x1, y1, x5, y5);

                            // Same test as case 10, with the second end on the left edge instead
                            // of the right.
                            if(x4 <= px + pw && x4 >= px && y5 >= py && y5 <= py + ph)
                            {
                                writer.write_m_(x4, y4);
                                writer.write_l_(x5, y5);
                            }

                            break;
                            
                        case 12:
                            y4 = py + ph;
                            y5 = py;
                            // Both ends sit on the horizontal edges, with each X found from the
                            // line. With a 100 by 100 area at the origin, this point at (20, 150)
                            // and the next at (60, -50), the ends are (30, 100) and (50, 0).
                            x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            x5 = interpolateX(x0, y0, x1, y1, x5, y5);
                            writer.write_m_(x4, y4);
                            writer.write_l_(x5, y5);
                            break;
                            
                        case 13:
                            // When this point is off to the side as well as past the Y minimum,
                            // the line may enter through the py + ph edge or the side edge. m1 is
                            // the slope from the next point to the corner, and m2 is the segment's
                            // slope. With a 100 by 100 area at the origin, the next point at (50,
                            // 50) and this one at (150, 120), m1 is 1 and m2 is 0.7, so the right
                            // edge is chosen and the crossing is (100, 85).
                            if(this.scatterXValue > scatterXMaximum)
                            {
                                x5 = px + pw;
                                y5 = py + ph;
                                m1 = (y5 - y1) / (x5 - x1);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m2, m1) > 0)
                                {
                                    // A steeper segment reaches the py + ph edge first. For
                                    // example, this point at (120, 150) gives m2 of about 1.43 and
                                    // a crossing at (85, 100).
                                    y4 = py + ph;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m2, m1) < 0)
                                {
                                    x4 = px + pw;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    // Equal slopes mean the segment passes exactly through the
                                    // corner, which becomes the entry point.
                                    x4 = x5;
                                    y4 = y5;
                                }
                            }
                            else if(this.scatterXValue < scatterXMinimum)
                            {
                                x5 = px;
                                y5 = py + ph;
                                m1 = (y5 - y1) / (x5 - x1);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m2, m1) > 0)
                                {
                                    x4 = px;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m2, m1) < 0)
                                {
                                    y4 = py + ph;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = x5;
                                    y4 = y5;
                                }
                            }
                            else if(this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum)
                            {
                                // With this X in range, the segment can only enter through the py
                                // + ph edge, so no slope test is needed.
                                y4 = py + ph;
                                x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            }
                            else
                            {
                                // Reached only when this X compares false against both limits, as
                                // NaN does. Nothing is drawn.
                                break;
                            }

                            // The subpath starts at the entry point and ends at the next point,
                            // leaving the path there for a following call.
                            writer.write_m_(x4, y4);
                            writer.write_l_(x1, y1);
                            break;
                            
                        case 14:
                            y4 = py;
                            x5 = px + pw;
                            x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            y5 = interpolateY(x0, y0, x1, y1, x5, y5);

                            // Same test as case 10, with the first end on the py edge.
                            if(x4 <= px + pw && x4 >= px && y5 >= py && y5 <= py + ph)
                            {
                                writer.write_m_(x4, y4);
                                writer.write_l_(x5, y5);
                            }
                            
                            break;
                            
                        case 15:
                            y4 = py;
                            x5 = px;
                            x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            y5 = interpolateY(x0, y0, x1, y1, x5, y5);

                            // Same test as case 14, with the second end on the left edge.
                            if(x4 <= px + pw && x4 >= px && y5 >= py && y5 <= py + ph)
                            {
                                writer.write_m_(x4, y4);
                                writer.write_l_(x5, y5);
                            }
                            
                            break;
                            
                        case 16:
                            y4 = py;
                            y5 = py + ph;
                            x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            x5 = interpolateX(x0, y0, x1, y1, x5, y5);
                            writer.write_m_(x4, y4);
                            writer.write_l_(x5, y5);
                            break;
                            
                        case 17:
                            // Case 17 mirrors case 13 on the py edge: the corner sits at py, and
                            // the slope from the next point to it picks the py edge or the side
                            // edge.
                            if(this.scatterXValue > scatterXMaximum)
                            {
                                x5 = px + pw;
                                y5 = py;
                                m1 = (y5 - y1) / (x5 - x1);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m2, m1) > 0)
                                {
                                    x4 = px + pw;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m2, m1) < 0)
                                {
                                    y4 = py;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = x5;
                                    y4 = y5;
                                }
                            }
                            else if(this.scatterXValue < scatterXMinimum)
                            {
                                x5 = px;
                                y5 = py;
                                m1 = (y5 - y1) / (x5 - x1);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m2, m1) > 0)
                                {
                                    y4 = py;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m2, m1) < 0)
                                {
                                    x4 = px;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = x5;
                                    y4 = y5;
                                }
                            }
                            else if(this.scatterXValue <= scatterXMaximum && this.scatterXValue >= scatterXMinimum)
                            {
                                // With this X in range, the entry must be on the py edge.
                                y4 = py;
                                x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            }
                            else
                            {
                                break;
                            }

                            writer.write_m_(x4, y4);
                            writer.write_l_(x1, y1);
                            break;
                            
                        case 18:
                            x4 = px + pw;
                            y4 = interpolateY(x0, y0, x1, y1, x4, y4);

                            // Cases 18 to 21 leave the plot area, so they draw from this point to
                            // the exit. The following segment then begins outside the area, and
                            // every case for such a segment opens with write_m_.
                            if(innerIndex == 0)
                            {
                                writer.write_m_(x0, y0);
                                writer.write_l_(x4, y4);
                            }
                            else
                            {
                                writer.write_l_(x4, y4);
                            }

                            break;
                            
                        case 19:
                            x4 = px;
                            y4 = interpolateY(x0, y0, x1, y1, x4, y4);

                            if(innerIndex == 0)
                            {
                                writer.write_m_(x0, y0);
                                writer.write_l_(x4, y4);
                            }
                            else
                            {
                                writer.write_l_(x4, y4);
                            }

                            break;
                            
                        case 20:
                            // Here the corner slope m1 is measured from this point, the inside
                            // one. With a 100 by 100 area at the origin, this point at (50, 50)
                            // and the next at (150, -20), m1 toward (100, 0) is -1 and m2 is -0.7.
                            // m2 is greater, so the exit is on the right edge at (100, 15).
                            if(x3 > scatterXMaximum)
                            {
                                x5 = px + pw;
                                y5 = py;
                                m1 = (y5 - y0) / (x5 - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m2, m1) > 0)
                                {
                                    x4 = px + pw;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m2, m1) < 0)
                                {
                                    y4 = py;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = x5;
                                    y4 = y5;
                                }
                            }
                            else if(x3 < scatterXMinimum)
                            {
                                x5 = px;
                                y5 = py;
                                m1 = (y5 - y0) / (x5 - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m2, m1) > 0)
                                {
                                    y4 = py;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m2, m1) < 0)
                                {
                                    x4 = px;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = x5;
                                    y4 = y5;
                                }
                            }
                            else if(x3 <= scatterXMaximum && x3 >= scatterXMinimum)
                            {
                                // With the next X in range, the exit must be on the py edge.
                                y4 = py;
                                x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            }
                            else
                            {
                                break;
                            }

                            if(innerIndex == 0)
                            {
                                writer.write_m_(x0, y0);
                                writer.write_l_(x4, y4);
                            }
                            else
                            {
                                writer.write_l_(x4, y4);
                            }

                            break;
                            
                        case 21:
                            // Case 21 uses the corners on the py + ph edge, with the same slope
                            // rule as case 20.
                            if(x3 > scatterXMaximum)
                            {
                                x5 = px + pw;
                                y5 = py + ph;
                                m1 = (y5 - y0) / (x5 - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m2, m1) > 0)
                                {
                                    y4 = py + ph;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m2, m1) < 0)
                                {
                                    x4 = px + pw;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = x5;
                                    y4 = y5;
                                }
                            }
                            else if(x3 < scatterXMinimum)
                            {
                                x5 = px;
                                y5 = py + ph;
                                m1 = (y5 - y0) / (x5 - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m2, m1) > 0)
                                {
                                    x4 = px;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m2, m1) < 0)
                                {
                                    y4 = py + ph;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = x5;
                                    y4 = y5;
                                }
                            }
                            else if(x3 <= scatterXMaximum && x3 >= scatterXMinimum)
                            {
                                // With the next X in range, the exit must be on the py + ph edge.
                                y4 = py + ph;
                                x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            }
                            else
                            {
                                break;
                            }

                            if(innerIndex == 0)
                            {
                                writer.write_m_(x0, y0);
                                writer.write_l_(x4, y4);
                            }
                            else
                            {
                                writer.write_l_(x4, y4);
                            }

                            break;
                            
                        case 22:
                            // Each clipped end lies near one of the two corners the points sit
                            // beyond. The edge it lies on is chosen by comparing the segment's
                            // slope with the slope from the opposite point to that corner. In case
                            // 22, x4, y4 lands near this point's corner at px, py, and x5, y5 near
                            // the next point's corner at px + pw, py + ph. No range check follows,
                            // so both computed points are written.
                            m1 = (py - y1) / (px - x1);
                            m2 = (y0 - y1) / (x0 - x1);

                            if(Float.compare(m1, m2) > 0)
                            {
                                x4 = px;
                                y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                            }
                            else if(Float.compare(m1, m2) < 0)
                            {
                                y4 = py;
                                x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            }
                            else
                            {
                                x4 = px;
                                y4 = py;
                            }

                            m1 = (py + ph - y0) / (px + pw - x0);
                            m2 = (y0 - y1) / (x0 - x1);

                            if(Float.compare(m1, m2) > 0)
                            {
                                x5 = px + pw;
                                y5 = interpolateY(x0, y0, x1, y1, x5, y5);
                            }
                            else if(Float.compare(m1, m2) < 0)
                            {
                                y5 = py + ph;
                                x5 = interpolateX(x0, y0, x1, y1, x5, y5);
                            }
                            else
                            {
                                x5 = px + pw;
                                y5 = py + ph;
                            }

                            writer.write_m_(x4, y4);
                            writer.write_l_(x5, y5);
                            break;
                            
                        case 23:
                            // Case 23 puts x4, y4 near the next point's corner at px, py + ph and
                            // x5, y5 near this point's corner at px + pw, py. Its line is
                            // therefore written from the next point's side toward this one's.
                            m1 = (py + ph - y0) / (px - x0);
                            m2 = (y0 - y1) / (x0 - x1);

                            if(Float.compare(m1, m2) > 0)
                            {
                                y4 = py + ph;
                                x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            }
                            else if(Float.compare(m1, m2) < 0)
                            {
                                x4 = px;
                                y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                            }
                            else
                            {
                                x4 = px;
                                y4 = py + ph;
                            }

                            m1 = (py - y1) / (px + pw - x1);
                            m2 = (y0 - y1) / (x0 - x1);

                            if(Float.compare(m1, m2) > 0)
                            {
                                y5 = py;
                                x5 = interpolateX(x0, y0, x1, y1, x5, y5);
                            }
                            else if(Float.compare(m1, m2) < 0)
                            {
                                x5 = px + pw;
                                y5 = interpolateY(x0, y0, x1, y1, x5, y5);
                            }
                            else
                            {
                                x5 = px + pw;
                                y5 = py;
                            }

                            writer.write_m_(x4, y4);
                            writer.write_l_(x5, y5);
                            break;
                            
                        case 24:
                            // Case 24 puts x4, y4 near the next point's corner at px, py and x5,
                            // y5 near this point's corner at px + pw, py + ph. It then writes from
                            // x5 to x4, so the line runs from this point's side.
                            m1 = (py - y0) / (px - x0);
                            m2 = (y0 - y1) / (x0 - x1);

                            if(Float.compare(m1, m2) > 0)
                            {
                                x4 = px;
                                y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                            }
                            else if(Float.compare(m1, m2) < 0)
                            {
                                y4 = py;
                                x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            }
                            else
                            {
                                x4 = px;
                                y4 = py;
                            }

                            m1 = (py + ph - y1) / (px + pw - x1);
                            m2 = (y0 - y1) / (x0 - x1);

                            if(Float.compare(m1, m2) > 0)
                            {
                                x5 = px + pw;
                                y5 = interpolateY(x0, y0, x1, y1, x5, y5);
                            }
                            else if(Float.compare(m1, m2) < 0)
                            {
                                y5 = py + ph;
                                x5 = interpolateX(x0, y0, x1, y1, x5, y5);
                            }
                            else
                            {
                                x5 = px + pw;
                                y5 = py + ph;
                            }

                            writer.write_m_(x5, y5);
                            writer.write_l_(x4, y4);
                            break;
                            
                        case 25:
                            // Case 25 puts x4, y4 near this point's corner at px, py + ph and x5,
                            // y5 near the next point's corner at px + pw, py.
                            m1 = (py + ph - y1) / (px - x1);
                            m2 = (y0 - y1) / (x0 - x1);

                            if(Float.compare(m1, m2) > 0)
                            {
                                y4 = py + ph;
                                x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                            }
                            else if(Float.compare(m1, m2) < 0)
                            {
                                x4 = px;
                                y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                            }
                            else
                            {
                                x4 = px;
                                y4 = py + ph;
                            }

                            m1 = (py - y0) / (px + pw - x0);
                            m2 = (y0 - y1) / (x0 - x1);

                            if(Float.compare(m1, m2) > 0)
                            {
                                y5 = py;
                                x5 = interpolateX(x0, y0, x1, y1, x5, y5);
                            }
                            else if(Float.compare(m1, m2) < 0)
                            {
                                x5 = px + pw;
                                y5 = interpolateY(x0, y0, x1, y1, x5, y5);
                            }
                            else
                            {
                                x5 = px + pw;
                                y5 = py;
                            }

                            writer.write_m_(x4, y4);
                            writer.write_l_(x5, y5);
                            break;
                            
                        case 26:
                            // Case 26 picks the exit near the next point's side by the slope from
                            // this point to the corner on the py edge. The comparison is written
                            // as m1 against m2 here, so the branch for m2 above m1 still picks the
                            // side edge, as in case 20.
                            if(x3 > scatterXMaximum)
                            {
                                m1 = (py - y0) / (px + pw - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m1, m2) < 0)
                                {
                                    x4 = px + pw;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m1, m2) > 0)
                                {
                                    y4 = py;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = px + pw;
                                    y4 = py;
                                }
                            }
                            else if(x3 < scatterXMinimum)
                            {
                                m1 = (py - y0) / (px - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m1, m2) < 0)
                                {
                                    y4 = py;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m1, m2) > 0)
                                {
                                    x4 = px;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = px;
                                    y4 = py;
                                }
                            }
                            else
                            {
                                break;
                            }

                            // The entry is on the py + ph edge, where this point's Y lies beyond
                            // the minimum, and the line is written from there to the exit.
                            y5 = py + ph;
                            x5 = interpolateX(x0, y0, x1, y1, x5, y5);
                            writer.write_m_(x5, y5);
                            writer.write_l_(x4, y4);
                            break;
                            
                        case 27:
                            // Case 27 is case 26 flipped in Y, with the exit near the py + ph
                            // corners and the entry on the py edge.
                            if(x3 < scatterXMinimum)
                            {
                                m1 = (py + ph - y0) / (px - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m1, m2) > 0)
                                {
                                    y4 = py + ph;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m1, m2) < 0)
                                {
                                    x4 = px;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = px;
                                    y4 = py + ph;
                                }
                            }
                            else if(x3 > scatterXMaximum)
                            {
                                m1 = (py + ph - y0) / (px + pw - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m1, m2) > 0)
                                {
                                    x4 = px + pw;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m1, m2) < 0)
                                {
                                    y4 = py + ph;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = px + pw;
                                    y4 = py + ph;
                                }
                            }
                            else
                            {
                                break;
                            }

                            y5 = py;
                            x5 = interpolateX(x0, y0, x1, y1, x5, y5);
                            writer.write_m_(x5, y5);
                            writer.write_l_(x4, y4);
                            break;
                            
                        case 28:
                            // Case 28 chooses an exit near the left corners by the slope from this
                            // point, which sits past the right edge, then enters at the right
                            // edge.
                            if(x2 > scatterYMaximum)
                            {
                                m1 = (py - y0) / (px - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m1, m2) < 0)
                                {
                                    y4 = py;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m1, m2) > 0)
                                {
                                    x4 = px;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = px;
                                    y4 = py;
                                }
                            }
                            else if(x2 < scatterYMinimum)
                            {
                                m1 = (py + ph - y0) / (px - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m1, m2) > 0)
                                {
                                    y4 = py + ph;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m1, m2) < 0)
                                {
                                    x4 = px;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = px;
                                    y4 = py + ph;
                                }
                            }
                            else
                            {
                                break;
                            }

                            // The right-edge entry is written first, so the line runs from this
                            // point's side to the exit.
                            x5 = px + pw;
                            y5 = interpolateY(x0, y0, x1, y1, x5, y5);
                            writer.write_m_(x5, y5);
                            writer.write_l_(x4, y4);
                            break;
                            
                        case 29:
                            // Case 29 mirrors case 28, with the exit near the right corners and
                            // the entry on the left edge.
                            if(x2 < scatterYMinimum)
                            {
                                m1 = (py + ph - y0) / (px + pw - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m1, m2) > 0)
                                {
                                    x4 = px + pw;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m1, m2) < 0)
                                {
                                    y4 = py + ph;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = px + pw;
                                    y4 = py + ph;
                                }
                            }
                            else if(x2 > scatterYMaximum)
                            {
                                m1 = (py - y0) / (px + pw - x0);
                                m2 = (y0 - y1) / (x0 - x1);

                                if(Float.compare(m1, m2) < 0)
                                {
                                    x4 = px + pw;
                                    y4 = interpolateY(x0, y0, x1, y1, x4, y4);
                                }
                                else if(Float.compare(m1, m2) > 0)
                                {
                                    y4 = py;
                                    x4 = interpolateX(x0, y0, x1, y1, x4, y4);
                                }
                                else
                                {
                                    x4 = px + pw;
                                    y4 = py;
                                }
                            }
                            else
                            {
                                break;
                            }

                            x5 = px;
                            y5 = interpolateY(x0, y0, x1, y1, x5, y5);
                            writer.write_m_(x5, y5);
                            writer.write_l_(x4, y4);
                            break;
                        // An sCase of 0, meaning no test matched, lands here, and nothing is drawn
                        // for this segment.
                        default:
                            break;
                    }
            }

        }

        /**
         * Maps only this point, using the same formulas as drawSegment, records its page position
         * and adds it to the path. innerIndex 0 starts a subpath; any other value draws a line
         * from the current path point. There is no clipping, so a point outside the plot area is
         * joined as well.
         */
        void drawPoint(PageWriter writer, int innerIndex, int length, boolean visible) {
        
            PlotArea pa = null;
            XAxis scatterXAxis = null;
            YAxis scatterYAxis = null;
            float scatterXMinimum = 0;
            float scatterYMinimum = 0;
            float px = 0;
            float py = 0;
            float x0 = 0; 
            float y0 = 0; 

            // The series must already be set, since its plot area and axes are read first.
            pa = this.series.getPlotArea();
            scatterXAxis = this.series.getXAxis();
            scatterYAxis = this.series.getYAxis();
            scatterXMinimum = scatterXAxis.getMinimum();
            scatterYMinimum = scatterYAxis.getMinimum();
            px = pa.getX();
            py = pa.getY();
            x0 = ((this.scatterXValue - scatterXMinimum) * 
                        scatterXAxis.getUnitWidth()) / scatterXAxis.getInterval2(); //transform initial x to new scale
            final String[] strings = StackedLineValue.getStrings();                       
            y0 = ((this.scatterYValue - scatterYMinimum) * 
                    scatterYAxis.getIntervalLength()) / scatterYAxis.getInterval2(); //transform initial y to new scale
            y0 = (pa.getHeight() + py) - y0; //reverse y-scale to match PDF origin
            x0 = px + x0;

            this.setScreenY(y0);
            this.setScreenX(x0);
            if(visible && this.series.getLineStyle() != LineStyle.getNone())
            {
                // As in drawSegment, write_l_ relies on an earlier call having left the path at
                // the previous point.
                if(innerIndex == 0)
                {
                    writer.write_m_(x0, y0);
                }
                else
                {
                    writer.write_l_(x0, y0);
                }
            }
     
        }

}
