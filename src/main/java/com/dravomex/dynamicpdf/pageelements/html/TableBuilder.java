package com.dravomex.dynamicpdf.pageelements.html;

import java.util.Hashtable;

public class TableBuilder {
	private HtmlElement[][] cells = null;
	private float[] columnWidths = null;
	private int columnCount = 0;
	private int rowCount = 0;
	private CssTableElement container = null;
	private float[] minWidths = null;
	private TableCellStyle[] rowGroups = null;
	private TableBorderResolver layout;
	private boolean hasSpans = false;
	private static final String LAYOUT_MODE = decodeString(120, xorChars(""));
	/**
	 * Creates with a parent table and rectangular size.
	 *
	 * @param parent the element value for parent.
	 * @param rows the int value for rows.
	 */
	public TableBuilder(CssTableElement parent, int rows) {
		container = parent;
		rowCount = rows;
		cells = new HtmlElement[rows][];
	}

	/** Gets the row count of this TableBuilder */
	int getRowCount() { return rowCount; }
	/** Gets all table cells (2D array) */
	HtmlElement[][] getCells() { return cells; }
	/** Sets all table cells (2D array) */
	void setCells(HtmlElement[][] value) { cells = value; }
	/** Gets minimum width of columns */
	float[] getMinWidths() { return minWidths; }
	/** Sets minimum width of columns */
	void setMinWidths(float[] value) { minWidths = value; }
	/** Gets row group styles */
	TableCellStyle[] getRowGroups() { return rowGroups; }
	/** Sets row group styles */
	void setRowGroups(TableCellStyle[] value) { rowGroups = value; }
	/** Gets table border resolver */
	TableBorderResolver getLayout() { return layout; }
	/** Sets table border resolver */
	void setLayout(TableBorderResolver value) { layout = value; }

	/**
	 * Computes available width for table cells.
	 *
	 * @param availableWidth Float value represents available width for table.
	 * @return Float result value for column width.
	 */
	private float resolveWidth(float availableWidth) {
		int flag = StyleBase.getGlobalMode();
		float width;
		// Set available width
		if(container.getBorders().getSizeValue() != Float.MIN_VALUE) {
			if(container.getBorders().getSizeUnit() != CssUnit.Percentage) {
				// Gets width of table as pt.
				width = container.getBorders().getSizeValue();
				if(flag == 0) {
					width = availableWidth * (container.getBorders().getSizeValue() / (float)100.0);
				}
			} else {
				// Gets width percent of table.
				width = availableWidth * (container.getBorders().getSizeValue() / (float)100.0);
			}
			// Compared with width predefined in Table definition.
			if(container.getComputedWidth() > width)
			{
				width = container.getComputedWidth();
			}
			width = width - calculateHorizontalExtra();
			if(flag != 0) return width;
		}

		return resolveElementWidth(container, availableWidth);
	}

	/**
	 * Computes width of table if Child table width is defined
	 *
	 * @param parent Reference of parent element
	 * @param availableWidth Float value represents available width for whole container
	 * @return Float result value for column width
	 */
	private float resolveElementWidth(HtmlDocument parent, float availableWidth) {
		float width = Float.MIN_VALUE;
		int flag = StyleBase.getGlobalMode();
		ElementCellList lines = parent.getLines();
		if(lines != null)
		{
			ValueNode node = lines.getHead();
			while(node != null && node.getValue() != null) {
				FragmentNode fNode = node.getValue().getContent().getHead();
				while(fNode != null && fNode.getFragment() != null) {
					switch (fNode.getFragment().getElementType()) {
						case 1946:
						case 3034:
						case 3418:
						case 144937050:
						case 718642778:
						{
							HtmlDocument childElement = (HtmlDocument)fNode.getFragment();
							if(childElement.getBorders().getSizeValue() != Float.MIN_VALUE) {
								float childWidth;
								if(childElement.getBorders().getSizeUnit() != CssUnit.Percentage) {
									// Gets width of table as pt.
									childWidth = childElement.getBorders().getSizeValue();
									if(flag == 0) {
										childWidth = availableWidth * (childElement.getBorders().getSizeValue() / (float)100.0);
									}
								} else {
									// Gets width percent of table.
									childWidth = availableWidth * (childElement.getBorders().getSizeValue() / (float)100.0);
								}
								// Compared with width predefined in Table definition.
								// Table definition 의 width 와 비교해서 설정
								if(childElement.getComputedWidth() > childWidth)
								{
									childWidth = childElement.getComputedWidth();
								}
								return childWidth - calculateHorizontalExtra();
							}
							return resolveElementWidth(childElement, availableWidth);
						}
						default:
							fNode = fNode.getNext();
							if(flag == 0) break;
							continue;
					}
					break;
				}
				node = node.getNext();
				if(flag == 0) return width;
			}
		}
		return width;
	}

