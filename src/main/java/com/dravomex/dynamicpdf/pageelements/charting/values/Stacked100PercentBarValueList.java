/*
 * Keeps the values of one 100 percent stacked bar series and turns them into an array of sizes,
 * one slot per bar position, that the drawing code walks. addValue checks each value, links it to
 * the series and widens the series' date or index range. updateSizes must run after the adds so
 * that every value sits in its slot: by date index, by indexed position, or by list order. The
 * draw methods then go through the slots, find the value that matches each size and position, and
 * during rendering look up the value under it in earlier series of the same stack. drawSeries
 * draws all bars and then calls drawBorder.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.util.ArrayList;

/**
 * A list of 100 percent stacked bar chart values.
 */
public class Stacked100PercentBarValueList {
	
	private ArrayList values;
	private Stacked100PercentBarSeriesElement series;
	/**
	 * Starts with a single zero slot, so before updateSizes runs, getValueCount returns 1 and the
	 * draw loops visit only position 0.
	 */
	private float[] sizes= new float[1];
	/**
	 * Holds two exception texts, built once in the static block: index 0 for a duplicate add and
	 * index 1 for a negative date index.
	 */
	private static final String[] MESSAGES;
	
	// Decodes the exception messages used by this class.
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = ':';
		int pos = -1;
		// Each part is partLength chars long, and the char right after a part gives the next
		// part's length; slots that are never filled keep the fill from above.
		while (!packed.isEmpty()) {
			pos++;
			String part = decode(112, prepareChars(packed.substring(pos, pos + partLength)));
			decoded[count++] = part;
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		MESSAGES = decoded;
	}
	
	/**
	 * Package-private; the list is bound to one series here, and addValue points every added value
	 * back at that series.
	 */
	Stacked100PercentBarValueList(Stacked100PercentBarSeriesElement series) {
		this.series = series;
		values = new ArrayList();		
	}
		
	/**
	 * Returns the size of the list.
	 */
	public int size() {
		return values.size();
	}
	
	/**
	 * Returns the value at the specified index.
	 * @param index the index of the value
	 * @return a Stacked100PercentBarValue element.
	 */
	public Stacked100PercentBarValue getValue(int index) {
		return (Stacked100PercentBarValue)values.get(index);
	}
		
	/**
	 * Adds the value to the list.
	 */
	void addValue(Stacked100PercentBarValue newValue) {
		// contains compares with equals, so a duplicate is rejected before the list or the series
		// range changes.
		if(values.contains(newValue))
			throw new GeneratorException(MESSAGES[0]);
			
		values.add(newValue);
		newValue.setSeriesElement(series);
			
		// The date position is passed as both the max-date and min-date candidate, so the series
		// range can take it in from either side.
		if(newValue instanceof DateTime100PercentStackedBarValue) {
			series.setMaxDate(((DateTime100PercentStackedBarValue) newValue).getPosition());
			series.setMinDate(((DateTime100PercentStackedBarValue) newValue).getPosition());
		}
		else if(newValue instanceof Indexed100PercentStackedBarValue) {
			series.setDefaultMax(((Indexed100PercentStackedBarValue)newValue).getPosition());
				
			if(values.size() == 1)
				series.setDefaultMin(0);
			series.setDefaultMin(((Indexed100PercentStackedBarValue)newValue).getPosition());
		}
		else
			adjustBase();
	}
		
	/**
	 * Returns the length of the sizes array.
	 */
	public int getValueCount() {
		return sizes.length;
	}
	
	/**
	 * Returns the sizes array.
	 */
	public float[] getSizes() {
		return sizes;
	}
		
