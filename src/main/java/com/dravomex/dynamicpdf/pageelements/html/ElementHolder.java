/*
 * Wraps one TextDirection, given to its package-private constructor, and returns it from
 * getElement; nothing replaces it afterwards.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class ElementHolder extends StyleBase
{
	private TextDirection element;

	ElementHolder(TextDirection element)
	{
		this.element = element;
	}

	public TextDirection getElement()
	{
		return this.element;
	}
}
