package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.XYScatterValueList;

/** 
 * An XY Scatter series.
 *  
 */
public class XYScatterSeries extends LegendXYSeries {
	private static LineStyle defaultLineStyle = LineStyle.getSolid();
	String xValueFormat;
	String yValueFormat;
	private static float defaultWidth = 1;
	private float width;
	private LineStyle lineStyle;
	private Marker marker;
	private float minXValue = Float.MAX_VALUE;
	private float maxXValue = -Float.MAX_VALUE;
	private boolean lineDisplay=false;
	private LineCap lineCap=LineCap.BUTT;
	private LineJoin lineJoin =LineJoin.MITER;
	private XYScatterDataLabel dataLabel=null;

	private float minimum = 2.1474836E09F;
	private float maximum = -2.1474836E09F;
	private XYScatterValueList values;

	
	/** 
	 * Creates a new instance of the XYScatterSeries class.
	 * 
	 * @param name
	 * The string used to describe this series.
	 */
	public XYScatterSeries(String name) {
		this(name, null, null, null, defaultWidth, defaultLineStyle, null, null, false);
	}

	/** 
	 * Creates a new instance of the XYScatterSeries class.
	 * 
	 * @param name
	 * The string used to describe this series.
	 * @param lineDisplay
         * display line
	 */
	public XYScatterSeries(String name, boolean lineDisplay) {
		this(name, null, null, null, defaultWidth, defaultLineStyle, null, null, lineDisplay);
	}
        
	/** 
	 * Creates a new instance of the XYScatterSeries class.
	 * 
	 * @param name
	 * The string used to describe this series.
         * @param marker
	 * The marker used in the line on this series.
	 */
	public XYScatterSeries(String name, Marker marker) {
		this(name, null, null, null, defaultWidth, defaultLineStyle, null, marker, false);
	}
        
	/** 
	 * Creates a new instance of the XYScatterSeries class.
	 * 
	 * @param name
	 * The string used to describe this series.
	 * @param xAxis
	 * The x-axis.
	 * @param yAxis
	 * The y-axis.
	 */
	public XYScatterSeries(String name, NumericXAxis xAxis, NumericYAxis yAxis)
	{
		this(name, xAxis, yAxis, null, defaultWidth, defaultLineStyle, null, null, false);
	}
	
	/** 
	 * Creates a new instance of the XYScatterSeries class.
	 * 
	 * @param name
	 * The string used to describe this series.
	 * @param xAxis
	 * The x-axis.
	 * @param yAxis
	 * The y-axis.
	 * @param color
	 * The color of the line.
	 */
	public XYScatterSeries(String name, NumericXAxis xAxis,
			NumericYAxis yAxis, Color color) {
		this(name, xAxis, yAxis, color, defaultWidth, defaultLineStyle, null, null, false);
	}

	/** 
	 * Creates a new instance of the XYScatterSeries class.
	 * 
	 * @param name
	 * The string used to describe this series.
	 * @param xAxis
	 * The x-axis.
	 * @param yAxis
	 * The y-axis.
	 * @param color
	 * The color of the line.
	 * @param width
	 * The width of the line.
	 */
	public XYScatterSeries(String name, NumericXAxis xAxis,
			NumericYAxis yAxis, Color color, float width) {
		this(name, xAxis, yAxis, color, width, defaultLineStyle, null, null, false);
	}

	/** 
	 * Creates a new instance of the XYScatterSeries class.
	 * 
	 * @param name
	 * The string used to describe this series.
	 * @param xAxis
	 * The x-axis.
	 * @param yAxis
	 * The y-axis.
	 * @param color
	 * The color of the line.
	 * @param width
	 * The width of the line.
	 * @param lineStyle
	 * The style of the line.
	 */
	public XYScatterSeries(String name, NumericXAxis xAxis,
			NumericYAxis yAxis, Color color, float width, LineStyle lineStyle) {
		this(name, xAxis, yAxis, color, width, lineStyle, null, null, false);
	}

