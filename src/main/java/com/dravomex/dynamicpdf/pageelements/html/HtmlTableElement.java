package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlTableElement extends HtmlLayoutElement {

	private HtmlBlockStyle layout = new HtmlBlockStyle();
	private HtmlListMarker table = null;
	/**
	 * Integer.MIN_VALUE means no span has been set; setSpan overwrites it and both split and clone
	 * carry it over.
	 */
	private int span = Integer.MIN_VALUE;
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
		
		return 1000;
	}
	
	public HtmlListMarker getTable() {
		return table;
	}

	public void setTable(HtmlListMarker table) {
		this.table = table;
	}

	public int getSpan() 
	{
		return span;
	}
	
	public void setSpan(int value) 
	{
		span = value;
	}
	
	@Override
	HtmlLayoutElement getGetSplittedElement()
	{
		// The split piece shares the table object by reference and takes over the percent and
		// fixed width flags, unlike the bare instances other elements return.
		HtmlTableElement el3 = new HtmlTableElement();
		el3.setSpan(span);
		el3.setTable(table);
		el3.setPercentWidth(hasPercentWidth());
		el3.setFixedWidth(hasFixedWidth());
		return el3;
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
	public HtmlElement layoutElement(float width, float height) 
	{
			if (isWrapped())
					return blockElementCalculation(width, height);
			else
					if (!isWrapped())
						return inlineElementCalculation(width, height);
					else
						return null;
	}
	
	/**
	 * Drawing ignores the wrapped flag, so an unwrapped table lays out inline yet still draws as a
	 * block.
	 */
	@Override
	public void drawElement(PageWriter pageWriter, float x, float y) 
	{
		drawBlockElements(pageWriter, x, y);
	}
	
	@Override
	protected HtmlElement clone()
	{
	    HtmlTableElement cln = new HtmlTableElement();
		cln.setParentElement(getParentElement());
		cln.setLayout(getStyleData().copy());
		cln.setBorders((LayoutElement) getBorders().copy());
		cln.setWrapped(blockLevel);
		cln.setSpan(span);
		
		// A null table stays null in the clone; otherwise the clone gets its own table copy.
		if(table != null)
			cln.setTable((HtmlListMarker)table.clone());
		
		cln.setLines(getLines().copy());
		return cln;
	}

}
