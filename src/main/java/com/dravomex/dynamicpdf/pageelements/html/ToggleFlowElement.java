/*
 * Lays out as a block or inline according to its block flag, which defaults to true, and draws to
 * match. draw reads StyleBase.getGlobalMode. When the mode is zero, a block element draws its
 * block content and then its inline content too; when it is nonzero, drawing stops after the block
 * part. Inline elements always draw inline only. A FloatTracker of children is held and touched
 * here only by its accessors.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class ToggleFlowElement extends HtmlLayoutElement
{
	private HtmlBlockStyle style = new HtmlBlockStyle();
	
	private boolean borderSuppressed = false;
	/**
	 * Each element constructs its own tracker; clones and split pieces get a newly constructed one
	 * rather than this one.
	 */
	private FloatTracker children = new FloatTracker();
	
	private boolean block = true;

	
	FloatTracker getChildren() {
		return this.children;
	}

	void setChildren(final FloatTracker value) {
		this.children = value;
	}

	
	
	
	public CssProperties getStyleData() {
		return this.style;
	}

	public void setStyle(final CssProperties value) {
		this.style = (HtmlBlockStyle)value;
	}

	

	public boolean isBlock() {
		return this.block;
	}

	
	public void setBlock(final boolean value) {
		this.block = value;
	}	
	
	public int getElementType() 
	{
		return 33;
	}

	boolean isBorderSuppressed() {
		return this.borderSuppressed;
	}

	void setBorderSuppressed(final boolean value) {
		this.borderSuppressed = value;
	}

	public float calculateMinimumWidth2() {
		calculateMinimumWidth();
		return getMinimumWidth();
	}


	public void calculateMaximumWidth2() {
		calculateMaximumWidth();
	}
	

	/**
	 * The split piece keeps the percent and fixed width modes so it sizes like the original; other
	 * settings take their defaults.
	 */
	HtmlLayoutElement getGetSplittedElement()
	{
		final ToggleFlowElement e = new ToggleFlowElement();
		e.setPercentWidth(this.hasPercentWidth());
		e.setFixedWidth(this.hasFixedWidth());
  
		return e;
	}


	public HtmlElement calculateLayout(float width, float height) 
	{
		if (this.isBlock()) 
		{
			return this.blockElementCalculation(width, height);
		}
  
		if (!this.isBlock()) 
		{
			return this.inlineElementCalculation(width, height);
		}
  
		return null;
	}


	public void draw(PageWriter pdfWriter, float offsetX, float offsetY) 
	{
		// Read once per draw.
		final boolean useBaseOffset = StyleBase.getGlobalMode() != 0;
  
		if (this.isBlock()) 
		{
			drawBlockElements(pdfWriter, offsetX, offsetY);
  
			if (useBaseOffset) 
			{
				return;
			}
		}
  
		drawInlineElements(pdfWriter, offsetX, offsetY);
	}

  
	/**
	 * Copies style, borders and borderSuppressed. The block flag and children are not copied, so
	 * the copy is a block element with its own new tracker.
	 */
	protected HtmlElement clone() 
	{
		final ToggleFlowElement copy = new ToggleFlowElement();
		copy.setParentElement(this.getParentElement());
		copy.setStyle(this.getStyleData().copy());
		copy.setBorders((LayoutElement)this.getBorders().copy());
		copy.setBorderSuppressed(this.borderSuppressed);
  
		if (this.getLines() != null) 
		{
			copy.setLines(this.getLines().copy());
		}
  
		return copy;
	}

}
