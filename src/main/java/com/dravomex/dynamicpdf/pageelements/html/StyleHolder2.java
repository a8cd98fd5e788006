/*
 * Wraps a WhiteSpace passed to the constructor and returns it from getStyle.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class StyleHolder2 extends StyleBase 
{
	private WhiteSpace style;

	public StyleHolder2(WhiteSpace style)
	{
		this.style = style;
	}

	public WhiteSpace getStyle()
	{
		return this.style;
	}
}
