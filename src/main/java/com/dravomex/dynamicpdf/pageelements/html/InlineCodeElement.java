/*
 * An inline element laid out by the inherited inline calculation and drawn by the inherited inline
 * drawing; these methods never consult the block flag. When split, the continuation keeps this
 * element's percent and fixed width modes. Clones copy style, borders, the block flag and lines,
 * and share the parent.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class InlineCodeElement extends HtmlLayoutElement
{
	  /**
	   * setStyle casts to HtmlBlockStyle, so passing another CssProperties subtype throws
	   * ClassCastException.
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
	    return 627435190;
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
	  
	  
	  
	  public HtmlElement calculateLayout(float width, float containerWidth)
	  {
	    return this.inlineElementCalculation(width, containerWidth);
	  }
	  
	  
	  /**
	   * Copying the width modes lets the continuation size itself the same way as the first piece;
	   * style and borders stay at their defaults.
	   */
	  HtmlLayoutElement getGetSplittedElement()
	  {
	    InlineCodeElement element = new InlineCodeElement();
	    element.setPercentWidth(this.hasPercentWidth());
	    element.setFixedWidth(this.hasFixedWidth());

	    return element;
	  }
	  
	  
	  public void draw(PageWriter pdfWriter, float xPosition, float yPosition)
	  {
	    this.drawInlineElements(pdfWriter, xPosition, yPosition);
	  }
	  
	  
	  protected HtmlElement clone()
	  {
	    InlineCodeElement clonedElement = new InlineCodeElement();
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