	/** 
	 * Creates a new instance of the XYScatterSeries class.
	 * 
	 * @param name
	 * The string used to describe this series.
	 * @param xAxis
	 * The x-axis.
	 * @param yAxis
	 * The y-axis.
	 * @param color
	 * The color of the line.
	 * @param width
	 * The width of the line.
	 * @param lineStyle
	 * The style of the line.
	 * @param marker
	 * The marker used in the line on this series.
	 */
	public XYScatterSeries(String name, NumericXAxis xAxis,
			NumericYAxis yAxis, Color color, float width,
			LineStyle lineStyle, Marker marker) {
		this(name, xAxis, yAxis, color, width, lineStyle, null, marker, false);
	}

	/** 
	 * Creates a new instance of the XYScatterSeries class.
	 * 
	 * @param name
	 * The string used to describe this series.
	 * @param xAxis
	 * The x-axis.
	 * @param yAxis
	 * The y-axis.
	 * @param color
	 * The color of the line.
	 * @param width
	 * The width of the line.
	 * @param lineStyle
	 * The style of the line.
	 * @param legend
	 * The legend for this series.
	 */
	public XYScatterSeries(String name, NumericXAxis xAxis,
			NumericYAxis yAxis, Color color, float width,
			LineStyle lineStyle, Legend legend) {
		this(name, xAxis, yAxis, color, width, lineStyle, legend, null, false);
	}

	/** 
	 * Creates a new instance of the XYScatterSeries class.
	 * 
	 * @param name
	 * The string used to describe this series.
	 * @param xAxis
	 * The x-axis.
	 * @param yAxis
	 * The y-axis.
	 * @param color
	 * The color of the line.
	 * @param width
	 * The width of the line.
	 * @param lineStyle
	 * The style of the line.
	 * @param legend
	 * The legend for this series.
	 * @param marker
	 * The marker used in the line on this series.
	 * @param lineDisplay
         * display line
	 */
	public XYScatterSeries(String name, NumericXAxis xAxis,
			NumericYAxis yAxis, Color color, float width,
			LineStyle lineStyle, Legend legend, Marker marker, boolean lineDisplay) {
		super(name, xAxis, yAxis, color);
		this.xValueFormat = decodedStrings[1];
		this.yValueFormat = decodedStrings[0];
		super.setDrawBehindAxis(false);
		if (legend != null)
			super.setLegend(legend);
		this.lineStyle = lineStyle;
		this.width = width;
		this.lineDisplay = lineDisplay;
		this.marker = marker;
		this.values = new XYScatterValueList(this);
	}
	
	int getValueCount() {
		return this.values.size();
	}
	
	/** 
	 * Sets the format string used to convert X-values to text.
	 */
	public void setXValueFormat(String valueFormat) {
		xValueFormat = valueFormat;
	}

	/** 
	 * Gets the format string used to convert X-values to text.
	 */
	public String getXValueFormat() {
		return xValueFormat;
	}
	
	/** 
	 * Sets the format string used to convert Y-values to text.
	 */
	public void setYValueFormat(String valueFormat) {
		yValueFormat = valueFormat;
	}

	/** 
	 * Gets the format string used to convert Y-values to text.
	 */
	public String getYValueFormat() {
		return yValueFormat;
	}
	
	/**
	 * Gets the XYScatterDataLabel for this series.
	 */
	public XYScatterDataLabel getDataLabel() {
		return dataLabel;
	}
	
