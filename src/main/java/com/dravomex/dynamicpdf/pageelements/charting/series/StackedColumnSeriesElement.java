package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedColumnValueList;

/**
 * Represents a stackable column series element on a StackedColumnSeries.
 * 
 */
public class StackedColumnSeriesElement extends StackedSeriesElement {
	/**
	 * The border width starts at 1 point, but the constructor always replaces it with the value it
	 * is given.
	 */
	private float borderWidth = 1f;
	private Color borderColor;
	private BarColumnValuePositionDataLabel dataLabel;
	private StackedColumnValueList valueList;
	
	/**
	 * Initializes a new StackedColumnSeriesElement object.
	 * @param name The name of the StackedColumnSeriesElement.
	 * @param color The color of the StackedColumnSeriesElement.
	 * @param borderWidth The border width of the StackedColumnSeriesElement.
	 * @param borderColor The border color of the StackedColumnSeriesElement.
	 * @param legend A Legend object to add the StackedColumnSeriesElement to.
	 */
	StackedColumnSeriesElement(String name, Color color, float borderWidth, Color borderColor , Legend legend) {
		// Name, color and legend go to the base element. The border settings are kept only in this
		// class.
		super(name, color, legend);
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}
	
	/**
	  * Gets the border width of the column series element.
	  */	
	public float getBorderWidth() {
		return this.borderWidth;
	}
	
	/**
	  * Sets the border width of the column series element.
	  * @param borderWidth A value for the borderwidth in points.
	  */	
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	/**
	  * Gets the border color of the column series element.
	  */	
	public Color getBorderColor() {
		return this.borderColor;
	}
	

	/**
	  * Sets the border color of the column series element.
	  * @param borderColor The color of the border.
	  */	
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
	

	/**
	  * Gets the column value position data label for the column series element.
	  */	
	public BarColumnValuePositionDataLabel getDataLabel() {
		return this.dataLabel;
	}
	

	/**
	  * Sets the column value position data label for the column series element.
	  * @param dataLabel A BarColumnValuePositionDataLabel to add to the column series element.
	  */	
	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
	
	/**
	* Gets the StackedColumnValueList of the StackedColumnSeriesElement.
	*/
	public StackedColumnValueList getValueList() {
		return this.valueList;
	}
	
	void setValueList(StackedColumnValueList values) {
		this.valueList = values;
	}
	
	/**
	 * This delegates to the value list. setValueList must have been called first, or this throws a
	 * NullPointerException.
	 */
	void drawValues(PageWriter writer) {
		valueList.drawValues(writer);
	}
	
	/**
	 * The full element array and this element's index are passed to the value list unchanged. Keep
	 * the argument order as it is: seriesCount comes before seriesIndex.
	 */
	void drawStackedValues(PageWriter writer, StackedColumnSeriesElement[] elements, int elementIndex, int seriesCount, int seriesIndex) {
		valueList.drawStackedValues(writer, elements, elementIndex, seriesCount, seriesIndex);		
	}
}
