/*
 * Builds an element that starts block-level with its own HtmlBlockStyle and passes layout and
 * drawing to the inherited block or inline routines by its blockLevel flag. A split continuation
 * copies the percent-width and fixed-width flags. clone copies parent, style, borders, the block
 * flag and any lines into a fresh instance.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

/**   
 * The BlockTextElement class is a part of the HTML object hierarchy.
 * 
 */
public class BlockTextElement extends HtmlLayoutElement 
{
     // Description:Creates new instance of the BlockTextElement class.

    public BlockTextElement() {

	// Each instance gets a default style, so getStyleData has a value before setStyle is called.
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
    public int getElementType() {

	return 3445;
    }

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

	BlockTextElement returnValue = new BlockTextElement();
	// The split continuation keeps this element's percent-width and fixed-width flags.
	returnValue.setPercentWidth(this.hasPercentWidth());
	returnValue.setFixedWidth(this.hasFixedWidth());

	return returnValue;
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

	// The two tests are exact complements, so one calculation always runs and null is never
	// returned.
	if (true == this.isBlockLevel()) {
	    returnValue = this.blockElementCalculation(x, y);
	} else if (true == !this.isBlockLevel()) {
	    returnValue = this.inlineElementCalculation(x, y);
	}

	return returnValue;
    }

    @Override
    public void draw(PageWriter writer, float x, float y) {

	int c_SSFactory;

	c_SSFactory = CssProperties.getFlags();

	if (this.isBlockLevel()) {

	    this.drawBlockElements(writer, x, y);

	    if ((c_SSFactory != 0)) {
		return;
	    }

	}

	// Only a non-block element reaches the inline pass, whatever getFlags returned.
	if (!this.isBlockLevel()) {
	    this.drawInlineElements(writer, x, y);
	}
    }

    @Override
    protected HtmlElement clone() {

	BlockTextElement element = new BlockTextElement();

	element.setParentElement(this.getParentElement());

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
