package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

public class TextStyle2
{
	/* Methods */
	TextStyle2()
	{
		spacingBefore = Float.MIN_VALUE;
		spacingAfter = Float.MIN_VALUE;
		indent = Float.MIN_VALUE;
	}

	TextStyle2(TextStyle2 textStyle, TextStyle2 defaultStyle)
	{
		int checkCode = TaggablePageElement.getCheckFlag();
		spacingBefore = Float.MIN_VALUE;
		spacingAfter = Float.MIN_VALUE;
		indent = Float.MIN_VALUE;

		if(textStyle.font==null)
		{
			font = defaultStyle.font;
			if(checkCode != 0)
				font = textStyle.font;
		}
		else
		{
			font = textStyle.font;
		}
		if(textStyle.fontSize==Float.MIN_VALUE)
		{
			fontSize = defaultStyle.fontSize;
			if(checkCode != 0)
				fontSize = textStyle.fontSize;
		}
		else
		{
			fontSize = textStyle.fontSize;
		}
		if(textStyle.textAlign==null)
		{
			this.textAlign = defaultStyle.textAlign;
			if(checkCode != 0)
				this.textAlign = textStyle.textAlign;
		}
		else
		{
			this.textAlign = textStyle.textAlign;
		}
		if(textStyle.verticalAlign==null)
		{
			this.verticalAlign = defaultStyle.verticalAlign;
			if(checkCode != 0)
				this.verticalAlign = textStyle.verticalAlign;
		}
		else
		{
			this.verticalAlign = textStyle.verticalAlign;
		}
		if(textStyle.fillColor==null)
		{
			this.fillColor = defaultStyle.fillColor;
			if(checkCode != 0)
				this.fillColor = textStyle.fillColor;	
		}
		else
		{
			this.fillColor = textStyle.fillColor;
		}
		if(textStyle.strokeColor==null)
		{
			strokeColor = defaultStyle.strokeColor;
			if(checkCode != 0)
				strokeColor = textStyle.strokeColor;
		}
		else
		{
			strokeColor = textStyle.strokeColor;
		}
		if(textStyle.underline== InheritableBoolean.INHERIT)
		{
			this.underline = defaultStyle.underline;
			if(checkCode != 0)
				this.underline = textStyle.underline;
		}
		else
		{
			this.underline = textStyle.underline;
		}
		if(textStyle.strikeout== InheritableBoolean.INHERIT)
		{
			this.strikeout = defaultStyle.strikeout;
			if(checkCode != 0)
				this.strikeout = textStyle.strikeout;
		}
		else
		{
			this.strikeout = textStyle.strikeout;
		}
		if(textStyle.kerned== InheritableBoolean.INHERIT)
		{
			this.kerned = defaultStyle.kerned;
			if(checkCode != 0)
				this.kerned = textStyle.kerned;	
		}
		else
		{
			this.kerned = textStyle.kerned;
		}
		if(textStyle.spacingBefore==Float.MIN_VALUE)
		{
			spacingBefore = defaultStyle.spacingBefore;
			if(checkCode != 0)
				spacingBefore = textStyle.spacingBefore;
		}
		else
		{
			spacingBefore = textStyle.spacingBefore;
		}
		if(textStyle.spacingAfter==Float.MIN_VALUE)
		{
			spacingAfter = defaultStyle.spacingAfter;
			if(checkCode != 0)
				spacingAfter = textStyle.spacingAfter;
		}
		else
		{
			spacingAfter = textStyle.spacingAfter;
		}
		if(textStyle.indent==Float.MIN_VALUE)
		{
			indent = defaultStyle.indent;
			if(checkCode != 0)
				indent = textStyle.indent;
		}
		else
		{
			indent = textStyle.indent;
		}
	}

	/* Properties */
	InheritableBoolean getKerned()
	{
		return kerned;
	}

	void setKerned(InheritableBoolean kerned)
	{
		this.kerned = kerned;
	}

	float getSpacingBefore()
	{
		return spacingBefore;
	}

	void setSpacingBefore(float spacingBefore)
	{
		this.spacingBefore = spacingBefore;
	}

	float getSpacingAfter()
	{
		return spacingAfter;
	}

	void setSpacingAfter(float spacingAfter)
	{
		this.spacingAfter = spacingAfter;
	}

	float getIndent()
	{
		return indent;
	}

	void setIndent(float indent)
	{
		this.indent = indent;
	}

	/**
	 * Gets a value defining whether the text to which this style applies is to be underlined.
	 * @return a value defining whether the text to which this style applies is to be underlined.
	 */
	public InheritableBoolean getUnderline()
	{
		return underline;
	}

	/**
	 * Sets a value defining whether the text to which this style applies is to be underlined.
	 * @param underline a value defining whether the text to which this style applies is to be underlined.
	 */
	public void setUnderline(InheritableBoolean underline)
	{
		this.underline = underline;
	}

	/**
	 * Gets a value defining whether the text to which this style applies is to be struck out.
	 * @return a value defining whether the text to which this style applies is to be struck out.
	 */
	public InheritableBoolean getStrikeout()
	{
		return strikeout;
	}

	/**
	 * Sets a value defining whether the text to which this style applies is to be struck out.
	 * @param strikeout a value defining whether the text to which this style applies is to be struck out.
	 */
	public void setStrikeout(InheritableBoolean strikeout)
	{
		this.strikeout = strikeout;
	}


	Font getFont()
	{
		return font;
	}

	void setFont(Font font)
	{
		this.font = font;
	}

	float getFontSize()
	{
		return fontSize;
	}

