/*
 * Holds the bar values of one stacked bar series, attaches each added value to that series and
 * widens the series' index or date bounds as values arrive. updateValues turns the list into
 * positionValues, an array with one slot per bar position. The draw methods read that array, so
 * updateValues has to run first; until then the array is a single zero slot. drawStacked renders
 * each position's bar on top of the nearest same-signed value of the other series passed in, then
 * draws the outlines; draw adds the data labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

import java.util.ArrayList;

/** @exclude @suppress
 */
public abstract class StackedBarValueList
{
	/**
	 * Raw list of StackedBarValue in insertion order; addValue keeps entries distinct by equals.
	 */
	private ArrayList values;
	private StackedBarSeriesElement series;
	/**
	 * Slot i holds the value drawn at position i; slots that no value fills stay 0.
	 */
	private float[] positionValues = new float[1];

	private static final String[] strings;

	StackedBarValueList(StackedBarSeriesElement series)
	{
		this.series = series;
		this.values = new ArrayList();
	}
	public int size()
	{
		return this.values.size();
	}

	public StackedBarValue getValue(int index)
	{
		return (StackedBarValue) values.get(index);
	}

	/**
	 * Rejects a value already in the list with a GeneratorException. Otherwise the value is
	 * attached to the series and the bounds grow: date values offer their position as both max and
	 * min date, indexed values update the index range, and any other value goes through
	 * updateBounds.
	 */
	void addValue(StackedBarValue value) {
		String[] list = StackedLineValue.getStrings();
		try	{
			if (!this.values.contains(value))
			{
				this.values.add(value);
				value.setSeries(this.series);
				if (value instanceof DateTimeStackedBarValue) {
					this.series.setMaxDate(((DateTimeStackedBarValue)value).getPosition());
					this.series.setMinDate(((DateTimeStackedBarValue)value).getPosition());
				} else if (value instanceof IndexedStackedBarValue) {
					this.series.updateMaxIndex(((IndexedStackedBarValue)value).getPosition());
					// For the first indexed value the minimum is offered 0 before its own
					// position, so the range starts from 0 as well as from that position.
					if (this.values.size() == 1) {
						this.series.updateMinIndex(0F);
					}
					this.series.updateMinIndex(((IndexedStackedBarValue)value).getPosition());
				} else {
					updateBounds();
				}
			}
			else
			{
				throw new GeneratorException(strings[0]);
			}} catch (GeneratorException e) {throw wrap(e);}
	}

	public int getPositionCount()
	{
		return this.positionValues.length;
	}

	public float[] getPositionValues()
	{
		return this.positionValues;
	}

	/**
	 * Rebuilds the array with one slot per value, then places each value. Indexed values go to
	 * their position, date values to their series index, and others to their list index, which is
	 * also stored back as their series index. Example: indexed positions 0, 5, 1 start with length
	 * 3; position 5 grows it to 6, and slots 2 to 4 stay 0.
	 */
	public void updateValues()
	{
		this.positionValues = new float[this.values.size()];
		String[] list = StackedLineValue.getStrings();
		int index = 0;
		while (true) {
			if (index < this.values.size()) {
				try	{
					StackedBarValue currentValue = 
						(StackedBarValue) this.values.get(index);
					if (currentValue instanceof IndexedStackedBarValue)
					{
						IndexedStackedBarValue indexValue = 
							(IndexedStackedBarValue) currentValue;

						if (indexValue.getPosition() < this.positionValues.length)
						{
							this.positionValues[indexValue.getPosition()] = indexValue.getValue();
						}
						else
						{
							// Grows to exactly position + 1 slots, keeping the earlier entries.
							resize(indexValue.getPosition());
							this.positionValues[indexValue.getPosition()] = indexValue.getValue();
						}
					}
					else if (currentValue instanceof DateTimeStackedBarValue)
					{
						DateTimeStackedBarValue dateTimeValue = 
							(DateTimeStackedBarValue) currentValue;
						int seriesIndex = dateTimeValue.getSeriesIndex();

						// A date value with a negative series index has no slot and stops the
						// rebuild.
						if (seriesIndex < 0) {
							throw new GeneratorException(strings[1]);
						}

						if (seriesIndex < this.positionValues.length) {
							this.positionValues[seriesIndex] = dateTimeValue.getValue();
						} else {
							resize(seriesIndex);
							this.positionValues[seriesIndex] = dateTimeValue.getValue();
						}
					} else {
							this.positionValues[index] = currentValue.getValue();
						currentValue.setSeriesIndex(index);
					}
				} catch (GeneratorException e) {throw wrap(e);}
			} else { 
				break;
			}
			index++;
		}
	}