	/**
	 * Updates the sizes array from the values in the list.
	 */
	public void updateSizes() {
		// The array is rebuilt from scratch at the value count, but positioned values can need
		// more room: indexed values at positions 0 and 5 give length 2, then growth to 6, and
		// slots 1 to 4 stay zero.
		sizes= new float[values.size()];
		Stacked100PercentBarValue val;
		Indexed100PercentStackedBarValue iavt;
			
		for(int i=0; i<values.size(); i++) {
			val = (Stacked100PercentBarValue)values.get(i);
			if(val instanceof Indexed100PercentStackedBarValue) {
				iavt = (Indexed100PercentStackedBarValue)val;
				if(iavt.getPosition() < sizes.length)
					sizes[iavt.getPosition()] = iavt.getValue();
				else if(iavt.getPosition() >= sizes.length) {
					growSizes(iavt.getPosition());
					sizes[iavt.getPosition()] = iavt.getValue();
				}
			}
			else if(val instanceof DateTime100PercentStackedBarValue) {
				DateTime100PercentStackedBarValue dtsbv = (DateTime100PercentStackedBarValue)val;
					
				if(dtsbv.getIndex() < 0)
					throw new GeneratorException(MESSAGES[1]);
						
				if(dtsbv.getIndex() < sizes.length)
					sizes[dtsbv.getIndex()] = dtsbv.getValue();
				else if(dtsbv.getIndex() >= sizes.length) {
					growSizes(dtsbv.getIndex());
					sizes[dtsbv.getIndex()] = dtsbv.getValue();
				}
			}
			else {
				// Plain values take their list order as position and record it with setIndex,
				// which findValue later matches on.
				sizes[i] = val.getValue();
				val.setIndex(i);
			}
		}
	}
		
	/**
	 * Draws the data label for 100 percent stacked bar charts.
	 * @param writer the PageWriter object associated with the current page
	 */
	public void drawValues(PageWriter writer) {
		Stacked100PercentBarValue value;
			
		for(int i=0; i<sizes.length; i++) {
			// With clipping on, positions at or beyond the y-axis interval count are skipped.
			if(series.getPlotArea().getClipToPlotArea())
				if(series.getPlotArea().getClipToPlotArea() && i >= series.getYAxis().getIntervalCount())
					continue;
			// Exact float equality works here because each slot was copied from the matching
			// value's own getValue.
			value = findValue(sizes[i], i);
			if(value == null || value.getBarWidth() == 0.0) continue;
				
			value.drawDataLabel(writer, i);
		}
	}
	
