/*
 * Holds one point of a stacked line series, turns its stacked totals into page coordinates and
 * writes path operators from it to the next point. Both draw methods map startY and endY from axis
 * units to page y using the y axis minimum, interval length and interval. They place x at the
 * value's column plus the axis offset and store both screen positions, on this value and on the
 * next one. drawLine joins the two points with no clipping, while drawStackedSegment first
 * classifies the segment against the axis range and clips it at the plot area's top and bottom
 * edges. A static strings array, shared with XYScatterValueList, is read by these methods.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

/**
 * Methods for working with stacked line values.
 */
public class StackedLineValue {

    static {
        // Gives the shared strings array a five-slot default when the class loads.
        if (getStrings() == null) {
            setStrings(new String[5]);
        }
    }

    /**
     * Maps startY and endY to page y and records this point's screen position. When a next value
     * is given and the line style is not none, it also records the next value's position and
     * appends a line-to operator. Example: with minimum 0, interval length 50 and interval 10,
     * startY 20 maps to 100 points above the plot bottom.
     */
    void drawLine(PageWriter writer, int arrayIndex, StackedLineValue lineValue, int offset, float startY, float endY, boolean isLast) {
        float cx = 0.0f;
        float sx = 0.0f;
        float sy = 0.0f;
        float cy = 0.0f;
        PlotArea pa = this.series.getPlotArea();
        XAxis xaxis = this.series.getXAxis();
        YAxis yaxis = this.series.getYAxis();
        // Column offset: index 3 with a unit width of 40 gives 120, measured from the plot's left
        // edge shifted by the axis offset.
        float xpos = ((float) arrayIndex) * xaxis.getUnitWidth();
        // Height above the plot bottom is (value - minimum) scaled by interval length per
        // interval.
        float yPos = ((startY - yaxis.getMinimum()) * yaxis.getIntervalLength()) / yaxis.getInterval2();
        // Subtracts from the plot area's bottom edge because page y grows downward here, so larger
        // values sit higher.
        float ypos = (pa.getHeight() + pa.getY()) - yPos;
        float x1Pos = pa.getX() + (xaxis.getUnitWidth() * xaxis.getOffset());
        float x1 = x1Pos + xpos;
        setY(ypos);
        setX(x1);
        // With no next value, only this point's position is recorded and nothing is written.
        if (lineValue != null) {
            float x2Pos = pa.getX() + (xaxis.getUnitWidth() * xaxis.getOffset());
            float x2 = x2Pos + (((float) (arrayIndex + 1)) * xaxis.getUnitWidth());
            float yValue = ((endY - yaxis.getMinimum()) * yaxis.getIntervalLength()) / yaxis.getInterval2();
            float y2 = (pa.getHeight() + pa.getY()) - yValue;
            // Stores the next value's screen position so later reads of its X and Y see where the
            // segment ended.
            lineValue.setY(y2);
            lineValue.setX(x2);
            if (this.series.getLineStyle() != LineStyle.getNone()) {
                // A true isLast starts a new subpath at this point; otherwise the line continues
                // from the current point left by the previous call.
                if (isLast) {
                    writer.write_m_(x1, ypos);
                }
                writer.write_l_(x2, y2);
            }
        }
    }

    // x at which the line through (x1, y1) and (x2, y2) reaches the given y
    private float interpolate(float x1, float y1, float x2, float y2, float lineSlope, float yIntercept) {
        // Example: the line from (0,100) to (10,0) reaches y 50 at (50-100)/(-100/10)+0 = 5.
        return (yIntercept - y1) / ((y2 - y1) / (x2 - x1)) + x1;
    }

