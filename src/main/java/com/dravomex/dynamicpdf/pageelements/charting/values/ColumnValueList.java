/*
 * Keeps the ColumnValue objects of one ColumnSeries, passes their extents to the series as they
 * are added, and draws them. addValue rejects duplicates, attaches the series and widens its value
 * and position range. fillValues then builds valuesByPosition, a float array indexed by x-axis
 * position, and it must run before drawing because every draw loop walks that array. drawValues
 * draws all bars and then their borders, and drawLabels, called afterwards, relies on the bar
 * heights computed there. findValue maps each array slot back to its ColumnValue by matching value
 * and position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

import java.util.ArrayList;

public abstract class ColumnValueList
{	
	/**
	 * Values in the order they were added.
	 */
	private ArrayList values;
	
	/**
	 * A single slot holding 0 until fillValues rebuilds it.
	 */
	private float[] valuesByPosition;
	
	private ColumnSeries series;
	
	/**
	 * Exception messages: index 0 for a date value with a negative index, index 1 for a duplicate
	 * add.
	 */
	private static final String[] strings;
	
	// the message strings are stored encoded and decoded when the class is loaded
	static
	{
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		// Each part after the first is preceded by one character whose code gives its length, and
		// offset++ steps past that character.
		char partLength = ')';
		int offset = -1;
		while (!packed.isEmpty())
		{
			offset++;
			String part = decode(98, toChars(packed.substring(offset, offset + partLength)));
			decoded[count++] = part;
			if((offset += partLength) >= length)
			{
				break;
			}
			partLength = packed.charAt(offset);
		}
		strings = decoded;
	}
	
	ColumnValueList(ColumnSeries series)
	{
		this.valuesByPosition = new float[1];
		
		this.series = series;
		
		this.values = new ArrayList();
	}
	
	public int size()
	{
		return this.values.size();
	}
	
	public ColumnValue getValue(int index)
	{
		return (ColumnValue)this.values.get(index);
	}
	
	/**
	 * Duplicates found by contains throw before the series is attached. Date values push their
	 * position into both the minimum and maximum date, indexed values into the index range, and
	 * plain values go through updateSeriesExtent. Every value widens the series' value range.
	 */
	void addValue(ColumnValue value) 
	{
		if(this.values.contains(value))
		{
			throw new GeneratorException(strings[1]);
		}
		else
		{
			this.values.add(value);
		}		
		
		value.setSeries(this.series);
		
		if(value instanceof DateTimeColumnValue)
		{
			series.setMinDate(
					((DateTimeColumnValue)value).getPosition());
			
			series.setMaxDate(
					((DateTimeColumnValue)value).getPosition());
		}
		else
		{
			if(value instanceof IndexedColumnValue)
			{
				this.series.updateMaxIndex(((IndexedColumnValue)value).getPosition());
	
				// The first indexed value also pulls the minimum index down to 0.
				if(this.values.size() == 1)
				{
					this.series.updateMinIndex(0);
				}
				
				this.series.updateMinIndex(((IndexedColumnValue)value).getPosition());
			}
			else
			{
				this.updateSeriesExtent();
			}
		}
		
		this.extendSeriesRange(value.getValue());
	}
	
	float[] getValues()
	{
		return this.valuesByPosition;
	}
	
	int getValueCount()
	{
		return this.valuesByPosition.length;
	}
	
	/**
	 * Example: indexed positions 0, 5 and 2 give an array of length 3 that grows to 6 at position
	 * 5, leaving slots 1, 3 and 4 at 0. Plain values take their list position as index.
	 */
	public void fillValues()
	{
		ColumnValue columnValue;
		this.valuesByPosition = new float[this.values.size()];
		
		for(int valueIndex=0; valueIndex < this.values.size(); valueIndex++)
		{
			columnValue = (ColumnValue)this.values.get(valueIndex);
			
			if(columnValue instanceof IndexedColumnValue)
			{
				IndexedColumnValue indexedValue = (IndexedColumnValue)columnValue; 
				
				if(indexedValue.getPosition() < this.valuesByPosition.length)
				{
					this.valuesByPosition[indexedValue.getPosition()] = indexedValue.getValue();
				}
				else
				{
					this.resizeValues(indexedValue.getPosition());
					
					this.valuesByPosition[indexedValue.getPosition()] = indexedValue.getValue();
				}
			}
			else 
			{
				if(columnValue instanceof DateTimeColumnValue)
				{
					DateTimeColumnValue dateValue = (DateTimeColumnValue)columnValue; 
					int dateIndex = dateValue.getIndex();
					
					// A date value whose index is negative cannot be placed and aborts the fill.
					if(dateIndex < 0)
					{			
						throw new GeneratorException(strings[0]);
					}
					else
					{
						if(dateIndex < this.valuesByPosition.length)
						{	
							this.valuesByPosition[dateIndex] = dateValue.getValue();
						}
						else
						{
							this.resizeValues(dateIndex);
							
							this.valuesByPosition[dateIndex] = dateValue.getValue();
						}
					}
				}
				else
				{
					this.valuesByPosition[valueIndex] = columnValue.getValue();	
					
					columnValue.setIndex(valueIndex);
				}
			}
		}
	}
	
	/**
	 * position and positionCount become each bar's depth and barCount. When clipping, slots at or
	 * past the tick count are skipped, and borders are drawn after all bars so they lie on top.
	 */
	public void drawValues(PageWriter pageWriter, int position, int positionCount)
	{
		ColumnValue columnValue;
		if(this.values.size() > 0)
		{
			pageWriter.setGraphicsMode();
			
			for(int valueIndex=0; valueIndex < this.valuesByPosition.length; valueIndex++)	
			{
				if(this.series.getPlotArea().getClipToPlotArea())
				{
					if(this.series.getPlotArea().getClipToPlotArea() && 
					   valueIndex >= this.series.getXAxis2().getTickCount())
					{
						continue;
					}
				}				
				
				// Unfilled slots hold 0 and match only a value of 0 at that position, so gaps draw
				// nothing.
				columnValue = this.findValue(this.valuesByPosition[valueIndex], valueIndex);
				
				if(columnValue != null)
				{
					columnValue.drawBar(pageWriter, valueIndex, position, positionCount);
				}			
			}
			
			this.drawBorders(pageWriter);
		}
	}
	
	/**
	 * Bars with zero height, whether zero-valued or clipped away, get no label.
	 */
	public void drawLabels(PageWriter pageWriter)
	{
		ColumnValue columnValue;
		
		for(int valueIndex=0; valueIndex < this.valuesByPosition.length; valueIndex++)	
		{
			if(this.series.getPlotArea().getClipToPlotArea())
			{
				if(this.series.getPlotArea().getClipToPlotArea() && 
				   valueIndex >= this.series.getXAxis2().getTickCount())
				{
					continue;
				}
			}				
			
			columnValue = this.findValue(this.valuesByPosition[valueIndex], valueIndex);
			
			if(columnValue == null || columnValue.getBarHeight() == 0)
			{	
				continue;
			}
			columnValue.drawLabel(pageWriter, valueIndex);
		}		
	}
	
	/**
	 * Without a border colour nothing is stroked; the stroke settings are set once for all bars.
	 */
	private void drawBorders(PageWriter pageWriter)
	{
		ColumnValue columnValue;
		
		if(this.values.size() > 0)
		{
			if(this.series.getBorderColor() == null)
			{
				return;
			}
			pageWriter.setLineWidth(this.series.getBorderWidth());
			pageWriter.setLineStyle(LineStyle.getSolid());
			pageWriter.setStrokeColor(this.series.getBorderColor());
			
			for(int valueIndex=0; valueIndex < this.valuesByPosition.length; valueIndex++)	
			{
				if(this.series.getPlotArea().getClipToPlotArea())
				{
					if(this.series.getPlotArea().getClipToPlotArea() && 
					   valueIndex >= this.series.getXAxis2().getTickCount())
					{
						continue;
					}
				}				
				
				columnValue = this.findValue(this.valuesByPosition[valueIndex], valueIndex);
				
				if(columnValue == null || columnValue.getBarHeight() == 0)
				{	
					continue;
				}
				columnValue.drawBorder(pageWriter);
			}		
		}	
	}
	
	/**
	 * Linear search in which the first match wins; a value is matched only when both its number
	 * and its position agree.
	 */
	private ColumnValue findValue(float value, int index)
	{
		ColumnValue columnValue;	
		for(int valueIndex=0; valueIndex < this.values.size(); valueIndex++)
		{
			columnValue = (ColumnValue)this.values.get(valueIndex);
			
			if(columnValue instanceof IndexedColumnValue)
			{
				IndexedColumnValue indexedValue = (IndexedColumnValue)columnValue; 
				
				if(value == indexedValue.getValue() && index == indexedValue.getPosition())
				{
					return columnValue;
				}
			}
			else
			{
				if(columnValue instanceof DateTimeColumnValue)
				{
					DateTimeColumnValue dateValue = (DateTimeColumnValue)columnValue; 
					
					if(value == dateValue.getValue() && index == dateValue.getIndex())
					{
						return columnValue;
					}
				}
				else
				if(value == columnValue.getValue() && index == columnValue.getIndex())
				{
					return columnValue;
				}
			}
		}
		
		return null;
	}
	
	private void extendSeriesRange(float value)
	{
		this.series.updateMin(value);
			
		this.series.updateMax(value);
	}	
	
	/**
	 * The first value sets both index bounds to 0; after that, once the count exceeds the series'
	 * default minimum, the maximum index becomes that minimum plus 1.
	 */
	private void updateSeriesExtent()
	{
		if(this.values.size() == 1)
		{
			this.series.updateMinIndex(0);
			this.series.updateMaxIndex(0);
		}
		else if(this.values.size() > this.series.getDefaultMin())
		{
			this.series.updateMaxIndex(this.series.getDefaultMin() + 1);
		}
	}	
	
	/**
	 * Grows the array to index + 1 slots, copying the old entries; new slots start at 0.
	 */
	private void resizeValues(int index)
	{
		float[] increasedSize = new float[index + 1];
		
		System.arraycopy(this.valuesByPosition, 
						 0, 
						 increasedSize, 
						 0, 
						 this.valuesByPosition.length);
		
		this.valuesByPosition = increasedSize;
	}
	
	/**
	 * A single-character input has that character XORed with 0x59.
	 */
	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		
		if(chars.length == 1)
		{
			chars[0] ^= 0x59;
		}
		
		return chars;
	}
	
	/**
	 * Each character is XORed with the key XORed with a mask chosen by its position modulo 7, and
	 * the result is interned.
	 */
	private static String decode(int key, char[] chars)
	{
		for(int charIndex=0; charIndex < chars.length; charIndex++)
		{
			int mask;
			
			switch(charIndex % 7)
			{
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 89;
					break;
			}
			
			chars[charIndex] = (char)(chars[charIndex] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
}
