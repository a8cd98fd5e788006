package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeAxisHelper;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

/** 
 * A base class for base stacked series chart elements.
 *  
 */
public abstract class StackedSeriesElementBase extends SeriesElement {
	private String valueFormat = defaultValueFormat;
	private static final String defaultValueFormat = decodeString(105, toXorChars(""));
	private XAxis xAxis;
	private YAxis yAxis;
	private float minIndex = Float.MAX_VALUE;
	private float maxIndex = -Float.MAX_VALUE;

	
	
	/** 
	 * Initializes a new instance of the StackedSeriesElementBase class.
	 * 
	 * @param name
	 * The string used to describe this series.
	 * @param color
	 * The color of the series.
	 * @param legend
	 * The legend for the series.
	 */
	StackedSeriesElementBase(String name, Color color, Legend legend) {
		super(name, color, legend);
	}

	
	
	/**
	 * Gets the format string used to convert the value to text.
	 */
	public String getValueFormat() {
		return valueFormat;
	}

	/**
	 * Sets the format string used to convert the value to text.
	 */
	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}

	
	/**
     * Gets the X-axis object.
     */
	public XAxis getXAxis() {
		return xAxis;
	}

	
	/**
     * Sets the X-axis object.
     */
	void setXAxis(XAxis xAxis) {
		this.xAxis = xAxis;
	}

	
	/**
     * Gets the Y-axis object.
     */
	public YAxis getYAxis() {
		return this.yAxis;
	}

	
	/**
	 * Sets the Y-axis object.
	 */
	void setYAxis(YAxis yAxis) {
		this.yAxis = yAxis;
	}

	
	/**
	 * The range of indexes that values were placed at; empty (max below min) until the first.
	 */
	public void updateMinIndex(float position) {
		if (position < minIndex) {
			minIndex = position;
		}
	}

	public void updateMaxIndex(float position) {
		if (position > maxIndex) {
			maxIndex = position;
		}
	}

	/**
	 * Gets the highest index a value was placed at.
	 */
	public float getDefaultMax() {
		return maxIndex;
	}

	/**
	 * Sets the highest index a value was placed at.
	 */
	public void setDefaultMax(float value) {
		maxIndex = value;
	}

	
	
	/**
	 * Gets the lowest index a value was placed at.
	 */
	public float getDefaultMin() {
		return minIndex;
	}

	
	/**
	 * Sets the lowest index a value was placed at.
	 */
	public void setDefaultMin(float value) {
		minIndex = value;
	}

	
	/**
	 * Gets the Min. Date.
	 */
	public Calendar getMinDate() {
		return null;
	}

	/**
	 * Sets the Min. Date.
	 */
	public void setMinDate(Calendar minDate) {

	}
	
	
	/**
	 * Gets the Max. Date.
	 */
	public Calendar getMaxDate() {
		return null;
	}

	/**
	 * Sets the Max. Date.
	 */
	public void setMaxDate(Calendar maxDate) {
		
	}
	
	
	/**
	 * Gets the X-Index for the given Date.
	 */
	public int getXIndex(Calendar value) {
		int start = 0;
		int end = 0;
		DateTimeType type = null;
		// the XYSeries state flag selects between the two index computations
		boolean handleXAxis = XYSeries.getFlagCode()==0;
		
		DateTimeXAxis xAxis = (DateTimeXAxis) this.xAxis;
		DateTimeAxisHelper calculator = xAxis.getCalculator();
		
		
		boolean axisMinSet = this.xAxis instanceof DateTimeXAxis
				&& xAxis.getMin() != null;
		if (axisMinSet) 
		{
			int code = calculator.getFieldCode(xAxis.getDateTimeType(),
					xAxis.getLabelFormat());
			if (code != -1) {
				boolean sameField = value.get(code) == xAxis.getMin().get(code);
				if (sameField) {
					start = calculator.getFieldValue(xAxis.getDateTimeType(),
							value, xAxis.getLabelFormat());
					end = calculator.getFieldValue(xAxis.getDateTimeType(),
							xAxis.getMin(), xAxis.getLabelFormat());
				}
				if (!sameField || handleXAxis) {
					start = (int) calculator.getElapsedUnits(value, xAxis.getMin(),
							xAxis.getDateTimeType());
					end = 0;
					
					if ( handleXAxis ) {
						start = calculator.getFieldValue(xAxis.getDateTimeType(),
								value, xAxis.getLabelFormat());
						end = calculator.getFieldValue(xAxis.getDateTimeType(),
								xAxis.getMin(), xAxis.getLabelFormat());
					}
				}
			} else {
				start = calculator.getFieldValue(xAxis.getDateTimeType(),
						value, xAxis.getLabelFormat());
				end = calculator.getFieldValue(xAxis.getDateTimeType(),
						xAxis.getMin(), xAxis.getLabelFormat());
			}
		}
		if (!axisMinSet || handleXAxis) {
			  type = calculator.getLargestUnit(xAxis.getMaximumDate(), xAxis.getMinimumDate());
			  if(type!=null){
			   int code=calculator.getDefaultStep(type);
			   start=value.get(code);
			   end=xAxis.getMinimumDate().get(code);
			  }
			 }
			 if(start<end){
			  if((int) xAxis.getInterval2()>0){
			   return((int)calculator.getElapsedUnits(value, xAxis.getMinimumDate(), type))/((int)xAxis.getInterval2());
			  }else if(xAxis.getMax() != null && xAxis.getMin() != null)
			   return ((int) calculator.getElapsedUnits(value, getMaxDate(), type))
			     / ((int) (getDateStep(xAxis.getMax(), xAxis.getMin(), type,
			       calculator)));
			  else{
			   DateTimeType fieldType = calculator.getLargestUnit(getMinDate(), getMaxDate());
			   return ((int) calculator.getElapsedUnits(value, getMaxDate(), fieldType))
				     / ((int) (getDateStep(getMinDate(), getMaxDate(), fieldType,
				       calculator)));
			  }
			 }else{
			   
		if ((int) xAxis.getInterval2() > 0) {
			int value1=(start - end);
			int index = value1 / ((int) xAxis.getInterval2());
			if (!handleXAxis)
				return index;
		}
		if (xAxis.getMax() != null && xAxis.getMin() != null) {
			DateTimeType useType = xAxis.getDateTimeType();
			if (useType == null || handleXAxis)
				useType = calculator
						.getLargestUnit(xAxis.getMax(), xAxis.getMin());
			int axisStart = (start - end);
			int index = axisStart
					/ ((int) (getDateStep(xAxis.getMax(), xAxis.getMin(),
							useType, calculator)));
			if (!handleXAxis)
				return index;
		}

		DateTimeType largestUnit = calculator.getLargestUnit(getMinDate(), getMaxDate());
		return (start - end)
				/ ((int) (getDateStep(getMinDate(), getMaxDate(), largestUnit,
						calculator)));
	    }
	}
		
	/**
	 * Gets the Y-Index for the given Date.
	 */
	
	public int getYIndex(Calendar value) {		
		int start = 0, end = 0;
		// the XYSeries state flag selects between the two index computations
		boolean handleYAxis = XYSeries.getInitState()!=0;
		DateTimeType type = null;
		
		
		
		DateTimeYAxis yAxis = (DateTimeYAxis) this.yAxis;
		DateTimeAxisHelper calculator = yAxis.getCalculator();
		
		
		boolean axisMinSet = this.yAxis instanceof DateTimeYAxis
				&& yAxis.getMin() != null;
		if (axisMinSet) {
			int code = calculator.getFieldCode(yAxis.getDateTimeType(),
					yAxis.getLabelFormat());
			if (code != -1) {
				boolean sameField = value.get(code) == yAxis.getMin().get(code);
				if (sameField) {
					start = calculator.getFieldValue(yAxis.getDateTimeType(),
							value, yAxis.getLabelFormat());
					end = calculator.getFieldValue(yAxis.getDateTimeType(),
							yAxis.getMin(), yAxis.getLabelFormat());
				}
				if (!sameField || handleYAxis) {
					start = (int) calculator.getElapsedUnits(value, yAxis.getMin(),
							yAxis.getDateTimeType());
					end = 0;
					
					if (handleYAxis) {
						start = calculator.getFieldValue(yAxis.getDateTimeType(),
								value, yAxis.getLabelFormat());
						end = calculator.getFieldValue(yAxis.getDateTimeType(),
								yAxis.getMin(), yAxis.getLabelFormat());
					}
				}
			} else {
				start = calculator.getFieldValue(yAxis.getDateTimeType(),
						value, yAxis.getLabelFormat());
				end = calculator.getFieldValue(yAxis.getDateTimeType(),
						yAxis.getMin(), yAxis.getLabelFormat());
			}
		}
		// the axis' dates, once it is bound (the x axis lays bars out before the date y axis binds)
		boolean axisBound = yAxis.getMinimumDate() != null && yAxis.getMaximumDate() != null;
		Calendar first = axisBound ? yAxis.getMinimumDate() : getMinDate();
		if (!axisMinSet || handleYAxis) {
			  type = calculator.getLargestUnit(axisBound ? yAxis.getMaximumDate() : getMaxDate(), first);
			  if(type!=null){
			   int code=calculator.getDefaultStep(type);
			   start=value.get(code);
			   end=first.get(code);
			  }
			 }
			if(start<end){
			  if((int) yAxis.getInterval2()>0){
			   return((int)calculator.getElapsedUnits(value, first, type))/((int)yAxis.getInterval2());
			  }else if(yAxis.getMax() != null && yAxis.getMin() != null)
			   return ((int) calculator.getElapsedUnits(value, getMaxDate(), type))
			     / ((int) (getDateStep(yAxis.getMax(), yAxis.getMin(), type,
			       calculator)));
			  else{
			   DateTimeType fieldType = calculator.getLargestUnit(getMinDate(), getMaxDate());
			   return ((int) calculator.getElapsedUnits(value, getMaxDate(), fieldType))
				     / ((int) (getDateStep(getMinDate(), getMaxDate(), fieldType, calculator)));
			  }
			}else{
			   
		if ((int) yAxis.getInterval2() > 0) {
			int end2 = (start - end);
			int index = end2 / ((int) yAxis.getInterval2());
			if (!handleYAxis)
				return index;
		}
		if (yAxis.getMax() != null && yAxis.getMin() != null) {
			DateTimeType useType = yAxis.getDateTimeType();
			if (useType == null || handleYAxis)
				useType = calculator
						.getLargestUnit(yAxis.getMax(), yAxis.getMin());
			int count = (start - end);
			int index = count
					/ ((int) (getDateStep(yAxis.getMax(), yAxis.getMin(),
							useType, calculator)));
			if (!handleYAxis)
				return index;
		}
		DateTimeType largestUnit = calculator.getLargestUnit(getMinDate(), getMaxDate());
		return (start - end)
				/ ((int) (getDateStep(getMinDate(), getMaxDate(), largestUnit,
						calculator)));
	    }
	}
		
	/**
	 * Returns the date step between two dates for the given unit.
	 */
	private float getDateStep(Calendar firstDate, Calendar lastDate, DateTimeType type, DateTimeAxisHelper calculator) {		
		float data;
		
		if(type!=null){
		 int code=calculator.getDefaultStep(type);
		 float n = firstDate.get(code);
		 float n1 = lastDate.get(code);
		 data = n - n1;
		}else
			return 1;
		if (data >= 10){
			return calculator.getNiceInterval(data);
		}        		
		return 1;
	}

	private static char[] toXorChars(final String input) {
		char[] chars = input.toCharArray();
		if(chars.length == 1) {
			// xor with ascii D
			chars[0] ^= 68;
		}
		return chars;
	}
	
	private static String decodeString(int key1, char[] encodedChars) {
		// xor each character with the key and a repeating seven-value pattern
		for(int ix = 0, length = encodedChars.length; ix < length; ix++) {
			int key2 = 0;
			switch(ix % 7) {
			case 0:
				key2 = 60;
				break;
			case 1:
				key2 = 104;
				break;
			case 2:
				key2 = 116;
				break;
			case 3:
				key2 = 25;
				break;
			case 4:
				key2 = 37;
				break;			
			case 5:
				key2 = 53;
				break;
			default:
				key2 = 68;
				break;
			}
			encodedChars[ix] = (char)(encodedChars[ix] ^ (key1 ^ key2));			
		}
		
		return new String(encodedChars).intern();
	}
}