    // Draws the segment to the next value, cut at the bottom and top of the plot area
    void drawStackedSegment(PageWriter writer, int arrayIndex, StackedLineValue lineValue, int x2Offset, float startY, float endY, boolean newPosition, char posMode, char lastPosMode) {
        float cx = 0.0f;
        float sx = 0.0f;
        float sy = 0.0f;
        float cy = 0.0f;
        float x2Dash = 0.0f;
        float cxInMinY = 0.0f;
        String[] strArr = strings;
        float xadjust = 0.0f;
        float yadjust = 0.0f;
        int type = 0;
        PlotArea pa = this.series.getPlotArea();
        XAxis xaxis = this.series.getXAxis();
        YAxis yaxis = this.series.getYAxis();
        float minY = yaxis.getMinimum();
        float maxY = yaxis.getMaximum();
        float xpos = ((float) arrayIndex) * xaxis.getUnitWidth();
        float yPos = ((startY - yaxis.getMinimum()) * yaxis.getIntervalLength()) / yaxis.getInterval2();
        float ypos = (pa.getHeight() + pa.getY()) - yPos;
        float x1Pos = pa.getX() + (xaxis.getUnitWidth() * xaxis.getOffset());
        float x1 = x1Pos + xpos;
        setY(ypos);
        setX(x1);
        String[] strArr2 = strArr;
        if (lineValue != null) {
            float x2Pos = pa.getX() + (xaxis.getUnitWidth() * xaxis.getOffset());
            float x2 = x2Pos + (((float) (arrayIndex + 1)) * xaxis.getUnitWidth());
            float yValue = ((endY - yaxis.getMinimum()) * yaxis.getIntervalLength()) / yaxis.getInterval2();
            float y2 = (pa.getHeight() + pa.getY()) - yValue;
            lineValue.setY(y2);
            lineValue.setX(x2);
            // yInMaxY is the plot's bottom edge, where the axis minimum lies, and yInMinY is its
            // top edge, where the maximum lies.
            float yInMaxY = pa.getHeight() + pa.getY();
            float yInMinY = pa.getY();
            // cxInMinY is the x where the segment crosses the bottom edge; it is used whenever one
            // end lies below the minimum.
            cxInMinY = interpolate(x1, ypos, x2, y2, yadjust, yInMaxY);
            // The case tests are mutually exclusive. A segment wholly below the minimum or wholly
            // above the maximum keeps type 0 and draws nothing.
            if (startY < minY && endY >= minY && endY <= maxY) {
                type = 1;
            }
            if (startY >= minY && startY <= maxY && endY >= minY && endY <= maxY) {
                type = 2;
            }
            if (startY >= minY && startY <= maxY && endY < minY) {
                type = 3;
            }
            // Case 4 crosses the whole plot upward, so it needs both the bottom crossing and
            // x2Dash, the top crossing.
            if (startY < minY && endY > maxY) {
                type = 4;
                x2Dash = interpolate(x1, ypos, x2, y2, x2Dash, yInMinY);
            }
            // Case 7 is the reverse of case 4: from above the maximum to below the minimum.
            if (startY > maxY && endY < minY) {
                type = 7;
                x2Dash = interpolate(x1, ypos, x2, y2, x2Dash, yInMinY);
            }
            // Case 5 leaves through the top edge; case 6 below enters through it.
            if (startY >= minY && startY <= maxY && endY > maxY) {
                x2Dash = interpolate(x1, ypos, x2, y2, x2Dash, yInMinY);
                type = 5;
            }
            if (startY > maxY && endY >= minY && endY <= maxY) {
                x2Dash = interpolate(x1, ypos, x2, y2, x2Dash, yInMinY);
                type = 6;
            }
            if (this.series.getLineStyle() != LineStyle.getNone()) {
                if (type == 1) {
                    newPosition = true;
                    // When endY equals the minimum, the end point lies on the bottom edge itself.
                    // Only the move-to is written, and while the shared strings array is set the
                    // method returns there.
                    if (endY == minY) {
                        writer.write_m_(cxInMinY, yInMaxY);
                        if (strArr2 != null) {
                            return;
                        }
                    }
                    writer.write_m_(cxInMinY, yInMaxY);
                    writer.write_l_(x2, y2);
                    if (strArr2 != null) {
                        return;
                    }
                }
                // Fully inside the range: places the start point if newPosition asks for it, then
                // goes straight to the end point.
                if (type == 2) {
                    if (newPosition) {
                        // 'm' begins the subpath at the start point; any other mode extends the
                        // current path to it.
                        if (posMode == 'm') {
                            writer.write_m_(x1, ypos);
                            if (strArr2 == null) {
                                writer.write_l_(x1, ypos);
                            }
                        } else {
                            writer.write_l_(x1, ypos);
                        }
                    }
                    // A lastPosMode of 'm' moves to the end point without drawing, which leaves a
                    // gap before it.
                    if (lastPosMode == 'm') {
                        writer.write_m_(x2, y2);
                        if (strArr2 != null) {
                            return;
                        }
                    }
                    writer.write_l_(x2, y2);
                    if (strArr2 != null) {
                        return;
                    }
                }
                // Case 3 ends below the minimum, so the segment stops where it meets the bottom
                // edge.
                if (type == 3) {
                    if (newPosition) {
                        if (posMode == 'm') {
                            writer.write_m_(x1, ypos);
                            if (strArr2 == null) {
                                writer.write_l_(x1, ypos);
                            }
                        } else {
                            writer.write_l_(x1, ypos);
                        }
                    }
                    if (lastPosMode == 'm') {
                        writer.write_m_(cxInMinY, yInMaxY);
                        if (strArr2 != null) {
                            return;
                        }
                    }
                    writer.write_l_(cxInMinY, yInMaxY);
                    if (strArr2 != null) {
                        return;
                    }
                }
                // Clipped at both ends: runs from the bottom crossing up to the top crossing.
                if (type == 4) {
                    writer.write_m_(cxInMinY, yInMaxY);
                    writer.write_l_(x2Dash, yInMinY);
                    if (strArr2 != null) {
                        return;
                    }
                }
                if (type == 7) {
                    writer.write_m_(x2Dash, yInMinY);
                    writer.write_l_(cxInMinY, yInMaxY);
                    if (strArr2 != null) {
                        return;
                    }
                }
                if (type == 5) {
                    if (newPosition) {
                        if (posMode == 'm') {
                            writer.write_m_(x1, ypos);
                            if (strArr2 == null) {
                                writer.write_l_(x1, ypos);
                            }
                        } else {
                            writer.write_l_(x1, ypos);
                        }
                    }
                    if (lastPosMode == 'm') {
                        writer.write_m_(x2Dash, yInMinY);
                        if (strArr2 != null) {
                            return;
                        }
                    }
                    writer.write_l_(x2Dash, yInMinY);
                    if (strArr2 != null) {
                        return;
                    }
                }
                if (type == 6) {
                    // If endY equals the maximum, the top crossing is the end point itself, so no
                    // line is drawn.
                    if (endY == maxY) {
                        writer.write_m_(x2Dash, yInMinY);
                        if (strArr2 != null) {
                            return;
                        }
                    }
                    writer.write_m_(x2Dash, yInMinY);
                    writer.write_l_(x2, y2);
                }
            }
        }
    }

