/*
 * Builds an element that starts non-block, holds its own HtmlBlockStyle, and always uses the
 * inherited inline calculation and inline drawing. A split gives a blank instance of the same
 * class, and clone copies parent, style, borders, the block flag and any lines.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

/**   
 * The InlineContentElement class is a part of the HTML object hierarchy.
 * 
 */
public class InlineContentElement extends HtmlLayoutElement {
    
    // Description:Creates new instance of the InlineContentElement class.

    public InlineContentElement() {

	this.style = new HtmlBlockStyle();

	// The flag can be changed by setBlockLevel, yet layoutElement and draw in this class take the
	// inline path regardless.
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

	return 1352;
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
	return new InlineContentElement();
    }


    @Override
    public void draw(PageWriter writer, float x, float y) {

	this.drawInlineElements(writer, x, y);
    }

    @Override
    protected HtmlElement clone() {

	InlineContentElement element = new InlineContentElement();

	element.setParentElement(this.getParentElement());

	// Style and borders are copied through copy(), while the parent reference is shared with the
	// original.
	element.setStyle(this.getStyleData().copy());

	element.setBorders((LayoutElement) this.getBorders().copy());

	element.setBlockLevel(this.blockLevel);

	// A null line list stays unset in the clone.
	if (null != this.getLines()) {

	    element.setLines(this.getLines().copy());
	}

	return element;
    }
}
