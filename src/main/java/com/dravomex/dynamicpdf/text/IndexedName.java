/*
 * Holds a name paired with an index, which start as null and -1 until they are set.
 */
package com.dravomex.dynamicpdf.text;

class IndexedName
{
	private int index = -1;
	private String name = null;
	
	int getIndex()
	{
		return this.index;
	}
	
	void setIndex(int index)
	{
		this.index = index;
	}
	
	String getName()
	{
		return this.name;
	}
	
	void setName(String name)
	{
		this.name = name;
	}
}
