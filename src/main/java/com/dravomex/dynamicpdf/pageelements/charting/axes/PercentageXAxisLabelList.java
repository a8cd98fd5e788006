package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * The label list for PercentageXAxis.
 *
 */
public class PercentageXAxisLabelList extends XAxisLabelList {
    /**
     * Package private constructor.
     *
     */
    PercentageXAxisLabelList() {
        super();
    }

    /**
     * Adds a percentagexaxislabel object to the collection.
     * @param axisLabel The XAxisLabel to add.
     */
    public void add(final PercentageXAxisLabel axisLabel) {
        super.addLabel(axisLabel);
    }

    /**
     * Returns the XAxislabel with the corresponding value
     *  @param value The value to lookup
     *  @return a PercentageXAxisLabel
      */
    public PercentageXAxisLabel getAxisLabel(final float value) {
        Enums[] enumCache = XAxis.getEnumCache();
        for (int i=0; i<size(); i++) {
            if (getLabel(i) instanceof PercentageXAxisLabel) {
                final PercentageXAxisLabel axisLabel = (PercentageXAxisLabel) getLabel(i);
                if (axisLabel.getValue() == value) {
                    axisLabel.setUsed(false);
                    return axisLabel;
                }
            }
            if (enumCache == null) {
                break;
            }
        }
        return null;
    }
}
