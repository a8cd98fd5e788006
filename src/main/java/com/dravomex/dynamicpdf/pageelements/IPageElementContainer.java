package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;

/**
 * A page element that holds other page elements, searched by id.
 */
public interface IPageElementContainer
{
	PageElement getPageElementByID(String id);
}
