/*
 * Lays out and draws either as a block or inline, depending on its block flag. calculateLayout
 * chooses the inherited block or inline calculation, and draw does the matching drawing. When
 * CssProperties.getFlagCode is nonzero, a block element is drawn both ways. Split pieces keep the
 * percent and fixed width modes.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class FlowSwitchElement extends HtmlLayoutElement
{
	 private HtmlBlockStyle style = new HtmlBlockStyle();
	 private boolean borderSuppressed = false;
	 /**
	  * Defaults to true, so a new or split element uses block layout unless setBlock changes it.
	  */
	 private boolean block = true;
		
	
	public CssProperties getStyleData()
	{
	    return this.style;
	}
	
	public void setStyle(CssProperties styleData)
	{
	    this.style = (HtmlBlockStyle)styleData;
	}
	
	public boolean isBlock()
	{
	    return this.block;
	}
	
	public void setBlock(boolean block)
	{
	    this.block = block;
	}
	
	public int getElementType() 
	{
		return 34721;
	}

	boolean isBorderSuppressed() 
	{
		return this.borderSuppressed;
	}
	
	void setBorderSuppressed(boolean suppressed)
	{
	    this.borderSuppressed = suppressed;
	}

	/**
	 * The split piece keeps the percent and fixed width modes but takes default style, block and
	 * border settings.
	 */
	HtmlLayoutElement getGetSplittedElement() 
	{
		FlowSwitchElement element = new FlowSwitchElement();
		element.setPercentWidth(this.hasPercentWidth());
		element.setFixedWidth(this.hasFixedWidth());

		return element;
	}

	public float calculateMinimumWidth2() 
	{
		this.calculateMinimumWidth();
		return this.getMinimumWidth();
	}

	public void calculateMaximumWidth2() 
	{
		this.calculateMaximumWidth();
	}

	public HtmlElement calculateLayout(float indent, float depth) 
	{
		if (this.isBlock()) {
		return this.blockElementCalculation(indent, depth);
		}

		if (!this.isBlock()) {
		return this.inlineElementCalculation(indent, depth);
		}

		return null;
	}

	public void draw(PageWriter pdfWriter, float offsetX, float offsetY) 
	{
		// A nonzero value makes a block element also draw its inline content after its block
		// content; inline elements always draw inline only.
		boolean skipLineDraw = CssProperties.getFlagCode() != 0;

		if (this.isBlock()) 
		{
		    this.drawBlockElements(pdfWriter, offsetX, offsetY);
		    if (!skipLineDraw) 
		    {
		        return;
		    }
		}

		this.drawInlineElements(pdfWriter, offsetX, offsetY);
	}
	
	protected HtmlElement clone() {
		FlowSwitchElement copy = new FlowSwitchElement();
		copy.setParentElement(this.getParentElement());
		copy.setStyle(this.getStyleData().copy());
		copy.setBorders((LayoutElement)this.getBorders().copy());
		copy.setBorderSuppressed(this.borderSuppressed);
		copy.setBlock(this.block);
		
		if (this.getLines() != null) 
		{
		    // The positioned state goes to the copy only when lines exist.
		    copy.setPositioned(this.isPositioned());
		    copy.setLines(this.getLines().copy());
		}

		return copy;
	}
}
