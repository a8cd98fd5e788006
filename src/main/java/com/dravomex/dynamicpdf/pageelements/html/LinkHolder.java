/*
 * Wraps one BorderCollapse passed to the constructor; there is no setter to replace it.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class LinkHolder extends StyleBase
{
	private BorderCollapse link;

	public LinkHolder(BorderCollapse link)
	{
		this.link = link;
	}

	public BorderCollapse getLink()
	{
		return this.link;
	}
}
