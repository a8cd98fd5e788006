/*
 * Keeps the AreaValue points of one AreaSeries, lays them out in numbered position slots, and
 * draws the area fill, markers and data labels for them. addValue collects the values.
 * updateValues copies each value into the positionValues array. createPlotValues turns that array
 * back into the plotValues list, one entry per slot. write and writeDataLabels then draw from
 * plotValues. The calls must come in that order: updateValues needs a non-empty values list, and
 * later steps read the arrays that earlier steps build, so calling them early fails with a
 * NullPointerException.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Abstract, with a package-private constructor, so only subclasses in this package can create
 * lists and supply the owning series.
 */
public abstract class AreaValueList {
    /**
     * AreaValue entries in insertion order; null until the first addValue, which size and
     * getAreaValue report as empty rather than failing.
     */
    private ArrayList values;
    private AreaSeries series;
    /**
     * One float per position slot, filled by updateValues; slots that no value writes stay 0.
     */
    private float[] positionValues;
    /**
     * Plot-ready entries matching positionValues slot for slot, with placeholders for zero slots;
     * write may append more.
     */
    private ArrayList plotValues;
    /**
     * Message of the GeneratorException thrown when an already-listed value is added again.
     */
    private static final String errorMessage = decodeString(119, decodeChars(""));

    AreaValueList(AreaSeries series) {
        this.series = series;
    }

