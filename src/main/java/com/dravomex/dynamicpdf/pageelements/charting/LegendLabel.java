package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * One entry of a Legend: the text naming a series or series element. The legend sizes it and
 * draws its symbol beside it.
 */
public class LegendLabel
{
	private String text;
	private Font font;
	private float fontSize;
	private Color textColor;
	private TextAlign align;
	private PlotAreaElement element;
	private boolean visible = true;
	private float labelWidth;
	private float labelHeight;
	private float symbolWidth;

	public LegendLabel(String text, Font font, float fontSize, Color textColor, TextAlign align)
	{
		this.text = text;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
		this.align = align;
	}

	public String getText()
	{
		return text;
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font value)
	{
		font = value;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(float value)
	{
		fontSize = value;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public void setTextColor(Color value)
	{
		textColor = value;
	}

	public boolean getVisible()
	{
		return visible;
	}

	public void setVisible(boolean value)
	{
		visible = value;
	}

	public PlotAreaElement getElement()
	{
		return element;
	}

	public void setPlotAreaElement(PlotAreaElement value)
	{
		element = value;
	}

	float getRequiredWidth()
	{
		return font.getTextWidth(text, fontSize);
	}

	float getLabelWidth()
	{
		return labelWidth;
	}

	void setLabelWidth(float value)
	{
		labelWidth = value;
	}

	/**
	 * The height set by the legend, else the height of the text wrapped to the label width (one
	 * line when no width is set).
	 */
	float getLabelHeight()
	{
		if (labelHeight > 0)
			return labelHeight;
		float width = labelWidth > 0 ? labelWidth : getRequiredWidth();
		return font.getTextLines(text.toCharArray(), width, Float.MAX_VALUE, fontSize).getTextHeight();
	}

	void setLabelHeight(float value)
	{
		labelHeight = value;
	}

	float getSymbolWidth()
	{
		return symbolWidth;
	}

	void setSymbolWidth(float value)
	{
		symbolWidth = value;
	}

	void draw(PageWriter writer, float x, float y)
	{
		float width = labelWidth > 0 ? labelWidth : getRequiredWidth();
		font.getTextLines(text.toCharArray(), width, getLabelHeight(), fontSize)
				.draw(writer, x, y, align, textColor, false, false);
	}
}
