/*
 * A growable array-backed list of AttributeType items that doubles its array when full. Besides
 * indexed access and copying, it can replace items in place with their resolved forms.
 */
package com.dravomex.dynamicpdf;

public class AttributeTypeList {
	private AttributeType[] items;
	private int count;

	public AttributeTypeList()
	{
        items = null;
        count = 0;
		// The default capacity is 3, so the array grows 3, 6, 12.
		items = new AttributeType[3];
	}

	public AttributeTypeList(int capacity)
	{
        items = null;
        count = 0;
		items = new AttributeType[capacity];
	}

    public void add(AttributeType item)
	{
		if(count==items.length)
		{
			AttributeType tmp[] = new AttributeType[items.length * 2];
			System.arraycopy(items, 0, tmp, 0, items.length);
			items = tmp;
		}
		items[count++] = item;
	}

	public AttributeType getAttributeType(int index)
	{
		return items[index];
	}

	public void setAttributeType(int index, AttributeType item)
	{
		items[index] = item;
	}

	public int size()
	{
		return count;
	}

	public AttributeTypeList copy()
	{
		AttributeTypeList retval = new AttributeTypeList(items.length);
		// Copies references only, so both lists share the same AttributeType objects.
		System.arraycopy(items, 0, retval.items, 0, items.length);
		retval.count = count;

		return retval;
	}

	public void resolveAttributeObjects()
	{
		String[] resNames = Resource.getNames();
		int i = 0;
		while(i<count)
		{
			// User-properties entries stay as they are, while every other entry must be an
			// AttributeObject, or the cast throws ClassCastException.
			if(items[i].getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES)
			{
				items[i] = items[i];
				if(resNames == null)
					items[i] = ((AttributeObject)items[i]).resolve();
			} else
			{
				// The slot is overwritten with the result of resolve(), so the list then holds the
				// resolved object instead of the original.
				items[i] = ((AttributeObject)items[i]).resolve();
			}
			i++;
			if(resNames == null)
				break;
		}
	}

}
