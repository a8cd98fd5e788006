package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The items of an unordered sub-list, each drawn with the sub-list's bullet style.
 */
class UnorderedListItemList extends ListItemList
{
	private final UnorderedSubList subList;

	UnorderedListItemList(UnorderedSubList subList)
	{
		super(subList);
		this.subList = subList;
	}

	@Override
	void drawBullet(PageWriter writer, float x, float y, ListItem item, int index)
	{
		UnorderedListStyle style = subList.getBulletStyle();
		style.drawBullet(writer, x, y, item, style);
	}
}
