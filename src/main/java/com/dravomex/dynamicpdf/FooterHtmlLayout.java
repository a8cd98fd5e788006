/*
 * Holds a footer's three HTML layout slots and its spacing. The slots are created on first access.
 * Package code records an extra height, which getTotalHeight adds to the top padding and the
 * bottom margin.
 */
package com.dravomex.dynamicpdf;

public class FooterHtmlLayout 
{
	private HeaderFooterHtmlLayoutElement left;
	private HeaderFooterHtmlLayoutElement right;
	private HeaderFooterHtmlLayoutElement center;
	private float topPadding = 18;
	/**
	 * Float.MIN_VALUE is the smallest positive float, not a negative one, so an unset margin
	 * counts as almost zero.
	 */
	private float rightMargin = Float.MIN_VALUE;
	private float bottomMargin = Float.MIN_VALUE;
	private float leftMargin = Float.MIN_VALUE;
	private float height = 0;
	FooterHtmlLayout(){}
	
	public HeaderFooterHtmlLayoutElement getLeft()
	{
		if(this.left == null)
		{
			this.left = new HeaderFooterHtmlLayoutElement();
		}
		return this.left;
	}
	
	public HeaderFooterHtmlLayoutElement getRight()
	{
		if(this.right == null)
		{
			this.right = new HeaderFooterHtmlLayoutElement();
		}
		return this.right;
	}
	
	public HeaderFooterHtmlLayoutElement getCenter()
	{
		if(this.center == null)
		{
			this.center = new HeaderFooterHtmlLayoutElement();
		}
		return this.center;
	}
	
	public float getTopPadding() 
	{
		return topPadding;
	}

	public void setTopPadding(float topPadding) 
	{
		this.topPadding = topPadding;
	}

	public float getRightMargin() 
	{
		return rightMargin;
	}

	public void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}
	
	public float getLeftMargin() 
	{
		return leftMargin;
	}

	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}
	
	public float getBottomMargin() 
	{
		return bottomMargin;
	}

	public void setBottomMargin(float bottomMargin) 
	{
		this.bottomMargin = bottomMargin;
	}
	
	float getExtraHeight() {
		return height;
	}

	void setExtraHeight(float height) {
		this.height = height;
	}
	
	/**
	 * Adds the extra height, the padding and the bottom margin, e.g. 0 + 18 + an unset margin
	 * gives about 18.
	 */
	float getTotalHeight()
	{
		return height+topPadding+bottomMargin;
	}
}
