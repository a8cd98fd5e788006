/*
 * Collects the points of one XY scatter series in insertion order, widens the series' x and y
 * ranges as each point is added, and writes the series to a page. writeLine sets the stroke state
 * from the series. It then has neighbouring points draw clipped segments or has each point draw
 * itself, strokes when isTest is true and the style is not none, and finally draws markers. Labels
 * and markers are placed at each point's screen position and can be limited to the plot area's
 * vertical extent. Error texts come from a two-entry static table.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Methods for working with xy scatter value lists.
 */
public class XYScatterValueList {
    /**
     * Index 0 serves the float overload of add, index 1 the overload taking a value object.
     */
    private static final String[] errorMessages;

    static {
        // Slots start as empty strings. Each chunk read from the packed string replaces one slot,
        // and the character after a chunk gives the next chunk's length.
        String[] variableNames = new String[2];
        java.util.Arrays.fill(variableNames, "");
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '9';
        int position = -1;
        while (!encoded.isEmpty()) {
            position++;
            variableNames[index++] = decode(124, toChars(encoded.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        errorMessages = variableNames;
    }

    private XYScatterSeries series;
    private ArrayList values;

    public XYScatterValueList(XYScatterSeries series) {
        this.series = series;
    }

    /**
     * XYScatterValue's constructor takes y first, then x. A value already in the list, as judged
     * by ArrayList.contains, raises GeneratorException with message 0 and is not stored.
     */
    public XYScatterValue add(float XScatterValue, float YScatterValue) {
        XYScatterValue sv = new XYScatterValue(YScatterValue, XScatterValue);
        String[] strArr = StackedLineValue.getStrings();
        sv.setSeries(this.series);
        try {
            // The list is created on the first add, so before any add values is null and size
            // returns 0.
            if (this.values == null) {
                this.values = new ArrayList();
                this.values.add(sv);
            } else if (this.values.contains(sv)) {
                throw new GeneratorException(errorMessages[0]);
            } else {
                this.values.add(sv);
                if (strArr == null) {
                    throw new GeneratorException(errorMessages[0]);
                }
            }
            // The ranges widen only after the value is stored, so a rejected duplicate leaves them
            // unchanged.
            extendX(XScatterValue);
            extendY(YScatterValue);
            return sv;
        } catch (GeneratorException e) {
            throw e;
        }
    }

    /**
     * Follows the same rules as the float overload, but stores the caller's own object. It is
     * attached to this series before the duplicate check, so a rejected value still points at this
     * series.
     */
    public void add(XYScatterValue XYScatterValue) {
        String[] strArr = StackedLineValue.getStrings();
        try {
            XYScatterValue.setSeries(this.series);
            if (this.values == null) {
                this.values = new ArrayList();
                this.values.add(XYScatterValue);
            } else if (this.values.contains(XYScatterValue)) {
                throw new GeneratorException(errorMessages[1]);
            } else {
                this.values.add(XYScatterValue);
                if (strArr == null) {
                    throw new GeneratorException(errorMessages[1]);
                }
            }
            extendX(XYScatterValue.getScatterXValue());
            extendY(XYScatterValue.getScatterYValue());
        } catch (GeneratorException e) {
            throw e;
        }
    }

    void extendY(float YValue) {
        // Passes the value to both the min and the max update, so one call can move either bound.
        this.series.updateMin(YValue);
        this.series.updateMax(YValue);
    }

    void extendX(float XValue) {
        this.series.updateMinimumX(XValue);
        this.series.updateMaximumX(XValue);
    }

    public int size() {
        try {
            if (this.values != null) {
                return this.values.size();
            }
            return 0;
        } catch (GeneratorException e) {
            throw e;
        }
    }

    /**
     * Returns null instead of throwing when no list exists or the index is past the end. A
     * negative index reaches ArrayList.get, which throws IndexOutOfBoundsException.
     */
    public XYScatterValue getScatterValue(int arrayIndex) {
        try {
            if (this.values == null) {
                return null;
            }
            if (arrayIndex >= this.values.size()) {
                return null;
            }
            return (XYScatterValue) this.values.get(arrayIndex);
        } catch (GeneratorException e) {
            throw e;
        }
    }

    /**
     * Builds each label as prefix, y value, x value, series name and suffix, with the label's
     * separator between parts after the first. A point's own label replaces the series label and
     * stays in effect for the following points, because dataLabel is not reset per point.
     */
    public void writeDataLabels(PageWriter rootWriter) {
        String[] strArr = StackedLineValue.getStrings();
        XYScatterDataLabel dataLabel = null;
        if (this.series.getDataLabel() != null) {
            dataLabel = this.series.getDataLabel();
        }
        PlotArea pa = this.series.getPlotArea();
        int i = 0;
        while (i < this.values.size()) {
            XYScatterValue value = (XYScatterValue) this.values.get(i);
            float x = value.getScreenX();
            float y = value.getScreenY();
            if (value.getDataLabel() != null) {
                dataLabel = value.getDataLabel();
            }
            if (dataLabel != null) {
                try {
                    // With clipping on, a label is drawn only when the point's y, plus a 0.001
                    // tolerance, lies between the plot area's top and bottom edges; x is not
                    // checked.
                    if (!pa.getClipToPlotArea() || (y + 0.001f >= pa.getY() && y + 0.001f <= pa.getY() + pa.getHeight())) {
                        dataLabel.applyChartDefaults(pa.getChart());
                        StringBuffer sb = new StringBuffer();
                        sb.append(dataLabel.getPrefix());
                        // One DecimalFormat formats y with the series y pattern, then applyPattern
                        // switches it to the x pattern.
                        DecimalFormat df = new DecimalFormat(this.series.getYValueFormat());
                        if (dataLabel.getShowYValue() != false) {
                            sb.append(df.format(value.getScatterYValue()));
                        }
                        df.applyPattern(this.series.getXValueFormat());
                        if (dataLabel.getShowXValue() != false) {
                            // The separator is added only when something, the prefix included,
                            // already precedes this part. Example: with an empty prefix, a label
                            // showing x alone has no leading separator.
                            if (sb.length() > 0) {
                                sb.append(dataLabel.getSeperator() + df.format(value.getScatterXValue()));
                                if (strArr == null) {
                                    sb.append(df.format(value.getScatterXValue()));
                                }
                            } else {
                                sb.append(df.format(value.getScatterXValue()));
                            }
                        }
                        if (dataLabel.getSeries() != false) {
                            if (sb.length() > 0) {
                                sb.append(dataLabel.getSeperator() + this.series.getName());
                                if (strArr == null) {
                                    sb.append(this.series.getName());
                                }
                            } else {
                                sb.append(this.series.getName());
                            }
                        }
                        sb.append(dataLabel.getSuffix());
                        dataLabel.drawLabelAtPoint(rootWriter, x, y, new String(sb));
                    }
                } catch (GeneratorException e) {
                    throw e;
                }
            }
            i++;
            if (strArr == null) {
                break;
            }
        }
    }

    void writeMarkers(PlotArea pa, PageWriter rootWriter) {
        String[] strArr = StackedLineValue.getStrings();
        if (this.series.getMarker() != null && this.values != null) {
            int i = 0;
            while (i < this.values.size()) {
                XYScatterValue value = (XYScatterValue) this.values.get(i);
                try {
                    // Fills a missing marker border colour with the series colour, which changes
                    // the marker object itself for every later use.
                    if (this.series.getMarker().getBorderColor() == null) {
                        this.series.getMarker().setBorderColor(this.series.getColor());
                    }
                    float x = value.getScreenX();
                    float y = value.getScreenY();
                    // Uses the same vertical clip test as the data labels.
                    if (!pa.getClipToPlotArea() || (y + 0.001f >= pa.getY() && y + 0.001f <= pa.getY() + pa.getHeight())) {
                        this.series.getMarker().draw(rootWriter, x, y);
                    }
                } catch (GeneratorException e) {
                    throw e;
                }
                i++;
                if (strArr == null) {
                    return;
                }
            }
        }
    }

    /**
     * Sets graphics mode and every stroke parameter once, then builds the whole path from the
     * points. With clipping on and four points, pairs (0,1), (1,2) and (2,3) go to drawSegment
     * with last index 2. Otherwise every point goes to drawPoint with last index size - 1.
     */
    public void writeLine(PageWriter rootWriter, boolean isTest) {
        String[] strArr = StackedLineValue.getStrings();
        PlotArea pa = this.series.getPlotArea();
        try {
            if (this.values != null) {
                if (this.values.size() > 0) {
                    rootWriter.setGraphicsMode();
                    rootWriter.setLineWidth(this.series.getWidth());
                    rootWriter.setStrokeColor(this.series.getColor());
                    rootWriter.setLineStyle(this.series.getLineStyle());
                    rootWriter.setLineCap(this.series.getLineCap());
                    rootWriter.setLineJoin(this.series.getLineJoin());
                    int i;
                    boolean clippedDrawn = false;
                    if (pa.getClipToPlotArea()) {
                        i = 0;
                        while (i < this.values.size() - 1) {
                            XYScatterValue value1 = (XYScatterValue) this.values.get(i);
                            XYScatterValue value2 = (XYScatterValue) this.values.get(i + 1);
                            value1.drawSegment(rootWriter, i, this.values.size() - 2, isTest, value2);
                            i++;
                            if (strArr == null) {
                                break;
                            }
                        }
                        // True only when segments were drawn, so a single point under clipping
                        // still falls through to drawPoint.
                        clippedDrawn = strArr != null && this.values.size() > 1;
                    }
                    if (!clippedDrawn) {
                        i = 0;
                        while (i <= this.values.size() - 1) {
                            ((XYScatterValue) this.values.get(i)).drawPoint(rootWriter, i, this.values.size() - 1, isTest);
                            i++;
                            if (strArr == null) {
                                break;
                            }
                        }
                    }
                }
            }
            if (isTest && this.series.getLineStyle() != LineStyle.getNone()) {
                rootWriter.write_S();
            }
            // Markers are written after the line so they paint on top of it.
            writeMarkers(pa, rootWriter);
        } catch (GeneratorException e) {
            throw e;
        }
    }

    /**
     * Copies the string to a char array; a one-character string has its char XORed with 0x67, and
     * longer strings come back unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    /**
     * XORs each char with the key combined with a mask that cycles every seven positions, then
     * interns the resulting string.
     */
    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
