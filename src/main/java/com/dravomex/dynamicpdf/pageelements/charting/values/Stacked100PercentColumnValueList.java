package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;

import java.util.ArrayList;

/// <summary>
/// Represents a collection of Stacked100PercentColumnValue objects or objects derived from Stacked100PercentColumnValue.
/// </summary>
public class Stacked100PercentColumnValueList {
    private ArrayList values;
    private Stacked100PercentColumnSeriesElement series;

    private float[] positionValues = new float[1];

    private static final String[] errorMessages;

    static {
        // The packed string holds length-prefixed encoded chunks.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = ')';
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            String message = decryptString(63, toXorCharArray(packed.substring(index, index + chunkLength)));
            decoded[count++] = message;
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        errorMessages = decoded;
    }

    /**
     * Initializes a new instance of the ValueList class.
     *
     * @param series A reference to the Stacked100PercentColumnSeriesElement.
     */
    Stacked100PercentColumnValueList(Stacked100PercentColumnSeriesElement series) {
        this.series = series;
        values = new ArrayList();
    }

    /**
     * Gets a reference to a ColumnValue.
     *
     * @param i The index of a ColumnValue to retrieve.
     * @return A Stacked100PercentColumnValue object or object derived from Stacked100PercentColumnValue.
     */
    public Stacked100PercentColumnValue getValue(int i) {
        return (Stacked100PercentColumnValue) values.get(i);
    }

    /**
     * Adds a Stacked100PercentColumnValue or derived object to the ValueList. If necessary, this method modifies the
     * ranges of the associated series.
     *
     * @param value A Stacked100PercentColumnValue object or derived object to add.
     */
    void addValue(Stacked100PercentColumnValue value) {

        if (values.contains(value)) {
            throw new GeneratorException(errorMessages[1]);
        } else {

            values.add(value);
            value.setSeriesElement(series);

            // Adjust the series range.
            if (value instanceof DateTime100PercentStackedColumnValue) {
                series.setMaxDate(((DateTime100PercentStackedColumnValue) value).getPosition());
                series.setMinDate(((DateTime100PercentStackedColumnValue) value).getPosition());
            } else if (value instanceof Indexed100PercentStackedColumnValue) {
                series.setDefaultMax(((Indexed100PercentStackedColumnValue) value).getPosition());

                if (values.size() == 1) series.setDefaultMin(0);
                series.setDefaultMin(((Indexed100PercentStackedColumnValue) value).getPosition());
            } else
                adjustSeriesRange();

        }
    }

    /**
     * Gets an array of position values.
     *
     * @return An array of position values.
     */
    public float[] getPositionValues() {
        return positionValues;
    }

    /**
     * Gets the number of elements in the position value array.
     *
     * @return The number of elements in the position value array.
     */
    public int getPositionCount() {
        return positionValues.length;
    }

    /**
     * Gets the number of elements in the ValueList.
     *
     * @return The number of elements in the ValueList.
     */
    public int size() {
        return values.size();
    }

    /**
     * Updates the position value array based on the values in the ValueList.
     */
    public void updatePositionValues() {
        Stacked100PercentColumnValue value;
        Indexed100PercentStackedColumnValue currentValue;
        DateTime100PercentStackedColumnValue currentDateTimeValue;

        positionValues = new float[values.size()];

        for (int i = 0; i < values.size(); i++) {
            value = (Stacked100PercentColumnValue) values.get(i);

            if (value instanceof Indexed100PercentStackedColumnValue) {
                currentValue = (Indexed100PercentStackedColumnValue) value;

                if (currentValue.getPosition() < positionValues.length) {
                    positionValues[currentValue.getPosition()] = currentValue.getValue();
                } else {
                    this.growPositionValues(currentValue.getPosition());
                    positionValues[currentValue.getPosition()] = currentValue.getValue();
                }


            } else if (value instanceof DateTime100PercentStackedColumnValue) {

                currentDateTimeValue = (DateTime100PercentStackedColumnValue) value;
                int position = currentDateTimeValue.getIndex();
                if (position < 0) {
                    throw new GeneratorException(errorMessages[0]);
                }

                if (position < positionValues.length) {
                    positionValues[position] = currentDateTimeValue.getValue();
                } else {
                    this.growPositionValues(position);
                    positionValues[position] = currentDateTimeValue.getValue();
                }
            } else {
                positionValues[i] = value.getValue();
                value.setIndex(i);
            }
        }

    }

