/*
 * Wraps one Visibility passed to the constructor and returns it from getItem.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class ItemHolder extends StyleBase 
{
	private Visibility item;

	public ItemHolder(Visibility item)
	{
		this.item = item;
	}

	public Visibility getItem()
	{
		return this.item;
	}
}