	/**
	 * Computes the horizontal space taken by margins, cell spacing and table borders.
	 *
	 * @return Float result value of calculated table spacers.
	 */
	private float calculateHorizontalExtra() {
		float extra = (float)0;
		int flag = StyleBase.getGlobalMode();
		// Set defined cell spacing in Table element.
		float spacing = container.getBackground().getWidth();

		if(container.getBorders().isInlineBlock())
		{
			extra += container.getBorders().getMargin().getLeft() + container.getBorders().getMargin().getRight();
		}

		if(spacing != 0) {
			int sIdx = 0;
			do {
				if(sIdx > columnCount) break;
				extra += spacing;
				sIdx++;
			} while(flag != 0);
		}

		if(container.getBackground().getBorderCollapse() != BorderCollapse.Collapse) {
			// Adds right border of the table.
			if(container.getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None && container.getBorders().getBoxSpacing().getRightWidth() != Float.MIN_VALUE) {
				extra += container.getBorders().getBoxSpacing().getRightWidth();
			}
			// Adds left border of the table.
			if(container.getBorders().getBoxSpacing().getLeftStyle() == BorderStyle2.None || container.getBorders().getBoxSpacing().getLeftWidth() == Float.MIN_VALUE) {
				return extra;
			}
			extra += container.getBorders().getBoxSpacing().getLeftWidth();
			if(flag != 0) return extra;
		}

		calculateMaxTopBorder();
		calculateMaxBottomBorder();

		if(cells[0][0] != null) {
			float leftBorderWidth = cells[0][0].getBorders().getBoxSpacing().getMarginLeft();
			container.getBorders().getBoxSpacing().setMarginLeft(leftBorderWidth);
		}
		if(cells[0][columnCount - 1] != null)
		{
			float rightBorderWidth = cells[0][columnCount - 1].getBorders().getBoxSpacing().getMarginRight();
			container.getBorders().getBoxSpacing().setMarginRight(rightBorderWidth);
		}
		extra = extra + container.getBorders().getBoxSpacing().getMarginLeft() + container.getBorders().getBoxSpacing().getMarginRight();

		return extra;
	}

	/**
	 * Sets max top border of table.
	 *
	 * @return Float value represents maximum top border of table.
	 */
	private float calculateMaxTopBorder() {
		float maxTopBorder = (float)0;
		int flag = StyleBase.getGlobalMode();
		// Scans cells in first row of cell matrix.
		for(int cIdx = 0; cIdx < columnCount; cIdx++)
		{
			// Gets top border of maximized cell.
			if(cells[0][cIdx] != null && maxTopBorder < cells[0][cIdx].getBorders().getBoxSpacing().getMarginTop())
			{
				maxTopBorder = cells[0][cIdx].getBorders().getBoxSpacing().getMarginTop();
			}
			if(flag == 0) break;
		}
		// Sets maximized top border of Table.
		container.getBorders().getBoxSpacing().setMarginTop(maxTopBorder);
		return maxTopBorder;
	}

	/**
	 * Sets max bottom border of table.
	 *
	 * @return Float value represents maximum bottom border of table.
	 */
	private float calculateMaxBottomBorder() {
		float maxBottomBorder = (float)0;
		int flag = StyleBase.getGlobalMode();
		// Scans cells in last row of cell matrix.
		for(int cIdx = 0; cIdx < columnCount; cIdx++)
		{
			// Gets bottom border of maximized cell.
			if(cells[rowCount - 1][cIdx] != null && maxBottomBorder < cells[rowCount - 1][cIdx].getBorders().getBoxSpacing().getMarginBottom())
			{
				maxBottomBorder = cells[rowCount - 1][cIdx].getBorders().getBoxSpacing().getMarginBottom();
			}
			if(flag == 0) break;
		}
		// Sets maximized bottom border of Table.
		container.getBorders().getBoxSpacing().setMarginBottom(maxBottomBorder);
		return maxBottomBorder;
	}

