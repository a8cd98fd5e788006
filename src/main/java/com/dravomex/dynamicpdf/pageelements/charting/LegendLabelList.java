package com.dravomex.dynamicpdf.pageelements.charting;

import java.util.ArrayList;

/**
 * The labels of a Legend, in the order their series were added.
 */
public class LegendLabelList
{
	private ArrayList labels = new ArrayList();

	public void add(LegendLabel label)
	{
		labels.add(label);
	}

	public LegendLabel getLegendLabel(int index)
	{
		return (LegendLabel) labels.get(index);
	}

	public int size()
	{
		return labels.size();
	}
}
