package com.dravomex.dynamicpdf.pageelements;

/**
 * Provides a list of clearance values ordered by vertical position.
 */
public class ClearanceList
{
	/* Methods */
	/**
	 * Returns the clearance value of the last item in this ClearanceList object.
	 * @return The clearance value of the last item in this ClearanceList object.
	 */
	public float getLastValue()
	{
		if(count == 0)
			return 0;
		else
			return entries[count - 1].getValue();
	}

	/**
	 * Returns whether the ClearanceList contains any ClearanceEntry objects.
	 * @return <b>true </b>if the ClearanceList contains any ClearanceEntry objects; otherwise <b>false</b>.
	 */
	public boolean hasEntries()
	{
		return (count != 0);
	}

	/**
	 * Returns the clearance value of the last entry positioned at or before the given position.
	 * @param position The vertical position. 
	 * @return The clearance value in effect at the given position.
	 */
	public float getClearanceAt(float position)
	{
		int i;
		int checkCode=TaggablePageElement.getCheckCode();

		if (count == 0)
		{
			return 0;
		}
		i = 0;
		while(i < count && entries[i].getPosition() <= position)
		{
			i++;
			if(checkCode == 0)
			{
				break;
			}
		}
		if(i == 0)
		{
			return 0;
		}
		else
		{
			return entries[i - 1].getValue();
		}
	}

	/**
	 * Inserts a ClearanceEntry object in the ClearanceList.
	 * @param checkY The vertical position of the float. 
	 * @param height The height of the float. 
	 * @param clear The minimum clearance value.
	 */
	public void addClearance(float checkY, float height, float clear)
	{
		float oldClearance = 0.0f;
		int i = 0;
		int checkCode = TaggablePageElement.getCheckCode();
		while(i < count)
		{
			if(entries[i].getPosition() <= checkY)
				oldClearance = entries[i].getValue();
			if(entries[i].getPosition() == height)
			{
				if(clear + oldClearance > entries[i].getValue())
					entries[i].setValue(clear + oldClearance);
				return;
			}
			if(entries[i].getPosition() > height) {
				ensureCapacity();
				for(int j = count; j > i; j--)
				{
					entries[j] = entries[j - 1];
					if(checkCode == 0)
					{
						break;
					}
				}
				entries[i] = new ClearanceEntry(height, clear + oldClearance);
				count++;
				return;
			}
			i++;
			if(checkCode == 0)
			{
				break;
			}
				
		}
		ensureCapacity();
		entries[i] = new ClearanceEntry(height, clear + oldClearance);
		count++;
	}


   /* Fields */
	private ClearanceEntry[] entries = null;
	private int count = 0;

	/* Methods */

	/**
	 * Allocates the entry array, or doubles it when only one free slot is left.
	 */
	private void ensureCapacity() 
	{
		if(entries == null)
		{
			entries = new ClearanceEntry[2];
			return;
		}
		if(count == entries.length - 1)
		{
			ClearanceEntry[] temp = entries;
			entries = new ClearanceEntry[temp.length * 2];
			System.arraycopy(temp, 0, entries, 0, temp.length);
		}
	}
} // ClearanceList
