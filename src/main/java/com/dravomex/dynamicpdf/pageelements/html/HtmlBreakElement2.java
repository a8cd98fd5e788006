package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlBreakElement2 extends HtmlLayoutElement {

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
	public boolean isWrapped() {
		return wrapped;
	}

	@Override
	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public int getElementType() {
		
		return 15;
	}

	@Override
	public float calculateMinimumWidth2() {
		
		// Runs the base minimum-width pass first, then returns the minimum width that pass left on
		// the element.
		calculateMinimumWidth();
		return getMinimumWidth();
	}

	@Override
	public void calculateMaximumWidth2() {
		
		calculateMaximumWidth();
	}

	@Override
	public HtmlElement layoutElement(float width, float height) {
		
		return inlineElementCalculation(width, height);
	}
	
	@Override
	HtmlLayoutElement getGetSplittedElement()
	{
		return new HtmlBreakElement2();
	}

	@Override
	public void drawElement(PageWriter pageWriter, float x, float y) 
	{
		// Unlike the image, inline and span elements, drawing here is guarded, so an element with
		// null lines draws nothing.
		if (getLines() != null)
			drawInlineElements(pageWriter, x, y);
	}
	
	@Override
	protected HtmlElement clone()
	{
	    HtmlBreakElement2 cln = new HtmlBreakElement2();
		cln.setParentElement(getParentElement());
		cln.setLayout(getStyleData().copy());
		cln.setBorders((LayoutElement) getBorders().copy());
		cln.setWrapped(wrapped);
					
		if (getLines() != null)
			cln.setLines(getLines().copy());
		
		return cln;
	}

}
