/*
 * Builds an element that starts block-level with its own HtmlBlockStyle and passes layout and
 * drawing to the inherited block or inline routines by its blockLevel flag. A block element is
 * drawn only by drawBlockElements, and a non-block one only by drawInlineElements. Splitting
 * yields a blank instance. clone copies parent, style, borders, the block flag and any lines.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

/**   
 * The BlockPanelElement class is a part of the HTML object hierarchy.
 * 
 */
public class BlockPanelElement extends HtmlLayoutElement {

    // Description:Creates new instance of the BlockPanelElement class.

    public BlockPanelElement() {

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

	return 1717;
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

	return new BlockPanelElement();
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

	// The two tests are exact complements, so one calculation always runs and the null initial
	// value is never returned.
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

	// The inline pass is reached only for a non-block element, whatever getFlags returned.
	if (!this.isBlockLevel()) {
	    this.drawInlineElements(writer, x, y);
	}
    }

    @Override
    protected HtmlElement clone() {

	BlockPanelElement element = new BlockPanelElement();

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
