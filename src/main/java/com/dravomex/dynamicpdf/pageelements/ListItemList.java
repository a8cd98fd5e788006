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
		for (int i = firstItem(state); i < items.size(); i++)
		{
			height += getItem(i).getRequiredHeight(state);
			itemCount++;
		}
		return height;
	}

	/**
	 * Draws the items from y down, from the item where state goes on up to the item that does not
	 * fit, and returns the y below the last one. Each bullet stands in the bullet area left of the
	 * item's text, on the area where the item's first line is drawn.
	 */
	float draw(PageWriter writer, float x, float y, ObjectStack state, float height)
	{
		float top = y;
		for (int i = firstItem(state); i < items.size(); i++)
		{
			ListItem item = getItem(i);
			float left = height - (y - top);
			// the line the item goes on from: 0 where it starts, -1 where it goes on in its sub lists
			int line = state == null || state.getFront() >= state.length() - 1 ? 0
				: state.getFront() == state.length() - 2 ? ((Integer) state.getNext()).intValue() : -1;
			boolean fits = item.getRequiredHeight(state == null ? null : state.cloneMe()) <= left;
			if (!fits)
			{
				// split records that line again when not even it is drawn here, as updateLayout does
				ObjectStack next = new ObjectStack();
				next.push(new Integer(i));
				item.split(state == null ? null : state.cloneMe(), next, left);
				next.pop();
				if (next.length() == 2 && Integer.valueOf(line).equals(next.pop()))
					break;
			}
			if (line == 0)
				drawBullet(writer, x + item.getLeftIndent() - item.getBulletAreaWidth(), y + item.getListItemTopMargine(), item, i);
			y = item.render(writer, x, y, left, state);
			if (!fits)
				break;
		}
		return y;
	}

	/**
	 * Records in parent where the items break within height, from the item where source goes on:
	 * the index of the first item that does not fit, then that item's own break.
	 */
	void updateLayout(ObjectStack source, ObjectStack parent, float height)
	{
		cursor = parent;
		layout = parent;
		for (int i = firstItem(source); i < items.size(); i++)
		{
			ListItem item = getItem(i);
			// measured on a copy, so that split still reads the item's own break
			ObjectStack measured = source == null ? null : source.cloneMe();
			float itemHeight = item.getRequiredHeight(measured);
			if (itemHeight > height)
			{
				parent.push(new Integer(i));
				item.split(source, parent, height);
				cursor = item.getSavedState();
				break;
			}
			height -= itemHeight;
			source = measured;
		}
	}

	/** Takes from state the index of the item to go on with; 0 when it holds none. */
	private static int firstItem(ObjectStack state)
	{
		Object index = state == null ? null : state.pop();
		return index == null ? 0 : ((Integer) index).intValue();
	}

	void drawBullet(PageWriter writer, float x, float y, ListItem item, int index)
	{
	}
}
