package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * A y-axis used for percentage values.
 */
public class PercentageYAxis extends YAxis {

    // ===========================================================================
    // = PRIVATE INSTANCE VARIABLES
    // ===========================================================================

    /**
     * The minimum set for the axis.
     */
    private float customMin = Float.MIN_VALUE;

    /**
     * The maximum set for the axis.
     */
    private float customMax = Float.MIN_VALUE;

    private static final String[] decodedStrings;

    static {
        final String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String encoded = "";
        final int length = encoded.length();
        char chunkLength = '<';
        int index = -1;
        while (!encoded.isEmpty()) {
            index++;
            decoded[count++] = decodeString(44, toXorCharArray(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        decodedStrings = decoded;
    }

    // ===========================================================================
    // = PUBLIC CONSTRUCTORS
    // ===========================================================================

    /**
     * Constructs a <code>PercentageYAxis</code> object with an angle of 0.
     *
     */
    public PercentageYAxis() {
        this(0f);
    }

    /**
     * Constructs a <code>PercentageYAxis</code> object with a specified
     * <code>angle</code>.
     *
     * @param angle the angle of the axis.
     */
    public PercentageYAxis(final float angle) {
        super(angle);
        labels = new PercentageYAxisLabelList();
    }


    // ===========================================================================
    // = PUBLIC INSTANCE PROPERTIES
    // ===========================================================================

    /**
     * Returns the minimum for the axis.
     * @return the minimum
     */
    public float getMin() {
        return customMin;
    }

    /**
     * Sets the minimum for the axis.
     * @param min the minimum to set
     */
    public void setMin(final float min) {
        customMin = min;
    }

    /**
     * Returns the maximum for the axis.
     * @return the maximum
     */
    public float getMax() {
        return customMax;
    }

    /**
     * Sets the maximum for the axis.
     * @param max the maximum to set
     */
    public void setMax(final float max) {
        customMax = max;
    }

    /**
     * Takes the minimum of the series and sets the maximum to 100.
     *
     * @param series the series to bind to.
     */
    @Override
    public void bindSeries(final XYSeries series) {
        try {
            if (series instanceof Stacked100PercentSeries) {
                final Stacked100PercentSeries stacked100Percent = (Stacked100PercentSeries) series;
                stacked100Percent.normalize();
            }
        } catch (final GeneratorException e) {
            throw wrapException(e);
        }
        try {
            if (minimum > series.getMinValue()) {
                minimum = series.getMinValue();
            }
        } catch (final GeneratorException e) {
            throw wrapException(e);
        }
        maximum = 100f;

    }

    /**
     * Gets the desired interval between labels in the axis.
     *
     * @return the interval between labels.
     */
    public float getInterval() {
        return super.getInterval2();
    }

    /**
     * Sets the desired interval between labels in the axis.
     *
     * @param interval the desired interval between labels.
     */
    public void setInterval(final float interval) {
        super.setInterval2(interval);
    }

    /**
     * Returns the collection that contains all of the labels.
     *
     * @return a PercentageYAxisLabelList that contains all of the labels.
     */
    public PercentageYAxisLabelList getLabels() {
        return (PercentageYAxisLabelList) labels;
    }

    // ===========================================================================
    // = PUBLIC INSTANCE METHODS
    // ===========================================================================

    /**
     * Returns the minimum value of the minimum associated with all of the
     * series
     *
     * @return the minimum value of all the minimums associated with the series.
     */
    public float calculateMinPercent() {
        try {
            if (getPlotArea() != null) {
                return getPlotArea().getSeries().getMinimumPercentValue(this);
            }
        } catch (final GeneratorException e) {
            throw wrapException(e);
        }
        return 0;
    }

    /**
     * Returns the maximum value of the maximum associated with all of the
     * series
     *
     * @return the maximum value of all the maximums associated with the series.
     */
    public float calculateMaxPercent() {
        try {
            if (getPlotArea() != null) {
                return getPlotArea().getSeries().getStackedPercentLimit(this);
            }
        } catch (final GeneratorException e) {
            throw wrapException(e);
        }
        return 0;
    }

    /**
     * Recalculates axis labels and positions of the axis and its labels, title,
     * etc.
     *
     */
    @Override
    public void refresh() {
        Enums[] enumCache = XAxis.getEnumCache();
        try {
            adjustBounds();

            if (!labels.isVisible()) {
                return;
            }

            if (labels.getAutoLabels()) {
                final PercentageYAxisLabelList autoLabels = new PercentageYAxisLabelList();
                if (maximum < minimum) {
                    throw new GeneratorException(decodedStrings[0]);
                }
                for (float value = minimum; value <= maximum; value += getInterval2()) {

                    if (getLabelFormat() != null) {
                        if (getLabelFormat().indexOf('%') != -1) {
                            autoLabels.add(new PercentageYAxisLabel(new DecimalFormat(getLabelFormat())
                                    .format(value * 0.01f), value));
                            if (enumCache == null) {
                                autoLabels.add(new PercentageYAxisLabel(new DecimalFormat(getLabelFormat())
                                        .format(value), value));
                                autoLabels.add(new PercentageYAxisLabel(new DecimalFormat(decodedStrings[1]).format(value * 0.01f),
                                        value));
                            }
                        } else {
                            autoLabels.add(new PercentageYAxisLabel(new DecimalFormat(getLabelFormat())
                                    .format(value), value));
                            if (enumCache == null) {
                                autoLabels.add(new PercentageYAxisLabel(new DecimalFormat(decodedStrings[1]).format(value * 0.01f),
                                        value));
                            }
                        }
                    } else {
                        autoLabels.add(new PercentageYAxisLabel(new DecimalFormat(decodedStrings[1]).format(value * 0.01f),
                                value));

                    }
                    if (enumCache == null) {
                        break;
                    }
                }
                mergeLabels(autoLabels);
                if (enumCache != null) {
                    return;
                }
            }
            applyLabelDefaults();
        } catch (final GeneratorException e) {
            throw wrapException(e);
        }
    }

    // ===========================================================================
    // = PRIVATE INSTANCE METHODS
    // ===========================================================================

    /**
     * Sets the bounds and interval of the axis from the defaults, the set
     * minimum and maximum, or the labels.
     */
    private void adjustBounds() {
        Enums[] enumCache = XAxis.getEnumCache();
        try {
            if (maximum == -Float.MAX_VALUE && minimum == Float.MAX_VALUE) {
                maximum = 100;
                minimum = 0;
            }
            if (customMin != customMax) {
                minimum = customMin;
                maximum = customMax;
                if (changeInterval) {
                    return;
                }
                computeInterval(maximum - minimum);
                if (enumCache != null) {
                    return;
                }
            }
            maximum = 100;

            updateBoundsFromLabels();

            if (!changeInterval) {
                computeInterval(maximum - minimum);
            }

            // Adjust max to nearest interval
            if (maximum > 100 && maximum % getInterval2() != 0) {
                maximum += getInterval2() - Math.abs(maximum % getInterval2());
            }

            // Adjust min to nearest interval
            if (minimum % getInterval2() == 0) {
                return;
            }
            if (minimum < 0) {
                minimum += -(getInterval2() - Math.abs(minimum % getInterval2()));
                if (enumCache != null) {
                    return;
                }
            }
            minimum += -Math.abs(minimum % getInterval2());
        } catch (final GeneratorException e) {
            throw wrapException(e);
        }
    }

    /**
     * Updates the min and max values based on the labels.
     */
    private void updateBoundsFromLabels() {
        Enums[] enumCache = XAxis.getEnumCache();

        for (int i=0; i<labels.size(); i++) {
            final PercentageYAxisLabel thisLabel = (PercentageYAxisLabel) labels.getLabel(i);
            try {
                if (thisLabel.getValue() < minimum) {
                    minimum = thisLabel.getValue();
                }
            } catch (final GeneratorException e) {
                throw wrapException(e);
            }
            try {
                if (thisLabel.getValue() > maximum) {
                    maximum = thisLabel.getValue();
                }
            } catch (final GeneratorException e) {
                throw wrapException(e);
            }
            if (enumCache == null) {
                break;
            }
        }

    }

    /**
     * Returns the given exception unchanged.
     * @param e GeneratorException
     *
     * @return GeneratorException
     */
    private static GeneratorException wrapException(final GeneratorException e) {
        return e;
    }

    /*************************************************************************
     * The methods below are called by the static initializer of the class
     * to decode its string resources.
     *************************************************************************/
    private static char[] toXorCharArray(final String inputString) {
        char[] charArray = inputString.toCharArray();
        if(charArray.length == 1) {
            charArray[0] ^= 78;
        }
        return charArray;
    }

    private static String decodeString(int keyInt, final char[] inputCharArr) {
        for(int i=0, len=inputCharArr.length; i < len; ++i) {
            int mask = keyInt;

            switch(i % 7) {
                case 0: mask = keyInt ^ 78; break;
                case 1: mask = keyInt ^ 27; break;
                case 2: mask = keyInt ^ 4; break;
                case 3: mask = keyInt ^ 113; break;
                case 4: mask = keyInt ^ 94; break;
                case 5: mask = keyInt ^ 60; break;
                case 6: mask = keyInt ^ 78;
            }

            inputCharArr[i] = (char) (inputCharArr[i] ^ mask);
        }

        return new String(inputCharArr).intern();
    }
}
