package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;
import java.util.Iterator;

public class CellList {

	/**
	 * cells is an array of cells contained in this collection.
	 */
	private Cell[] cells;

	/**
	 * count is an int used to hold the number of list items.
	 */
	private int count = 0;

	/**
	 * Number of columns.
	 */
	private int columnCount;

	/**
	 * Default column span.
	 */
	private final int defaultColumnSpan = 1;

	/**
	 * Default row span.
	 */
	private final int defaultRowSpan = 1;

	private Row row;

	CellList(Row ro, int columnCount, int capacity) {
		this.row = ro;
		this.columnCount = capacity;
		cells = new Cell[columnCount];
	}

	/**
	 * Add a new Cell to the list.
	 * 
	 * @param text
	 *            Text
	 * @return Reference to the added Cell object
	 */
	public Cell add(String text) {
		return add(text, null, Float.NaN, null, null, this.defaultColumnSpan,
				this.defaultRowSpan);
	}

	/**
	 * Add a new Cell to the list.
	 * 
	 * @param text
	 *            Text
	 * @param colSpan
	 *            Number of columns to span
	 * 
	 * @return Reference to the added Cell object
	 */
	public Cell add(String text, int colSpan) {
		return add(text, null, Float.NaN, null, null, colSpan,
				this.defaultRowSpan);
	}

	/**
	 * Add a new Cell to the list.
	 * 
	 * @param text
	 *            Text
	 * @param font
	 *            Font
	 * @param fontSize
	 *            Font size
	 * 
	 * @return Reference to the added Cell object
	 */
	public Cell add(String text, Font font, float fontSize) {
		return add(text, font, fontSize, null, null, this.defaultColumnSpan,
				this.defaultRowSpan);
	}

	/**
	 * Add a new Cell to the list
	 * 
	 * @param text
	 *            Text
	 * @param font
	 *            Font
	 * @param fontSize
	 *            Font size
	 * @param colSpan
	 *            Number of columns to span
	 * 
	 * @return Reference to the added Cell object
	 */
	public Cell add(String text, Font font, float fontSize, int colSpan) {
		return add(text, font, fontSize, null, null, colSpan,
				this.defaultRowSpan);
	}

	/**
	 * Add a new Cell to the list.
	 * 
	 * @param text
	 *            Text
	 * @param font
	 *            Font
	 * @param fontSize
	 *            Font size
	 * @param colSpan
	 *            Number of columns to span
	 * @param rowSpan
	 *            Number of rows to span
	 * 
	 * @return Reference to the added Cell object
	 */
	public Cell add(String text, Font font, float fontSize, int colSpan,
			int rowSpan) {
		return add(text, font, fontSize, null, null, colSpan, rowSpan);
	}

	/**
	 * Add a new Cell to the list.
	 * 
	 * @param text
	 *            Text
	 * @param colSpan
	 *            Number of columns to span
	 * @param rowSpan
	 *            Number of rows to span
	 * 
	 * @return Reference to the added Cell object
	 */
	public Cell add(String text, int colSpan, int rowSpan) {
		return add(text, null, Float.NaN, null, null, colSpan, rowSpan);
	}

	/**
	 * Add a new Cell to the list.
	 * 
	 * @param text
	 *            Text
	 * @param font
	 *            Font
	 * @param fontSize
	 *            Font size
	 * @param fillColor
	 *            Fill color
	 * @param strokeColor
	 *            Stroke color
	 * @param colSpan
	 *            Number of columns to span
	 * 
	 * @return Reference to the added Cell object
	 */
	public Cell add(String text, Font font, float fontSize, Color fillColor,
			Color strokeColor, int colSpan) {
		return add(text, font, fontSize, fillColor, strokeColor, colSpan,
				this.defaultRowSpan);
	}

