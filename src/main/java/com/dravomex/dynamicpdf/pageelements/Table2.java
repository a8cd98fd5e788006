package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The page element of a Table3 grid (Row2, Cell2 and Column2 entries), as PageElementLayout,
 * Row2 and Cell2 read it. Nothing in the library creates one.
 */
public class Table2 extends RotatingPageElement implements IArea
{
	private Table3 grid = new Table3();
	private float width;
	private int startColumn = 0;
	private int endColumn = 0;
	// Last row index drawn; Integer.MIN_VALUE while the rows are not limited.
	private int rowLimit = Integer.MIN_VALUE;
	private boolean splitRows = false;
	private int lastRow = Integer.MAX_VALUE;

	Table2(float x, float y, float width, float height)
	{
		super(x, y, height);
		this.width = width;
	}

	Table3 getRowsSplitting()
	{
		return grid;
	}

	int getStartColumn()
	{
		return startColumn;
	}

	/** The last column drawn. */
	int getDefaultCell()
	{
		return endColumn;
	}

	float getCellSpacing()
	{
		return grid.getCellSpacing();
	}

	Border getBorder()
	{
		return grid.getBorder2();
	}

	int getRowHeightsDirty()
	{
		return rowLimit;
	}

	boolean getRowLayoutDirty()
	{
		return splitRows;
	}

	int getBorder2()
	{
		return lastRow;
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float value)
	{
		width = value;
	}

	protected void drawRotated(PageWriter writer)
	{
		endColumn = grid.getColumns().size() - 1;
		PageElementLayout layout = new PageElementLayout(this, writer);
		for (int j = 0; j < grid.getRows().size(); j++)
		{
			Row2 row = grid.getRows().getRow2(j);
			row.renderCells(layout, false, j);
			layout.setX(getX());
			layout.setY(layout.getY() + row.getActualRowHeight());
		}
	}
}
