/*
 * An inline element whose layout always runs the inherited inline calculation and whose drawing
 * always draws inline content, whatever the block flag says. Splitting makes a bare element of the
 * same class. Cloning copies style and borders through their copy methods, the block flag and any
 * lines, and shares the parent.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class InlineTextElement2 extends HtmlLayoutElement
{
	 private HtmlBlockStyle style = new HtmlBlockStyle();
	 
	 /**
	  * Stored and cloned, but calculateLayout and draw here do not read it.
	  */
	 private boolean block = false;
	 
	 /**
     * Gets the style information of this element.
     */
	 @Override
	  public CssProperties getStyleData()
	  {
	    return this.style;
	  }
	  
	  /**
     * Sets the style information of this element.
     *
     * @param styleData the style information.
     */
	  @Override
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
			return 28;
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
		
		public HtmlElement calculateLayout(float minWidth, float maxWidth) 
		{
			    return this.inlineElementCalculation(minWidth, maxWidth);
		}
		
		/**
		 * The split piece keeps no width modes or style from this element.
		 */
		@Override
		HtmlLayoutElement getGetSplittedElement() 
		{
		    return new InlineTextElement2();
		}
		
		public void draw(PageWriter pdfWriter, float xStart, float yStart) 
		{
			this.drawInlineElements(pdfWriter, xStart, yStart);
		}
		
		/**
		 * Lines are copied only when present; the parent reference is shared.
		 */
		@Override
		protected HtmlElement clone() 
		{
		    InlineTextElement2 copy = new InlineTextElement2();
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
