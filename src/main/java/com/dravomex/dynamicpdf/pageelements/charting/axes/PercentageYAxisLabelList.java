/*
 * Keeps the percentage labels of a Y axis. add stores a label through the base list's addLabel.
 * getAxisLabel returns the stored PercentageYAxisLabel whose value equals the given number
 * exactly, after clearing its used flag, or null if it finds none.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class PercentageYAxisLabelList extends YAxisLabelList {

	PercentageYAxisLabelList() {
	}
	public void add(PercentageYAxisLabel axisLabel) {
		super.addLabel(axisLabel);
	}

	public PercentageYAxisLabel getAxisLabel(float value) {
		PercentageYAxisLabel pyal = null;
		Enums[] cache = XAxis.getEnumCache();
		for (int i = 0; i < size(); i++) {
			if (getLabel(i) instanceof PercentageYAxisLabel) {
				pyal = (PercentageYAxisLabel) getLabel(i);
				if (pyal.getValue() == value) {
					pyal.setUsed(false);
					return pyal;
				}
			}
			if (cache == null) {
				break;
			}
		}
		return null;
	}

}