    /**
     * Draws the DataLabels for each Stacked100PercentColumnValue stored in the ValueList.
     *
     * @param writer The PageWriter object to use to draw the DataLabels.
     */
    public void draw(PageWriter writer) {
        Stacked100PercentColumnValue value;

        for (int i = 0; i < positionValues.length; i++) {
            if (series.getPlotArea().getClipToPlotArea() && series.getPlotArea().getClipToPlotArea() &&
                    i >= series.getXAxis().getTickCount()) continue;

            value = this.findValueAt(positionValues[i], i);
            if (value != null && value.getHeight3() != 0) {

                value.drawDataLabel(writer, i);
            }
        }

    }

    /**
     * Draws the border around each Stacked100PercentColumnValue stored in the ValueList based on the border styles in
     * the associated Stacked100PercentColumnSeriesElement.
     *
     * @param writer The PageWriter object to use to draw the borders.
     */
    void drawBorder(PageWriter writer) {

        Stacked100PercentColumnValue value;

        if (values.size() > 0 && series.getBorderColor() != null) {

            writer.setLineWidth(series.getBorderWidth());
            writer.setLineStyle(LineStyle.getSolid());
            writer.setStrokeColor(series.getBorderColor());

            for (int i = 0; i < positionValues.length; i++) {
                if (series.getPlotArea().getClipToPlotArea() && series.getPlotArea().getClipToPlotArea() &&
                        i >= series.getXAxis().getTickCount()) continue;

                value = this.findValueAt(positionValues[i], i);
                if (value != null && value.getHeight3() != 0)
                    value.drawBorder(writer);
            }
        }

    }

    /**
     * Draws the columns and borders for each Stacked100PercentColumnValue stored in the ValueList, based on the
     * styles of the associated Stacked100PercentColumnSeriesElement.
     *
     * @param writer            The PageWriter object to use to draw the columns and borders.
     * @param seriesArray       An array of all Stacked100PercentColumnSeriesElement objects associated with the current chart.
     * @param indexInSeries     The index of this series in the array of all Stacked100PercentColumnSeriesElement objects
     *                          associated with the current chart.
     * @param zeroPosition      The position on the value axis associated with y = 0.
     * @param rangeMagnitude    The magnitude of the range of the y axis.
     * @param placementPosition An offset used to place the column on the chart x axis.
     */
    public void drawStackedValues(PageWriter writer, Stacked100PercentColumnSeriesElement[] seriesArray, int indexInSeries, int zeroPosition, int rangeMagnitude, float[] placementPosition) {
        Stacked100PercentColumnValue currentValue;
        Stacked100PercentColumnValue previousValue;

        if (values.size() > 0) {
            writer.setGraphicsMode();
            for (int j = 0; j < positionValues.length; j++) {
                if (!series.getPlotArea().getClipToPlotArea() || !series.getPlotArea().getClipToPlotArea() || !(j >= series.getXAxis().getTickCount())) {
                    currentValue = this.findValueAt(positionValues[j], j);
                    if (currentValue != null) {
                        if (currentValue.getValue() >= 0) {
                            previousValue = this.findPreviousValue(seriesArray, indexInSeries, 0, j);
                        } else {
                            previousValue = this.findPreviousValue(seriesArray, indexInSeries, 1, j);

                        }
                        currentValue.renderColumn(writer, previousValue, j, zeroPosition, rangeMagnitude, indexInSeries, placementPosition[j]);
                    }
                }
            }

            this.drawBorder(writer);
        }

    }

    /*
     *
     *
     * Helper methods
     *
     *
     */

