package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarValueList;

/**
 * Base class for a stacked bar series element.
 * 
 */
public abstract class StackedBarSeriesElement extends StackedSeriesElement {
	/**
	 * The border width starts at 1 point, but the constructor always replaces it with the value it
	 * is given.
	 */
	private float borderWidth = 1f;
	private Color borderColor;
	private BarColumnValuePositionDataLabel dataLabel;
	private StackedBarValueList valueList;
	
	/**
	 * Initializes a new StackedBarSeriesElement object.
	 * @param name The name of the StackedBarSeriesElement.
	 * @param color The color of the StackedBarSeriesElement.
	 * @param borderWidth The border width of the StackedBarSeriesElement.
	 * @param borderColor The border color of the StackedBarSeriesElement.
	 * @param legend A Legend object to add the StackedBarSeriesElement to.
	 */
	StackedBarSeriesElement(String name, Color color, float borderWidth, Color borderColor , Legend legend) {
		// Name, color and legend go to the base element. The border settings are kept only in this
		// class.
		super(name, color, legend);
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}
	
	/**
	  * Gets the border width of the bar series element.
	  */	
	public float getBorderWidth() {
		return this.borderWidth;
	}
	
	/**
	  * Sets the border width of the bar series element.
	  * @param borderWidth A value for the borderwidth in points.
	  */	
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	/**
	  * Gets the border color of the bar series element.
	  */	
	public Color getBorderColor() {
		return this.borderColor;
	}


	/**
	  * Gets the bar value position data label for the bar series element.
	  */	
	public BarColumnValuePositionDataLabel getDataLabel() {
		return this.dataLabel;
	}
	

	/**
	  * Sets the bar column value position data label for the bar series element.
	  * @param dataLabel A BarColumnValuePositionDataLabel to add to the bar series element.
	 */	
	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
	

	/**
	  * Sets the border color of the bar series element.
	  * @param borderColor The color of the border.
	  */	
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
	
	/**
	* Gets the StackedBarValueList of the StackedBarSeriesElement.
	*/
	public StackedBarValueList getValueList() {
		return this.valueList;
	}

	void setValueList(StackedBarValueList values) {
		this.valueList = values;
	}
	
	/**
	 * This delegates to the value list. setValueList must have been called first, or this throws a
	 * NullPointerException.
	 */
	void drawValues(PageWriter writer) {
		valueList.draw(writer);
	}
	
	/**
	 * The full element array and this element's index are passed to the value list unchanged. Keep
	 * the argument order as it is: seriesCount comes before seriesIndex.
	 */
	void drawStackedValues(PageWriter writer, StackedBarSeriesElement[] elements, int elementIndex, int seriesCount, int seriesIndex) {
		valueList.drawStacked(writer, elements, elementIndex, seriesCount, seriesIndex);		
	}
}
