/*
 * Pairs an integer value, changeable at any time, with a fixed owner tree, an enabled flag set
 * only by the three-argument constructor (false otherwise), and a structure element list created
 * on first request.
 */
package com.dravomex.dynamicpdf;

public class ObjectSlot
{
		
	private int value;
	private StructureElementList cache;

	private boolean enabled = false;

	final StructureTree owner;

	public ObjectSlot(StructureTree owner, int value)
	{
			

		this.owner = owner;
			
		this.value = value;
	}

	public ObjectSlot(StructureTree owner, int value, boolean enabled)
	{


		this.owner = owner;

		this.value = value;

		this.enabled = enabled;
	}

	public int getValue()
	{
			

		return value;
	}
	public void setValue(int value)
	{
			

		this.value = value;
	}

	public boolean isEnabled()
	{
			
		return enabled;
	}

	public StructureElementList getCache()
	{
			


		// Lazy creation means getCache returns null only if setCache stored null, and even then
		// the next call replaces it with a new list.
		if (this.cache == null)
		{
				
			this.cache = new StructureElementList(5);
		}

		return this.cache;
	}
		
	public void setCache(StructureElementList value)
	{
			
		this.cache = value;
	}
}