	void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	/**
	 * Gets the fill color.
	 * @return The color value of the text color.
	 */
	public Color getFillColor()
	{
		return fillColor;
	}

	/**
	 * Sets the fill color.
	 * @param fillColor The color value of the text color.
	 */
	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
	}

	/**
	 * Gets a value specifying the text alignment.
	 * @return a value specifying the text alignment.
	 */
	public TextAlign getTextAlign()
	{
		return textAlign;
	}

	/**
	 * Sets a value specifying the text alignment.
	 * @param textAlign a value specifying the text alignment.
	 */
	public void setTextAlign(TextAlign textAlign) {
		this.textAlign = textAlign;
	}

	VAlign getVerticalAlign()
	{
		return verticalAlign;
	}

	void setVerticalAlign(VAlign verticalAlign)
	{
		this.verticalAlign = verticalAlign;
	}

	/**
	 * Gets the text outline color.
	 * @return The stroke color.
	 */
	public Color getStrokeColor()
	{
		return strokeColor;
	}

	/**
	 * Sets the text outline color.
	 * @param strokeColor the stroke color.
	 */
	public void setStrokeColor(Color strokeColor)
	{
		this.strokeColor = strokeColor;
	}

	TextStyle2 withDefaults(boolean isTable)
	{
		TextStyle2 clone = new TextStyle2();
		int checkCode = TaggablePageElement.getCheckCode();
		clone.setStrokeColor(strokeColor);
		clone.setSpacingBefore(spacingBefore);
		if(font==null && isTable)
		{
			clone.setFont(Font.getHelvetica());
			if(checkCode == 0)
				clone.setFont(font);
		}
		else
		{
			clone.setFont(font);
		}
		if(fontSize==Float.MIN_VALUE && isTable)
		{
			clone.setFontSize(12.0f);
			if(checkCode == 0)
				clone.setFontSize(fontSize);
		}
		else
		{
			clone.setFontSize(fontSize);
		}
		if(textAlign==null && isTable)
		{
			clone.setTextAlign(TextAlign.LEFT);
			if(checkCode == 0)
				clone.setTextAlign(textAlign);
		}
		else
		{
			clone.setTextAlign(textAlign);
		}
		if(verticalAlign==null && isTable)
		{
			clone.setVerticalAlign(VAlign.TOP);
			if(checkCode == 0)
				clone.setVerticalAlign(verticalAlign);
		}
		else
		{
			clone.setVerticalAlign(verticalAlign);
		}
		if(fillColor==null && isTable)
		{
			clone.setFillColor(Grayscale.getBlack());
			if(checkCode == 0)
				clone.setFillColor(fillColor);
		}
		else
		{
			clone.setFillColor(fillColor);
		}
		if(underline==InheritableBoolean.INHERIT && isTable)
		{
			clone.setUnderline(InheritableBoolean.FALSE);
			if(checkCode == 0)
				clone.setUnderline(underline);
		}
		else
		{
			clone.setUnderline(underline);
		}
		if(strikeout==InheritableBoolean.INHERIT && isTable)
		{
			clone.setStrikeout(InheritableBoolean.FALSE);
			if(checkCode == 0)
				clone.setStrikeout(strikeout);
		}
		else
		{
			clone.setStrikeout(strikeout);
		}
		if(kerned==InheritableBoolean.INHERIT && isTable)
		{
			clone.setKerned(InheritableBoolean.TRUE);
			if(checkCode == 0)
				clone.setKerned(kerned);
		}
		else
		{
			clone.setKerned(kerned);
		}
		if(spacingAfter==Float.MIN_VALUE && isTable)
		{
			clone.setSpacingAfter(0.0f);
			if(checkCode == 0)
				clone.setSpacingAfter(spacingAfter);
		}
		else
		{
			clone.setSpacingAfter(spacingAfter);
		}
		if(indent==Float.MIN_VALUE && isTable)
		{
			clone.setIndent(0.0f);
			if(checkCode == 0)
				clone.setIndent(indent);
		}
		else
		{
			clone.setIndent(indent);
		}
		return clone;
	}

	void inheritFrom(TextStyle2 parent)
	{
		if(strokeColor==null)
			strokeColor = parent.getStrokeColor();
		if(font==null)
			font = parent.getFont();
		if(fontSize==Float.MIN_VALUE)
			fontSize = parent.getFontSize();
		if(textAlign==null)
			textAlign = parent.getTextAlign();
		if(verticalAlign==null)
			verticalAlign = parent.getVerticalAlign();
		if(fillColor==null)
			fillColor = parent.getFillColor();
		if(underline==InheritableBoolean.INHERIT)
			underline = parent.getUnderline();
		if(strikeout==InheritableBoolean.INHERIT)
			strikeout = parent.getStrikeout();
		if(kerned==InheritableBoolean.INHERIT)
			kerned = parent.getKerned();
		if(spacingBefore==Float.MIN_VALUE)
			spacingBefore = parent.getSpacingBefore();
		if(spacingAfter==Float.MIN_VALUE)
			spacingAfter = parent.getSpacingAfter();
		if(indent==Float.MIN_VALUE)
			indent = parent.getIndent();
	}

	/* Fields */
	private Font font;
	private float fontSize = Float.MIN_VALUE;
	private Color fillColor;
	private TextAlign textAlign;
	private VAlign verticalAlign;
	private float spacingBefore;
	private float spacingAfter;
	private float indent;
	private Color strokeColor;
	private InheritableBoolean underline = InheritableBoolean.INHERIT;
	private InheritableBoolean strikeout = InheritableBoolean.INHERIT;
	private InheritableBoolean kerned = InheritableBoolean.INHERIT;
}