	/**
	 * Adds cells from the table group element.
	 *
	 * @param rowGroup the element value for rowGroup.
	 * @param rowIndex the int value for rowIndex.
	 * @param columnCount the int value for columnCount.
	 */
	public void addCells(TableRowGroupElement rowGroup, int rowIndex, int columnCount) {
		int flag = StyleBase.getGlobalMode();
		if(cells[rowIndex] == null) { cells[rowIndex] = new HtmlElement[columnCount]; }
		int cIdx = 0;
		if(rowGroup.getLines() != null && rowGroup.getLines().getHead() != null) {
			ValueNode node = rowGroup.getLines().getHead();
			if(node.getValue() != null) {
				FragmentNode fNode = node.getValue().getContent().getHead();
				while(fNode != null) {
					TableCell2 cellElement = (TableCell2)(fNode.getFragment());
					// Skip cells of the row that are already occupied.
					while(cIdx < columnCount && cells[rowIndex][cIdx] != null)
					{
						cIdx++;
						if(flag == 0) break;
					}
					if(cIdx < columnCount && cellElement != null) {
						// Usable table cells : 3418 or 3034 .
						switch (cellElement.getElementType()) {
							case 3034:
							case 3418:
							{
								cells[rowIndex][cIdx] = cellElement;
								if(cIdx != cellElement.getColumnIndex()) {
									cellElement.setColumnIndex(cIdx);
								}
								int colSpan = ((HtmlBlockStyle)cells[rowIndex][cIdx].getStyleData()).getColumns();
								cIdx++;
								if(colSpan != 1) {
									hasSpans = true;
									int sIdx = 1;
									do {
										if(sIdx >= colSpan || cIdx >= columnCount) break;
										cells[rowIndex][cIdx] = cellElement;
										cIdx++;
										sIdx++;
									} while(flag != 0);
								}
								break;
							}
							default:
								break;
						}
					}
					fNode = fNode.getNext();
					if(flag == 0) break;
				}
			}
		}
		// Each cell object are augmented by the spanning objects.
		// 각각의 셀오프젝트들 겹치는 부분을 확장.
		fillSpannedCells(rowIndex, columnCount);
		// The row's set cell widths feed the column solver (minWidths, rowGroups).
		if(minWidths == null) { minWidths = new float[columnCount]; rowGroups = new TableCellStyle[columnCount]; }
		rowGroup.computeColumnWidths(minWidths, rowGroups);
	}

	/**
	 * This method is used to reserve place for merged cells
	 */
	void fillSpannedCells(int rowIdx, int columnCount) {
		int flag = StyleBase.getGlobalMode();
		int cIndex = 0;
		while(cIndex < cells[rowIdx].length) {
			if(cells[rowIdx][cIndex] instanceof HtmlElement && !cells[rowIdx][cIndex].isSpacer() && ((HtmlBlockStyle)cells[rowIdx][cIndex].getStyleData()).getRows() != 1) {
				// Gets row span of object.
				int spannedRow = rowIdx + 1;
				int lIdx = 1;
				do {
					if(lIdx >= ((HtmlBlockStyle)cells[rowIdx][cIndex].getStyleData()).getRows()) break;
					if(spannedRow < rowCount) {
						// Creates row of cell object.
						if(cells[spannedRow] == null)
						{
							cells[spannedRow] = new HtmlElement[columnCount];
						}
						// Dummy object 를 앞에 생성한 target Cell 자리에 추가.
						TableCell2 spacerElement;
						spacerElement = new TableCell2();
						spacerElement.setSpacer(true);
						spacerElement.setColumnIndex(cIndex);
						cells[spannedRow][cIndex] = spacerElement;
					}
					spannedRow++;
					lIdx++;
				} while(flag != 0);
			}
			cIndex++;
			if(flag == 0) break;
		}
	}

	/**
	 * This method is used to inherit bottom border style of previously created cell element
	 */
	public void inheritCellStyles() {
		int cSize;
		int rSize = cells.length;
		int flag = StyleBase.getAltMode();
		for(int rIdx = 0; rIdx < rSize; rIdx++) {
			if(cells[rIdx] != null) {
				cSize = cells[rIdx].length;
				for(int cIdx = 0; cIdx < cSize; cIdx++) {
					if(cells[rIdx][cIdx] != null && cells[rIdx][cIdx].isSpacer()) {
						// 크로스 찾아서, 위쪽 셀의 bottom border style 을 적용시킨다.
						cells[rIdx][cIdx].setBorders(cells[rIdx - 1][cIdx].getBorders());
						cells[rIdx][cIdx].setSpacer(true);
					}
					if(flag != 0) break;
				}
			}
			if(flag != 0) break;
		}
	}

