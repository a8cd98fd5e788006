/*
 * Builds an element that starts block-level with its own HtmlBlockStyle and chooses between the
 * inherited block and inline calculations by its blockLevel flag. Drawing reads
 * CssProperties.getFlagCode. A split continuation keeps the percent and fixed width flags of the
 * element it came from. clone copies parent, style, borders, the block flag and any lines into a
 * new instance.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

/**   
 * The BlockContentElement class is a part of the HTML object hierarchy.
 * 
 */
public class BlockContentElement extends HtmlLayoutElement 
{
    // Description:Creates new instance of the BlockContentElement class.

    public BlockContentElement() {

	this.style = new HtmlBlockStyle();

	this.blockLevel = true;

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
    HtmlLayoutElement getGetSplittedElement() {

	BlockContentElement returnValue = new BlockContentElement();
	// The split continuation keeps this element's percent and fixed width flags.
	returnValue.setPercentWidth(this.hasPercentWidth());
	returnValue.setFixedWidth(this.hasFixedWidth());
	return returnValue;
    }


    @Override
    public int getElementType() {

	return 141185593;
    }


    @Override
    public float calculateMinimumWidth2() {

	// The inherited minimum-width pass runs first, so getCalculatedWidth returns the width that
	// pass stored.
	this.calculateMinimumWidth();

	return this.getCalculatedWidth();
    }

    @Override
    public void calculateMaximumWidth2() {

	this.calculateMaximumWidth();

    }


    @Override
    public HtmlElement layoutElement(float x, float y) {

	HtmlElement returnElement;

	// blockLevel starts true, so the block calculation runs unless setBlockLevel(false) was
	// called.
	if (true == this.isBlockLevel()) {
	    returnElement = this.blockElementCalculation(x, y);
	} else {
	    returnElement = this.inlineElementCalculation(x, y);
	}

	return returnElement;
    }

    @Override
    public void draw(PageWriter writer, float x, float y) {

	int c_CC_SSFactory;

	c_CC_SSFactory = CssProperties.getFlagCode();

	if (this.isBlockLevel()) {

	    this.drawBlockElements(writer, x, y);

	    // A block element stops after the block pass only when the flag code is zero; any other
	    // value also draws inline elements.
	    if ((c_CC_SSFactory == 0)) {

		return;
	    }
	}

	this.drawInlineElements(writer, x, y);
    }

    @Override
    protected HtmlElement clone() {

	BlockContentElement element = new BlockContentElement();

	element.setParentElement(this.getParentElement());

	element.setStyle(this.getStyleData().copy());

	element.setBorders((LayoutElement) this.getBorders().copy());

	element.setBlockLevel(this.blockLevel);

	// A null line list is left unset in the clone instead of being copied.
	if (null != this.getLines()) {

	    element.setLines(this.getLines().copy());
	}

	return element;

    }

}
