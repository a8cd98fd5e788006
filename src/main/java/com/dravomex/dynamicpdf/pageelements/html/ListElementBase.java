/*
 * Holds a list style for list-like elements, starting at Default until a subclass calls
 * setListStyle.
 */
package com.dravomex.dynamicpdf.pageelements.html;

abstract class ListElementBase extends BaseHtmlElement
{
	private ListStyleType2 listStyle = ListStyleType2.Default;

	ListStyleType2 getListStyle()
	{
		return listStyle;
	}

	void setListStyle(ListStyleType2 newListStyle)
	{
		listStyle = newListStyle;
	}
}
