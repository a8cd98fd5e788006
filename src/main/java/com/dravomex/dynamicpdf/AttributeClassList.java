/*
 * A growable list of AttributeClass items backed by an array that doubles when full, with indexed
 * get and set, a copy method, and a pass that asks each item's attribute objects to resolve.
 */
package com.dravomex.dynamicpdf;

public class AttributeClassList {
	private AttributeClass[] items;
	private int count;

	public AttributeClassList()
	{
        items = null;
        count = 0;
		items = new AttributeClass[1];
	}
	public AttributeClassList(int capacity)
	{
        items = null;
        count = 0;
		items = new AttributeClass[capacity];
	}

	public void add(AttributeClass item)
	{
		if(count==items.length)
		{
			// From the default capacity of 1, the array grows to 2, then 4, then 8 as items are
			// appended.
			AttributeClass tmp[] = new AttributeClass[items.length * 2];
			System.arraycopy(items, 0, tmp, 0, items.length);
			items = tmp;
		}
		items[count++] = item;
	}

	public AttributeClass getAttributeClass(int index)
	{
		return items[index];
	}

	public void setAttributeClass(int index, AttributeClass item)
	{
		items[index] = item;
	}

	public int size()
	{
		return count;
	}

	public AttributeClassList copy()
	{
		AttributeClassList retval = new AttributeClassList(items.length);
		// Only references are copied, so the copy shares its AttributeClass objects with this list
		// but has its own array.
		System.arraycopy(items, 0, retval.items, 0, items.length);
		retval.count = count;

		return retval;
	}

	public void resetAttributeObjects()
	{
		String[] resNames = Resource.getNames();
		int i = 0;
		while(i<count)
		{
			items[i].getAttributeObjects().resolveAttributeObjects();
			i++;
			if(resNames == null)
				break;
		}
	}
}
