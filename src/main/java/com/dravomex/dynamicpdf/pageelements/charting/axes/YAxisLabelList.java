package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * A list of labels for an {@link com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis YAxis} instance.
 */
public class YAxisLabelList extends AxisLabelList {
	/**
	 * Initializes a new instance of the YAxisLabelList class with default parameters
	 */
	YAxisLabelList() {
	}


	void drawLabels(PageWriter pageWriter, PlotArea plotArea, YAxis yaxis)
	{
		float y = Float.MIN_VALUE;
		Enums[] guard = XAxis.getEnumCache();
		YAxisLabel yAxlabel = null;		

		for(int i = 0; i < this.size(); i++)
		{
			yAxlabel = (YAxisLabel)this.getLabel(i);
			y = this.getLabelPosition(yAxlabel);
			if(y != Float.MIN_VALUE)
				yAxlabel.drawLabel(pageWriter, plotArea, yaxis, y);
			if (guard == null)
				break;
		}		
	}
}
