/*
 * Keeps a table's columns in the order they are added. Once setTable has attached a TableMeasure,
 * each add marks that table's grid, column spans and column widths for recomputation.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a Table.
 */
public class ColumnList
{
	private ArrayList columns = new ArrayList();
	private TableMeasure table;

	ColumnList()
	{
	}

	/**
	 * Adds a column of the given width.
	 */
	public Column add(float width)
	{
		Column column = new Column(width);
		columns.add(column);
		// Before setTable is called there is no table to notify, so the column is only stored.
		if (table != null)
		{
			table.gridDirty = true;
			table.columnSpansDirty = true;
			table.columnWidthsDirty = true;
		}
		return column;
	}

	public Column getColumn(int index)
	{
		return (Column) columns.get(index);
	}

	public int size()
	{
		return columns.size();
	}

	void setTable(TableMeasure value)
	{
		table = value;
	}
}
