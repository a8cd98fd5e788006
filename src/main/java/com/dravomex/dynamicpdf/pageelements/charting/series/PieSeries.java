package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;

public class PieSeries extends SeriesBase {
	private PieSeriesElementList elements;
	private ScalarDataLabel dataLabel;
	private ScalarDataLabelPosition dataLabelPosition = ScalarDataLabelPosition.OUTSIDE;
	private float borderWidth;
	private Color borderColor;
	private float startAngle = 0.0f;
	private float xOffset = -1;

	private float yOffset = -1;
	private float radius = -1;
	private float x = -1;

	private float y = -1;
	private float width = -1;

	private float height = -1;
	private SeriesLabel label;
    private String valueFormat;

    private String percentageFormat;
	private int index;

	private boolean radiusSet = false;
	public PieSeries() {
		this(null, 0.0f, null, null);
	}
	public PieSeries(SeriesLabel label) {
		this(label, 0.0f, null, null);
	}
	public PieSeries(Legend legend) {
		this(null, 0.0f, null, legend);
	}
	
	public PieSeries(float borderWidth, Color borderColor) {
		this(null, borderWidth, borderColor, null);
	}
	
	public PieSeries(float borderWidth, Color borderColor, Legend legend) {
		this(null, borderWidth, borderColor, legend);
	}
	public PieSeries(SeriesLabel label, float borderWidth, Color borderColor, Legend legend) {
		super();

		valueFormat = strings[1];
		percentageFormat = strings[0];

		this.label = label;

		super.setDrawBehindAxis(true);
		
		if (legend != null) {
			super.setLegend(legend);
		}

		this.borderWidth = borderWidth;

		this.borderColor = borderColor;

		elements = new PieSeriesElementList(this);
	}

	public PieSeriesElementList getElements() {
		return elements;
	}
	
