/*
 * Holds an int index, set at construction and replaceable through setIndex, together with a
 * boolean flag that stays false until setFlag changes it.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class IndexedFlagHolder extends StyleBase 
{
	private boolean flag;
	private int index;

	public IndexedFlagHolder(int index)
	{
		this.index = index;
	}

	public boolean getFlag()
	{
		return this.flag;
	}
	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	public int getIndex()
	{
		return this.index;
	}
	public void setIndex(int index)
	{
		this.index = index;
	}
}
