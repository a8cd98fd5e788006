/*
 * Collects the values of one stacked-line series and turns them into a position-indexed array of
 * plot values, where Float.MAX_VALUE marks an empty position. Callers add values with addValue,
 * then call buildPlotValues, then computeLineStates, and only then draw, because drawLine's
 * clipped branch reads lineStates. Drawing takes the list of all series elements and each series'
 * index in it, so that every point is raised by the sum of the series below it. Segments are
 * matched back to their value objects by position and value through findValue, and those objects
 * do the actual stroking, labelling and marker placement.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StackedLineValueList {
    /**
     * Stays null until the first addValue, so size() and getValue treat a null list as empty.
     */
    private ArrayList values;
    private StackedLineSeriesElement series;
    // Float.MAX_VALUE marks a position without a value.
    private float[] plotValues;
    private ArrayList elements;
    // Per position: 'x' no point, 'm' starts a segment, 'l' continues one.
    private char[] lineStates;
    /**
     * Message for the GeneratorException that addValue throws when a value is added twice.
     */
    private static final String errorMessage = buildText(24, toCharBuffer(""));

    /**
     * Sets only the owning series; the value list and plot arrays are created later by addValue
     * and buildPlotValues.
     */
    StackedLineValueList(StackedLineSeriesElement series) {
        this.series = series;
    }

    StackedLineSeriesElement getSeries() {
        return this.series;
    }

    /**
     * Each value is bound to this series before it is stored. The first value is added without a
     * check; later values are compared with contains (equals), and one already present makes the
     * method throw instead of being added again.
     */
    void addValue(StackedLineValue value) {
        String[] strings = StackedLineValue.getStrings();
        value.setSeries(this.series);
        if (this.values == null) {
            this.values = new ArrayList();
            this.values.add(value);
            return;
        }
        if (!this.values.contains(value)) {
            this.values.add(value);
            if (strings != null) {
                return;
            }
        }
        throw new GeneratorException(errorMessage);
    }

    /**
     * Needs plotValues from buildPlotValues. Each filled position starts a segment when it is
     * first or follows an empty one, and continues it when it follows a filled one. For example,
     * plot values [5, MAX, 3, 4] give states ['x' start, then] m, x, m, l.
     */
    public void computeLineStates() {
        this.lineStates = new char[this.plotValues.length];
        String[] strings = StackedLineValue.getStrings();
        int charIndex = 0;
        while (charIndex < this.lineStates.length) {
            this.lineStates[charIndex] = 'x';
            charIndex++;
            if (strings == null) {
                break;
            }
        }
        int x = 0;
        // Reads the state just written for x - 1, so the positions must be handled left to right.
        while (x < this.lineStates.length) {
            if (this.plotValues[x] != Float.MAX_VALUE) {
                if (x == 0) {
                    this.lineStates[x] = 'm';
                } else if (this.lineStates[x - 1] == 'm') {
                    this.lineStates[x] = 'l';
                } else if (this.lineStates[x - 1] == 'x') {
                    this.lineStates[x] = 'm';
                } else if (this.lineStates[x - 1] == 'l') {
                    this.lineStates[x] = 'l';
                }
            }
            x++;
            if (strings == null) {
                break;
            }
        }
    }

    /**
     * Requires at least one added value, since values.size() is read on the list directly. The
     * array starts at the value count, filled with the empty marker, and may grow while values are
     * placed.
     */
    public void buildPlotValues() {
        this.plotValues = new float[this.values.size()];
        String[] strings = StackedLineValue.getStrings();
        int x = 0;
        while (x < this.values.size()) {
            this.plotValues[x] = Float.MAX_VALUE;
            x++;
            if (strings == null) {
                break;
            }
        }
        int z = 0;
        while (z < this.values.size()) {
            StackedLineValue value = (StackedLineValue) this.values.get(z);
            // Indexed values go to their own position, growing the array when it is too short; for
            // example with two values, one indexed at position 4, the array grows from length 2 to
            // 5 and positions 2 and 3 stay empty.
            if (value instanceof IndexedStackedLineValue) {
                IndexedStackedLineValue indexedValue = (IndexedStackedLineValue) value;
                if (indexedValue.getPosition() >= this.plotValues.length) {
                    ensureCapacity(indexedValue.getPosition());
                }
                this.plotValues[indexedValue.getPosition()] = indexedValue.getValue();
            } else if (value instanceof DateTimeStackedLineValue) {
                DateTimeStackedLineValue dateValue = (DateTimeStackedLineValue) value;
                int position = dateValue.indexOfPosition();
                if (position >= this.plotValues.length) {
                    ensureCapacity(position);
                }
                this.plotValues[position] = dateValue.getValue();
            } else {
                this.plotValues[z] = value.getValue();
                value.setIndex(z);
            }
            z++;
            if (strings == null) {
                break;
            }
        }
    }

    /**
     * Replaces plotValues with an array of length pos + 1, filled with the empty marker first so
     * that the slots beyond the old length read as empty after the old contents are copied in.
     */
    private void ensureCapacity(int pos) {
        float[] newArray = new float[pos + 1];
        String[] strings = StackedLineValue.getStrings();
        int x = 0;
        while (x < newArray.length) {
            newArray[x] = Float.MAX_VALUE;
            x++;
            if (strings == null) {
                break;
            }
        }
        System.arraycopy(this.plotValues, 0, newArray, 0, this.plotValues.length);
        this.plotValues = newArray;
    }

    public int size() {
        return this.values == null ? 0 : this.values.size();
    }

    public StackedLineValue getValue(int index) {
        if (this.values == null || index >= this.values.size()) {
            return null;
        }
        return (StackedLineValue) this.values.get(index);
    }

    /**
     * Out-of-range and missing positions both give Float.MAX_VALUE, so callers treat them alike as
     * empty.
     */
    float getPlotValue(int index) {
        if (this.plotValues == null || index >= this.plotValues.length) {
            return Float.MAX_VALUE;
        }
        return this.plotValues[index];
    }

    ArrayList getValues() {
        return this.values;
    }

    /**
     * Like getPlotValue, but maps out-of-range and empty positions to zero for arithmetic such as
     * axis totals.
     */
    public float getPlotValueOrZero(int index) {
        if (this.plotValues == null || index >= this.plotValues.length) {
            return 0.0F;
        }
        if (Float.compare(this.plotValues[index], Float.MAX_VALUE) == 0) {
            return 0.0F;
        }
        return this.plotValues[index];
    }

    int getPlotLength() {
        return this.plotValues.length;
    }

    /**
     * Linear search for the value object drawn at a position: date-time values compare their
     * indexOfPosition, indexed values their position, plain values the index set by
     * buildPlotValues, each together with an exact float match of the value. The first match wins
     * and null comes back when none matches.
     */
    StackedLineValue findValue(float value, int index) {
        String[] strings = StackedLineValue.getStrings();
        int x = 0;
        while (x < this.values.size()) {
            StackedLineValue stackedValue = (StackedLineValue) this.values.get(x);
            if (stackedValue instanceof DateTimeStackedLineValue) {
                DateTimeStackedLineValue dateValue = (DateTimeStackedLineValue) stackedValue;
                if (dateValue.indexOfPosition() == index && dateValue.getValue() == value) {
                    return stackedValue;
                }
            } else if (stackedValue instanceof IndexedStackedLineValue) {
                IndexedStackedLineValue indexedValue = (IndexedStackedLineValue) stackedValue;
                if (indexedValue.getPosition() == index && indexedValue.getValue() == value) {
                    return stackedValue;
                }
            } else if (stackedValue.getIndex() == index && stackedValue.getValue() == value) {
                return stackedValue;
            }
            x++;
            if (strings == null) {
                break;
            }
        }
        return null;
    }

    public int getPlotCount() {
        return this.plotValues != null ? this.plotValues.length : 0;
    }

    /**
     * Returns the first position holding a plot value equal to the argument, or Integer.MAX_VALUE
     * when no position matches.
     */
    int indexOfValue(float value) {
        String[] strings = StackedLineValue.getStrings();
        int i = 0;
        while (i < this.plotValues.length) {
            if (value == this.plotValues[i]) {
                return i;
            }
            i++;
            if (strings == null) {
                break;
            }
        }
        return Integer.MAX_VALUE;
    }

    ArrayList getSeriesElements() {
        return this.elements;
    }

    /**
     * Adds the plot values at pos for the series from index 0 through currentSeries, skipping
     * empty positions. For example, values 2, empty and 5 at pos with currentSeries 2 give 7, the
     * stacked height of this series at that point.
     */
    float sumStackedValues(int currentSeries, int pos, ArrayList elements) {
        float stackedSum = 0.0f;
        String[] strings = StackedLineValue.getStrings();
        int i = 0;
        while (i <= currentSeries) {
            float plotValue = ((StackedLineSeriesElement) elements.get(i)).getValueList().getPlotValue(pos);
            if (plotValue != Float.MAX_VALUE) {
                stackedSum += plotValue;
            }
            i++;
            if (strings == null) {
                break;
            }
        }
        return stackedSum;
    }

    /**
     * Returns without drawing anything when no plot values exist. Otherwise sets the series'
     * stroke state, draws a segment for each pair of neighbouring filled positions whose value
     * objects are found, strokes the path, and then draws markers.
     */
    public void drawLine(PageWriter pageWriter, float[] maxAndMinValue, int currentSeries, ArrayList elements) {
        PlotArea plotArea = this.series.getPlotArea();
        String[] strings = StackedLineValue.getStrings();
        boolean drewSegment = false;
        if (this.plotValues == null || this.plotValues.length <= 0) {
            return;
        }
        pageWriter.setGraphicsMode();
        pageWriter.setLineWidth(this.series.getWidth());
        pageWriter.setStrokeColor(this.series.getColor());
        pageWriter.setLineStyle(this.series.getLineStyle());
        pageWriter.setLineCap(this.series.getLineCap());
        pageWriter.setLineJoin(this.series.getLineJoin());
        // True only until the first segment is drawn, so each drawing call knows whether it begins
        // the path.
        boolean includeFirstStep = true;
        if (this.plotValues != null && this.plotValues.length > 0) {
            // With clipping, only pairs within both the x-axis tick count and the array are drawn,
            // and the line states of both ends are passed so the segment can be started or
            // continued.
            if (plotArea.getClipToPlotArea()) {
                int z = 0;
                while (z < Math.min(this.series.getXAxis().getTickCount(), this.plotValues.length) - 1) {
                    if (Float.compare(this.plotValues[z], Float.MAX_VALUE) != 0 && Float.compare(this.plotValues[z + 1], Float.MAX_VALUE) != 0) {
                        StackedLineValue previousValue = findValue(this.plotValues[z], z);
                        StackedLineValue currentValue = findValue(this.plotValues[z + 1], z + 1);
                        if (previousValue != null && currentValue != null) {
                            drewSegment = true;
                            // The start and end heights are cumulative sums over this and lower
                            // series, not this series' own values.
                            float currentStart = sumStackedValues(currentSeries, z, elements);
                            float currentEnd = sumStackedValues(currentSeries, z + 1, elements);
                            previousValue.drawStackedSegment(pageWriter, z, currentValue, currentSeries, currentStart, currentEnd, includeFirstStep, this.lineStates[z], this.lineStates[z + 1]);
                            includeFirstStep = false;
                        }
                    }
                    z++;
                    if (strings == null) {
                        break;
                    }
                }
            } else {
                int i = 0;
                while (i < this.plotValues.length - 1) {
                    if (Float.compare(this.plotValues[i], Float.MAX_VALUE) != 0 && Float.compare(this.plotValues[i + 1], Float.MAX_VALUE) != 0) {
                        StackedLineValue previousValue = findValue(this.plotValues[i], i);
                        StackedLineValue currentValue = findValue(this.plotValues[i + 1], i + 1);
                        if (previousValue != null && currentValue != null) {
                            drewSegment = true;
                            previousValue.drawLine(pageWriter, i, currentValue, currentSeries, sumStackedValues(currentSeries, i, elements), sumStackedValues(currentSeries, i + 1, elements), includeFirstStep);
                            includeFirstStep = false;
                        }
                    }
                    i++;
                    if (strings == null) {
                        break;
                    }
                }
            }
        }
        // The path is stroked only when a segment was actually added and the series has a visible
        // line style.
        if (drewSegment && this.series.getLineStyle() != LineStyle.getNone()) {
            pageWriter.write_S();
        }
        drawMarkers(plotArea, pageWriter);
    }

    /**
     * Walks down from the series just below currentSeries and stops at the first one with a value
     * at pos, returning that value object's end y, or 0 when its object is not found. When no
     * lower series has a value there, the result is also 0.
     */
    float getPreviousStackedValue(ArrayList elements, int currentSeries, int pos) {
        String[] strings = StackedLineValue.getStrings();
        int x = currentSeries - 1;
        while (x >= 0) {
            StackedLineSeriesElement ele = (StackedLineSeriesElement) elements.get(x);
            if (Float.compare(ele.getValueList().getPlotValue(pos), Float.MAX_VALUE) != 0) {
                StackedLineValue value = ele.getValueList().findValue(ele.getValueList().getPlotValue(pos), pos);
                float endY = 0.0f;
                if (value != null) {
                    endY = value.getEndY();
                }
                return endY;
            }
            x--;
            if (strings == null) {
                break;
            }
        }
        return 0.0f;
    }

    /**
     * Each filled position with a matching value object gets a label; a label set on the value
     * overrides the series label, and positions without either get none.
     */
    public void drawDataLabels(PageWriter pageWriter, float[] maxAndMinValue) {
        String[] strings = StackedLineValue.getStrings();
        ValuePositionDataLabel dataLab2 = null;
        if (this.series.getDataLabel() != null) {
            dataLab2 = this.series.getDataLabel();
        }
        PlotArea plotArea = this.series.getPlotArea();
        int z = 0;
        while (z < this.plotValues.length) {
            StackedLineValue value;
            if (Float.compare(this.plotValues[z], Float.MAX_VALUE) != 0 && (value = findValue(this.plotValues[z], z)) != null) {
                float x = value.getX();
                float y = value.getY();
                ValuePositionDataLabel dataLab;
                if (value.getDataLabel() != null) {
                    dataLab = value.getDataLabel();
                } else {
                    dataLab = dataLab2;
                }
                // With clipping, a label is drawn only when its y, plus a small tolerance of
                // 0.001, lies within the plot area's vertical range.
                if (dataLab != null && (!plotArea.getClipToPlotArea() || (plotArea.getClipToPlotArea() && y + 0.001F >= plotArea.getY() && y + 0.001F <= plotArea.getY() + plotArea.getHeight()))) {
                    dataLab.applyChartDefaults(plotArea.getChart());
                    // Text is prefix, formatted value, x-axis label for the position, series name,
                    // then suffix, with the separator placed only after text already in the buffer
                    // (the prefix counts). For example, value 3 with format "0.0", series name "A"
                    // and separator "; " gives "3.0; A".
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(dataLab.getPrefix());
                    DecimalFormat decimalFormat = new DecimalFormat(this.series.getValueFormat());
                    if (dataLab.getShowValue()) {
                        buffer.append(decimalFormat.format(value.getValue()));
                    }
                    if (dataLab.getShowPosition()) {
                        if (buffer.length() > 0) {
                            buffer.append(dataLab.getSeperator() + this.series.getXAxis().getLabels2().getLabel(z));
                        } else {
                            buffer.append(this.series.getXAxis().getLabels2().getLabel(z));
                        }
                    }
                    if (dataLab.getShowSeries()) {
                        if (buffer.length() > 0) {
                            buffer.append(dataLab.getSeperator() + this.series.getName());
                        } else {
                            buffer.append(this.series.getName());
                        }
                    }
                    buffer.append(dataLab.getSuffix());
                    dataLab.drawLabelAtPoint(pageWriter, x, y, new String(buffer));
                }
            }
            z++;
            if (strings == null) {
                break;
            }
        }
    }

    /**
     * Does nothing without a series marker. A marker with no border color takes the series color,
     * which changes the marker object itself.
     */
    void drawMarkers(PlotArea plotArea, PageWriter pageWriter) {
        String[] strings = StackedLineValue.getStrings();
        if (this.series.getMarker() == null) {
            return;
        }
        if (this.series.getMarker().getBorderColor() == null) {
            this.series.getMarker().setBorderColor(this.series.getColor());
        }
        int charPos = 0;
        while (charPos < this.plotValues.length) {
            if (Float.compare(this.plotValues[charPos], Float.MAX_VALUE) != 0) {
                StackedLineValue stackedValue = findValue(this.plotValues[charPos], charPos);
                if (stackedValue != null) {
                    float markerX = stackedValue.getX();
                    float markerY = stackedValue.getY();
                    // No stored position: compute it from the axes.
                    if (markerX == 0.0f && markerY == 0.0f) {
                        float value = stackedValue.getValue();
                        float offsetX = indexOfValue(stackedValue.getValue()) * this.series.getXAxis().getUnitWidth();
                        float offsetY = (value - this.series.getYAxis().getMinimum()) * this.series.getYAxis().getIntervalLength() / this.series.getYAxis().getInterval2()
                                + this.series.getYAxis().getIntervalLength() * this.series.getYAxis().getOffset();
                        markerY = plotArea.getHeight() + plotArea.getY() - offsetY;
                        markerX = plotArea.getX() + this.series.getXAxis().getUnitWidth() * this.series.getXAxis().getOffset() + offsetX;
                    }
                    // With clipping, a marker is drawn only when its y lies within the plot area's
                    // vertical range; without clipping it is always drawn.
                    if (plotArea.getClipToPlotArea()) {
                        if (markerY <= plotArea.getY() + plotArea.getHeight() && markerY >= plotArea.getY()) {
                            this.series.getMarker().draw(pageWriter, markerX, markerY);
                        } else if (!plotArea.getClipToPlotArea()) {
                            this.series.getMarker().draw(pageWriter, markerX, markerY);
                        }
                    } else {
                        this.series.getMarker().draw(pageWriter, markerX, markerY);
                    }
                }
            }
            charPos++;
            if (strings == null) {
                break;
            }
        }
    }

    private static GeneratorException rethrow(GeneratorException generatorException) {
        return generatorException;
    }

    private static char[] toCharBuffer(String seed) {
        char[] chars = seed.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'e');
        }
        return chars;
    }

    /**
     * XORs each character with the seed and with a character chosen by its index modulo 7, then
     * returns the interned string.
     */
    private static String buildText(int seed, char[] chars) {
        int charLength = chars.length;
        char[] charArray = chars;
        int seedValue = seed;
        int i = 0;
        while (charLength > i) {
            char[] charArray2 = charArray;
            int seedValue2 = seedValue;
            int charLength2 = charLength;
            charArray2[i] = (char) (charArray2[i] ^ (seedValue2 ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 'e' : 'A' : '7' : ']' : 'f' : '/' : 'I')));
            i++;
            charArray = charArray2;
            seedValue = seedValue2;
            charLength = charLength2;
        }
        return new String(charArray).intern();
    }
}
