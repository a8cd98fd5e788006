/*
 * Inline element of the HTML layout tree that keeps its own HtmlBlockStyle and wrapping flag and
 * hands width measurement, layout and drawing straight to the inherited HtmlLayoutElement
 * routines, so it behaves in those steps as they do.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class InlineBlockElement extends HtmlLayoutElement
{
	private HtmlBlockStyle attributes	= new HtmlBlockStyle();
	
	private boolean	wrapping	= false;
	
	private float	spacing = 0;
	
	private float	offset 		= 0;

	@Override
	public CssProperties getStyleData()
	{
		return this.attributes;
	}

	@Override
	public void setAttributes(CssProperties attributes)
	{
		// Only HtmlBlockStyle instances are accepted; any other CssProperties subtype fails the
		// cast with a ClassCastException.
		this.attributes = (HtmlBlockStyle)attributes;
	}
	
	@Override
	public boolean isWrapping()
	{
		return wrapping;
	}

	@Override
	public void setWrapping(boolean wrapping)
	{
		this.wrapping = wrapping;
	}

	@Override
	public int getElementType()
	{
		return 137440;
	}
	
	@Override
	public float calculateMinimumWidth2()
	{	
		// The minimum is read back through getMinimumWidth after calculateMinimumWidth runs, so
		// the value returned is whatever that call leaves behind.
		this.calculateMinimumWidth();
		return this.getMinimumWidth();
	}

	@Override
	public void calculateMaximumWidth2()
	{
		this.calculateMaximumWidth();	
	}
	
	@Override
	public HtmlElement layout(float parentX,float parentY)
	{
		return this.inlineElementCalculation(parentX,parentY);
	}
	
	@Override
	HtmlLayoutElement getGetSplittedElement()
	{
		// The split copy carries only the percent and fixed width flags; its style and wrapping
		// start from the field defaults (a new HtmlBlockStyle, false).
		InlineBlockElement copy = new InlineBlockElement();	
		copy.setPercentWidth(this.hasPercentWidth());
		copy.setFixedWidth(this.hasFixedWidth());
		return copy;
	}
	
	@Override
	public void draw(PageWriter pw,float topX, float topY)
	{		
		this.drawInlineElements(pw,topX, topY);
	}
	
	@Override
	protected HtmlElement clone()
	{
		InlineBlockElement clonedElement = new InlineBlockElement();
		clonedElement.setParentElement(this.getParentElement());
		// The clone gets copies of the style, borders and lines and shares the parent; the width
		// flags are not carried over.
		clonedElement.setAttributes(this.getStyleData().copy());
		clonedElement.setBorders((LayoutElement)this.getBorders().copy());
		clonedElement.setWrapping(this.wrapping);
		if(this.getLines() != null)
		{
			clonedElement.setLines(this.getLines().copy());
		}
		return clonedElement;
	}
}
