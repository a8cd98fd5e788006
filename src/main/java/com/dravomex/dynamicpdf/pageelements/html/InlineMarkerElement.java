/*
 * An inline element that also carries a highlighted flag. Its layout and drawing go to the
 * inherited inline routines without consulting the block flag or the highlighted flag. Splitting
 * gives a bare element of the same class. Cloning copies style and borders through their copy
 * methods, the block flag and any lines, and shares the parent.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class InlineMarkerElement extends HtmlLayoutElement
{
	/**
	 * setStyle casts to HtmlBlockStyle, so another CssProperties subtype throws
	 * ClassCastException.
	 */
	private HtmlBlockStyle style = new HtmlBlockStyle();
	   private boolean block = false;
	   /**
	    * Read and written only through its accessors here. Neither clone nor the split piece
	    * copies it, so both start with false.
	    */
	   private boolean highlighted = false;
	   
	    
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
	   

	    public boolean isHighlighted() {
	        return this.highlighted;
	    }

	    
	    public void setHighlighted(boolean highlighted) {
	        this.highlighted = highlighted;
	    }

	   
	    
	   public int getElementType() 
	   {
	       return 9705568;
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

	    
	    /**
	     * Returns a bare element; the width modes and the highlighted flag stay at their defaults.
	     */
	    HtmlLayoutElement getGetSplittedElement() {
	        return new InlineMarkerElement();
	    }

	    
	    public void draw(PageWriter pdfWriter, float renderX, float renderY) 
	    {
	        this.drawInlineElements(pdfWriter, renderX, renderY);
	    }

	    
	    /**
	     * Copies style, borders, the block flag and lines when present.
	     */
	    protected HtmlElement clone() 
	    {
	        InlineMarkerElement clonedElement = new InlineMarkerElement();
	        clonedElement.setParentElement(this.getParentElement());
	        clonedElement.setStyle(this.getStyleData().copy());
	        clonedElement.setBorders((LayoutElement)this.getBorders().copy());
	        clonedElement.setBlock(this.block);

	        if (this.getLines() != null) 
	        {
	            clonedElement.setLines(this.getLines().copy());
	        }

	        return clonedElement;
	    }
	    
	
}
