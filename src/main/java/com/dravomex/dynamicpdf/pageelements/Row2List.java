/*
 * Holds a Table3 grid's Row2 entries in an untyped list, cast back to Row2 on read, together with
 * the owning table.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The rows of a Table3 grid.
 */
public class Row2List
{
	private ArrayList rows = new ArrayList();
	private Table3 table;

	public Row2 getRow2(int index)
	{
		return (Row2) rows.get(index);
	}

	public int size()
	{
		return rows.size();
	}

	void setTable(Table3 value)
	{
		table = value;
	}
}