    private int index;
    private float value;
    /**
     * Screen position in page points, set by the draw methods on this value and on the preceding
     * one.
     */
    private float x;
    private float y;
    private float endY;
    private ValuePositionDataLabel dataLabel;
    private StackedLineSeriesElement series;
    /**
     * Shared by every instance and by XYScatterValueList; several loops and drawing branches there
     * and here test it for null.
     */
    private static String[] strings;

    StackedLineValue(float value) {
        this.value = value;
    }

    public void setDataLabel(ValuePositionDataLabel valueDataLabel) {
        this.dataLabel = valueDataLabel;
    }

    public ValuePositionDataLabel getDataLabel() {
        return this.dataLabel;
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public float getValue() {
        return this.value;
    }

    void setY(float yIn) {
        this.y = yIn;
    }

    float getY() {
        return this.y;
    }

    void setX(float xIn) {
        this.x = xIn;
    }

    float getX() {
        return this.x;
    }

    void setEndY(float endYIn) {
        this.endY = endYIn;
    }

    float getEndY() {
        return this.endY;
    }

    void setSeries(StackedLineSeriesElement seriesElement) {
        this.series = seriesElement;
    }

    StackedLineSeriesElement getSeries() {
        if (this.series != null) {
            return this.series;
        }
        return null;
    }

    public static void setStrings(String[] aStrings) {
        strings = aStrings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
