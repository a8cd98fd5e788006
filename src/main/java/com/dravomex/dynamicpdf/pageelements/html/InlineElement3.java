/*
 * Inline element of the HTML layout tree built like InlineBlockElement: it has its own
 * HtmlBlockStyle and wrapping flag, and hands measurement, layout and drawing to the inherited
 * HtmlLayoutElement routines. It differs only in its element type value and in a split copy that
 * sets no width flags.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class InlineElement3 extends HtmlLayoutElement
{
	private HtmlBlockStyle attributes	= new HtmlBlockStyle();
	
	private boolean	wrapping	= false;
	
	private float	spacing = 0;

	@Override
	public CssProperties getStyleData()
	{
		return this.attributes;
	}

	@Override
	public void setAttributes(CssProperties attributes)
	{
		// Only HtmlBlockStyle instances are accepted; other CssProperties subtypes throw
		// ClassCastException.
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
		return 235744;
	}
	
	@Override
	public float calculateMinimumWidth2()
	{	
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
		// The split copy starts from defaults only: a new HtmlBlockStyle, wrapping off, and no
		// width flags set here.
		InlineElement3 copy = new InlineElement3();
		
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
		InlineElement3 clonedElement = new InlineElement3();
		clonedElement.setParentElement(this.getParentElement());
		// Style and borders are copied, while the parent element is shared with the original.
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
