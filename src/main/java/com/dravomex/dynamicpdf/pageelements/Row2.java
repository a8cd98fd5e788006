/*
 * Lays out and draws one table row. The row keeps a requested height, a laid-out height
 * (rowHeight) and a companion ownHeight, along with its cell list and a lazily built default cell
 * style. placeCells puts the row's cells into a caller-supplied grid indexed [column][row],
 * recording each cell's start column and start row. The height methods raise rowHeight to fit cell
 * content and spread any excess from a multi-row cell over the rows it covers. The render methods
 * then walk the table's grid for row j: they draw frozen columns first, draw each cell only at its
 * start slot, step x past slots filled by cells from earlier rows, and finally move y down by the
 * row's height plus cell spacing and reset x.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Row2 {
	/**
	 * Requested height. Any value of 0 or less is stored as 0 and marks the row as not visible.
	 */
	private float height;
	/**
	 * Laid-out height. It starts at height, is raised by cell content and by spanning cells, and
	 * is what the render methods add to y to reach the next row.
	 */
	private float rowHeight;
	private Table3 table;
	private Cell2List cells;
	/**
	 * False only when the row was built with a height of 0 or less, until setHeight is called.
	 * When some but not all rows under a spanning cell have this false, the height expansion gives
	 * the extra height only to those rows.
	 */
	private boolean visible;
	/**
	 * Starts at 1. It is changed only through setIndex.
	 */
	private int index;
	/**
	 * Null until getCellDefault creates it, or until the package constructor is given one.
	 */
	private CellDefault cellDefault;
	private Tag tag;
	/**
	 * Used as the order of the TableRow structure element that beginTagRow creates when the row
	 * has no tag.
	 */
	private int tagOrder;
	/**
	 * Filled by the render methods during a border pass with one entry per drawn cell, holding
	 * that cell's left, right, top and bottom lines. Each render starts it again from an empty
	 * array.
	 */
	private CellBounds[] cellBounds;
	private boolean split;
	/**
	 * Updated together with rowHeight by the height methods. renderWithSpan and renderTagged add
	 * it to y instead of rowHeight when they are given a spanning row. The public constructor does
	 * not set it, so it stays 0 until a height method runs.
	 */
	private float ownHeight;

	/**
	 * Public constructor. A null font or color, or a fontSize of Float.MIN_VALUE, leaves that
	 * property of the default cell style unset.
	 */
	public Row2(Table3 table, float height, Font font, float fontSize,
			Color textColor, Color backgroundColor, int spareCells) {
		this.visible = true;
		this.index = 1;
		this.tagOrder = 0;
		this.cellBounds = null;
		this.split = false;
		// For example, a height of -5 becomes 0 and the row starts hidden. Its real height then
		// comes only from content measured by the height methods.
		if (height <= 0.0F) {
			height = 0.0F;
			this.visible = false;
		}

		this.height = height;
		this.rowHeight = height;
		this.table = table;
		// table is assigned before this point because getCellDefault builds the style from
		// this.table. Calling it any earlier would pass null.
		if (font != null) {
			this.getCellDefault().setFont(font);
		}

		// Float.MIN_VALUE is the smallest positive float, and here it stands for "no size given".
		if (fontSize != Float.MIN_VALUE) {
			this.getCellDefault().setFontSize(fontSize);
		}

		if (textColor != null) {
			this.getCellDefault().setTextColor(textColor);
		}

		if (backgroundColor != null) {
			this.getCellDefault().setBackgroundColor(backgroundColor);
		}

		// The cell list is sized from the table's column count plus spareCells, so the table's
		// columns must already exist when a row is built.
		this.cells = new Cell2List(this, table.getColumns().size(), spareCells);
	}

	/**
	 * Package constructor that takes a ready-made default style. It keeps a reference to the
	 * object it is given rather than a copy, and a null leaves the style to be built lazily.
	 */
	Row2(Table3 table, float height, CellDefault cellDefault, int spareCells) {
		this.visible = true;
		this.index = 1;
		this.tagOrder = 0;
		this.cellBounds = null;
		this.split = false;
		if (height <= 0.0F) {
			height = 0.0F;
			this.visible = false;
		}

		this.height = height;
		this.rowHeight = height;
		this.ownHeight = height;
		this.table = table;
		if (cellDefault != null) {
			this.cellDefault = cellDefault;
		}

		this.cells = new Cell2List(this, table.getColumns().size(), spareCells);
	}

	int getIndex() {
		return this.index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Draws row j without structure tags. With the secondary flag nonzero, a false tag computes
	 * and records each cell's border lines without drawing content, while a true tag draws each
	 * cell's content.
	 */
	void renderCells(PageElementLayout pel, boolean tag, int j) {
		// Reset so that this pass holds bounds only for the cells it handles.
		this.cellBounds = new CellBounds[0];
		int i = TaggablePageElement.getSecondaryFlag();
		int i2 = 0;
		this.table.getBorder2().getTop().getWidth();
		// The table's left border width is added to the first x step for a slot filled from an
		// earlier row. The main loop then sets it to 0, so it is added at most once there.
		float fNofixedHeight1 = this.table.getBorder2().getLeft().getWidth();
		// frozen columns are drawn first when the visible range does not start at column 0
		if (pel.getTable().getRowsSplitting().getFrozenColumns() > 0
				&& pel.getTable().getStartColumn() > 0) {
			// Last frozen column index. A frozen column whose span reaches past it pushes it
			// further right.
			int i1 = pel.getTable().getRowsSplitting().getFrozenColumns() - 1;
			int j1 = 0;
			do {
				if (j1 > i1) {
					break;
				}
				int k1 = j1;
				int l1 = j1;
				if (j1 >= pel.getTable().getRowsSplitting().getColumns().size()) {
					break;
				}
				pel.getTable().getRowsSplitting().getColumnWidth(k1);
				// Last column covered by column k1's span. For example, with 2 frozen columns and
				// column 1 spanning 3, this gives 1 + 2 = 3, so columns up to 3 are walked as
				// frozen.
				int i2Temp = k1
						+ (pel.getTable().getRowsSplitting().getColumns()
								.getColumn2(k1).getSpan() - 1);
				if (i2Temp > i1) {
					i1 = i2Temp;
				}
				// The grid is indexed [column][row]. The same cell sits in every slot it spans.
				Cell2 cellTemp = pel.getTable().getRowsSplitting().getCells2()[j1][j];
				frozenCell: {
					// A cell is drawn only at its start slot, so a spanning cell is drawn once and
					// not once for each slot it covers.
					if (cellTemp != null && cellTemp.getColumnStart() != -1
							&& cellTemp.getColumnStart() == j1
							&& cellTemp.getRowStart() == j) {
						if (!tag) {
							cellTemp.computeBorderLines(pel, l1, (Integer) null);
							// The array grows by one slot per recorded cell, so its length equals
							// the number of cells recorded in this pass.
							if (i2 >= this.cellBounds.length) {
								this.cellBounds = this
										.growCellBounds(this.cellBounds);
							}
							this.cellBounds[i2] = new CellBounds(
									cellTemp.getLeftLine(),
									cellTemp.getRightLine(),
									cellTemp.getTopLine(),
									cellTemp.getBottomLine());
							i2++;
							if (i != 0) {
								break frozenCell;
							}
						}
						cellTemp.drawContent(pel, l1);
						if (i != 0) {
							break frozenCell;
						}
					}
					// This slot holds a cell that started in an earlier row, which draws nothing
					// here. x is moved past the column and its spacing so the next cell lands in
					// the right place.
					if (cellTemp != null && cellTemp.getColumnStart() != -1
							&& cellTemp.getRowStart() != j) {
						pel.setX(pel.getX()
								+ this.table.getColumns()
										.getColumn2(j1).getWidth()
								+ this.table.getCellSpacing()
								+ fNofixedHeight1);
					}
				}
				j1++;
			} while (i != 0);
		}
		// Main loop over the visible columns, from the table's start column up to the index
		// returned by getDefaultCell.
		int j1 = pel.getTable().getStartColumn();
		while (j1 <= pel.getTable().getDefaultCell()) {
			Cell2 cell = pel.getTable().getRowsSplitting().getCells2()[j1][j];
			int column;
			// The start column is passed to the cell as column 0 when no frozen columns are drawn
			// ahead of it and the secondary flag is nonzero. Every other column passes its own
			// index.
			if (j1 == pel.getTable().getStartColumn()
					&& (pel.getTable().getRowsSplitting().getFrozenColumns() <= 0 || pel
							.getTable().getStartColumn() <= 0)) {
				column = 0;
				if (i == 0) {
					column = j1;
				}
			} else {
				column = j1;
			}
			cellDone: {
				if (cell != null && cell.getColumnStart() != -1
						&& cell.getColumnStart() == j1
						&& cell.getRowStart() == j) {
					if (!tag) {
						cell.computeBorderLines(pel, column, (Integer) null);
						if (i2 >= this.cellBounds.length) {
							this.cellBounds = this
									.growCellBounds(this.cellBounds);
						}
						this.cellBounds[i2] = new CellBounds(
								cell.getLeftLine(), cell.getRightLine(),
								cell.getTopLine(), cell.getBottomLine());
						i2++;
						if (i == 0) {
							cell.drawContent(pel, column);
						}
					} else {
						cell.drawContent(pel, column);
					}
					// Once a cell has drawn, the left border width no longer applies to later x
					// steps.
					fNofixedHeight1 = 0.0F;
					if (i != 0) {
						break cellDone;
					}
				}
				if (cell != null && cell.getColumnStart() != -1
						&& cell.getRowStart() != j) {
					pel.setX(pel.getX()
							+ this.table.getColumns().getColumn2(j1)
									.getWidth() + this.table.getCellSpacing()
							+ fNofixedHeight1);
					fNofixedHeight1 = 0.0F;
				}
			}
			j1++;
			if (i == 0) {
				break;
			}
		}
		// Moves y down by the laid-out height plus spacing and returns x to the table's left edge,
		// ready for the next row.
		pel.setY(pel.getY()
				+ this.rowHeight
				+ pel.getTable().getCellSpacing());
		pel.setX(pel.getTable().getX());
	}

	/**
	 * Same walk as renderCells, but content is drawn through drawTagged under the row structure
	 * element returned by beginTagRow. Here the loops go past one pass only while the primary flag
	 * is 0.
	 */
	void renderCellsTagged(PageElementLayout pel, boolean tag, int j,
			StructureElement tag0) {
		// Callers of beginTagRow pass no existing element, so structureelement1 is null unless
		// tagging is on and the row gets or has a structure element.
		StructureElement structureelement1 = this
				.beginTagRow(pel, tag, tag0, (StructureElement) null, (TagOptions) null);
		this.cellBounds = new CellBounds[0];
		int j2 = TaggablePageElement.getPrimaryFlag();
		int i2 = 0;
		this.table.getBorder2().getTop().getWidth();
		float fNofixedHeight1 = this.table.getBorder2().getLeft().getWidth();
		if (pel.getTable().getRowsSplitting().getFrozenColumns() > 0
				&& pel.getTable().getStartColumn() > 0) {
			int i1 = pel.getTable().getRowsSplitting().getFrozenColumns() - 1;
			int j1 = 0;
			do {
				if (j1 > i1) {
					break;
				}
				int k1 = j1;
				int l1 = j1;
				if (j1 >= pel.getTable().getRowsSplitting().getColumns().size()) {
					break;
				}
				pel.getTable().getRowsSplitting().getColumnWidth(k1);
				int i2Temp = k1
						+ (pel.getTable().getRowsSplitting().getColumns()
								.getColumn2(k1).getSpan() - 1);
				if (i2Temp > i1) {
					i1 = i2Temp;
				}
				Cell2 cellTemp = pel.getTable().getRowsSplitting().getCells2()[j1][j];
				frozenCell: {
					if (cellTemp != null && cellTemp.getColumnStart() != -1
							&& cellTemp.getColumnStart() == j1
							&& cellTemp.getRowStart() == j) {
						if (!tag) {
							cellTemp.computeBorderLines(pel, l1, (Integer) null);
							if (i2 >= this.cellBounds.length) {
								this.cellBounds = this
										.growCellBounds(this.cellBounds);
							}
							this.cellBounds[i2] = new CellBounds(
									cellTemp.getLeftLine(),
									cellTemp.getRightLine(),
									cellTemp.getTopLine(),
									cellTemp.getBottomLine());
							i2++;
							if (j2 == 0) {
								break frozenCell;
							}
						}
						cellTemp.drawTagged(pel, l1, structureelement1);
						if (j2 == 0) {
							break frozenCell;
						}
					}
					if (cellTemp != null && cellTemp.getColumnStart() != -1
							&& cellTemp.getRowStart() != j) {
						pel.setX(pel.getX()
								+ this.table.getColumns().getColumn2(j1)
										.getWidth() + this.table.getCellSpacing()
								+ fNofixedHeight1);
					}
				}
				j1++;
			} while (j2 == 0);
		}
		int j1 = pel.getTable().getStartColumn();
		while (j1 <= pel.getTable().getDefaultCell()) {
			// While tagging a document that has a tag, auto-fit rows is switched on for the table
			// at the first column that is not frozen (j1 >= frozenColumns), if it is not on
			// already.
			if (pel.getWriter().getDocument().getTag() != null
					&& !this.table.getAutoFitRows() && tag
					&& ((this.table.getFrozenColumns() - j1) <= 0)) {
				this.table.setAutoFitRows(true);
			}
			Cell2 cell = pel.getTable().getRowsSplitting().getCells2()[j1][j];
			int column;
			if (j1 == pel.getTable().getStartColumn()
					&& (pel.getTable().getRowsSplitting().getFrozenColumns() <= 0 || pel
							.getTable().getStartColumn() <= 0)) {
				column = 0;
				if (j2 != 0) {
					column = j1;
				}
			} else {
				column = j1;
			}
			cellDone: {
				if (cell != null && cell.getColumnStart() != -1
						&& cell.getColumnStart() == j1
						&& cell.getRowStart() == j) {
					if (!tag) {
						cell.computeBorderLines(pel, column, (Integer) null);
						if (i2 >= this.cellBounds.length) {
							this.cellBounds = this
									.growCellBounds(this.cellBounds);
						}
						this.cellBounds[i2] = new CellBounds(
								cell.getLeftLine(), cell.getRightLine(),
								cell.getTopLine(), cell.getBottomLine());
						i2++;
						if (j2 != 0) {
							cell.drawTagged(pel, column, structureelement1);
						}
					} else {
						cell.drawTagged(pel, column, structureelement1);
					}
					fNofixedHeight1 = 0.0F;
					if (j2 == 0) {
						break cellDone;
					}
				}
				if (cell != null && cell.getColumnStart() != -1
						&& cell.getRowStart() != j) {
					pel.setX(pel.getX()
							+ this.table.getColumns().getColumn2(j1)
									.getWidth() + this.table.getCellSpacing()
							+ fNofixedHeight1);
					fNofixedHeight1 = 0.0F;
				}
			}
			j1++;
			if (j2 != 0) {
				break;
			}
		}
		pel.setY(pel.getY()
				+ this.rowHeight
				+ pel.getTable().getCellSpacing());
		pel.setX(pel.getTable().getX());
		// Closes the row tag opened by beginTagRow.
		this.endTagRow(pel, tag, (TagOptions) null);
	}

	CellBounds[] getCellBounds() {
		return this.cellBounds;
	}

	void setCellBounds(CellBounds[] cellboundsa) {
		this.cellBounds = cellboundsa;
	}

	/**
	 * Returns a copy that is one slot longer, with the new last slot null. Collecting n cells
	 * therefore makes n copies, of lengths 1 to n.
	 */
	private CellBounds[] growCellBounds(CellBounds[] cellboundsa) {
		CellBounds[] cellboundsa1 = new CellBounds[cellboundsa.length + 1];
		System
				.arraycopy(cellboundsa, 0, cellboundsa1, 0, cellboundsa.length);
		return cellboundsa1;
	}

	/**
	 * Draws row j, either on its own or together with a spanning row row20. When row20 is given,
	 * the cells that start in row20 are drawn through renderSpanCells, and y advances by ownHeight
	 * in place of rowHeight.
	 */
	void renderWithSpan(PageElementLayout pel, boolean tag, int j,
			Row2 row20) {
		this.table.getBorder2().getTop().getWidth();
		int i = TaggablePageElement.getPrimaryFlag();
		float fNofixedHeight1 = this.table.getBorder2().getLeft().getWidth();
		if (pel.getTable().getRowsSplitting().getFrozenColumns() > 0
				&& pel.getTable().getStartColumn() > 0) {
			int i1 = pel.getTable().getRowsSplitting().getFrozenColumns() - 1;
			int j1 = 0;
			do {
				if (j1 > i1) {
					break;
				}
				int k1 = j1;
				int l1 = j1;
				if (j1 >= pel.getTable().getRowsSplitting().getColumns().size()) {
					break;
				}
				pel.getTable().getRowsSplitting().getColumnWidth(k1);
				int i2Temp = k1
						+ (pel.getTable().getRowsSplitting().getColumns()
								.getColumn2(k1).getSpan() - 1);
				if (i2Temp > i1) {
					i1 = i2Temp;
				}
				Cell2 cellTemp = pel.getTable().getRowsSplitting().getCells2()[j1][j];
				frozenCell: {
					if (cellTemp != null && cellTemp.getColumnStart() != -1
							&& cellTemp.getColumnStart() == j1
							&& cellTemp.getRowStart() == j) {
						if (!tag) {
							// A null argument here means the border is drawn for this cell alone.
							// renderSpanCells passes a row index instead.
							Integer integer1 = null;
							// Full borders (one rectangle) are prepared only when the four sides share color, style and
							// width. Otherwise each side is stroked on its own.
							if (this.getTable().getCellStyles()[j1][j].getBorder().hasSameColor()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameLineStyle()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameWidth()) {
								cellTemp.drawBorderStrokes(pel, l1, integer1);
								if (i != 0) {
									cellTemp.drawBorderLines(pel, l1, integer1);
								}
							} else {
								cellTemp.drawBorderLines(pel, l1, integer1);
							}
							if (i == 0) {
								break frozenCell;
							}
						}
						cellTemp.drawContent(pel, l1);
						if (i == 0) {
							break frozenCell;
						}
					}
					if (cellTemp != null && cellTemp.getColumnStart() != -1
							&& cellTemp.getRowStart() != j) {
						pel.setX(pel.getX()
								+ this.table.getColumns().getColumn2(j1)
										.getWidth() + this.table.getCellSpacing()
								+ fNofixedHeight1);
						fNofixedHeight1 = 0.0F;
					}
				}
				j1++;
			} while (i == 0);
		}
		// Without a spanning row, the cells come straight from the table's grid for row j.
		if (row20 == null) {
			int j1 = pel.getTable().getStartColumn();
			while (j1 <= pel.getTable().getDefaultCell()) {
				Cell2 cell = pel.getTable().getRowsSplitting().getCells2()[j1][j];
				int column;
				if (j1 == pel.getTable().getStartColumn()
						&& (pel.getTable().getRowsSplitting().getFrozenColumns() <= 0 || pel
								.getTable().getStartColumn() <= 0)) {
					column = 0;
					if (i != 0) {
						column = j1;
					}
				} else {
					column = j1;
				}
				cellDone: {
					if (cell != null && cell.getColumnStart() != -1
							&& cell.getColumnStart() == j1
							&& cell.getRowStart() == j) {
						if (!tag) {
							Integer integer1 = null;
							if (this.getTable().getCellStyles()[j1][j].getBorder().hasSameColor()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameLineStyle()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameWidth()) {
								cell.drawBorderStrokes(pel, column, integer1);
								if (i != 0) {
									cell.drawBorderLines(pel, column, integer1);
								}
							} else {
								cell.drawBorderLines(pel, column, integer1);
							}
							if (i != 0) {
								cell.drawContent(pel, column);
							}
						} else {
							cell.drawContent(pel, column);
						}
						fNofixedHeight1 = 0.0F;
						if (i == 0) {
							break cellDone;
						}
					}
					if (cell != null && cell.getColumnStart() != -1
							&& cell.getRowStart() != j) {
						pel.setX(pel.getX()
								+ this.table.getColumns().getColumn2(j1)
										.getWidth() + this.table.getCellSpacing()
								+ fNofixedHeight1);
						fNofixedHeight1 = 0.0F;
					}
				}
				j1++;
				if (i != 0) {
					break;
				}
			}
			if (i != 0) {
				this.renderSpanCells(pel, tag, j, row20);
			}
		} else {
			this.renderSpanCells(pel, tag, j, row20);
		}
		// With a spanning row, y moves by ownHeight plus spacing. rowHeight is added as well only
		// when the primary flag is nonzero.
		if (row20 != null) {
			pel.setY(pel.getY()
					+ this.ownHeight
					+ pel.getTable().getCellSpacing());
			if (i != 0) {
				pel.setY(pel.getY()
						+ this.rowHeight
						+ pel.getTable().getCellSpacing());
			}
		} else {
			pel.setY(pel.getY()
					+ this.rowHeight
					+ pel.getTable().getCellSpacing());
		}
		pel.setX(pel.getTable().getX());
	}

	/**
	 * Draws row j while giving precedence to the cells of row20. For each column, a row20 cell
	 * that starts in that column is drawn even when its start row is not j.
	 */
	private void renderSpanCells(PageElementLayout pel, boolean tag, int j,
			Row2 row20) {
		// The highest start row among row20's cells, passed to the border drawing so that the
		// borders can take the spanning rows into account. It is -1 when row20 has no placed
		// cells.
		Integer integer1 = new Integer(this.maxColumnIndex(row20));
		int k = TaggablePageElement.getPrimaryFlag();
		float fNofixedHeight = this.table.getBorder2().getLeft().getWidth();
		int j1 = pel.getTable().getStartColumn();
		while (j1 <= pel.getTable().getDefaultCell()) {
			Cell2 cell = null;
			// Set to 1 when the cell came from row20. This lets a cell be drawn here even though
			// it started in an earlier row.
			int flag = 1;
			// a cell of the spanning row that starts in this column takes precedence
			for (int k1 = pel.getTable().getStartColumn(); k1 <= pel.getTable().getDefaultCell(); k1++) {
				// Slots startColumn..getDefaultCell of row20's list are searched, and the first
				// cell whose start column equals j1 is taken.
				if (row20.getCells().getCell2(k1) != null
						&& row20.getCells().getCell2(k1).getColumnStart() == j1) {
					cell = row20.getCells().getCell2(k1);
					break;
				}
			}
			if (cell == null) {
				// No row20 cell starts here, so the table's own grid cell for this slot is used.
				flag = 0;
				cell = pel.getTable().getRowsSplitting().getCells2()[j1][j];
			}
			int column;
			if (j1 == pel.getTable().getStartColumn()
					&& (pel.getTable().getRowsSplitting().getFrozenColumns() <= 0 || pel
							.getTable().getStartColumn() <= 0)) {
				column = 0;
				if (k != 0) {
					column = j1;
				}
			} else {
				column = j1;
			}
			cellDone: {
				if (cell != null && cell.getColumnStart() != -1
						&& cell.getColumnStart() == j1
						&& (cell.getRowStart() == j || flag != 0)) {
					bordersDone: {
						// With the primary flag at 0, a cell with four matching sides gets strokes
						// only, and any other cell gets lines only. Content is drawn when tag is
						// true.
						if (!tag) {
							if (this.getTable().getCellStyles()[j1][j].getBorder().hasSameColor()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameLineStyle()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameWidth()) {
								cell.drawBorderStrokes(pel, column, integer1);
								if (k == 0) {
									break bordersDone;
								}
							}
							cell.drawBorderLines(pel, column, integer1);
							if (k != 0) {
								cell.drawContent(pel, column);
							}
						} else {
							cell.drawContent(pel, column);
						}
					}
					fNofixedHeight = 0.0F;
					if (k == 0) {
						break cellDone;
					}
				}
				if (cell != null && cell.getColumnStart() != -1
						&& cell.getRowStart() != j) {
					pel.setX(pel.getX()
							+ this.table.getColumns().getColumn2(j1)
									.getWidth() + this.table.getCellSpacing()
							+ fNofixedHeight);
					fNofixedHeight = 0.0F;
				}
			}
			j1++;
			if (k != 0) {
				return;
			}
		}
	}

	/**
	 * Tagged counterpart of renderWithSpan. It opens the row structure element, draws frozen
	 * columns, then draws either the grid cells of row j or, when row20 is given, the row20-first
	 * cells through renderTaggedCells, and finally closes the row tag.
	 */
	void renderTagged(PageElementLayout pel, boolean tag, int j,
			StructureElement tag0, Table2 table2, Row2 row20) {
		int i = TaggablePageElement.getSecondaryFlag();
		StructureElement structureelement1 = this
				.beginTagRow(pel, tag, tag0, (StructureElement) null, (TagOptions) null);
		this.table.getBorder2().getTop().getWidth();
		float fNofixedHeight1 = this.table.getBorder2().getLeft().getWidth();
		if (pel.getTable().getRowsSplitting().getFrozenColumns() > 0
				&& pel.getTable().getStartColumn() > 0) {
			int i1 = pel.getTable().getRowsSplitting().getFrozenColumns() - 1;
			int j1 = 0;
			do {
				if (j1 > i1) {
					break;
				}
				int k1 = j1;
				int l1 = j1;
				if (j1 >= pel.getTable().getRowsSplitting().getColumns().size()) {
					break;
				}
				pel.getTable().getRowsSplitting().getColumnWidth(k1);
				int i2Temp = k1
						+ (pel.getTable().getRowsSplitting().getColumns()
								.getColumn2(k1).getSpan() - 1);
				if (i2Temp > i1) {
					i1 = i2Temp;
				}
				Cell2 cellTemp = pel.getTable().getRowsSplitting().getCells2()[j1][j];
				frozenCell: {
					if (cellTemp != null && cellTemp.getColumnStart() != -1
							&& cellTemp.getColumnStart() == j1
							&& cellTemp.getRowStart() == j) {
						if (!tag) {
							Integer integer1 = null;
							if (this.getTable().getCellStyles()[j1][j].getBorder().hasSameColor()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameLineStyle()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameWidth()) {
								cellTemp.drawBorderStrokes(pel, l1, integer1);
								// With the secondary flag nonzero, matching sides get strokes
								// only, and content is not drawn in the border pass.
								if (i == 0) {
									cellTemp.drawBorderLines(pel, l1, integer1);
								}
							} else {
								cellTemp.drawBorderLines(pel, l1, integer1);
							}
							if (i != 0) {
								break frozenCell;
							}
						}
						cellTemp.drawTagged(pel, l1, structureelement1);
						if (i != 0) {
							break frozenCell;
						}
					}
					if (cellTemp != null && cellTemp.getColumnStart() != -1
							&& cellTemp.getRowStart() != j) {
						pel.setX(pel.getX()
								+ this.table.getColumns().getColumn2(j1)
										.getWidth() + this.table.getCellSpacing()
								+ fNofixedHeight1);
					}
				}
				j1++;
			} while (i != 0);
		}
		// Without a spanning row, the cells of row j come straight from the table's grid.
		if (row20 == null) {
			int j1 = pel.getTable().getStartColumn();
			while (j1 <= pel.getTable().getDefaultCell()) {
				if (pel.getWriter().getDocument().getTag() != null
						&& !this.table.getAutoFitRows() && tag
						&& ((this.table.getFrozenColumns() - j1) <= 0)) {
					this.table.setAutoFitRows(true);
				}
				Cell2 cell = pel.getTable().getRowsSplitting().getCells2()[j1][j];
				int column;
				if (j1 == pel.getTable().getStartColumn()
						&& (pel.getTable().getRowsSplitting().getFrozenColumns() <= 0 || pel
								.getTable().getStartColumn() <= 0)) {
					column = 0;
					if (i == 0) {
						column = j1;
					}
				} else {
					column = j1;
				}
				cellDone: {
					if (cell != null && cell.getColumnStart() != -1
							&& cell.getColumnStart() == j1
							&& cell.getRowStart() == j) {
						if (!tag) {
							Integer integer1 = null;
							if (this.getTable().getCellStyles()[j1][j].getBorder().hasSameColor()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameLineStyle()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameWidth()) {
								cell.drawBorderStrokes(pel, column, integer1);
								if (i == 0) {
									cell.drawBorderLines(pel, column, integer1);
								}
							} else {
								cell.drawBorderLines(pel, column, integer1);
							}
							if (i == 0) {
								cell.drawTagged(pel, column, structureelement1);
							}
						} else {
							cell.drawTagged(pel, column, structureelement1);
						}
						fNofixedHeight1 = 0.0F;
						if (i != 0) {
							break cellDone;
						}
					}
					if (cell != null && cell.getColumnStart() != -1
							&& cell.getRowStart() != j) {
						pel.setX(pel.getX()
								+ this.table.getColumns().getColumn2(j1)
										.getWidth() + this.table.getCellSpacing()
								+ fNofixedHeight1);
						fNofixedHeight1 = 0.0F;
					}
				}
				j1++;
				if (i == 0) {
					break;
				}
			}
			if (i == 0) {
				this.renderTaggedCells(pel, tag, j, table2, row20,
						structureelement1);
			}
		} else {
			this.renderTaggedCells(pel, tag, j, table2, row20, structureelement1);
		}
		// With a spanning row, y advances by ownHeight plus spacing.
		if (row20 != null) {
			pel.setY(pel.getY()
					+ this.ownHeight
					+ pel.getTable().getCellSpacing());
			if (i == 0) {
				pel.setY(pel.getY()
						+ this.rowHeight
						+ pel.getTable().getCellSpacing());
			}
		} else {
			pel.setY(pel.getY()
					+ this.rowHeight
					+ pel.getTable().getCellSpacing());
		}
		pel.setX(pel.getTable().getX());
		this.endTagRow(pel, tag, (TagOptions) null);
	}

	/**
	 * Tagged counterpart of renderSpanCells. Each cell's content is drawn through drawTagged under
	 * tag0, the row element passed in by renderTagged.
	 */
	private void renderTaggedCells(PageElementLayout pel, boolean tag, int j,
			Table2 table2, Row2 row20, StructureElement tag0) {
		PageWriter pagewriter = pel.getWriter();
		int i = TaggablePageElement.getSecondaryFlag();
		if (tag && pagewriter.getDocument().getTag() != null) {
			StructureElement structureelement1;
			// The table gets a new Table structure element when it has none.
			if (pel.getTable().getTag() == null) {
				structureelement1 = new StructureElement(TagType.getTable());
			} else {
				structureelement1 = (StructureElement) pel.getTable()
						.getTag();
			}
			// When the document is being tagged and the table has frozen rows, auto-fit columns is
			// turned off for the table.
			if (this.table.getFrozenRows() > 0) {
				this.table.setAutoFitColumns(false);
			}
		}
		// The highest start row among row20's cells, used as the border argument. It is -1 when
		// row20 has none.
		Integer integer1 = new Integer(this.maxColumnIndex(row20));
		float fNofixedHeight = this.table.getBorder2().getLeft().getWidth();
		int j1 = pel.getTable().getStartColumn();
		while (j1 <= pel.getTable().getDefaultCell()) {
			if (pel.getWriter().getDocument().getTag() != null
					&& !this.table.getAutoFitRows() && tag
					&& ((this.table.getFrozenColumns() - j1) <= 0)) {
				this.table.setAutoFitRows(true);
			}
			Cell2 cell = null;
			// Set to 1 when the cell was taken from row20, which allows it to be drawn even though
			// its start row differs from j.
			int flag = 1;
			// a cell of the spanning row that starts in this column takes precedence
			for (int k1 = pel.getTable().getStartColumn(); k1 <= pel.getTable().getDefaultCell(); k1++) {
				if (row20.getCells().getCell2(k1) != null
						&& row20.getCells().getCell2(k1).getColumnStart() == j1) {
					cell = row20.getCells().getCell2(k1);
					break;
				}
			}
			if (cell == null) {
				flag = 0;
				cell = pel.getTable().getRowsSplitting().getCells2()[j1][j];
			}
			int column;
			if (j1 == pel.getTable().getStartColumn()
					&& (pel.getTable().getRowsSplitting().getFrozenColumns() <= 0 || pel
							.getTable().getStartColumn() <= 0)) {
				column = 0;
				if (i == 0) {
					column = j1;
				}
			} else {
				column = j1;
			}
			cellDone: {
				if (cell != null && cell.getColumnStart() != -1
						&& cell.getColumnStart() == j1
						&& (cell.getRowStart() == j || flag != 0)) {
					bordersDone: {
						if (!tag) {
							if (this.getTable().getCellStyles()[j1][j].getBorder().hasSameColor()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameLineStyle()
									&& this.getTable().getCellStyles()[j1][j].getBorder().hasSameWidth()) {
								cell.drawBorderStrokes(pel, column, integer1);
								if (i != 0) {
									break bordersDone;
								}
							}
							cell.drawBorderLines(pel, column, integer1);
							if (i == 0) {
								cell.drawTagged(pel, column, tag0);
							}
						} else {
							cell.drawTagged(pel, column, tag0);
						}
					}
					fNofixedHeight = 0.0F;
					if (i != 0) {
						break cellDone;
					}
				}
				if (cell != null && cell.getColumnStart() != -1
						&& cell.getRowStart() != j) {
					pel.setX(pel.getX()
							+ this.table.getColumns().getColumn2(j1)
									.getWidth() + this.table.getCellSpacing()
							+ fNofixedHeight);
					fNofixedHeight = 0.0F;
				}
			}
			j1++;
			if (i == 0) {
				return;
			}
		}
	}

	/**
	 * Returns -1 when row20 has no cells. Empty slots in row20's list are skipped.
	 */
	private int maxColumnIndex(Row2 row20) {
		// Starts at -1 so that the first non-null cell's start row replaces it. The result is the
		// largest getRowStart among row20's cells, not a column index.
		int i = -1;
		int k = 0;
		k = TaggablePageElement.getPrimaryFlag();
		for (int j = 0; j < row20.getCells().size(); j++) {
			if (row20.getCells().getCell2(j) != null
					&& row20.getCells().getCell2(j).getRowStart() > i) {
				i = row20.getCells().getCell2(j).getRowStart();
			}
			if (k != 0) {
				break;
			}
		}
		return i;
	}

	/**
	 * Opens the row's tagging scope when tag is true and the document has a tag. The row gets a
	 * hidden TableRow element under tag0 if it has no tag. A structured tag is attached under tag0
	 * and started with beginRow2. Any other tag must be an Artifact; it is written in text mode
	 * and the document tag is then cleared.
	 */
	private StructureElement beginTagRow(PageElementLayout pel, boolean tag, StructureElement tag0, StructureElement structureelement1, TagOptions tgopts) {
		StructureElement structureelement = structureelement1;
		int i = TaggablePageElement.getSecondaryFlag();
		if (tag) {
			PageWriter pelTemp = pel.getWriter();
			if (pelTemp.getDocument().getTag() != null) {
				rowTag: {
					if (this.tag == null) {
						// The new element is hidden and placed under tag0 at tagOrder, then added
						// to the document's structure tree.
						structureelement = new StructureElement(TagType.getTableRow());
						structureelement.setVisible(false);
						structureelement.setParent(tag0);
						structureelement.setOrder(this.tagOrder);
						pelTemp.getDocument().getStructureTree().addElement(structureelement);
						if (i != 0) {
							break rowTag;
						}
					}
					if (this.tag.isStructured()) {
						structureelement = (StructureElement) this.tag;
						// The first time a structured row tag is used, it gets tag0 as its parent
						// if it has none, the table takes tag0 as its tag if it has none, and the
						// element is added to the tree.
						if (!structureelement.isAttributesApplied()) {
							if (structureelement.getParent() == null) {
								structureelement.setParent(tag0);
							}
							if (pel.getTable().getTag() == null) {
								pel.getTable().setTag(tag0);
							}
							pelTemp.getDocument().getStructureTree().addElement(structureelement);
							structureelement.beginRow2(pel, this);
							if (i != 0) {
								break rowTag;
							}
						}
						// When the element has already been applied and has no mappings, nothing
						// more is written. The element is still returned to the caller.
						if (((StructureElement) this.tag).getMappings() == null
								|| ((StructureElement) this.tag).getMappings().size() <= 0) {
							break rowTag;
						}
						structureelement.beginRow2(pel, this);
						if (i != 0) {
							break rowTag;
						}
					}
					// A tag that is not structured is cast to Artifact, so any other Tag type here
					// fails with a ClassCastException.
					pelTemp.setTextMode();
					((Artifact) (this.getTag())).writeWithRow2(pelTemp, null, this, null, pel, true);
					pelTemp.getDocument().getTag();
					pelTemp.getDocument().setTag((TagOptions) null);
				}
				// Auto-fit rows is turned off for a table with frozen columns whenever tagging is
				// active, whichever path ran above.
				if (this.table.getFrozenColumns() > 0) {
					this.table.setAutoFitRows(false);
				}
			}
		}
		return structureelement;
	}

	/**
	 * Acts only when tgopts is non-null and the row's tag is not structured. In that case it
	 * closes the open tag on the writer and makes tgopts the document's tag again.
	 */
	private void endTagRow(PageElementLayout pel, boolean tag, TagOptions tgopts) {
		if (tag) {
			if (tgopts != null) {
				if (this.tag != null) {
					if (!this.tag.isStructured()) {
						Tag.closeTag(pel.getWriter());
						pel.getWriter().getDocument().setTag(tgopts);
					}
				}
			}
		}
	}

	/**
	 * Sets rowHeight and ownHeight to the requested height, then raises both to the tallest
	 * single-row cell content. For example, a height of 20 with cells measuring 15 and 32 gives
	 * 32, while a height of 40 stays at 40.
	 */
	void computeHeight() {
		this.rowHeight = this.height;
		int k = 0;
		k = TaggablePageElement.getSecondaryFlag();
		this.ownHeight = this.height;
		for (int j = 0; j < this.cells.size(); j++) {
			Cell2 cellTemp = this.cells.getCell2(j);
			if (cellTemp != null) {
				if (cellTemp.getColumnStart() != -1) {
					// Cells spanning several rows are skipped here, and their height is handled by
					// expandSpannedRows.
					if (cellTemp.getRowSpan() == 1) {
						float fNofixedHeight = cellTemp
								.measureContentHeight(true);
						if (fNofixedHeight > this.rowHeight) {
							this.rowHeight = fNofixedHeight;
							this.ownHeight = fNofixedHeight;
						}
					}
				}
			}
			if (k == 0) {
				break;
			}
		}
	}

	/**
	 * Row i's pass that fits multi-row cells. Single-row cells only raise this row's height. A
	 * spanning cell whose content is taller than the summed heights of its rows adds the
	 * difference to those rows, or only to the hidden rows among them when some but not all are
	 * hidden.
	 */
	void expandSpannedRows(int i) {
		int k = TaggablePageElement.getPrimaryFlag();
		int j = 0;
		while (j < this.cells.size()) {
			Cell2 cellTemp = this.cells.getCell2(j);
			cellDone: {
				if (cellTemp != null && cellTemp.getColumnStart() != -1) {
					// With the primary flag at 0, a single-row cell stops here after raising
					// rowHeight, and the spanning logic below does not apply to it.
					if (cellTemp.getRowSpan() == 1) {
						float fNofixedHeight = cellTemp.measureContentHeight(false);
						if (!(fNofixedHeight > this.rowHeight)) {
							break cellDone;
						}
						this.rowHeight = fNofixedHeight;
						this.ownHeight = fNofixedHeight;
						if (k == 0) {
							break cellDone;
						}
					}
					// Spanning cells are measured with true, whereas single-row cells above are
					// measured with false.
					float fNofixedHeight = cellTemp.measureContentHeight(true);
					float f1 = 0.0F;
					float f2 = 0.0F;
					FloatHolder floatholder = new FloatHolder(f1);
					FloatHolder floatholder1 = new FloatHolder(f2);
					// Fills the first holder with the summed heights of the covered rows and the
					// second with the hidden rows' heights plus spacing. The holders start at 0
					// because spansFixedHeight adds to them.
					boolean flag1 = this.spansFixedHeight(cellTemp, i, floatholder, floatholder1);
					if (fNofixedHeight > floatholder.value) {
						// The excess is the content height minus the rows' current total. For
						// example, content of 70 over rows totalling 50 gives an excess of 20.
						float fNofixedHeight1 = fNofixedHeight - floatholder.value;
						if (flag1) {
							int j1 = i;
							while (j1 < i + cellTemp.getRowSpan()) {
								if (j1 < this.table.getRows().size()) {
									// The excess is shared in proportion to each row's current
									// height. For rows of 10 and 30 (total 40) and content of 60,
									// the excess is 20, so the rows become 15 and 45. Rows all of height 0
									// share it evenly.
									this.table
											.getRows()
											.getRow2(j1)
											.setRowHeight(
													this.table
															.getRows()
															.getRow2(j1)
															.getRowHeight()
															+ (floatholder.value == 0.0F ? fNofixedHeight1 / (Math.min(i + cellTemp.getRowSpan(), this.table.getRows().size()) - i)
																	: this.table
																	.getRows()
																	.getRow2(j1)
																	.getRowHeight()
																	/ floatholder.value
																	* fNofixedHeight1));
									this.table
											.getRows()
											.getRow2(j1)
											.setOwnHeight(
													this.table.getRows()
															.getRow2(j1)
															.getRowHeight());
								}
								j1++;
								if (k != 0) {
									break;
								}
							}
							if (k == 0) {
								break cellDone;
							}
						}
						// Only hidden rows grow here, each in proportion to its height over the
						// hidden total. For example, hidden rows of 10 and 20 with no spacing
						// share an excess of 15 as +5 and +10.
						int j1 = i;
						do {
							if (j1 >= i + cellTemp.getRowSpan()) {
								break;
							}
							if (j1 < this.table.getRows().size()
									&& !this.table.getRows().getRow2(j1)
											.isVisible()) {
								this.table
										.getRows()
										.getRow2(j1)
										.setRowHeight(
												this.table
														.getRows()
														.getRow2(j1)
														.getRowHeight()
														+ this.table.getRows()
																.getRow2(j1)
																.getRowHeight()
																/ floatholder1.value
																* fNofixedHeight1);
								this.table
										.getRows()
										.getRow2(j1)
										.setOwnHeight(
												this.table.getRows()
														.getRow2(j1)
														.getRowHeight());
							}
							j1++;
						} while (k == 0);
					}
				}
			}
			j++;
			if (k != 0) {
				break;
			}
		}
	}

	/**
	 * Same expansion as expandSpannedRows, but only for cells that are not splittable, and
	 * spanning cells are measured with false. This keeps such a cell's full content within the
	 * rows it covers.
	 */
	void expandUnsplittableRows(int i) {
		int k = TaggablePageElement.getPrimaryFlag();
		int j = 0;
		while (j < this.cells.size()) {
			Cell2 cellTemp = this.cells.getCell2(j);
			if (cellTemp != null && cellTemp.getColumnStart() != -1) {
				if (!cellTemp.getSplittable()) {
					cellDone: {
						if (cellTemp.getRowSpan() == 1) {
							float fNofixedHeight = cellTemp
									.measureContentHeight(false);
							if (!(fNofixedHeight > this.rowHeight)) {
								break cellDone;
							}
							this.rowHeight = fNofixedHeight;
							this.ownHeight = this.rowHeight;
							if (k == 0) {
								break cellDone;
							}
						}
						float fNofixedHeight = cellTemp
								.measureContentHeight(false);
						float f1 = 0.0F;
						float f2 = 0.0F;
						FloatHolder floatholder = new FloatHolder(f1);
						FloatHolder floatholder1 = new FloatHolder(f2);
						boolean flag1 = this.spansFixedHeight(cellTemp, i, floatholder, floatholder1);
						if (fNofixedHeight > floatholder.value) {
							float fNofixedHeight1 = fNofixedHeight - floatholder.value;
							if (flag1) {
								int j1 = i;
								while (j1 < i + cellTemp.getRowSpan()) {
									if (j1 < this.table.getRows().size()) {
										this.table
												.getRows()
												.getRow2(j1)
												.setRowHeight(
														this.table
																.getRows()
																.getRow2(j1)
																.getRowHeight()
																+ (floatholder.value == 0.0F ? fNofixedHeight1 / (Math.min(i + cellTemp.getRowSpan(), this.table.getRows().size()) - i)
																	: this.table
																		.getRows()
																		.getRow2(
																				j1)
																		.getRowHeight()
																		/ floatholder.value
																		* fNofixedHeight1));
										this.table
												.getRows()
												.getRow2(j1)
												.setOwnHeight(
														this.table
																.getRows()
																.getRow2(j1)
																.getRowHeight());
									}
									j1++;
									if (k != 0) {
										break;
									}
								}
								if (k == 0) {
									break cellDone;
								}
							}
							int j1 = i;
							do {
								if (j1 >= i + cellTemp.getRowSpan()) {
									break;
								}
								if (j1 < this.table.getRows().size()
										&& !this.table.getRows().getRow2(j1)
												.isVisible()) {
									this.table
											.getRows()
											.getRow2(j1)
											.setRowHeight(
													this.table
															.getRows()
															.getRow2(j1)
															.getRowHeight()
															+ this.table
																	.getRows()
																	.getRow2(j1)
																	.getRowHeight()
																	/ floatholder1.value
																	* fNofixedHeight1);
									this.table
											.getRows()
											.getRow2(j1)
											.setOwnHeight(
													this.table.getRows()
															.getRow2(j1)
															.getRowHeight());
								}
								j1++;
							} while (k == 0);
						}
					}
					if (k != 0) {
						cellTemp.measureContentHeight(false);
					}
				} else {
					// Splittable cells are measured, but their height is not applied to any row
					// here.
					cellTemp.measureContentHeight(false);
				}
			}
			j++;
			if (k != 0) {
				break;
			}
		}
	}

	/**
	 * Places this row's cells into grid slots of row i. Each cell takes the leftmost free column
	 * of row i, and a spanning cell also claims every slot it covers, clipped to the table's
	 * column and row counts. Rows must therefore be placed top to bottom so that later rows see
	 * the slots already claimed.
	 */
	void placeCells(int i, Cell2[][] cella) {
		int k = TaggablePageElement.getSecondaryFlag();
		int j = 0;
		while (j < this.cells.size()) {
			Cell2 cell = this.cells.getCell2(j);
			cellDone: {
				if (cell != null) {
					// Slots already filled by spanning cells from earlier rows are skipped. For
					// example, if columns 0 and 1 are taken, the cell goes to column 2.
					int i1 = this.findFreeColumn(i, cella);
					// When no column is free, the cell is marked unplaced with -1 and -1. The
					// render and height methods then skip it, and its column width is not
					// computed.
					if (i1 == -1) {
						cell.setColumnStart(-1);
						cell.setRowStart(-1);
						if (k != 0) {
							break cellDone;
						}
					}
					spanDone: {
						if (cell.getRowSpan() == 1 && cell.getColumnSpan() == 1) {
							cell.setColumnStart(i1);
							cell.setRowStart(i);
							cella[i1][i] = cell;
							if (k != 0) {
								break spanDone;
							}
						}
						// A spanning cell records its start at the top-left slot and then writes
						// itself into each slot of its columnSpan × rowSpan block.
						if (cell.getRowSpan() > 1 || cell.getColumnSpan() > 1) {
							cell.setColumnStart(i1);
							cell.setRowStart(i);
							int k1 = i1;
							do {
								if (i1 >= k1 + cell.getColumnSpan()) {
									break;
								}
								// Columns past the table's width and rows past its last row are
								// not written, so a span that overruns the table is clipped.
								if (i1 < this.table.getColumns().size()) {
									int i3 = i;
									do {
										if (i3 >= i + cell.getRowSpan()) {
											break;
										}
										if (i3 < this.table.getRows().size()) {
											cella[i1][i3] = cell;
										}
										i3++;
									} while (k != 0);
								}
								i1++;
							} while (k != 0);
						}
					}
					// Runs only for placed cells, after the cell's start has been recorded.
					cell.computeColumnWidth();
				}
			}
			j++;
			if (k == 0) {
				break;
			}
		}
	}

	/**
	 * Adds the heights of rows i..i+rowSpan-1, stopping at the last table row, into floatholder,
	 * and adds the heights of the hidden rows among them plus cell spacing into floatholder1. It
	 * returns true when that hidden total is 0 or equals floatholder's total. The caller then
	 * spreads the excess over all covered rows.
	 */
	private boolean spansFixedHeight(Cell2 cell, int i, FloatHolder floatholder, FloatHolder floatholder1) {
		int k = 0;
		float f = 0.0F;
		k = TaggablePageElement.getSecondaryFlag();
		for (int j = i; j < i + cell.getRowSpan(); j++) {
			if (j < this.table.getRows().size()) {
				floatholder.value += this.table.getRows().getRow2(j)
						.getRowHeight();
				if (!this.table.getRows().getRow2(j).isVisible()) {
					floatholder1.value += this.table.getRows().getRow2(j)
							.getRowHeight() + this.table.getCellSpacing();
				}
			}
			if (k == 0) {
				break;
			}
		}
		if (floatholder1.value == f || floatholder1.value == floatholder.value) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first column of row i whose slot is null, or -1 once every column is filled. For
	 * example, with 3 columns of which 0 and 1 are filled, it returns 2.
	 */
	private int findFreeColumn(int i, Cell2[][] cella) {
		int j = 0;
		while (cella[j][i] != null) {
			j++;
			if (j == this.table.getColumns().size()) {
				return -1;
			}
		}
		return j;
	}

	/**
	 * Builds the default style from the row's table on first use, so later calls return the same
	 * object.
	 */
	public CellDefault getCellDefault() {
		if (this.cellDefault == null) {
			this.cellDefault = new CellDefault(this.table);
		}
		return this.cellDefault;
	}

	public float getHeight() {
		return this.height;
	}

	/**
	 * A new height makes the row visible and marks the table for re-splitting and row re-layout.
	 * rowHeight changes only after that layout runs, which getActualRowHeight triggers.
	 */
	public void setHeight(float f) {
		this.height = f;
		this.table.setRowsSplitting(true);
		this.table.setRowLayoutDirty(true);
		this.visible = true;
	}

	public Cell2List getCells() {
		return this.cells;
	}

	/**
	 * Brings the layout up to date before answering. The cell grid is rebuilt first when the cells
	 * have changed, then the rows are laid out again, so the returned height reflects the current
	 * content.
	 */
	public float getActualRowHeight() {
		if (this.table.getRowLayoutDirty()) {
			if (this.table.getCellsDirty()) {
				this.table.buildCellGrid();
			}
			this.table.layoutRows();
		}
		return this.rowHeight;
	}

	/**
	 * A StructureElement tag is hidden. Any other Tag type or null is stored as given.
	 */
	public void setTag(Tag tag) {
		this.tag = tag;
		if (this.tag instanceof StructureElement) {
			((StructureElement)this.tag).setVisible(false);
		}
	}

	public Tag getTag() {
		return this.tag;
	}

	public void setTagOrder(int i) {
		this.tagOrder = i;
	}

	public int getTagOrder() {
		return this.tagOrder;
	}

	/**
	 * Unlike getCellDefault, this does not create the style, so it returns null when none has been
	 * set or built yet.
	 */
	CellDefault peekCellDefault() {
		return this.cellDefault;
	}

	Table3 getTable() {
		return this.table;
	}

	float getRowHeight() {
		return this.rowHeight;
	}

	void setRowHeight(float rowHeight) {
		this.rowHeight = rowHeight;
	}

	boolean isVisible() {
		return this.visible;
	}

	boolean isSplit() {
		return this.split;
	}

	void setSplit(boolean split) {
		this.split = split;
	}

	float getOwnHeight() {
		return this.ownHeight;
	}

	/**
	 * Set together with rowHeight by the spanning expansion, so a row grown by a spanning cell
	 * advances y by the grown height when it is rendered with a spanning row.
	 */
	void setOwnHeight(float fNofixedHeight) {
		this.ownHeight = fNofixedHeight;
	}

}