	/**
	 * Add a new Cell to the list.
	 * 
	 * @param text
	 *            Text
	 * @param font
	 *            Font
	 * @param fontSize
	 *            Font size
	 * @param fillColor
	 *            Fill color
	 * @param strokeColor
	 *            Stroke color
	 * @param colSpan
	 *            Number of columns to span
	 * @param rowSpan
	 *            Number of rows to span
	 * 
	 * @return Reference to the added Cell object
	 */
	public Cell add(String text, Font font, float fontSize, Color fillColor,
			Color strokeColor, int colSpan, int rowSpan) {

		int checkState = TaggablePageElement.getCheckState();
		// set col span value
		if (colSpan <= 0) {
			colSpan = this.defaultColumnSpan;
		}

		if (count == cells.length) { // array full?
			// Grow to the table's column count if that is larger.
			if (row.getTable().columns.size() > cells.length) {
				Cell[] newArr = new Cell[row.getTable().columns.size()];
				System.arraycopy(cells, 0, newArr, 0, cells.length);
				cells = newArr;

				if (checkState != 0) {

					newArr = new Cell[cells.length * 2];
					System.arraycopy(cells, 0, newArr, 0, cells.length);
					cells = newArr;
				}
			} else {
				Cell[] newArr = new Cell[cells.length * 2]; // resize it
				System.arraycopy(cells, 0, newArr, 0, cells.length); // copy the
																		// data
				cells = newArr; // arrange pointer
			}

		}
		Cell cell = new Cell(this.row, text, font, fontSize, fillColor,
				strokeColor, colSpan, rowSpan);
		cells[count] = cell;
		count++;// increase the count by 1
		this.row.getTable().columnSpansDirty = true;
		this.row.getTable().rowSpansDirty = true;
		this.row.getTable().rowHeightsDirty = true;
		this.row.getTable().gridDirty = true;
		return cell;

	}

	/**
	 * Add a new Cell to the list.
	 * 
	 * @param pageElement
	 *            PageElement
	 * 
	 * @return Reference to the added Cell object
	 */
	public Cell add(PageElement pageElement) {
		return add(pageElement, this.defaultColumnSpan, this.defaultRowSpan);
	}

	/**
	 * Add a new Cell to the list.
	 * 
	 * @param pageElement
	 *            PageElement
	 * @param colSpan
	 *            Number of columns to span
	 * 
	 * @return Reference to the added Cell object
	 */
	public Cell add(PageElement pageElement, int colSpan) {
		return add(pageElement, colSpan, this.defaultRowSpan);
	}

	/**
	 * Add a new Cell to the list.
	 * 
	 * @param pageElement
	 *            Element
	 * @param colSpan
	 *            Number of columns to span
	 * @param rowSpan
	 *            Number of rows to span
	 * 
	 * @return Reference to the added Cell object
	 */
	
	public Cell add(PageElement pageElement, int colSpan, int rowSpan) {

		int checkState = TaggablePageElement.getCheckState();
		// set col span value
		if (colSpan <= 0) {
			colSpan = this.defaultColumnSpan;
		}

		// Check array max size.
		if (count == cells.length) {
			// Grow to the table's column count if that is larger.
			if (row.getTable().columns.size() > cells.length) {
				// create a new Cell array
				Cell[] newArr = new Cell[row.getTable().columns.size()];
				// copy the existing array
				System.arraycopy(cells, 0, newArr, 0, cells.length);
				cells = newArr;

				if (checkState != 0) {

					newArr = new Cell[cells.length * 2];
					System.arraycopy(cells, 0, newArr, 0, cells.length);
					cells = newArr;
				}
			} else {
				Cell[] newArr = new Cell[cells.length * 2];
				System.arraycopy(cells, 0, newArr, 0, cells.length);
				cells = newArr;
			}
		}
		Cell cell = new Cell(this.row, pageElement, colSpan, rowSpan);
		cells[count] = cell;
		count++;
		row.getTable().columnSpansDirty = true;
		row.getTable().rowSpansDirty = true;
		row.getTable().rowHeightsDirty = true;
		row.getTable().gridDirty = true;
		return cell;
	}

	/**
	 * Obtain the object by index
	 * 
	 * @param index
	 *            Index value
	 * 
	 * @return Cell object by index
	 * 
	 */
	public Cell getCell(int index) {
		return cells[index];
	}

	public int getCount() {
		return count;
	}

	public int size() {
		return count;
	}

	public Iterator getIterator() {

		ArrayList cellList = new ArrayList();

		boolean b = TaggablePageElement.getCheckCode() == 0;

		for (int i = 0; i <= count - 1; i++) {
			cellList.add(cells[i]);
			if (b)
				break;
		}

		return cellList.iterator();
	}

	protected void notifyChanged(long value) {
	}
}
