package com.dravomex.dynamicpdf.pageelements.html;

abstract class ListElementBase extends BaseHtmlElement
{
	private MarkerType listStyle = MarkerType.Default;

	MarkerType getListStyle()
	{
		return listStyle;
	}

	void setListStyle(MarkerType newListStyle)
	{
		listStyle = newListStyle;
	}
}