	/**
	 * Sets the XYScatterDataLabel for this series.
	 */
	public void setDataLabel(XYScatterDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
	
	/** 
	 * Sets the marker used in the line on this series.
	 */
	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	/** 
	 * Gets the marker used in the line on this series.
	 */
	public Marker getMarker() {
		return marker;
	}
	
	/** 
	 * Gets the line join .
	 */
	public LineJoin getLineJoin() {
		return lineJoin;
	}

	/** 
	 * Sets the line join.
	 */
	public void setLineJoin(LineJoin lineJoin) {
		this.lineJoin = lineJoin;
	}
	
	/** 
	 * Gets the line cap.
	 */
	public LineCap getLineCap() {
		return lineCap;
	}
	
	/**
	 * Sets the line cap.
	 */
	public void setLineCap(LineCap lineCap) {
		this.lineCap=lineCap;
	}
	
	/** 
	 * Gets the line display for this series.
	 */
	public boolean getLineDisplay() {
		 return lineDisplay;
	}

	/** 
	 * Sets the line display for this series.
	 */
	public void setLineDisplay(boolean lineDisplay) {
		this.lineDisplay=lineDisplay;

	}
	
	/** 
	 * Sets the width of the line.
	 */
	public void setWidth(float width) {
		 this.width=width;
	}

	/** 
	 * Gets the width of the line.
	 */
	public float getWidth() {
		  return width;
	}

	/** 
	 * Gets the values of the series.
	 */
	public XYScatterValueList getValues() {
		return this.values;
	}

	/** 
	 * Sets the line style of the series.
	 */
	public void setLineStyle(LineStyle lineStyle){
		this.lineStyle=lineStyle;

	}
	
	/** 
	 * Gets the line style of the series.
	 */
	public LineStyle getLineStyle() {
		return lineStyle;
	}
	
	/** 
	 * Gets the X-axis object.
	 */
	public NumericXAxis getXAxis() {
		return (NumericXAxis)getXAxis2();
	}

	/** 
	 * Gets the Y-axis object.
	 */
	public NumericYAxis getYAxis() {
		return (NumericYAxis)getYAxis2();
	}

	/**
	 * Gets the maximum value of the series.
	 */
	@Override
	public float getMaxValue() {
		return this.maximum;
	}

	/**
	 * Extends the maximum value of the series.
	 */
	@Override
	public void updateMax(float value) {
		if (value > maximum)
			maximum = value;
	}

	/**
     * Gets the minimum value of the series.
     */
	@Override
	public float getMinValue() {
		return this.minimum;
	}

	/**
	 * Extends the minimum value of the series.
	 */
	@Override
	public void updateMin(float value) {
		if (value < minimum)
			minimum = value;
	}

	@Override
	public void drawInFront(PageWriter pw) {
		this.values.writeDataLabels(pw);
	}

	@Override
	public void drawBehind(PageWriter pw) {
		this.values.writeLine(pw, lineDisplay);
	}

	
	private static char[] toXorChars(final String input) {
		char[] chars = input.toCharArray();
		if(chars.length == 1) {
			// xor with ascii d
			chars[0] ^= 100;
		}
		return chars;
	}
	
	private static String decodeString(int key1, char[] encodedChars) {
		// xor each character with the key and a repeating seven-value pattern
		for(int ix = 0, length = encodedChars.length; ix < length; ix++) {
			int key2 = 0;
			switch(ix % 7) {
			case 0:
				key2 = 61;
				break;
			case 1:
				key2 = 108;
				break;
			case 2:
				key2 = 121;
				break;
			case 3:
				key2 = 76;
				break;
			case 4:
				key2 = 64;
				break;			
			case 5:
				key2 = 43;
				break;
			default:
				key2 = 100;
				break;
			}
			encodedChars[ix] = (char)(encodedChars[ix] ^ (key1 ^ key2));			
		}
		
		return new String(encodedChars).intern();
	}
	
	private static final String[] decodedStrings;
	
	static {
		String input = "";
		// the first segment is 4 characters long; each later length is read from the input
		int encodingSeed = 44; 
		int length = input.length();
		int ix2 = 0;
		int segmentLength = 4;
		String[] strings = new String[2];
		java.util.Arrays.fill(strings, "");
		for(int ix = -1; !input.isEmpty();) {
			strings[ix2++] = decodeString(encodingSeed, toXorChars(input.substring(++ix, ix+=segmentLength)));
			if(ix >= length) {
				break;
			}
			segmentLength = input.charAt(ix);
		}
		
		decodedStrings = strings;
	}

	/**
	 * The range of the x values added, kept like the y range of XYSeries.
	 */
	public float getMinXValue() {
		return minXValue;
	}

	public float getMaxXValue() {
		return maxXValue;
	}

	/**
	 * On a scatter series the range the x axis reads is that of the x values.
	 */
	@Override
	public float getDefaultMax() {
		return minXValue;
	}

	@Override
	public float getDefaultMin() {
		return maxXValue;
	}

	public void updateMinimumX(float value) {
		if (value < minXValue) {
			minXValue = value;
		}
	}

	public void updateMaximumX(float value) {
		if (value > maxXValue) {
			maxXValue = value;
		}
	}
}
