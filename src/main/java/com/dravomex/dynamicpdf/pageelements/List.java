package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A list page element: the items of its sub-list drawn with their bullets within the list's
 * area, from where an overflowing list left off.
 */
public abstract class List extends RotatingPageElement implements IArea
{
	private float width;
	private SubList subList;
	private ObjectStack contentBuffer;
	private boolean overflowState;

	protected List(float x, float y, float width, float height)
	{
		super(x, y, height);
		this.width = width;
	}

	/**
	 * The list's items; add text items to it.
	 */
	public ListItemList getItems()
	{
		return subList.getListItems();
	}

	void setSubList(SubList value)
	{
		subList = value;
	}

	void setContentBuffer(ObjectStack value)
	{
		contentBuffer = value;
	}

	boolean getOverflowState()
	{
		return overflowState;
	}

	void setOverflowState(boolean value)
	{
		overflowState = value;
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float value)
	{
		width = value;
	}

	@Override
	protected void drawRotated(PageWriter writer)
	{
		if (contentBuffer != null)
			contentBuffer.reset();
		subList.drawItems(writer, getX(), getY(), contentBuffer, getHeight());
	}
}
