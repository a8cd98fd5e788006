/*
 * Wraps a single FontStretch, fixed at construction and returned unchanged by getStretch.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/*
 * The parsed value of font-stretch.
 */
public class Node extends StyleBase
{
	private FontStretch stretch;

	public Node(FontStretch stretch)
	{
		this.stretch = stretch;
	}

	public FontStretch getStretch()
	{
		return this.stretch;
	}
}
