package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * The items of a sub-list: it measures them, draws them one below the other with their bullets,
 * and finds the item where an overflowing list breaks.
 */
public class ListItemList
{
	private ArrayList items = new ArrayList();
	private final SubList subList;
	private float itemOffset;
	private int itemCount;
	private ObjectStack cursor;
	private ObjectStack layout;

	ListItemList(SubList subList)
	{
		this.subList = subList;
	}

	/**
	 * Adds an item with the given text; it takes the sub-list's text and bullet settings.
	 */
	public ListItem add(String text)
	{
		ListItem item = new ListItem(subList.getOriginX(), subList.getOriginY(), subList, text);
		items.add(item);
		return item;
	}

	public ListItem getItem(int index)
	{
		return (ListItem) items.get(index);
	}

	public int size()
	{
		return items.size();
	}

	int getItemCount()
	{
		return itemCount;
	}

	ObjectStack getCursor()
	{
		return cursor;
	}

	ObjectStack getLayout()
	{
		return layout;
	}

	void setItemOffset(float value)
	{
		itemOffset = value;
	}

	float measure(ObjectStack state)
	{
		float height = 0;
		itemCount = 0;
		for (int i = 0; i < items.size(); i++)
		{
			height += getItem(i).getRequiredHeight(state);
			itemCount++;
		}
		return height;
	}

	/**
	 * Draws the items from y down and returns the y below the last one. Each bullet stands in the
	 * bullet area left of the item's text.
	 */
	float draw(PageWriter writer, float x, float y, ObjectStack state, float height)
	{
		float top = y;
		for (int i = 0; i < items.size(); i++)
		{
			ListItem item = getItem(i);
			drawBullet(writer, x + item.getLeftIndent() - item.getBulletAreaWidth(), y + item.getListItemTopMargine(), item, i);
			y = item.render(writer, x, y, height - (y - top), state);
		}
		return y;
	}

	/**
	 * Records in parent where the items break within height: the index of the first item that does
	 * not fit, then that item's own break.
	 */
	void updateLayout(ObjectStack source, ObjectStack parent, float height)
	{
		cursor = parent;
		layout = parent;
		for (int i = 0; i < items.size(); i++)
		{
			ListItem item = getItem(i);
			float itemHeight = item.getRequiredHeight(null);
			if (itemHeight > height)
			{
				parent.push(new Integer(i));
				item.split(source, parent, height);
				cursor = item.getSavedState();
				break;
			}
			height -= itemHeight;
		}
	}

	void drawBullet(PageWriter writer, float x, float y, ListItem item, int index)
	{
	}
}
