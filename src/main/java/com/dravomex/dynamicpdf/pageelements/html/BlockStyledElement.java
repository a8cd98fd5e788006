/*
 * Builds an element that starts block-level and holds both an HtmlBlockStyle and an HtmlTableStyle
 * exposed as its background. Layout follows the blockLevel flag. Drawing a block element first
 * inspects the parent: when the parent's type is 144937050, it derives boundsY and boundsHeight
 * from the parent's collapse mode, borders and background height. It then draws block elements and
 * goes on to the inline pass unless the flag code is zero. clone shares the background object with
 * the copy.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

/**      
 * The BlockStyledElement class is a part of the HTML object hierarchy.
 * 
 */
public class BlockStyledElement extends HtmlLayoutElement 
{
     // Description:Creates new instance of the BlockStyledElement class.

    public BlockStyledElement() {
	this.style = new HtmlBlockStyle();

	// The background starts as its own HtmlTableStyle, separate from the block style.
	this.borderStyle = new HtmlTableStyle();

	this.blockLevel = true;
    }


    // Description:Element's style properties.
    @Override
    public CssProperties getStyleData() {

	return this.style;
    }

    @Override
    public void setStyle(CssProperties h) {

	this.style = (HtmlBlockStyle) h;
    }

    private HtmlBlockStyle style;

    
    // Description:Element's border style properties.
    @Override
    public HtmlTableStyle getBackground() {

	return this.borderStyle;
    }

    @Override
    public void setBackground(HtmlTableStyle value) {

	this.borderStyle = value;
    }

    private HtmlTableStyle borderStyle;

    @Override
    public int getElementType() {

	return 258605815;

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

	BlockStyledElement returnValue = new BlockStyledElement();
	// The split continuation keeps this element's percent and fixed width flags.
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

	HtmlElement returnElement;

	if (this.isBlockLevel()) {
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

	    // For a block element the parent must be non-null, since its type is read unconditionally.
	    HtmlElement parentElement = this.getParentElement();

	    float boundsY = 0.0f;

	    float boundsHeight = 0.0f;

	    switch (parentElement.getElementType()) {
	    case 144937050:

		// With collapsed borders, boundsY starts from the parent's right extent, replaced by its
		// right space when the flag code is nonzero; separated borders use the right space. A set
		// background height is then added (right space 4 plus height 20 gives 24), and
		// boundsHeight is that minus the top padding.
		if (parentElement.getBackground().getBorderCollapse() == BorderCollapse.Collapse) {
		    boundsY = parentElement.getBorders().getRightExtent();
		    if ((c_CC_SSFactory != 0)) {
			boundsY = parentElement.getBorders().getRightSpace();
		    }
		} else {

		    boundsY = parentElement.getBorders().getRightSpace();
		}

		if (parentElement.getBackground().getHeight() != Float.MIN_VALUE) {
		    boundsY += parentElement.getBackground().getHeight();
		}

		boundsHeight = boundsY - parentElement.getBorders().getPadding().getTop();

		break;
	    default:
		break;
	    }

	    this.drawBlockElements(writer, x, y);

	    // A zero flag code ends drawing after the block pass; any other value also draws inline
	    // elements.
	    if ((c_CC_SSFactory == 0)) {
		return;
	    }
	}

	this.drawInlineElements(writer, x, y);
    }

    @Override
    protected HtmlElement clone() {
	BlockStyledElement element = new BlockStyledElement();

	element.setParentElement(this.getParentElement());

	element.setStyle(this.getStyleData().copy());

	element.setBorders((LayoutElement) this.getBorders().copy());

	element.setBlockLevel(this.blockLevel);

	// The background reference is shared, so changes made through either element's getBackground
	// show in both.
	element.setBackground(this.borderStyle);

	if (this.getLines() != null) {
	    element.setLines(this.getLines().copy());
	}

	return element;
    }
}
