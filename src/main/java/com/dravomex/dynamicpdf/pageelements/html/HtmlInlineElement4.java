package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlInlineElement4 extends HtmlLayoutElement {

	private HtmlBlockStyle layout = new HtmlBlockStyle();
	private boolean wrapped = false;
	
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
	public int getElementType() {
		
		return 673419368;
	}
	
	@Override
	public boolean isWrapped() {
		return wrapped;
	}

	@Override
	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}
	
	@Override
	HtmlLayoutElement getGetSplittedElement()
	{
		return new HtmlInlineElement4();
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
		// Ignores the wrapped flag; the element is laid out inline whatever its value.
		return inlineElementCalculation(width, height);
	}

	@Override
	public void drawElement(PageWriter pageWriter, float x, float y) 
	{
		drawInlineElements(pageWriter, x, y);
	}
	
	@Override
	protected HtmlElement clone()
	{
	    HtmlInlineElement4 cln = new HtmlInlineElement4();
		// Only the parent reference is shared; style and borders come from their own copy methods.
		cln.setParentElement(getParentElement());
		cln.setLayout(getStyleData().copy());
		cln.setBorders((LayoutElement) getBorders().copy());
		cln.setWrapped(wrapped);
					
		if (getLines() != null)
			cln.setLines(getLines().copy());
		
		return cln;
	}

}