	/**
	 * Sets empty TableCell on 2 dimensional array
	 */
	void fillEmptyCells() {
		int flag = StyleBase.getGlobalMode();
		for(int rIndex = 0; rIndex < cells.length; rIndex++) {
			for(int cIndex = 0; cIndex < cells[rIndex].length; cIndex++) {
				if(cells[rIndex][cIndex] == null) {
					cells[rIndex][cIndex] = new TableCell2();
					// Empty cells get no lines.
					((HtmlDocument)cells[rIndex][cIndex]).setLines((ElementCellList)null);
					cells[rIndex][cIndex].setBorders(new LayoutElement());
				}
				if(flag == 0) break;
			}
			if(flag == 0) return;
		}
	}

	/**
	 * Returns integer value represents the maximum column count of all rows
	 *
	 * @return Integer value represents the maximum column count of all rows
	 */
	int countColumns() {
		// Get maximum column count.
		int flag = StyleBase.getGlobalMode();
		if(columnCount == 0) {
			for(int i = 0; i < cells.length; i++) {
				// Find maximum cell element of table..
				if(cells[i] != null) {
					if(columnCount < cells[i].length) {
						columnCount = cells[i].length;
					}
				}
				if(flag == 0) break;
			}
		}
		return columnCount;
	}

	/**
	 * Sets width of columns in table
	 *
	 * @param availableWidth Float value represents available width for table
	 */
	void computeColumnWidths(float availableWidth) {
		int flag = StyleBase.getAltMode();
		// Get available width of table cell (the spacing between its columns counts them first).
		countColumns();
		float width = resolveWidth(availableWidth);
		ColumnSolverBase solver;
		if(container.getBackground().isFixedLayout() && container.getBorders().getSizeValue() != Float.MIN_VALUE) {
			solver = new SimpleColumnSolver();
		}
		else
		{
			solver = new SpanAwareColumnSolver(this.cells, hasSpans);
		}
		solver.setReservedWidth(calculateHorizontalExtra());
		solver.setWidth(width);
		solver.setColumnCount(countColumns());
		solver.setColumnWidths(this.minWidths);
		solver.setCells(this.rowGroups);
		solver.setMinWidth(availableWidth);
		columnWidths = solver.computeWidths();
		container.setColumnWidths(new Hashtable());
		for(int i = 0; i < columnWidths.length; i++) {
			container.getColumnWidths().put(i, columnWidths[i]);
			if(flag != 0) break;
		}
		// The cells take the table's column widths: they are laid out and drawn by them.
		for(int i = 0; i < cells.length; i++) {
			for(int j = 0; cells[i] != null && j < cells[i].length; j++) {
				if(cells[i][j] != null) cells[i][j].setColumnWidths(container.getColumnWidths());
			}
		}
	}

	/**
	 * This method is used to find columns, cells and total width and then creates resolvers.
	 */
	public void prepareLayout() {
		columnCount = countColumns();  // Count table columns.
		// Initializes table cells and calculate max, min width.
		layout = new TableBorderResolver(cells, columnCount, container);
		layout.resolveAll();
	}

	/**
	 * Creates a shallow copy of table builder which is associated with new table element
	 *
	 * @param newContainer Reference of new table
	 */
	TableBuilder copyForContainer(CssTableElement newContainer) {
		TableBuilder builder = new TableBuilder(newContainer, rowCount);
		builder.setMinWidths(getMinWidths());
		builder.setRowGroups(rowGroups);
		builder.setCells(cells);
		if(layout != null) builder.setLayout(layout.copyWithOwner(newContainer));
		return builder;
	}

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x2d;
		return chars;
	}

	private static String decodeString(int key, char[] message) {
		for (int i = 0; i < message.length; i++) {
			int ek;
			switch (i % 7) {
				case 0:  ek = 82; break;
				case 1:  ek = 41; break;
				case 2:  ek = 87; break;
				case 3:  ek = 44; break;
				case 4:  ek = 80; break;
				case 5:  ek = 23; break;
				default: ek = 45; break;
			}
			message[i] = (char)(message[i] ^ (key ^ ek));
		}
		return new String(message).intern();
	}
}
