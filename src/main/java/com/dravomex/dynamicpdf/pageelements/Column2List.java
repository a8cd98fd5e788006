/*
 * Holds a grid's Column2 objects in an ArrayList that is read by index, and keeps a reference to
 * its Table3.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a Table3 grid.
 */
public class Column2List
{
	private ArrayList columns = new ArrayList();
	private Table3 table;

	public Column2 getColumn2(int index)
	{
		return (Column2) columns.get(index);
	}

	public int size()
	{
		return columns.size();
	}

	void setTable(Table3 value)
	{
		table = value;
	}
}
