/*
 * Wraps a TextTransform; the constructor is package-private, so only this package creates
 * instances.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class NodeHolder extends StyleBase 
{
	private TextTransform node;

	NodeHolder(TextTransform element)
	{
		this.node = element;
	}

	public TextTransform getNode()
	{
		return this.node;
	}
}