	public void draw(PageWriter pageWriter)
	{
		String[] list = StackedLineValue.getStrings();
		for(int i=0; i < this.positionValues.length; i++)
		{
			// The condition reduces to: clipping is off, or i is below the Y axis interval count.
			try	{				if (!this.series.getPlotArea().getClipToPlotArea() || 
					(this.series.getPlotArea().getClipToPlotArea() && 
					i < this.series.getYAxis().getIntervalCount())) {
					// A slot is matched back to its value by both number and position, so a slot
					// that no value filled usually yields null and is skipped.
					StackedBarValue value = findValue(this.positionValues[i], i);

					if (value != null) {
						if (value.getWidth3() != 0) {
							value.drawDataLabel(pageWriter, i);
						}
					}
				}} catch (GeneratorException e) {throw wrap(e);}
		}
	}

	/**
	 * Does nothing for an empty list or a series without a border colour. Otherwise it sets the
	 * stroke width, style and colour once and outlines every visible bar with a nonzero getWidth3.
	 */
	void drawBorder(PageWriter pageWriter)
	{
		String[] list = StackedLineValue.getStrings();
		try	{
			if (this.values.size() <= 0) {
				return;
			}

			if (this.series.getBorderColor() == null)
			{
				return;				}} catch (GeneratorException e) {throw wrap(e);}
		pageWriter.setLineWidth(this.series.getBorderWidth());
		pageWriter.setLineStyle(LineStyle.getSolid());
		pageWriter.setStrokeColor(this.series.getBorderColor());
		for(int i=0; i < this.positionValues.length; i++)
		{
			try	{				if (!this.series.getPlotArea().getClipToPlotArea() || 
					(this.series.getPlotArea().getClipToPlotArea() && 
					i < this.series.getYAxis().getIntervalCount())) {
					StackedBarValue value = findValue(this.positionValues[i], i);

					if (value != null) {
						if (value.getWidth3() != 0) {
							value.drawBar(pageWriter);
						}
					}
				}} catch (GeneratorException e) {throw wrap(e);}
		}
	}

	/**
	 * Each visible value is rendered on the topmost value of the same sign at its position among
	 * the given series: non-negative values stack on non-negative ones and negative values on
	 * negative ones. Outlines are drawn afterwards by drawBorder.
	 */
	public void drawStacked(PageWriter pageWriter, 
		StackedBarSeriesElement [] barSeries, int numberOfSeries,
		int topX, int topY)
	{
		String[] list = StackedLineValue.getStrings();
		if (this.values.size() <= 0)
		{
			return;
		}
		pageWriter.setGraphicsMode();
		for(int i=0; i < this.positionValues.length; i++)
		{
			try	{				if (!this.series.getPlotArea().getClipToPlotArea() || 
					(this.series.getPlotArea().getClipToPlotArea() && 
					i < this.series.getYAxis().getIntervalCount())) {
					StackedBarValue value = findValue(this.positionValues[i], i);
					StackedBarValue stackedBarValue = null;

					if (value == null) {
						continue;
					}

					if (value.getValue() >= 0) {
						stackedBarValue = 
							findStackedValue(barSeries, numberOfSeries, 0, i);
					} else {
						stackedBarValue = 
							findStackedValue(barSeries, numberOfSeries, 1, i);}
					value.renderValue(pageWriter, stackedBarValue, i, topX, topY, 
						numberOfSeries);
				}} catch (GeneratorException e) {throw wrap(e);}
		}

		drawBorder(pageWriter);
	}

	/**
	 * Linear scan that returns the first value whose number equals the slot value exactly (float
	 * ==) and whose position matches. Indexed values compare getPosition; the others compare
	 * getSeriesIndex, which updateValues sets for plain values.
	 */
	private StackedBarValue findValue(float value, int position)
	{
		String[] list = StackedLineValue.getStrings();
		for(int i=0; i<this.values.size(); i++)
		{
			StackedBarValue val = (StackedBarValue) this.values.get(i);
			try	{				if (val instanceof IndexedStackedBarValue) {
					IndexedStackedBarValue currentValue = (IndexedStackedBarValue)val;
					if (value == currentValue.getValue() && 
						position == currentValue.getPosition()) {
						return val;
					}
				} else if (val instanceof DateTimeStackedBarValue) {
					DateTimeStackedBarValue currentValue = (DateTimeStackedBarValue)val;
					if (value == currentValue.getValue() && 
						position == currentValue.getSeriesIndex()) {
						return val;
					}
				}
					else if (value == val.getValue() && 
						position == val.getSeriesIndex()) {
						return val;	
						}} catch (GeneratorException e) {throw wrap(e);}
		}
		return null;
	}

