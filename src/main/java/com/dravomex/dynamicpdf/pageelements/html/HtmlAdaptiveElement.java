/*
 * Implements an HTML layout element that can act as either a block or an inline box. The wrapped
 * flag is true by default. It selects blockElementCalculation or inlineElementCalculation during
 * layout, and drawBlockElements or drawInlineElements when drawing. The style is held as an
 * HtmlBlockStyle, and clone copies style, borders, the wrapped flag and any lines into a fresh
 * instance that shares the parent.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlAdaptiveElement extends HtmlLayoutElement {

	/**
	 * setLayout replaces this field, and its cast throws ClassCastException for any CssProperties
	 * that is not an HtmlBlockStyle.
	 */
	private HtmlBlockStyle layout = new HtmlBlockStyle();
	private boolean blockLevel = true;
	
	@Override
	public CssProperties getStyleData()
	{
		return layout;
	}
	
	@Override
	public void setLayout(CssProperties style)
	{
		layout = (HtmlBlockStyle) style;
	}

	@Override
	public boolean isWrapped() {
		return blockLevel;
	}

	@Override
	public void setWrapped(boolean blockLevel) {
		this.blockLevel = blockLevel;
	}
	
	@Override
	public int getElementType() {
		
		return 622899778;
	}
	
	/**
	 * Supplies the empty instance used when this element is split; the new instance carries no
	 * state over from this one.
	 */
	@Override
	HtmlLayoutElement getGetSplittedElement()
	{
		return new HtmlAdaptiveElement();
	}

	@Override
	public float calculateMinimumWidth2() {
		
		calculateMinimumWidth();
		return getMinimumWidth();
	}

	@Override
	public void calculateMaximumWidth2() {
		
		calculateMaximumWidth();
	}

	@Override
	public HtmlElement layoutElement(float width, float height) {
		if (isWrapped())
			return blockElementCalculation(width, height);
		else
			if (!isWrapped())
				return inlineElementCalculation(width, height);
			else
				return null;
	}

	@Override
	public void drawElement(PageWriter pageWriter, float x, float y) 
	{
		// When wrapped and the shared CssProperties flags are non-zero, only the block pass runs.
		// When wrapped with zero flags, the block pass is followed by the inline pass. An
		// unwrapped element draws inline only.
		int test = CssProperties.getFlags();
		if (isWrapped())
		{
			drawBlockElements(pageWriter, x, y);
			if(test != 0)
				return;
		}
		drawInlineElements(pageWriter, x, y);
	}
	
	@Override
	protected HtmlElement clone()
	{
	    // The parent is shared with the clone, while style and borders are copied. Lines are
	    // copied only when present, so a clone of a line-less element keeps its own default.
	    HtmlAdaptiveElement cln = new HtmlAdaptiveElement();
		cln.setParentElement(getParentElement());
		cln.setLayout(getStyleData().copy());
		cln.setBorders((LayoutElement) getBorders().copy());
		cln.setWrapped(blockLevel);
							
		if (getLines() != null)
			cln.setLines(getLines().copy());
		
		return cln;
	}

}
