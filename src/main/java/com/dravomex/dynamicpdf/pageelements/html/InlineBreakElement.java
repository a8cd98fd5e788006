/*
 * An inline element: layout always uses the inherited inline calculation and drawing always draws
 * inline content, without consulting the block flag. Splitting yields a bare element of the same
 * class. Cloning copies style and borders through their copy methods, the block flag and any
 * lines, and shares the parent.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class InlineBreakElement extends HtmlLayoutElement
{
	  /**
	   * setStyle casts to HtmlBlockStyle, so another CssProperties subtype fails there.
	   */
	  private HtmlBlockStyle style = new HtmlBlockStyle();
	  
	  private boolean block = false;


	@Override
	    public CssProperties getStyleData() {
	        return this.style;
	    }

	    
	@Override
	    public void setStyle(CssProperties styleData) {
	        this.style = (HtmlBlockStyle)styleData;
	    }

	    
	    public boolean isBlock() {
	        return this.block;
	    }

	    
	    public void setBlock(boolean block) {
	        this.block = block;
	    }
	    

	@Override
		public int getElementType() {
			return 681579872;
		}

	
	@Override
		public float calculateMinimumWidth2() {
			this.calculateMinimumWidth();
			return this.getMinimumWidth();
		}


	@Override
		public void calculateMaximumWidth2() {
			this.calculateMaximumWidth();
		}


	@Override
		public HtmlElement calculateLayout(float minWidth, float maxWidth) {
			    return this.inlineElementCalculation(minWidth, maxWidth);
		}

		
	/**
	 * The split piece does not keep the percent or fixed width modes; it starts with every setting
	 * at its default.
	 */
	@Override
	    HtmlLayoutElement getGetSplittedElement() {
	        return new InlineBreakElement();
	    }

	
	@Override
		public void draw(PageWriter pdfWriter, float offsetX, float offsetY) {
			this.drawInlineElements(pdfWriter, offsetX, offsetY);
		}
		
		
	@Override
		protected HtmlElement clone() {
		    InlineBreakElement clonedElement = new InlineBreakElement();
		    clonedElement.setParentElement(this.getParentElement());
		    clonedElement.setStyle(this.getStyleData().copy());
		    clonedElement.setBorders((LayoutElement)this.getBorders().copy());
		    clonedElement.setBlock(this.block);

		    if (this.getLines() != null) {
		        clonedElement.setLines(this.getLines().copy());
		    }

		    return clonedElement;
		}

}