	/**
	 * valueType 0 asks for a non-negative value and 1 for a negative one. The series are scanned
	 * from index numberOfSeries - 1 down to 0, skipping series whose array is too short or that
	 * hold no matching value. Example: with three series and a positive value at position 2, if
	 * barSeries[2] holds -4 there and barSeries[1] holds 6, the value 6 is returned.
	 */
	private StackedBarValue findStackedValue(StackedBarSeriesElement [] barSeries,
		int numberOfSeries, int valueType, int positionIndex)
	{
		String[] list = StackedLineValue.getStrings();
		float[] positionValues = new float[1];
		try	{
			if (numberOfSeries == 0)
			{
				return null;
			}		} catch (GeneratorException e) {throw wrap(e);}
		for(int i=numberOfSeries-1; i>=0;i--)
		{
			positionValues = barSeries[i].getValueList().getPositionValues();

			if (positionIndex < positionValues.length) {
				StackedBarValue val = barSeries[i].getValueList()
					.findValue(positionValues[positionIndex], positionIndex);
				try	{
					if (val == null)
					{
						continue;
					}
					if (val.getValue() >= 0 && valueType 
						== 0)
					{
						return val;
					} else if (val.getValue() < 0 && 
						valueType == 1) {
						return val;
					}} catch (GeneratorException e) {throw wrap(e);}
			}
		}
		return null;
	}

	/**
	 * Bounds for plain values: the first one sets both min and max index to 0. After that, max
	 * only changes once the count passes the series default max. With a default max of 5, the
	 * sixth and every later value set it to 6.
	 */
	private void updateBounds()
	{
		String[] list = StackedLineValue.getStrings();
		try	{
			if (this.values.size() == 1) {
				this.series.updateMinIndex(0F);
				this.series.updateMaxIndex(0F);
			}
			else if (this.values.size() > this.series.getDefaultMax()) {
				this.series.updateMaxIndex(this.series.getDefaultMax() + 1.0F);
		}} catch (GeneratorException e) {throw wrap(e);}
	}

	/**
	 * Called only with length at or beyond the current size, so the copy always fits and the new
	 * tail slots are 0.
	 */
	private void resize(int length)
	{
		float[] temp = new float[length + 1];
		System.arraycopy(this.positionValues, 0, temp, 0, this.positionValues.length);
		this.positionValues = temp;
	}
	/**
	 * Fills the two-entry message table used by the exceptions in addValue and updateValues.
	 */
	static
	{
		String[] sa = new String[2];
		java.util.Arrays.fill(sa, "");
		int count = 0;
		String string = "";
		int length = string.length();
		char c = ':';
		int offset = -1;
		while (!string.isEmpty())
		{
			sa[count++] = decode(45, toXorChars(string.substring(++offset, offset + c)));
			if ((offset += c) >= length) break;
			c = string.charAt(offset);
		}
		strings = sa;
	}

private static GeneratorException wrap(GeneratorException e) { return e;
}

	private static char[] toXorChars(String s)
	{
		char[] c = s.toCharArray();
		// Only a one-character input gets this extra XOR before decode.
		if (c.length == 1) c[0] ^= 0x3a;
		return c;
	}

	// Decodes an obfuscated string literal with a position-dependent XOR mask.
	private static String decode(int i, char[] chars)
	{
		int iLength = chars.length;
		char[] buffer = chars;
		int nXor = i;
		int j = 0;
		while (iLength > j)
		{
			char[] target = buffer;
			int key = nXor;
			int pos = j;
			char c = target[pos];
			int mask = 58;
			switch (j % 7)
			{
				case 0: mask = 35; break;
				case 1: mask = 17; break;
				case 2: mask = 7; break;
				case 3: mask = 51; break;
				case 4: mask = 26; break;
				case 5: mask = 88; break;
			}
			// Each character is XORed with the key combined with a mask chosen by j % 7; position
			// 6 of each cycle keeps the default 58.
			target[pos] = (char) (c ^ (key ^ mask));
			j++;
			iLength = buffer.length;
			nXor = i;
		}

		// Interning makes equal decoded strings share one instance.
		return new String(buffer).intern();
	}

}