	void drawBorder(PageWriter writer) {
		Stacked100PercentBarValue value;
		
		// The stroke width, style and color are set once before the loop, and only when the series
		// has a border color.
		if(values.size() > 0 && series.getBorderColor() != null) {
			writer.setLineWidth(series.getBorderWidth());
			writer.setLineStyle(LineStyle.getSolid());
			writer.setStrokeColor(series.getBorderColor());
				
			for(int i=0; i<sizes.length; i++) {
				if(series.getPlotArea().getClipToPlotArea())
					if(series.getPlotArea().getClipToPlotArea() && i >= series.getYAxis().getIntervalCount())
						continue;
				value = findValue(sizes[i], i);
				if(value == null || value.getBarWidth() == 0.0) continue;
					
				value.drawBar(writer);
			}
		}
	}
	/**
	 * Draws the series points.
	 * @param writer PageWriter object associated with the current page.
	 * @param series array of 100 percent stacked bar series elements.
	 * @param index current index in the series array.
	 */
	public void drawSeries(PageWriter writer, Stacked100PercentBarSeriesElement[] series, int index, int percentSize, int adj2, float[] sizes) {
		Stacked100PercentBarValue value;
		Stacked100PercentBarValue prev;
		
		if(values.size() > 0) {
			writer.setGraphicsMode();
				
			// The loop follows this list's own positions, while the sizes argument is read at the
			// same index for render, so that array must be at least as long.
			for(int i=0; i<this.sizes.length; i++) {
				if(this.series.getPlotArea().getClipToPlotArea())
					if(this.series.getPlotArea().getClipToPlotArea() && i >= this.series.getYAxis().getIntervalCount())
						continue;
				value = findValue(this.sizes[i], i);
				if(value == null) continue;
					
				// Non-negative values stack on the nearest earlier non-negative value (outside 0),
				// and negative ones on the nearest earlier negative value (outside 1).
				if(value.getValue() >= 0)
					prev = findPreviousValue(series, index, 0, i);
				else
					prev = findPreviousValue(series, index, 1, i);
				
				value.render(writer, prev, i, percentSize, adj2, index, sizes[i]);
			}
				
			// Borders are drawn after all bars of this series, so they are painted over the fills.
			drawBorder(writer);
		}
	}
	/**
	 * A linear scan that returns the first value whose size and position both match, or null when
	 * none does.
	 */
	private Stacked100PercentBarValue findValue(float value, int position) {
		Stacked100PercentBarValue val;
		Indexed100PercentStackedBarValue iavt;
		DateTime100PercentStackedBarValue dtsbv;
		
		for(int i=0; i<values.size(); i++) {
			val = (Stacked100PercentBarValue)values.get(i);
			if(val instanceof Indexed100PercentStackedBarValue) {
				iavt = (Indexed100PercentStackedBarValue)val;
				if(value == iavt.getValue() && position == iavt.getPosition())
					return val;
			}
			else if(val instanceof DateTime100PercentStackedBarValue) {
				dtsbv = (DateTime100PercentStackedBarValue)val;
				if(value == dtsbv.getValue() && position == dtsbv.getIndex())
					return val;
			}
			else {
				if(value == val.getValue() && position == val.getIndex())
					return val;
			}
		}
		
		return null;
	}
	
	/**
	 * Walks the series from index-1 down to 0 and skips any series whose sizes are too short or
	 * that has no value at valueIndex. For index 2 it checks series 1, then series 0. It returns
	 * null for the first series and depends on the earlier series having run updateSizes.
	 */
	private Stacked100PercentBarValue findPreviousValue(Stacked100PercentBarSeriesElement[] seriesList, int index, int outside, int valueIndex) {
		float[] curSizes = new float[1]; 
			
		if(index == 0) return null;
			
		for(int i=index-1; i>=0; i--) {
			curSizes = seriesList[i].getValues().getSizes();
			if(valueIndex >= curSizes.length) continue;
				
			Stacked100PercentBarValue tempVal = seriesList[i].getValues().findValue(curSizes[valueIndex], valueIndex);
			if(tempVal == null) continue;
				
			if(tempVal.getValue() >= 0 && outside == 0)
				return tempVal;
			else if(tempVal.getValue() < 0 && outside == 1)
				return tempVal;
		}
			
		return null;
	}
	
	/**
	 * Ensures a proper minimum and maximum value.
	 */
	private void adjustBase() {
		// First plain value resets the range to 0..0. After that, the max goes up by one whenever
		// the count exceeds it: two values give 1, three give 2, so the max stays at count minus
		// one, the last zero-based position.
		if(values.size() == 1) {
			series.setDefaultMin(0);
			series.setDefaultMax(0);
		}
		else if(values.size() > series.getDefaultMax())
			series.setDefaultMax(series.getDefaultMax() + 1);
	}
	/**
	 * Grows the sizes array so that it can hold the given index.
	 */
	private void growSizes(int newSize) {
		// Length newSize+1 makes index newSize valid; the added slots are zero.
		float[] newValues= new float[newSize+1];
			
		System.arraycopy(sizes, 0, newValues, 0, sizes.length);
		sizes = newValues;
	}
	
	/**
	 * Only single-char parts are XORed with a constant before decode; longer parts pass through
	 * unchanged.
	 */
	private static char[] prepareChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x63;
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 32;
					break;
				default:
					mask = 99;
					break;
			}
			// Each char is XORed with the key combined with a mask that repeats every seven
			// positions, and the result is interned.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
