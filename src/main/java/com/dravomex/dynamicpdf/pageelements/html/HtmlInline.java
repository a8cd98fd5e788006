/*
 * An inline HTML box that hands layout to the inherited inline calculation and drawing to the
 * inherited inline renderer. It keeps only its style and a floating flag itself. Clones copy
 * style, borders, floating flag and any lines, while a split piece starts as a bare new instance.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlInline extends HtmlLayoutElement {
	/**
	 * setStyle casts its argument, so any CssProperties other than an HtmlBlockStyle throws
	 * ClassCastException.
	 */
	private HtmlBlockStyle style;

	@Override
	public CssProperties getStyleData() {
		return style;
	}

	@Override
	public void setStyle(final CssProperties css) {
		style = (HtmlBlockStyle) css;
	}

	public HtmlInline() {
		style = new HtmlBlockStyle();
		isFloating = false;
	}

	@Override
	public boolean isFloating() {
		return isFloating;
	}

	@Override
	public void setFloating(final boolean value) {
		isFloating = value;
	}

	private boolean isFloating;

	@Override
	public int getElementType() {
		return 0x23;
	}

	@Override
	public float calculateMinimumWidth2() {
		this.calculateMinimumWidth();
		return this.getMinimumWidth();
	}

	@Override
	public void calculateMaximumWidth2() {
		this.calculateMaximumWidth();
	}

	@Override
	HtmlLayoutElement getGetSplittedElement() {
		HtmlInline brd = new HtmlInline();
		return brd;
	}

	@Override
	public HtmlElement layoutElement(final float xPos, final float yPos) {
		return this.inlineElementCalculation(xPos, yPos);
	}

	@Override
	public void drawElement(final PageWriter writer, final float xPos, final float yPos) {
		this.drawInlineElements(writer, xPos, yPos);
	}

	@Override
	protected HtmlElement clone() {
		HtmlInline retBlock = new HtmlInline();
		retBlock.setParentElement(this.getParentElement());

		retBlock.setStyle(this.getStyleData().copy());
		retBlock.setBorders((LayoutElement) this.getBorders().copy());
		retBlock.setFloating(isFloating);
		if (getLines() != null) {
			retBlock.setLines(getLines().copy());
		}
		return retBlock;
	}

}
