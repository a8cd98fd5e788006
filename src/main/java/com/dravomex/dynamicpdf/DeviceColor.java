package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class DeviceColor extends Color
{
	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Color#drawStroke(com.dravomex.dynamicpdf.io.PageWriter)
	 */
	@Override
	public void drawStroke(PageWriter pageWriter)
	{
		drawStroke((OperatorWriter)pageWriter);
	}

	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Color#drawFill(com.dravomex.dynamicpdf.io.PageWriter)
	 */
	@Override
	public void drawFill(PageWriter pageWriter)
	{
		drawFill((OperatorWriter)pageWriter);
	}
	
	/**
	 * Converts the Color object to the corresponding string representation
	 */	
	abstract public void toStringBuffer (StringBuffer strbld); 

	/**
	 * Returns the number of components in the device color space
	 */
	abstract public int getComponents ();
	
	abstract public void drawArray(DocumentWriter documentWriter);

	abstract public void drawStroke(OperatorWriter operatorWriter);

	abstract public void drawFill(OperatorWriter operatorWriter);

	/**
	 * Appends the supplied float value as a decimal number without using scientific notation.
	 * Values are clamped to the range 0 to 1 and written with at most four decimal places.
	 */
	void appendDecimal(StringBuffer strbld, float value)
	{
		int newValue = (int)(value * 10000.0f);
		int divider = 1000;
		boolean charWritten = false;
		if( newValue <= 0 )
		{
			strbld.append('0');
			return;
		}
		if( newValue >= 10000 )
		{
			strbld.append('1');
			return;
		}
		strbld.append('.');
		while( newValue > 0 )
		{
			// Convert the next number into a character
			byte nextChar = (byte)(newValue / divider);
			strbld.append((char)( nextChar + (byte)'0'));
			charWritten = true;
			newValue -= nextChar * divider;
			// Divide by 10 to move on to the next digit
			divider = divider / 10;
		}
		// If no characters were written, put a zero in the field.
		if( charWritten == false )
		{
			strbld.setCharAt(strbld.length() - 1, '0');
		}
		
	}
}
