/*
 * Builds an element that starts block-level and owns its own HtmlBlockStyle, then sends layout and
 * drawing one of two ways by its blockLevel flag. Block elements go through
 * blockElementCalculation and drawBlockElements, and inline ones through inlineElementCalculation
 * and drawInlineElements, all inherited from HtmlLayoutElement. Splitting produces a blank
 * instance of the same class. clone carries over style, borders, position, offsets, box style and
 * line state.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

/**   
 * The BlockBorderedElement class is a part of the HTML object hierarchy.
 * 
 */
public class BlockBorderedElement extends HtmlLayoutElement {

    // Description:Creates new instance of the BlockBorderedElement class.
    public BlockBorderedElement() {

	// Each instance creates a default style, so getStyleData has a value before any setStyle call.
	this.style = new HtmlBlockStyle();

	this.blockLevel = true;
    }

    @Override
    public CssProperties getStyleData() {

        return this.style;
    }

    @Override
    public void setStyle(CssProperties h) {

        // The cast throws ClassCastException for any CssProperties that is not an HtmlBlockStyle.
        this.style = (HtmlBlockStyle) h;
    }

    private HtmlBlockStyle style;

    @Override
    public int getElementType() {

        return 95221;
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

        return new BlockBorderedElement();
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

	HtmlElement returnElement;

	if (this.blockLevel)
	    returnElement = this.blockElementCalculation(x, y);
	else
	    returnElement = this.inlineElementCalculation(x, y);

	return returnElement;
    }


    @Override
    public void draw(PageWriter writer, float x, float y) {

	// For a block element, a nonzero getFlags value stops drawing after the block pass; zero lets
	// drawInlineElements run as well.
	int c_SSFactory = CssProperties.getFlags();

	if (this.blockLevel) {

	    this.drawBlockElements(writer, x, y);

	    if ((c_SSFactory != 0))
		return;
	}

	this.drawInlineElements(writer, x, y);

    }

    @Override
    protected HtmlElement clone() {

	BlockBorderedElement element = new BlockBorderedElement();

	element.setParentElement(this.getParentElement());

	element.setStyle(this.getStyleData().copy());

	element.setBorders((LayoutElement) this.getBorders().copy());

	element.setBlockLevel(this.blockLevel);

	element.setOverflowing(this.isOverflowing());

	element.setY(this.getY());

	element.setLeftOffset(this.getLeftOffset());

	element.setRightOffset(this.getRightOffset());

	element.setBoxStyle(this.getBoxStyle());

	element.setOffsetTop(this.getOffsetTop());

	element.setIsTopBorder(this.getIsTopBorder());

	element.setSizeFixed(this.isSizeFixed());

	// Split lines and lines are copied only when lines exist, so a null line list stays unset in
	// the clone.
	if (null != this.getLines()) {

	    element.setSplitLines(this.getSplitLines());

	    element.setLines(this.getLines().copy());

	}

	return element;
    }
}