    /**
     * Searches the preceding series in the chart for a value with the desired sign at the given position.
     *
     * @param seriesArray         All series elements added to the chart.
     * @param currentSeriesNumber The series number of this column series in the collection of all series in the chart.
     * @param desiredSign         The sign of the desired value. The method will search for a positive value if this parameter
     *                            is zero, or a negative value if it is one.
     * @param position            The position to look for a value.
     * @return The previous Stacked100PercentColumnValue with the desired sign or null if there is no such value.
     */
    private Stacked100PercentColumnValue findPreviousValue(Stacked100PercentColumnSeriesElement[] seriesArray, int currentSeriesNumber, int desiredSign, int position) {
        //Sign = 0 -> Positive
        //Sign = 1 -> Negative

        Stacked100PercentColumnValue value;
        float[] positionValues = new float[1];


        if (currentSeriesNumber == 0) {
            return null;
        }

        for (int i = currentSeriesNumber - 1; i >= 0; i--) {
            positionValues = seriesArray[i].getValues().getPositionValues();

            if (position < positionValues.length) {
                value = seriesArray[i].getValues().findValueAt(positionValues[position], position);
                if (value == null) {
                    continue;
                } else if (value.getValue() >= 0 && desiredSign == 0) {
                    return value;
                } else if (value.getValue() < 0 && desiredSign == 1) {
                    return value;
                }
            }

        }

        return null;
    }

    /**
     * Searches for a Stacked100PercentColumnValue with a specific value and position. It is necessary to search for
     * both the value and the position since different position values elsewhere in the series may have the same value.
     *
     * @param value    The value to find in the ValueList.
     * @param position The position of the value of this value.
     * @return The first occurrence of a Stacked100PercentColumnValue with the specified value.
     */
    private Stacked100PercentColumnValue findValueAt(float value, int position) {
        Stacked100PercentColumnValue currentValue;
        Indexed100PercentStackedColumnValue currentIndexedValue;
        DateTime100PercentStackedColumnValue currentDateTimeValue;

        for (int i = 0; i < values.size(); i++) {
            currentValue = (Stacked100PercentColumnValue) values.get(i);

            if (currentValue instanceof Indexed100PercentStackedColumnValue) {
                currentIndexedValue = (Indexed100PercentStackedColumnValue) currentValue;

                if (value == currentIndexedValue.getValue() && position == currentIndexedValue.getPosition()) {

                    return currentValue;
                }
            } else if (currentValue instanceof DateTime100PercentStackedColumnValue) {
                currentDateTimeValue = (DateTime100PercentStackedColumnValue) currentValue;

                if (value == currentDateTimeValue.getValue() && position == currentDateTimeValue.getIndex()) {

                    return currentValue;
                }
            } else if (value == currentValue.getValue() && position == currentValue.getIndex()) {

                return currentValue;
            }
        }

        return null;
    }

    /*
     *
     * Internal methods
     *
     */

    /**
     * Adjusts the range of the series associated with this column series element.
     */
    private void adjustSeriesRange() {
        if (values.size() == 1) {
            series.setDefaultMin(0);
            series.setDefaultMax(0);
        } else if (values.size() > series.getDefaultMax()) {
            series.setDefaultMax(series.getDefaultMax() + 1);
        }
    }

    /**
     * Allows the position values array to grow dynamically.
     *
     * @param position The position that the grown array must be able to hold.
     */
    private void growPositionValues(int position) {

        float[] newArray = new float[position + 1];

        System.arraycopy(positionValues, 0, newArray, 0, positionValues.length);

        positionValues = newArray;
    }

    private static char[] toXorCharArray(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) chars[0] ^= 110;
        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        int i = 0;
        while (chars.length > i) {
            chars[i] ^= key ^ (i % 7 == 0 ? 69 : (i % 7 == 1 ? 102 : (i % 7 == 2 ? 18 : (i % 7 == 3 ? 36 : (i % 7 == 4 ? 52 : (i % 7 == 5 ? 90 : 110))))));
            i++;
        }
        return new String(chars).intern();
    }
}