	public float getBorderWidth() {
		return borderWidth;
	}
	
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}
	
	public Color getBorderColor() {
		return borderColor;
	}
	
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
	
	public SeriesLabel getLabel() {
		return label;
	}
	
	public void setLabel(SeriesLabel label) {
		this.label = label;
	}
	
	public ScalarDataLabel getDataLabel() {
		return dataLabel;
	}
	
	public void setDataLabel(ScalarDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
	
	public ScalarDataLabelPosition getDataLabelPosition() {
		return dataLabelPosition;
	}
	
	public void setDataLabelPosition(ScalarDataLabelPosition value) {
		this.dataLabelPosition = value;
	}
	
	public float getXOffset() {
		return xOffset;
	}
	
	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}
	
	public float getYOffset() {
		return yOffset;
	}
	
	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}
	
	public float getRadius() {
		return radius;
	}
	boolean isRadiusSet() {
		return radiusSet;
	}
	public void setRadius(float radius) {
		this.radius = radius;
		radiusSet = true;
	}
	public float getStartAngle() {
		return startAngle;
	}
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}
	public void setArea(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public float getWidth() {
		return width;
	}
	public float getHeight() {
		return height;
	}

	public String getValueFormat() {
		return valueFormat;
	}
	public void setValueFormat(String value) {
		this.valueFormat = value;
	}
	public String getPercentageFormat() {
		return percentageFormat;
	}
	public void setPercentageFormat(String value) {
		this.percentageFormat = value;
	}

	void setIndex(int value) {
		index = value;
	}

	void setComputedRadius(float value) {
		radius = value;
	}
	boolean hasRadius() {
		return radiusSet;
	}

	
	/**
	 * Does layout of the elements before writing to the page.
	 */
	void layout() {
	    int flowState = XYSeries.getInitState();
	    
		float translateX = 0;
		float translateY = 0;
		float seriesCount = getPlotArea().getSeries().getPieOffset();
		if(x == -1 || y == -1 || width == -1 || height == -1) {
			sizeFromPlotArea(seriesCount);
			// place this pie in its cell of the plot area grid
			translate: {
				if (seriesCount == 2) {
					if (getPlotArea().getWidth() >= getPlotArea().getHeight()) {
						translateX = width * index;
						if(flowState==0){
							break translate;
						}
					}
					translateY = height * index;
					if(flowState==0){
						break translate;
					}
				}
				if (getPlotArea().getWidth() >= getPlotArea().getHeight()) {
					if (index < seriesCount / 2) {
						translateX = width * index;
						if(flowState==0){
							break translate;
						}
					}
					translateX = width * (index % (int)Math.ceil(seriesCount/2));
					translateY = height * 1;
					if(flowState==0){
						break translate;
					}
				}
				if (index < seriesCount / 2) {
					translateY = height * index;
					if(flowState!=0){
						translateX = width * 1;
						translateY = height * (index%(int)Math.ceil(seriesCount/2));
					}
				} else {
					translateX = width * 1;
					translateY = height * (index % (int)Math.ceil(seriesCount/2));
				}
			}
				
			x = getPlotArea().getX() + translateX;
			y = getPlotArea().getY() + translateY;
		}
		if(xOffset != -1 || yOffset != -1) {
			if(radius == -1) {
				if (height / 2 < width / 2) {
					setRadius(height / 2 - 5);
					if(flowState!=0){
						setRadius(width / 2 - 5);
					}
					
				} else {
					setRadius(width / 2 - 5);
				}
			}
			
		}
		if (xOffset == -1) {
			xOffset = x + width / 2;
		}
		if (yOffset == -1) {
			yOffset = y + height / 2;
		}
		if (label != null) {
			if(label.getText() != null) {
				label.applyChartDefaults(getPlotArea().getChart());
			}			
		}
		float innerCircleRadiusOuterLabels;	
		if(radius == -1 ) {
			if (dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors) {
				float totalHeight = height;
				if (label != null) {
					if(label.getText() != null) {
						height -= label.measureHeight(width);
					}
				}

				if (height / 2 < width / 2) {
					innerCircleRadiusOuterLabels = height / 2 - 5;
					if(flowState!=0){
						innerCircleRadiusOuterLabels = width / 2 - 5;
					}
				
				} else {
					innerCircleRadiusOuterLabels = width / 2 - 5;
				}
				radius = innerCircleRadiusOuterLabels;
				elements.fitRadius();

				elements.resetAngles();

				if (elements.hasOverlap()) {
					elements.computeLabelAngles();
					elements.adjustOffsets();
					float topOverflow = elements.getTopOverflow();
					float bottomOverflow = elements.getBottomOverflow();

					float overflow = Math.max(bottomOverflow, topOverflow);
					float halfOverflow = overflow / 2;

					float startDegree = (float) Math.PI;
					float endDegree = 0;

					float startX = xOffset + (radius + 10 + halfOverflow)
							* (float) Math.cos(startDegree);
					float endX = xOffset + (radius + 10 + halfOverflow)
							* (float) Math.cos(endDegree);

					elements.assignAngles(startX, endX);
				}
				height = totalHeight;
				if(flowState==0){
					return;
				}
			}
			float totalHeight = height;
			if (label != null) {
				if(label.getText() != null) {
					height -= label.measureHeight(width);
				}
			}

			if (height / 2 < width / 2) {
				innerCircleRadiusOuterLabels = height / 2 - 5;
				if(flowState!=0){
					innerCircleRadiusOuterLabels = width / 2 - 5;
				}
			
			} else {
				innerCircleRadiusOuterLabels = width / 2 - 5;
			}
			radius = innerCircleRadiusOuterLabels;
			elements.fitRadius();

			height = totalHeight;
			if(flowState==0){
				return;
			}
		}
		if (dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors) {
			
			elements.fitRadius();

			elements.resetAngles();

			if (elements.hasOverlap()) {
				elements.computeLabelAngles();

				elements.adjustOffsets();
			}

			float startDegree = (float) Math.PI;
			float endDegree = 0;

			float startX = xOffset + (radius + 10)
					* (float) Math.cos(startDegree);
			float endX = xOffset + (radius + 10)
					* (float) Math.cos(endDegree);

			elements.assignAngles(startX, endX);
		}
	}
	private void sizeFromPlotArea(float seriesCount) {
	    int flowState=XYSeries.getInitState();
		float xSize;
		float ySize;

		if (seriesCount == 1) {
			xSize = 1;
			ySize = 1;
			if(flowState==0){
				width = getPlotArea().getWidth() * xSize;
				height = getPlotArea().getHeight() * ySize;
				return;
			}
			
		}

		if (seriesCount == 2) {
			if (getPlotArea().getWidth() >= getPlotArea().getHeight()) {
				xSize = 1 / seriesCount;
				ySize = 1;
				if(flowState==0){
					width = getPlotArea().getWidth() * xSize;
					height = getPlotArea().getHeight() * ySize;
					return;
				}
			}
			xSize = 1;
			ySize = 1 / seriesCount;
			if(flowState==0){
				width = getPlotArea().getWidth() * xSize;
				height = getPlotArea().getHeight() * ySize;
				return;
			}
		}

		if (getPlotArea().getWidth() >= getPlotArea().getHeight()) {
			
			if(seriesCount%2 == 0 ){
				
				xSize = 1/(seriesCount/2);
				if(flowState!=0){
					xSize = 1.0f/(((int)seriesCount/2)+1);
				
				}
			}
			else
				xSize = 1.0f/(((int)seriesCount/2)+1);
			ySize = (float).5;
			if(flowState==0){
				width = getPlotArea().getWidth() * xSize;
				height = getPlotArea().getHeight() * ySize;
				return;
			}
		}
		xSize = (float).5;
		
		if(seriesCount%2 == 0){
			ySize = 1/(seriesCount/2);
			if(flowState!=0){
				ySize = 1.0f/(((int)seriesCount/2)+1);
			}
			
		}
		else
			ySize = 1.0f/(((int)seriesCount/2)+1);

		width = getPlotArea().getWidth() * xSize;
		height = getPlotArea().getHeight() * ySize;
	
	}
	
	/**
	 * Draws the series before any plot area feature, i.e. axis, etc.
	 */
	@Override
	public void drawBehind(PageWriter writer) {
		elements.writeElements(writer);
	}

	/**
	 * Draws the series in front of any plot area feature, i.e. axis, etc.
	 */
	@Override
	public void drawInFront(PageWriter writer) {
		elements.writeElementsAndLabels(writer);

		if (label != null) {
			if(label.getText() != null) {
				label.draw(writer, x, y, width, height);
			}			
		}
	}


	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '\u0005';
		int pos = -1;
		// each encoded part is followed by the length of the next one
		while (!encoded.isEmpty()) {
			pos++;
			String part = xorDecode(95, toXorChars(encoded.substring(pos, pos + partLength)));
			decoded[count++] = part;
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		strings = decoded;
	}

	private static char[] toXorChars(String par1) {

		char[] chars = par1.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 28;
		}

		return chars;
	}

	private static String xorDecode(int key, char[] charArray) {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < charArray.length; i++) {
			char c = charArray[i];
			int v = (i % 7);
			int mask;
			switch (v) {
			case 0:
				mask = 115;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 27;
				break;
			case 3:
				mask = 29;
				break;
			case 4:
				mask = 67;
				break;
			case 5:
				mask = 97;
				break;
			default:
				mask = 28;
			}
			c = (char) (c ^ (key ^ mask));
			sb.append(c);
		}
		return sb.toString().intern();
	}

}
