/*
 * Builds an element that starts non-block with its own HtmlBlockStyle and always uses the
 * inherited inline calculation and inline drawing. A split gives a blank instance. clone copies
 * parent, style, borders, the block flag and any lines into a new element.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

/**   
 * The InlineWrapperElement class is a part of the HTML object hierarchy.
 * 
 */
public class InlineWrapperElement extends HtmlLayoutElement 
{
     // Description:Creates new instance of the InlineWrapperElement class.

    public InlineWrapperElement() {

	this.style = new HtmlBlockStyle();

	// setBlockLevel can flip this flag, though layoutElement and draw here ignore it and go
	// inline.
	this.blockLevel = false;
    }


    @Override
    public CssProperties getStyleData() {
	return this.style;
    }

    @Override
    public void setStyle(CssProperties h) {

	this.style = (HtmlBlockStyle) h;
    }

    private HtmlBlockStyle style;

    @Override
    public boolean isBlockLevel() {
	return blockLevel;
    }

    @Override
    public void setBlockLevel(boolean blockLevel) {
	this.blockLevel = blockLevel;
    }

    private boolean blockLevel;

    
    @Override
    public int getElementType() {

	return 2315845;

    }


    @Override
    public float calculateMinimumWidth2() {

	this.calculateMinimumWidth();

	return this.getCalculatedWidth();
    }

    @Override
    public void calculateMaximumWidth2() {

	this.calculateMaximumWidth();

    }


    @Override
    public HtmlElement layoutElement(float x, float y) {

	HtmlElement returnValue = null;

	returnValue = this.inlineElementCalculation(x, y);

	return returnValue;
    }

	
    @Override
    HtmlLayoutElement getGetSplittedElement() {

	// Nothing from this element is carried into the split continuation.
	return new InlineWrapperElement();
    }

    @Override
    public void draw(PageWriter writer, float x, float y) {
	this.drawInlineElements(writer, x, y);

    }

    @Override
    protected HtmlElement clone() {

	InlineWrapperElement element = new InlineWrapperElement();

	element.setParentElement(this.getParentElement());

	// Style and borders are passed through copy(), while the parent reference is shared.
	element.setStyle(this.getStyleData().copy());

	element.setBorders((LayoutElement) this.getBorders().copy());

	element.setBlockLevel(this.blockLevel);

	// A null line list is left unset in the clone.
	if (null != this.getLines()) {

	    element.setLines(this.getLines().copy());
	}

	return element;

    }

}
