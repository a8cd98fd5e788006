/*
 * Draws a bordered element whose first line may be led by an element of type 622899778. draw sets
 * border side visibility, shifts x and y by the position mode and border offsets, and subtracts
 * padding. For such a first line it also lowers the border top by half that element's height. It
 * then draws the border, has drawRuledBorder draw the top edge as two segments that leave a gap
 * for the leading element, and renders lines from the head of the line list. drawRuledBorder
 * resets the top style to None, so a second call on the same element draws nothing.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**   
 * The BlockRuledElement class is a part of the HTML layout hierarchy.
 * 
 */
public class BlockRuledElement extends HtmlLayoutElement {

    // Description:Creates new instance of the BlockRuledElement class.
    public BlockRuledElement() {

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
        return 899925938;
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

        return new BlockRuledElement();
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

    // Draws the rule on both sides of the first line's leading element.
    private void drawRuledBorder(PageWriter writer, float x, float y, float w) {

	int c_SSFactory = CssProperties.getFlags();


	// Returns without drawing when the top style is None, which the reset at the end of this
	// method also causes on later calls.
	if (this.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None) {
	    LineStyle lineStyle = LineStyle.getNone();

	    // Style value 5 picks dots, 6 picks dashes and other values solid; with a zero flags value
	    // each case falls through, so 5 and 6 also end as solid.
	    switch (this.getBorders().getBoxSpacing().getTopStyle().getValue()) {
	    case 5:
		lineStyle = LineStyle.getDots();
		if ((c_SSFactory != 0))
		    break;
	    case 6:
		lineStyle = LineStyle.getDash();
		if ((c_SSFactory != 0))
		    break;
	    default:
		lineStyle = LineStyle.getSolid();
	    }

	    writer.setLineStyle(lineStyle);
	    writer.setLineWidth(this.getBorders().getBoxSpacing().getTopWidth());
	    writer.setStrokeColor(this.getBorders().getBoxSpacing()
		    .getTopColor());
	    writer.write_m_(x, y);
	    writer.write_l_(x + this.getBorders().getMargin().getRight(), y);
	    writer.write_S();

	    // The second segment starts past the right margin and the leading fragment's width and
	    // ends at x + w. Example: x 10, margin 4, fragment 30 and w 100 give segments 10 to 14 and
	    // 44 to 110. It needs a non-null head line with content, which draw checks before calling.
	    writer.write_m_(x
		    + this.getBorders().getMargin().getRight()
		    + this.getLines().getHead().getValue().getContent()
			    .getHead().getFragment().getWidth(), y);
	    writer.write_l_(x + w, y);
	    writer.write_S();

	    this.getBorders().getBoxSpacing().setTopStyle(BorderStyle2.None);

	}
    }

    @Override
    public HtmlElement layoutElement(float x, float y) {

        HtmlElement returnValue = null;

        if (this.isBlockLevel()) {
            returnValue = this.blockElementCalculation(x, y);
        } else if (!this.isBlockLevel()) {
            returnValue = this.inlineElementCalculation(x, y);
        }

        return returnValue;
    }


    @Override
    public void draw(PageWriter writer, float x, float y) {

	this.getBorders().getBoxSpacing()
		.setRightVisible(this.getIsRightBorder());

	this.getBorders().getBoxSpacing()
		.setLeftVisible(this.getIsLeftBorder());

	this.getBorders().getBoxSpacing()
		.setTopVisible(this.getIsTopBorder());

	int c_SSFactory = CssProperties.getFlags();

	this.getBorders().getBoxSpacing()
		.setBottomVisible(this.getIsBottomBorder());

	float xPoint = x + this.getBorderOffset();

	position: {

	    // Position 1 moves x and y by the offsets. Position 2 measures them against the
	    // available width and height. Any other value leaves x and y
	    // unchanged.
	    switch (this.getBorders().getPosition().getValue()) {

	    // This break leaves only the switch, so mode 1 goes on to the offset code after it, while
	    // case 2 and default leave the whole position block.
	    case 1:
		break;

	    case 2:

		horizontalOffset: {
		    // Float.MIN_VALUE is treated as not set. A set MarginTop shifts xPoint right, and with
		    // a zero flags value the width test below also runs.
		    if ((this.getBorders().getMarginTop() != Float.MIN_VALUE)) {
			xPoint = xPoint + this.getBorders().getMarginTop();

			if ((c_SSFactory != 0))
			    break horizontalOffset;
		    }

		    // A set nonzero width replaces xPoint outright with the available width minus that
		    // width; for example, 500 minus 120 gives 380.
		    if ((this.getBorders().getWidth() != Float.MIN_VALUE && this
			    .getBorders().getWidth() != 0.0f))
			xPoint = super.getAvailableWidth()
				- this.getBorders().getWidth();
		}

		if (!this.isAbsolute()) {

		    if ((this.getBorders().getMarginLeft() != Float.MIN_VALUE)) {
			y = y + this.getBorders().getMarginLeft();

			if ((c_SSFactory != 0))
			    break position;
		    }

		    if ((this.getBorders().getTopOffset() != Float.MIN_VALUE && this
			    .getBorders().getTopOffset() != 0.0f)) {
			// y becomes the available height minus the top offset. With a zero flags value, the
			// unlabeled break below leaves only the switch, so the mode 1 offset code then runs
			// too.
			y = super.getAvailableHeight()
				- this.getBorders().getTopOffset();

			if ((c_SSFactory == 0))
			    break;
		    }
		}

		break position;

	    default:
		break position;
	    }

	    horizontalPosition: {
		// Mode 1 shifts xPoint right by MarginTop and then left by a set nonzero width. Example:
		// 50 plus 10 minus 20 gives 40.
		if ((this.getBorders().getMarginTop() != Float.MIN_VALUE)) {
		    xPoint = xPoint + this.getBorders().getMarginTop();

		    if ((c_SSFactory != 0))
			break horizontalPosition;
		}

		if ((this.getBorders().getWidth() != Float.MIN_VALUE && this
			.getBorders().getWidth() != 0.0f))
		    xPoint = xPoint
			    - this.getBorders().getWidth();
	    }

	    if ((this.getBorders().getMarginLeft() != Float.MIN_VALUE)) {
		y = y + this.getBorders().getMarginLeft();

		if ((c_SSFactory != 0))
		    break position;
	    }

	    // Here y is measured from this element's own Y, not the incoming y.
	    if ((this.getBorders().getTopOffset() != Float.MIN_VALUE && this
		    .getBorders().getTopOffset() != 0.0f))
		y = this.getY() - this.getBorders().getTopOffset();
	}

	float verticalPadding = 0.0f;

	float yPoint = y;

	// Top padding counts, and moves the drawing start down, only when there is no top border and
	// borders are not suppressed; bottom padding counts whenever there is no bottom border.
	if (!this.getIsTopBorder() && !this.isBorderSuppressed()) {
	    verticalPadding = verticalPadding
		    + this.getBorders().getPadding().getTop();

	    yPoint = yPoint + this.getBorders().getPadding().getTop();
	}

	if (!this.getIsBottomBorder())
	    verticalPadding = verticalPadding
		    + this.getBorders().getPadding().getBottom();

	float right = this.getBorders().getPadding().getRight()
		+ this.getBorders().getPadding().getLeft();

	float lineX = xPoint + this.getBorders().getPadding().getRight();

	// Example: height 200 with both paddings of 5 counted gives availableHeight 190.
	float availableHeight = this.getHeight() - verticalPadding;

	boolean plainFirstLine = true;

	float linegap = 0.0f;

	// A first line led by an element of type 622899778 is ruled through its middle
	if ((this.getLines() != null
		&& this.getLines().getHead().getValue() != null
		&& this.getLines().getHead().getValue().getContent() != null)) {
	    HtmlElement tmp = this.getLines().getHead().getValue()
		    .getContent().getHead().getFragment();

	    if ((tmp != null && tmp.getElementType() == 622899778)) {
		// linegap is half the leading element's height (12 gives 6); the border top moves down by
		// that much and its height shrinks by the same amount.
		linegap = tmp.getHeight() / 2.0f;

		yPoint = yPoint + linegap;

		availableHeight = availableHeight - linegap;

		plainFirstLine = false;
	    }
	}

	makeBorders: {

	    // An overflowing element also adds its own X to lineX. A set LineHeight is used only when
	    // the flags value is nonzero; otherwise the full height less padding is used.
	    if ((this.isOverflowing())) {
		lineX = lineX + this.getX();

		float lineHeight;

		if ((this.getBorders().getLineHeight() != Float.MIN_VALUE && this
			.getBorders().getLineHeight() != 0.0f)) {
		    lineHeight = this.getBorders().getLineHeight();

		    if ((c_SSFactory == 0))
			lineHeight = super.getHeight() - verticalPadding;
		} else
		    lineHeight = super.getHeight() - verticalPadding;

		this.drawBorder(writer, lineX, yPoint, this
			.getWidth()
			- right, lineHeight - linegap);

		if (!plainFirstLine)
		    this.drawRuledBorder(writer, lineX, yPoint, this
			    .getWidth()
			    - right);

		// With a zero flags value the overflow case continues into the checks below, so the border
		// can be drawn again.
		if ((c_SSFactory != 0))
		    break makeBorders;
	    }

	    if ((this.getBorders().getSizeValue() != Float.MIN_VALUE)) {
		this.drawBorder(writer, lineX, yPoint, this
			.getWidth()
			- right, availableHeight);

		if (plainFirstLine)
		    break makeBorders;

		this.drawRuledBorder(writer, lineX, yPoint, this
			.getWidth()
			- right);

		if ((c_SSFactory != 0))
		    break makeBorders;
	    }

	    this.drawBorder(writer, lineX, yPoint,
		    this.getAvailableWidth(), availableHeight);

	    if (!plainFirstLine)
		this.drawRuledBorder(writer, lineX, yPoint,
			this.getAvailableWidth());
	}

	if (this.getLines() == null)
	    return;

	if (!this.getIsLeftBorder()) {
	    lineX = lineX + this.getBorders().getMargin().getRight();
	}

	if ((this.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None)) {
	    lineX = lineX + this.getBorders().getBoxSpacing().getLeftWidth();
	}

	boolean isSkip = false;

	ValueNode cl;

	HtmlLayoutBox line;

	cl = this.getLines().getHead();

	do {
	    if (cl == null || cl.getValue() == null)
		return;

	    if ((plainFirstLine) && !isSkip) {
		y = y + this.getBorders().getMargin().getTop();

		isSkip = true;
	    }

	    line = cl.getValue();

	    // Visibility values 1 and 2 hide the line; with a zero flags value they fall through to
	    // default and the line stays visible.
	    switch ((this.getBorders().getVisibility().getValue()))

	    {
	    case 1:
	    case 2:
		line.setHidden(true);
		if ((c_SSFactory != 0))
		    break;
	    default:
		line.setHidden(false);
	    }

	    if ((line != null && line.getContent() != null)) {
		line.layoutHorizontal(this, cl.getNext(), false);

		line.render(writer, lineX, y);
	    }

	    // The loop repeats only while the flags value is nonzero, so a zero value renders just the
	    // head line; a null node or value ends drawing.
	    cl = cl.getNext();

	    plainFirstLine = true;

	} while (c_SSFactory != 0);
    }


    @Override
    protected HtmlElement clone() {

	BlockRuledElement element = new BlockRuledElement();

	element.setParentElement(this.getParentElement());

	element.setStyle(this.getStyleData().copy());

	element.setBorders((LayoutElement) this.getBorders().copy());

	element.setBlockLevel(this.blockLevel);

	if (null != this.getLines()) {

	    element.setLines(this.getLines().copy());
	}

	return element;
    }
}