    /**
     * Duplicates are detected with ArrayList.contains, so they are judged by AreaValue.equals.
     */
    public void addValue(AreaValue line) {
        String[] strings = StackedLineValue.getStrings();
        try {
            // The series is bound before the duplicate check, so even a rejected value ends up
            // pointing at this series.
            line.setSeries(this.series);
            if (this.values != null) {
                if (!this.values.contains(line)) {
                    this.values.add(line);
                    if (strings != null) {
                        return;
                    }
                }
                throw new GeneratorException(errorMessage);
            }
            // First add creates the list and cannot be a duplicate, so no check is needed.
            this.values = new ArrayList();
            this.values.add(line);
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    /**
     * The array starts at one slot per value. Explicit positions may grow it, for example three
     * values where one IndexedAreaValue has position 5 give length 6 with slot 5 set.
     */
    public void updateValues() {
        String[] strings = StackedLineValue.getStrings();
        this.positionValues = new float[this.values.size()];
        int counter = 0;
        while (counter < this.values.size()) {
            AreaValue value = (AreaValue) this.values.get(counter);
            stored:
            {
                // Indexed and date-time values carry their own slot; only plain values fall
                // through to list order.
                if (value instanceof IndexedAreaValue) {
                    IndexedAreaValue lineValue = (IndexedAreaValue) value;
                    if (lineValue.getPosition() < this.positionValues.length) {
                        this.positionValues[lineValue.getPosition()] = lineValue.getValue();
                        if (strings != null) {
                            break stored;
                        }
                    }
                    // Position is at or past the end here, so the array is enlarged to position +
                    // 1 before writing.
                    growValues(lineValue.getPosition());
                    this.positionValues[lineValue.getPosition()] = lineValue.getValue();
                    if (strings != null) {
                        break stored;
                    }
                }
                if (value instanceof DateTimeAreaValue) {
                    DateTimeAreaValue dateTimeLineValue = (DateTimeAreaValue) value;
                    int datePosition = dateTimeLineValue.getPositionIndex();
                    placed:
                    {
                        if (datePosition < this.positionValues.length) {
                            this.positionValues[datePosition] = dateTimeLineValue.getValue();
                            if (strings != null) {
                                break placed;
                            }
                        }
                        growValues(datePosition);
                        this.positionValues[datePosition] = dateTimeLineValue.getValue();
                    }
                    if (strings != null) {
                        break stored;
                    }
                }
                // Plain values take their list index as slot, and setIndex records it so findValue
                // can match them later.
                this.positionValues[counter] = value.getValue();
                value.setIndex(counter);
            }
            counter++;
            if (strings == null) {
                break;
            }
        }
    }

    /**
     * Produces length size + 1 so that index size becomes valid, copying the old entries and
     * leaving new slots at 0. A size below the current length would make arraycopy throw, so
     * callers pass an index at or beyond the end.
     */
    private void growValues(int size) {
        float[] tmp = new float[(size + 1)];
        System.arraycopy(this.positionValues, 0, tmp, 0, this.positionValues.length);
        this.positionValues = tmp;
    }

    public int size() {
        try {
            if (this.values != null) {
                return this.values.size();
            }
            return 0;
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    AreaSeries getSeries() {
        return this.series;
    }

    /**
     * Returns null instead of throwing when nothing was added or the index is past the end; a
     * negative index still reaches ArrayList.get and throws.
     */
    public AreaValue getAreaValue(int index) {
        try {
            if (this.values == null) {
                return null;
            }
            if (index >= this.values.size()) {
                return null;
            }
            return (AreaValue) this.values.get(index);
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    ArrayList getValues() {
        return this.values;
    }

    void setValues(ArrayList values) {
        this.values = values;
    }

    /**
     * Maps a slot back to its value, using the same slot rule as updateValues: getPositionIndex
     * for date-time values, getPosition for indexed ones, and the recorded getIndex otherwise.
     * Exact float comparison works because the slot holds the very float copied from the value.
     * The first match wins, and null means no match.
     */
    AreaValue findValue(float value, int position) {
        String[] strings = StackedLineValue.getStrings();
        for (int counter = 0; counter < this.values.size(); counter++) {
            AreaValue av = (AreaValue) this.values.get(counter);
            if (av instanceof DateTimeAreaValue) {
                DateTimeAreaValue tmp = (DateTimeAreaValue) av;
                if (tmp.getPositionIndex() == position && tmp.getValue() == value) {
                    return av;
                }
                if (strings != null) {
                    continue;
                }
            }
            if (av instanceof IndexedAreaValue) {
                IndexedAreaValue tmp2 = (IndexedAreaValue) av;
                if (tmp2.getPosition() == position && tmp2.getValue() == value) {
                    return av;
                }
                if (strings != null) {
                    continue;
                }
            }
            if (av.getIndex() == position && av.getValue() == value) {
                return av;
            }
            if (strings == null) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the internal array itself, so callers that modify it change this list's slots.
     */
    float[] getPositionValues() {
        return this.positionValues;
    }

    /**
     * Reports 0 until updateValues has built the array.
     */
    int getPositionCount() {
        try {
            if (this.positionValues != null) {
                return this.positionValues.length;
            }
            return 0;
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    /**
     * A nonzero slot reuses its original value through findValue, and a zero slot gets a fresh
     * zero AreaValue bound to this series. For slots {4, 0, 7} this gives [value at slot 0,
     * placeholder, value at slot 2]. A real value of exactly 0 is therefore represented by a
     * placeholder.
     */
    public void createPlotValues() {
        String[] strings = StackedLineValue.getStrings();
        this.plotValues = new ArrayList();
        for (int counter = 0; counter < this.positionValues.length; counter++) {
            if (this.positionValues[counter] != 0.0f) {
                this.plotValues.add(findValue(this.positionValues[counter], counter));
                if (strings != null) {
                    continue;
                }
            }
            AreaValue av = new AreaValue(0.0f);
            av.setSeries(this.series);
            this.plotValues.add(av);
            if (strings == null) {
                return;
            }
        }
    }

    /**
     * Null-safe like getAreaValue: null before createPlotValues or past the end.
     */
    AreaValue getPlotValue(int position) {
        try {
            if (this.plotValues == null) {
                return null;
            }
            if (position >= this.plotValues.size()) {
                return null;
            }
            return (AreaValue) this.plotValues.get(position);
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    /**
     * Starts from the series label as the default; a value that has its own label replaces it.
     */
    public void writeDataLabels(PageWriter writer) {
        String[] strings = StackedLineValue.getStrings();
        ValuePositionDataLabel label = null;
        if (this.series.getDataLabel() != null) {
            label = this.series.getDataLabel();
        }
        PlotArea plotArea = this.series.getPlotArea();
        for (int counter = 0; counter < this.plotValues.size(); counter++) {
            AreaValue value = (AreaValue) this.plotValues.get(counter);
            float x = value.getPointX();
            float y = value.getPointY();
            if (value.getDataLabel() != null) {
                label = value.getDataLabel();
            }
            drawLabel:
            if (label != null) {
                // When clipping, labels outside the plot area (with a small tolerance) are skipped
                if (plotArea.getClipToPlotArea()) {
                    // Only y is tested against the plot area's vertical bounds, with 0.001 of
                    // slack on each side; x is not clipped.
                    if (!(y + 0.001F >= plotArea.getY())) {
                        break drawLabel;
                    } else if (!(y + 0.001F <= plotArea.getY() + plotArea.getHeight())) {
                        break drawLabel;
                    }
                }
                // Chart defaults are applied before prefix, flags and separator are read.
                label.applyChartDefaults(plotArea.getChart());
                StringBuffer sb = new StringBuffer();
                sb.append(label.getPrefix());
                if (label.getShowValue()) {
                    // The series format string is a DecimalFormat pattern; for example "0.0"
                    // formats 12.34 as "12.3".
                    sb.append(new DecimalFormat(this.series.getValueFormat()).format(value.getValue()));
                }
                if (label.getShowPosition()) {
                    if (sb.length() > 0) {
                        // The separator goes in only when something already precedes it, so a
                        // label with just the position has no leading separator.
                        sb.append(label.getSeperator() + this.series.getXAxis2().getLabels2().getLabelText(counter));
                        if (strings == null) {
                            sb.append(this.series.getXAxis2().getLabels2().getLabelText(counter));
                        }
                    } else {
                        sb.append(this.series.getXAxis2().getLabels2().getLabelText(counter));
                    }
                }
                if (label.getShowSeries()) {
                    if (sb.length() > 0) {
                        sb.append(label.getSeperator() + this.series.getName());
                        if (strings == null) {
                            sb.append(this.series.getName());
                        }
                    } else {
                        sb.append(this.series.getName());
                    }
                }
                // The suffix always closes the text, even when no part was enabled, and the text
                // is drawn at the value's computed point.
                sb.append(label.getSuffix());
                label.drawLabelAtPoint(writer, x, y, new String(sb));
            }
            if (strings == null) {
                break;
            }
        }
    }

    /**
     * Markers come from the series. A marker with no border color is given the series color, which
     * permanently changes that shared marker object.
     */
    void writeMarkers(PlotArea plotArea, PageWriter writer) {
        String[] strings = StackedLineValue.getStrings();
        int counter = 0;
        while (counter < this.plotValues.size()) {
            AreaValue value = (AreaValue) this.plotValues.get(counter);
            float x = value.getPointX();
            float y = value.getPointY();
            if (this.series.getMarker() != null) {
                if (this.series.getMarker().getBorderColor() == null) {
                    this.series.getMarker().setBorderColor(this.series.getColor());
                }
                // Unlike labels, the marker clip test is inclusive with no tolerance.
                if (!plotArea.getClipToPlotArea()
                        || (y <= plotArea.getY() + plotArea.getHeight() && y >= plotArea.getY())) {
                    this.series.getMarker().draw(writer, x, y);
                }
            }
            counter++;
            if (strings == null) {
                break;
            }
        }
    }

    ArrayList getPlotValues() {
        return this.plotValues;
    }

    /**
     * Padding takes its series from the first stored value, so values must be non-empty when
     * plotValues is shorter than the slot count.
     */
    public void write(PageWriter writer) {
        String[] strings = StackedLineValue.getStrings();
        PlotArea plotArea = this.series.getPlotArea();
        if (this.plotValues.size() < this.series.getValues().getPositionCount()) {
            AreaSeries series2 = ((AreaValue) this.values.get(0)).getSeries();
            for (int counter = this.plotValues.size(); counter <= this.series.getValues().getPositionCount(); counter++) {
                AreaValue value = new AreaValue(0.0f);
                value.setSeries(series2);
                this.plotValues.add(value);
                if (strings == null) {
                    break;
                }
            }
        }
        // Graphics mode is set before the fill color so the color applies to the shapes that
        // follow.
        writer.setGraphicsMode();
        writer.setFillColor(this.series.getColor());
        // With clipping, each value draws a segment to its right-hand neighbour, so the loop stops
        // one before the last slot; markers follow and the point-drawing path is skipped.
        if (plotArea.getClipToPlotArea()) {
            int index = 0;
            while (index < this.series.getValues().getPositionCount() - 1) {
                ((AreaValue) this.plotValues.get(index)).drawSegment(writer, index, this.series.getValues().getPositionCount(), (AreaValue) this.plotValues.get(index + 1));
                index++;
                if (strings == null) {
                    break;
                }
            }
            if (strings != null) {
                writeMarkers(plotArea, writer);
                return;
            }
        }
        // Without clipping, each plot value draws itself, given its index and the total count.
        for (int counter = 0; counter < this.plotValues.size(); counter++) {
            ((AreaValue) this.plotValues.get(counter)).drawPoint(writer, counter, this.plotValues.size());
            if (strings == null) {
                break;
            }
        }
        writeMarkers(plotArea, writer);
    }

    /**
     * Returns the exception unchanged so callers can write throw rethrow(e) as a single statement.
     */
    private static GeneratorException rethrow(GeneratorException x) {
        return x;
    }

    /**
     * Only a one-character array is changed, XORed with 12; longer arrays come back unchanged and
     * are the same array created from the string.
     */
    private static char[] decodeChars(String str) {
        char[] cs = str.toCharArray();
        if (cs.length == 1) {
            char[] chars = cs;
            chars[0] = (char) (chars[0] ^ 12);
        }
        return cs;
    }

    // XORs each character with the key combined with a repeating seven-value mask
    private static String decodeString(int key, char[] chars) {
        int currentKey = key;
        int length = chars.length;
        int index = 0;
        char[] buffer = chars;
        while (length > index) {
            char[] target = buffer;
            int position = index;
            int mask = currentKey;
            target[position] = (char) (target[position] ^ (mask ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 12 : 50 : 9 : 120 : 107 : 20 : 62)));
            index++;
            currentKey = mask;
            buffer = target;
        }
        // Interning makes equal results share one String instance.
        return new String(buffer).intern();
    }
}
