package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A block of text wrapped into lines within a width and height, drawn like a Label.
 */
public class TextArea extends Label
{
	public TextArea(String text, float x, float y, float width, float height)
	{
		super(text, x, y, width, height);
	}

	public TextArea(String text, float x, float y, float width, float height, Font font, float fontSize, TextAlign align)
	{
		super(text, x, y, width, height, font, fontSize, align);
	}

	public TextLineList getTextLines3()
	{
		return getTextLines();
	}

	public float getLeading()
	{
		return getTextLines().getLeading();
	}

	@Override
	public byte getLicenseKind()
	{
		return 65;
	}
}
