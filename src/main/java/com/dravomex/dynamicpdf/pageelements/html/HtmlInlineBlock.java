/*
 * An inline-block HTML box that lays out through the inherited inlineElementCalculation and draws
 * through drawInlineElements. Its own state is just a style and a floating flag that starts false.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlInlineBlock extends HtmlLayoutElement {
	/**
	 * setStyle casts, so passing any CssProperties that is not an HtmlBlockStyle throws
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

	public HtmlInlineBlock() {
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
		return 0x1E057;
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
		return new HtmlInlineBlock();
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
		HtmlInlineBlock retBlock = new HtmlInlineBlock();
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
