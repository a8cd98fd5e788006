/*
 * An inline element whose layout and drawing go straight to the inherited inline routines,
 * ignoring the block flag. Splitting gives a bare element of the same class without width modes.
 * Cloning copies style and borders through their copy methods, the block flag and any lines, and
 * keeps the same parent.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class InlineLinkElement extends HtmlLayoutElement
{
	/**
	 * setStyle casts to HtmlBlockStyle, so another CssProperties subtype fails there.
	 */
	private HtmlBlockStyle style = new HtmlBlockStyle();
	private boolean block = false;

	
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
	     return 306046640;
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

	 
	public HtmlElement calculateLayout(float availableWidth, float availableHeight) 
	{
	      return this.inlineElementCalculation(availableWidth, availableHeight);
	  }

	
	@Override
	 HtmlLayoutElement getGetSplittedElement() {
	     return new InlineLinkElement();
	 }

	
	public void draw(PageWriter pdfWriter, float x, float y) 
	{
	    this.drawInlineElements(pdfWriter, x, y);
	}
	
	
	/**
	 * Lines are copied only when present.
	 */
	protected HtmlElement clone() 
	{
	     InlineLinkElement copy = new InlineLinkElement();
	     copy.setParentElement(this.getParentElement());
	     copy.setStyle(this.getStyleData().copy());
	     copy.setBorders((LayoutElement)this.getBorders().copy());
	     copy.setBlock(this.block);

	     if (this.getLines() != null) 
	     {
	         copy.setLines(this.getLines().copy());
	     }

	     return copy;
	 }

}
