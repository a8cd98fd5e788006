/*
 * Builds the border boxes of a table from a grid of cells, the column widths and the heights of
 * the occupied rows that the table element supplies. The constructor copies these inputs and, when
 * at least one row height exists, runs buildLayout, which fills four lists in a fixed order: row
 * boxes (built, overlap-trimmed, merged), column boxes (built and trimmed), span boxes along the
 * first and last grid columns, footer boxes along the first and last rows, then a late merge of
 * the column boxes and the per-cell boxes. Every builder adds to a list field that buildLayout
 * must create first, and the metrics helpers write lengths, spans, edge widths and colours
 * straight into the box they receive. Most methods read a flag from CssProperties at entry; it
 * decides whether loops stop after their first pass and which labelled blocks are left early, so
 * both values must be kept in mind when tracing a result.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
* Builds the border boxes of an HTML table: the boxes between rows,
* the boxes between columns, the boxes along the outer edges of the
* table and one box for each cell.
*/
public class HtmlTableLayout2{
	/**
	 * Cell edges come from getBorders().getBoxSpacing(): get<Side>Width/Style/Color are the cell's own
	 * border, getMargin<Side> and getInner<Side>Style the collapsed edge that TableBorderResolver set.
	 * Throughout this class a box's setColumnIndex receives a grid row and its setRowIndex a grid
	 * column. The span helpers make setBorderWidth a sum of row heights from occupiedRows and
	 * setHeight a sum of column widths from columnWidths. Keep this crossing when adding boxes,
	 * because every merge and overlap pass compares boxes by these fields.
	 */
	private Hashtable columnWidths;
	/**
	 * Number of grid columns from the builder. Several loops stop at columnCount - 1, so the last
	 * column gets no row box or cell box of its own; collectTrailingSpans handles that column.
	 */
	private int columnCount;	
	/**
	 * Boxes for the borders between a cell and the cell to its right, filled by buildRowBoxes.
	 * This list and the next three stay null when the table has no row heights, so their getters
	 * can return null.
	 */
	private ArrayList rowBoxes;
	/**
	 * Boxes for the borders between a cell and the slot in the next grid row, filled by
	 * buildColumnBoxes and merged later by mergeColumnBoxes.
	 */
	private ArrayList columnBoxes;
	/**
	 * Boxes along the first and last grid columns, filled by collectLeadingSpans and
	 * collectTrailingSpans.
	 */
	private ArrayList spanBoxes;
	/**
	 * Boxes along the top and bottom rows, filled by buildFooterBoxes.
	 */
	private ArrayList footerBoxes;
	/**
	 * Cell boxes from buildBoxes; this list is created with the object, so getBoxes returns an
	 * empty list rather than null when no layout ran.
	 */
	private ArrayList boxes = new ArrayList();
	/**
	 * Grid of cells indexed [row][column]; slots may be null. The code tests a slot against a
	 * cell's getColumnIndex and getChildCount so that it acts only in the slot where that cell
	 * starts.
	 */
	private HtmlElement[][] cells;	
	/**
	 * Row heights from the element, keyed by grid row index with Float values. Lookups are guarded
	 * by containsKey, rows without a key are skipped by the builders, and the key count serves as
	 * the number of rows to walk.
	 */
	private HashMap occupiedRows;
	/**
	 * firstRow is read from element.getColumnCount(), and lastRow is firstRow plus the number of
	 * row-height keys minus one; the builders walk rows firstRow through lastRow.
	 */
	private int firstRow = 0;
	private int lastRow = 0;
	/**
	 * Cells of the first row as found in the table's line layout; read by getRow only when
	 * firstRow is nonzero.
	 */
	private HtmlElement[] currentRow = null;
		
	/**
	 * Reads column widths, row heights, the column count and the cell grid, then builds all box
	 * lists before returning, so the object is complete once construction ends.
	 */
	public HtmlTableLayout2(CssTableElement element, TableBuilder builder){
		this.columnWidths = element.getColumnWidths();
		this.occupiedRows = element.getRowHeights();
		this.columnCount = builder.countColumns();
		this.cells = builder.getCells();

		// Example: firstRow 2 with three row-height keys gives lastRow 2 + 3 - 1 = 4.
		this.firstRow = element.getColumnCount();
		List filledRows = new ArrayList(occupiedRows.keySet());

		// With no row heights nothing is built and the four list fields stay null.
		if(filledRows.size() > 0){
			this.lastRow = this.firstRow + filledRows.size() - 1;
			// Only a nonzero firstRow needs its row rebuilt from the line layout; for row 0,
			// getRow reads the grid directly.
			if(this.firstRow != 0){
				this.currentRow = new HtmlElement[this.cells[this.firstRow].length];
				this.findCurrentRow(element.getLines().getHead());
			}			
			buildLayout(element);
		}
	}

	/**
	 * Returns null when the constructor found no row heights, since buildLayout never ran.
	 */
	ArrayList getRowBoxes() {
		return this.rowBoxes;
	}

	ArrayList getColumnBoxes(){
		return this.columnBoxes;
	}

	ArrayList getSpanBoxes(){
		return this.spanBoxes;
	}
	
	ArrayList getFooterBoxes(){
		return this.footerBoxes;
	}
	
	/**
	 * @return the boxes
	 */
	ArrayList getBoxes() {
		return boxes;
	}

	/**
	 * @return the cells
	 */
	HtmlElement[][] getCells() {
		return cells;
	}

	/**
	 * Fills currentRow from the cell fragments of a line, starting at the given line node. Only
	 * this node's box is read: its fragments are scanned in order, a nested element that carries
	 * lines hands over to a recursive call on its first line, and each cell fragment is stored at
	 * its column index. When the node, its box or the box content is missing, currentRow is
	 * replaced by grid row firstRow. With the flag nonzero only the first fragment is looked at,
	 * and currentRow ends up as grid row firstRow in every case.
	 */
	private void findCurrentRow(ValueNode currentLine){
		boolean b = CssProperties.getFlagCode() != 0;
		if(currentLine != null){					
			HtmlLayoutBox currentBox = currentLine.getValue();
			if(currentBox != null && currentBox.getContent() != null){				
				FragmentNode currentFragmentNode = currentBox.getContent().getHead();
				while(currentFragmentNode != null){
					switch(currentFragmentNode.getFragment().getElementType()){
					// elements that hold further lines
					case 1946:
					case 442866842:
					case 718642778:
					case 889490394:
						if(((HtmlLayoutElement)currentFragmentNode.getFragment()).getLines() != null){
							this.findCurrentRow(((HtmlLayoutElement)currentFragmentNode.getFragment()).getLines().getHead());
						}
						// Clearing the node ends the scan, so fragments after a nested element on
						// this line are not visited.
						currentFragmentNode = null;
						continue;
					// cells
					case 3034:
					case 3418:
					{
						int columnIndex = ((TableCell2)currentFragmentNode.getFragment()).getColumnIndex();
						// A cell lands at its own column index; an index past the length of grid
						// row firstRow throws ArrayIndexOutOfBoundsException.
						this.currentRow[columnIndex] = currentFragmentNode.getFragment();
						currentFragmentNode = currentFragmentNode.getNext();
						if(b){
							break;
						}
						// The node was already advanced, so continue skips the shared advance
						// below; with the flag nonzero the break only leaves the switch, and the
						// advance and break below then end the scan.
						continue;
					}
					default:
						break;
					}
					currentFragmentNode = currentFragmentNode.getNext();
					if(b){
						break;
					}
				}
				// With the flag nonzero the collected cells are dropped in favour of grid row
				// firstRow.
				if(b){
					this.currentRow = cells[this.firstRow];
				}
			}
			else{
				this.currentRow = cells[this.firstRow];
			}
			// With the flag zero the filled array is kept; falling through would replace it with
			// the grid row.
			if(!b) return;
		}
		this.currentRow = cells[this.firstRow];
	}

	/**
	 * Each list is created right before the builder that adds to it, because the builders add
	 * without a null check and would throw NullPointerException otherwise. Row boxes are merged at
	 * once, but column boxes are merged only after the span and footer passes, and the per-cell
	 * boxes come last.
	 */
	private void buildLayout(CssTableElement table){		
		this.rowBoxes = new ArrayList();	
		buildRowBoxes();
		mergeRowBoxes();
		this.columnBoxes = new ArrayList();
		buildColumnBoxes();
		this.spanBoxes = new ArrayList();
		buildSpanBoxes(table);
		this.footerBoxes = new ArrayList();
		buildFooterBoxes(table);
		mergeColumnBoxes();
		buildBoxes();
	}
		
	/**
	 * Makes a box for each non-null slot of every row in columns 0 to columnCount - 2. Its length
	 * starts at the cell's inner height, loses the edge widths it shares vertically, gains the
	 * parent's vertical base offset and may then be replaced by the length of an earlier box in
	 * the same row. With the flag nonzero only slot [0][0] is looked at.
	 */
	private void buildBoxes(){
		boolean b = CssProperties.getFlagCode() != 0;
		for(int i = 0; i < this.cells.length; i ++){
			// groupWidth carries the length of the previous box in this row; it resets to 0 at the
			// start of each row.
			float groupWidth = 0f;
			for(int j = 0; j < this.columnCount - 1; j ++){
				TableCell2 cell = (TableCell2)this.cells[i][j];
				float offset = 0f;
				
				if(cell != null){
					// The offset comes from the parent element, cast to HtmlLayoutElement; a cell
					// without a parent adds 0.
					if(cell.getParentElement() != null){
						offset = ((HtmlLayoutElement)cell.getParentElement()).getVerticalBaseOffset();
					}					
					TableCellStyle2 box = new TableCellStyle2();
					box.setColumnIndex(i);
					box.setRowIndex(j);
					box.setBorderWidth(cell.getInnerHeight());
					// The cell's length loses the edge widths it shares vertically. A cell that
					// starts in this column and spans one column drops its own top and bottom
					// edge width. Otherwise each side drops the neighbour's edge width where a neighbour
					// exists, or the cell's own edge width where it does not. Example: cell width 20,
					// top edge width 2, bottom edge width 3 and offset 1 give 20 - 2 - 3 + 1 = 16.
					verticalBorders: {
						if(cell.getColumnIndex() == j && ((HtmlBlockStyle)cell.getStyleData()).getColumns() == 1){
							box.setBorderWidth(box.getBorderWidth() - cell.getBorders().getBoxSpacing().getMarginTop());
							box.setBorderWidth(box.getBorderWidth() - cell.getBorders().getBoxSpacing().getMarginBottom());						
							if(!b) break verticalBorders;
						}
						if(i - 1 >= 0 && this.cells[i - 1][j] != null){
							box.setBorderWidth(box.getBorderWidth() - this.cells[i - 1][j].getBorders().getBoxSpacing().getMarginBottom());
							if(b) {
								box.setBorderWidth(box.getBorderWidth() - cell.getBorders().getBoxSpacing().getMarginTop());	
							}						
						}
						else{
							box.setBorderWidth(box.getBorderWidth() - cell.getBorders().getBoxSpacing().getMarginTop());
						}
						if(i + 1 < this.cells.length && this.cells[i + 1][j] != null){
							box.setBorderWidth(box.getBorderWidth() - this.cells[i + 1][j].getBorders().getBoxSpacing().getMarginTop());
							if(b){
								box.setBorderWidth(box.getBorderWidth() - cell.getBorders().getBoxSpacing().getMarginBottom());						
							}						
						}
						else{
							box.setBorderWidth(box.getBorderWidth() - cell.getBorders().getBoxSpacing().getMarginBottom());
						}
					}
					box.setBorderWidth(box.getBorderWidth() + offset);
					
					// A cell spanning more than one grid row takes the length of the previous box
					// in the same row when there is one, and with the flag zero groupWidth stays
					// as it was; otherwise, and for single-row cells, the box's own length becomes
					// groupWidth. Example: a single-row cell of length 16 followed by a two-row
					// cell of length 30 gives the second box length 16.
					groupHeight: {
						if(((HtmlBlockStyle)cell.getStyleData()).getRows() > 1){						
							if(groupWidth != 0){														
								box.setBorderWidth(groupWidth);
								if(!b) break groupHeight;
							}
							groupWidth = box.getBorderWidth();
							if(b){
							    groupWidth = box.getBorderWidth();						
							}					
						}
						else{
							groupWidth = box.getBorderWidth();
						}
					}
					this.boxes.add(box);		
				}			
				if(b){
					break;
				}					
			}
			if(b){
				return;
			}
		}	
	}

	/**
	 * Returns the rebuilt first row when firstRow is nonzero and the grid row otherwise.
	 */
	private HtmlElement[] getRow(int rowIndex){
		if(rowIndex == this.firstRow && this.firstRow != 0){
			return this.currentRow;
		}
		return this.cells[rowIndex];
	}
		
	/**
	 * Loops through the table's cells and draws boxes to anchor
	 * the table's row borders.
	 */
	private void buildRowBoxes(){
		// columnSpan lives outside the loops, so a slot whose cell started in an earlier column
		// moves j on by the span of the last cell that started, not by its own.
		int columnSpan = 1;
		// With the flag zero the outer loop stops after row firstRow and the inner loop after one
		// slot, so only slot 0 of that row is examined, and only if the row has a height.
		boolean b = CssProperties.getFlags() != 0;
		int i = this.firstRow;
		while(i <= this.lastRow){
			if(this.occupiedRows.containsKey(i)){
				int j = 0;
				do{
					if(j >= this.columnCount - 1){
						break;
					}
				    TableCell2 cell = (TableCell2)this.cells[i][j];
					if(cell != null){
						if(cell.getColumnIndex() == j){
							columnSpan = ((HtmlBlockStyle)cell.getStyleData()).getColumns();
							TableCell2 nextCell; 
							// nextCell is the slot just past the span, or the last column when the
							// span reaches it. Example: in 4 columns, a cell at column 1 spanning
							// 2 pairs with column 3.
							if(j + columnSpan < this.columnCount){
								nextCell = (TableCell2)this.cells[i][j + columnSpan];
							}
							else{
								nextCell = (TableCell2)this.cells[i][this.columnCount - 1];
							}						
							// A box is built only when the span ends before the last column:
							// column 1 with span 2 in 4 columns passes (3 < 4), span 3 does not (4
							// is not below 4).
							if(cell.getColumnIndex() + columnSpan < this.columnCount){
								int rowSpan = ((HtmlBlockStyle)cell.getStyleData()).getRows();
								TableCellStyle2 box = new TableCellStyle2();
								// Example: a cell at column 1 spanning 2 gets rowIndex 2,
								// repeatCount 1 and rowSpan 2, so the box sits on the cell's last
								// column.
								box.setRowIndex(cell.getColumnIndex() + columnSpan - 1);
								box.setRepeatCount(cell.getColumnIndex());
								box.setBackgroundColor(cell.getBorders().getTextStyle().getColor());
								box.setRowSpan(columnSpan);
								// height sums column widths from the cell's first column; with the
								// flag zero the loop stops after one column, so widths 30 and 50
								// give 30 instead of 80. A column with no entry in columnWidths
								// throws NullPointerException on floatValue.
								for(int k = cell.getColumnIndex(); k < columnSpan + cell.getColumnIndex(); k ++){
									box.setHeight(box.getHeight() + ((Float)this.columnWidths.get(k)).floatValue());
									if(!b){
										break;
									}
								}
								// With the flag zero, each of the three tests below that matches
								// calls its metrics helper in turn. The helpers reset columnIndex
								// and groupSize but add to borderWidth, so lengths from several
								// calls add up; with the flag nonzero the first matching test
								// wins.
								pairMetrics: {
									if(nextCell != null){
										int nextSpan = ((HtmlBlockStyle)nextCell.getStyleData()).getRows();
										nextMetrics: {
											if(rowSpan > nextSpan){
												this.setTopSpanMetrics(box, cell, rowSpan, i);
												if(b){
													break nextMetrics;
												}
											}
											if(nextSpan == 1){
												this.setBottomSpanMetrics(box, nextCell, nextSpan, i);
												if(b){
													break nextMetrics;
												}
											}
											// Compares the last grid rows of the two cells, start
											// row plus span minus one. Example: a cell from row 0
											// spanning 2 ends at 1 and a neighbour from row 0
											// spanning 3 ends at 2, so the cell's right-edge
											// metrics apply, followed with the flag zero by the
											// neighbour's left-edge metrics.
											if(rowSpan + cell.getChildCount() - 1 < nextSpan + nextCell.getChildCount() - 1){
												this.setTopSpanMetrics(box, cell, rowSpan, i);
												if(!b){
													this.setBottomSpanMetrics(box, nextCell, nextSpan, i);
												}
											}
											else{
												this.setBottomSpanMetrics(box, nextCell, nextSpan, i);
											}
										}
										this.addPairSpacing(cell, nextCell, box, i);
										// With the flag zero the block is not left here, so the
										// own-edge code below also runs and adds to the length of
										// a box that already has a neighbour.
										if(b){
											break pairMetrics;
										}
									}							
									// Without a neighbour, each of the cell's own edge widths counts
									// twice, once for each side of the border, and the single
									// edge width is kept as the margin. Example: bottom edge width 1.5
									// and top edge width 2 add 3 + 4 = 7.
									this.setTopSpanMetrics(box, cell, rowSpan, i);
									box.setBorderWidth(box.getBorderWidth() + (cell.getBorders().getBoxSpacing().getMarginBottom() + cell.getBorders().getBoxSpacing().getMarginBottom()));
									box.setMarginBottom(cell.getBorders().getBoxSpacing().getMarginBottom());
									box.setBorderWidth(box.getBorderWidth() + (cell.getBorders().getBoxSpacing().getMarginTop() + cell.getBorders().getBoxSpacing().getMarginTop()));
									box.setMarginTop(cell.getBorders().getBoxSpacing().getMarginTop());
								}
								// A box is added when the cell is not a spacer, and also when it
								// spans more than one row; with the flag nonzero the second test
								// runs only for spacers, while with the flag zero both tests run.
								addBox: {
									if(columnSpan >= 1 && !cell.isSpacer()){
										this.rowBoxes.add(box);
										if(b) {
											break addBox;
										}
									}
									if(rowSpan > 1){
										this.rowBoxes.add(box);								
									}
								}
							}
						}
						// j moves past the whole span of the cell that started last; with the flag
						// zero the do-while ends after this step anyway.
						j += columnSpan;
						if(b){
							continue;
						}
					}
					j ++;
				} while(b);
			}
			i ++;
			if(!b) {
				break;
			}
		}
		// Trimming runs on the full list before buildLayout calls mergeRowBoxes, so merged boxes
		// carry already trimmed lengths.
		this.resolveRowOverlaps();
	}

	/**
	 * Pairs each cell with the slot in the next grid row for rows firstRow to lastRow - 1, so a
	 * table whose lastRow equals firstRow gets no column boxes. With the flag zero both loops stop
	 * after their first pass, leaving only column 0 of row firstRow.
	 */
	private void buildColumnBoxes(){
		boolean b = CssProperties.getFlags() != 0;
		for(int j = 0; j < this.columnCount ; j ++){
			for(int i = this.firstRow; i < this.lastRow ; i ++){
				if(this.occupiedRows.containsKey(i)){
					TableCell2 cell = (TableCell2)this.cells[i][j];
					if(cell != null && !cell.isSpacer()){
						int rowSpan = ((HtmlBlockStyle)cell.getStyleData()).getRows();
						// Acts only in the row where the cell starts and only when its span ends
						// before the last grid row. Example: a start at row 1 with span 2 passes
						// in a 4-row grid (3 < 4) but not in a 3-row grid.
						if(cell.getChildCount() == i && cell.getChildCount() + rowSpan < this.cells.length){
							// The neighbour is the slot directly below row i, not the slot below
							// the end of the span.
							TableCell2 nextCell = (TableCell2)this.cells[i + 1][j];
							if(nextCell != null){
								int columnSpan = ((HtmlBlockStyle)cell.getStyleData()).getColumns();
								// One of the two cells must start in column j, so a slot covered
								// by both spans from earlier columns yields no box.
								if(cell.getColumnIndex() == j || nextCell.getColumnIndex() == j){
									TableCellStyle2 box = new TableCellStyle2(); 
									box.setBackgroundColor(cell.getBorders().getTextStyle().getColor());
									// columnIndex is the cell's last grid row, and borderWidth
									// that row's height when known. Example: a start at row 1 with
									// span 2 gives columnIndex 2 and the height of row 2.
									box.setColumnIndex(cell.getChildCount() + rowSpan - 1);					
									if(this.occupiedRows.containsKey(box.getColumnIndex())){
										box.setBorderWidth(((Float)this.occupiedRows.get(box.getColumnIndex())).floatValue());
									}								
									columnMetrics: {
										if(nextCell != null && !nextCell.isSpacer()){
											int nextSpan = ((HtmlBlockStyle)nextCell.getStyleData()).getColumns();
											boolean leftBorder = true;
											spanMetrics: {
												// As with row boxes, with the flag zero every
												// matching test runs its metrics call, and
												// leftBorder ends up false once the neighbour's
												// setLeftSpanMetrics call was the last one;
												// addPairOffsets receives it as firstCell. The
												// rowSpan set before each call is reset by the
												// helper, which counts the span itself.
												if(columnSpan == 1){
													this.setRightSpanMetrics(box, cell, columnSpan, j);
													if(b){
														break spanMetrics;
													}
												}
												if(nextSpan == 1){
													box.setRowSpan(nextSpan);
													this.setLeftSpanMetrics(box, nextCell, nextSpan, j);
													leftBorder = false;
													if(b){
														break spanMetrics;
													}
												}
												// Compares the last columns of the two spans.
												// Example: a cell at column 0 spanning 2 ends at 1
												// and a neighbour at column 1 spanning 1 also ends
												// at 1, so the else branch applies the neighbour's
												// metrics.
												if(columnSpan + cell.getColumnIndex() - 1 < nextSpan + nextCell.getColumnIndex() - 1){
													box.setRowSpan(columnSpan + cell.getColumnIndex() - j);
													this.setRightSpanMetrics(box, cell, columnSpan + cell.getColumnIndex() - j, j);
													if(!b){
														box.setRowSpan(nextSpan + nextCell.getColumnIndex() - j);
														this.setLeftSpanMetrics(box, nextCell, nextSpan + nextCell.getColumnIndex() - j, j);
														leftBorder = false;
													}
												}
												else{
													box.setRowSpan(nextSpan + nextCell.getColumnIndex() - j);
													this.setLeftSpanMetrics(box, nextCell, nextSpan + nextCell.getColumnIndex() - j, j);
													leftBorder = false;
												}
											}
											this.addPairOffsets(box, cell, nextCell, j, leftBorder);
											if(b){
												break columnMetrics;
											}
										}
										// rowOffset sums the heights of the rows inside the cell's
										// span after row i while the slot below is a spacer, and
										// marks the box noWrap. Example: from row 1 with span 3,
										// rows 2 and 3 of heights 10 and 12 give 22 with the flag
										// nonzero; with the flag zero the loop stops after row 2
										// and gives 10.
										float rowOffset = 0;
										for(int k = i + 1; k < i + rowSpan; k ++){
											TableCell2 spannedCell = (TableCell2)this.cells[k][j];
											if(nextCell.isSpacer()){
												box.setNoWrap(true);
												if(this.occupiedRows.containsKey(k)){
													rowOffset += (Float)this.occupiedRows.get(k);
												}
											}
											if(!b){
												break;
											}
										}
										box.setLineSpacing(rowOffset);
										// The cell's own metrics are applied again after the
										// offsets, replacing rowIndex, rowSpan and the edge fields
										// with the cell's bottom edge before addBottomSpacing adds
										// the end margins.
										this.setRightSpanMetrics(box, cell, columnSpan, j);
										this.addBottomSpacing(box, cell, j);
									}
									this.columnBoxes.add(box);
								}
							}
							else if(cell.getColumnIndex() == j){
								int columnSpan = ((HtmlBlockStyle)cell.getStyleData()).getColumns();
								TableCellStyle2 box = new TableCellStyle2(); 
								box.setBackgroundColor(cell.getBorders().getTextStyle().getColor());
								box.setColumnIndex(cell.getChildCount() + rowSpan - 1);					
								if(this.occupiedRows.containsKey(box.getColumnIndex())){
									box.setBorderWidth(((Float)this.occupiedRows.get(box.getColumnIndex())).floatValue());
								}	
								this.setRightSpanMetrics(box, cell, columnSpan, j);
								this.addBottomSpacing(box, cell, j);
								this.columnBoxes.add(box);
							}
						}								
					}																		
				}
				if(!b){
					break;
				}
			}
			if(!b){
				break;
			}
		}		
		// Trimming runs now, before the span and footer passes; the merge of these boxes waits
		// until after them.
		this.resolveColumnOverlaps();		
	}

	/**
	 * Joins row boxes that continue each other down one grid column: box j must share rowIndex,
	 * start at i's columnIndex + groupSize + indent, and match width, a non-null colour and the
	 * style object. Lengths add, indent grows by j's groupSize, and j is removed and stepped back
	 * so the next entry is not skipped. Example: box i at columnIndex 2, groupSize 1, indent 0
	 * absorbs a box at 3 and then looks for one at 4. With the flag nonzero only box 0 is
	 * compared, with the box after it.
	 */
	private void mergeRowBoxes(){
		boolean b = CssProperties.getFlagCode() != 0;
		for(int i = 0; i < this.rowBoxes.size(); i ++){
			if(this.rowBoxes.get(i) != null){
				int j = i + 1;
				do{
					if(j >= this.rowBoxes.size()){
						break;
					}
					if(this.rowBoxes.get(j) != null &&
						((TableCellStyle2)this.rowBoxes.get(i)).getRowIndex() == ((TableCellStyle2)this.rowBoxes.get(j)).getRowIndex() &&
						((TableCellStyle2)this.rowBoxes.get(i)).getColumnIndex() + ((TableCellStyle2)this.rowBoxes.get(i)).getGroupSize() + ((TableCellStyle2)this.rowBoxes.get(i)).getIndent() == ((TableCellStyle2)this.rowBoxes.get(j)).getColumnIndex() &&
						((TableCellStyle2)this.rowBoxes.get(i)).getBackgroundColor() != null &&
						((TableCellStyle2)this.rowBoxes.get(i)).getWidth() == ((TableCellStyle2)this.rowBoxes.get(j)).getWidth() &&
						((TableCellStyle2)this.rowBoxes.get(i)).getBackgroundColor().equals(((TableCellStyle2)this.rowBoxes.get(j)).getBackgroundColor()) &&
						((TableCellStyle2)this.rowBoxes.get(i)).getBorderStyle() == ((TableCellStyle2)this.rowBoxes.get(j)).getBorderStyle()){
						((TableCellStyle2)this.rowBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.rowBoxes.get(i)).getBorderWidth() + ((TableCellStyle2)this.rowBoxes.get(j)).getBorderWidth());
						((TableCellStyle2)this.rowBoxes.get(i)).setIndent(((TableCellStyle2)this.rowBoxes.get(i)).getIndent() + ((TableCellStyle2)this.rowBoxes.get(j)).getGroupSize());
						this.rowBoxes.remove(j);
						j --;					
					}
					j ++;
				} while(!b);
			}
			if(b){
				break;
			}
		}							
	}

	/**
	 * Joins column boxes in the same columnIndex where box j starts at i's rowIndex + rowSpan,
	 * with equal width, a non-null equal colour and the same style object. Heights add, rowSpan
	 * adds and indent becomes the combined rowSpan minus one; a box that absorbed nothing gets
	 * indent rowSpan - 1. Example: rowSpan 1 at rowIndex 0 plus rowSpan 2 at rowIndex 1 gives
	 * rowSpan 3 and indent 2. With the flag zero only box 0 is compared, with the box after it.
	 */
	private void mergeColumnBoxes(){
		boolean b = CssProperties.getFlags() != 0;
		float height = 0.0F;
		if(this.cells[0][0] != null){
			float topHeight = height + this.cells[0][0].getBorders().getBoxSpacing().getMarginLeft();
		}
		for(int i = 0; i < this.columnBoxes.size(); i ++){
			if(this.columnBoxes.get(i) != null){
				boolean merge = false;
				for(int j = i + 1; j < this.columnBoxes.size(); j ++){
					if(this.columnBoxes.get(j) != null
					&& ((TableCellStyle2)this.columnBoxes.get(i)).getRowIndex() + ((TableCellStyle2)this.columnBoxes.get(i)).getRowSpan() == ((TableCellStyle2)this.columnBoxes.get(j)).getRowIndex()
					&& ((TableCellStyle2)this.columnBoxes.get(i)).getColumnIndex() == ((TableCellStyle2)this.columnBoxes.get(j)).getColumnIndex() 
					&& ((TableCellStyle2)this.columnBoxes.get(i)).getBackgroundColor() != null
					&& ((TableCellStyle2)this.columnBoxes.get(i)).getWidth() == ((TableCellStyle2)this.columnBoxes.get(j)).getWidth() 
					&& ((TableCellStyle2)this.columnBoxes.get(i)).getBackgroundColor().equals(((TableCellStyle2)this.columnBoxes.get(j)).getBackgroundColor())
					&& ((TableCellStyle2)this.columnBoxes.get(i)).getBorderStyle() == ((TableCellStyle2)this.columnBoxes.get(j)).getBorderStyle()){
						((TableCellStyle2)this.columnBoxes.get(i)).setHeight(((TableCellStyle2)this.columnBoxes.get(i)).getHeight() + ((TableCellStyle2)this.columnBoxes.get(j)).getHeight());
						((TableCellStyle2)this.columnBoxes.get(i)).setIndent(((TableCellStyle2)this.columnBoxes.get(i)).getRowSpan() + ((TableCellStyle2)this.columnBoxes.get(j)).getRowSpan() - 1);
						((TableCellStyle2)this.columnBoxes.get(i)).setRowSpan(((TableCellStyle2)this.columnBoxes.get(i)).getRowSpan() + ((TableCellStyle2)this.columnBoxes.get(j)).getRowSpan());
						merge = true;
						this.columnBoxes.remove(j);
						j --;
					}
					if(!b){
						break;
					}
				}
				if(merge == false){
					((TableCellStyle2)this.columnBoxes.get(i)).setIndent(((TableCellStyle2)this.columnBoxes.get(i)).getRowSpan() - 1);
				}
			}
			if(!b){
				break;
			}
		}		
	}
	
	/**
	 * Collects the edge boxes of the first grid column, then of the last, into one list, trims
	 * lengths where a box is followed by one that starts right after it in the same grid column,
	 * and merges the result. Boxes with columnIndex -1 are skipped as the first of a pair.
	 */
	private void buildSpanBoxes(CssTableElement table){		
		this.collectLeadingSpans();
		boolean b = CssProperties.getFlagCode() != 0;
		this.collectTrailingSpans(table);
		for(int i = 0; i < this.spanBoxes.size(); i ++){
			int columnIndex = ((TableCellStyle2)this.spanBoxes.get(i)).getColumnIndex();
			if(columnIndex != -1){
				int rowIndex = ((TableCellStyle2)this.spanBoxes.get(i)).getRowIndex();
				int j = i + 1;
				// With the flag zero every later box is tried against box i; with it nonzero only
				// box 0 and the box after it.
				do{
					if(j >= this.spanBoxes.size()){
						break;
					}
					overlap: {
						// j must start exactly at i's columnIndex + groupSize in the same
						// rowIndex. The narrower box gives up twice its margin on the shared side:
						// i with width 2 and marginBottom 1 before j with width 4 loses 2. With
						// the flag zero the first matching case ends the block and the final trim
						// of i runs only when none matched; with it nonzero every matching case
						// runs and the final trim follows.
						if(((TableCellStyle2)this.spanBoxes.get(j)).getColumnIndex() > columnIndex && columnIndex + ((TableCellStyle2)this.spanBoxes.get(i)).getGroupSize() == ((TableCellStyle2)this.spanBoxes.get(j)).getColumnIndex()
						&& ((TableCellStyle2)this.spanBoxes.get(j)).getRowIndex() == rowIndex){
							if(((TableCellStyle2)this.spanBoxes.get(i)).getWidth() < ((TableCellStyle2)this.spanBoxes.get(j)).getWidth()){
								((TableCellStyle2)this.spanBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.spanBoxes.get(i)).getBorderWidth() - (((TableCellStyle2)this.spanBoxes.get(i)).getMarginBottom() + ((TableCellStyle2)this.spanBoxes.get(i)).getMarginBottom()));
								if(!b){
									break overlap;
								}
							}
							if(((TableCellStyle2)this.spanBoxes.get(i)).getWidth() > ((TableCellStyle2)this.spanBoxes.get(j)).getWidth()){
								((TableCellStyle2)this.spanBoxes.get(j)).setBorderWidth(((TableCellStyle2)this.spanBoxes.get(j)).getBorderWidth() - (((TableCellStyle2)this.spanBoxes.get(j)).getMarginTop() + ((TableCellStyle2)this.spanBoxes.get(j)).getMarginTop()));
								if(!b){
									break overlap;
								}
							}
							if(((TableCellStyle2)this.spanBoxes.get(i)).isNoWrap()){
								((TableCellStyle2)this.spanBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.spanBoxes.get(i)).getBorderWidth() - (((TableCellStyle2)this.spanBoxes.get(i)).getMarginBottom() + ((TableCellStyle2)this.spanBoxes.get(i)).getMarginBottom()));
								if(!b){
									break overlap;
								}
							}
							if(((TableCellStyle2)this.spanBoxes.get(j)).isNoWrap()){
								((TableCellStyle2)this.spanBoxes.get(j)).setBorderWidth(((TableCellStyle2)this.spanBoxes.get(j)).getBorderWidth() - (((TableCellStyle2)this.spanBoxes.get(j)).getMarginTop() + ((TableCellStyle2)this.spanBoxes.get(j)).getMarginTop()));
								if(!b){
									break overlap;
								}
							}
							((TableCellStyle2)this.spanBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.spanBoxes.get(i)).getBorderWidth() - (((TableCellStyle2)this.spanBoxes.get(i)).getMarginBottom() + ((TableCellStyle2)this.spanBoxes.get(i)).getMarginBottom()));
						}
					}
					j ++;
				} while(!b);
			}
			if(b){
				break;
			}
		}
		this.mergeSpanBoxes();
	}
	
	
	/**
	 * Walks the occupied rows of grid column 0 from firstRow and adds one box per step, built from
	 * the cell's left edge through setBottomSpanMetrics plus the top and bottom widths shared with
	 * the slots above and below. The row index jumps past each cell's span, and the walk stops
	 * once it has added as many boxes as there are row heights, or leaves the grid. A step on an
	 * empty slot still adds a box with only its rowIndex set.
	 */
	private void collectLeadingSpans(){
		int columnIndex = 0;
		boolean b = CssProperties.getFlagCode() != 0;
		int i = this.firstRow;
		int placeholderCount = 0;
		while(i <= this.lastRow && i < this.cells.length && this.cells[i] != null){
			if(this.occupiedRows.containsKey(i)){
				TableCell2 cell = (TableCell2)this.cells[i][columnIndex];
				TableCellStyle2 box = new TableCellStyle2();
				box.setRowIndex(columnIndex);
				cellMetrics: {
					if(cell != null){
						int rowSpan = ((HtmlBlockStyle)cell.getStyleData()).getRows();
						box.setGroupSize(rowSpan);
						int columnSpan = ((HtmlBlockStyle)cell.getStyleData()).getColumns();
						this.setBottomSpanMetrics(box, cell, rowSpan, i);
						topBorder: {
							// The top margin is the cell's own top edge width when it spans one
							// column or ends before the cell above. Otherwise it is the bottom
							// edge width of the cell above.
							if(i - 1 >= 0 && this.cells[i - 1][columnIndex] != null){
								if(columnSpan == 1 || i - 1 < 0 || cell.getColumnIndex() + columnSpan < ((TableCell2)this.cells[i - 1][columnIndex]).getColumnIndex() + ((HtmlBlockStyle)this.cells[i - 1][columnIndex].getStyleData()).getColumns()){
									box.setBorderWidth(box.getBorderWidth() + cell.getBorders().getBoxSpacing().getMarginTop());
									box.setMarginTop(cell.getBorders().getBoxSpacing().getMarginTop());
									if(!b){
										break topBorder;
									}
								}
								box.setBorderWidth(box.getBorderWidth() + this.cells[i - 1][columnIndex].getBorders().getBoxSpacing().getMarginBottom());
								box.setMarginTop(this.cells[i - 1][columnIndex].getBorders().getBoxSpacing().getMarginBottom());
								if(!b){	
									break topBorder;
								}
							}
							// In grid row 0, which has no slot above, the slot's own bottom edge
							// width is added and kept as the top margin.
							if(i == 0 && this.cells[i][columnIndex] != null){
								box.setBorderWidth(box.getBorderWidth() + this.cells[i][columnIndex].getBorders().getBoxSpacing().getMarginBottom());
								box.setMarginTop(this.cells[i][columnIndex].getBorders().getBoxSpacing().getMarginBottom());
							}				
						}	
						// Below, the cell's own bottom edge is used when it spans one column or
						// ends before the slot below, and with the flag nonzero the lower slot's
						// top edge is added too and becomes the margin. Otherwise the lower slot's
						// top edge alone is used; with no slot below nothing is added.
						if(i + 1 < this.cells.length  && this.cells[i + 1][columnIndex] != null){
							if(columnSpan == 1 || i + 1 >= this.cells.length || cell.getColumnIndex() + columnSpan < ((TableCell2)this.cells[i + 1][columnIndex]).getColumnIndex() + ((HtmlBlockStyle)this.cells[i + 1][columnIndex].getStyleData()).getColumns()){
								box.setBorderWidth(box.getBorderWidth() + cell.getBorders().getBoxSpacing().getMarginBottom());
								box.setMarginBottom(cell.getBorders().getBoxSpacing().getMarginBottom());
								if(b){
									box.setBorderWidth(box.getBorderWidth() + this.cells[i + 1][columnIndex].getBorders().getBoxSpacing().getMarginTop());
									box.setMarginBottom(this.cells[i + 1][columnIndex].getBorders().getBoxSpacing().getMarginTop());
								}
							}
							else{
								box.setBorderWidth(box.getBorderWidth() + this.cells[i + 1][columnIndex].getBorders().getBoxSpacing().getMarginTop());
								box.setMarginBottom(this.cells[i + 1][columnIndex].getBorders().getBoxSpacing().getMarginTop());
							}	
						}								
						// The edge is hidden when the cell's border matches the outer border:
						// marginLeft is half of getLeftWidth, and the left style and colour are
						// the same objects as the inner (collapsed) ones. With the flag nonzero, the edge
						// stays visible.
						if(cell.getBorders().getBoxSpacing().getMarginLeft() == cell.getBorders().getBoxSpacing().getLeftWidth() / 2F && cell.getBorders().getBoxSpacing().getLeftStyle() == cell.getBorders().getBoxSpacing().getInnerLeftStyle() && cell.getBorders().getBoxSpacing().getLeftColor() == cell.getBorders().getBoxSpacing().getLeftColor()){
							box.setVisible(false);
							if(b){
								box.setVisible(true);						
							}
						}
						else{
							box.setVisible(true);
						}
						// Moves the walk past the cell. Example: a cell starting at row 2 with
						// span 2 moves i from 2 to 4, and reached from row 3 it also sets i to 4;
						// with the flag nonzero i goes one row further, to 5.
						if(i == cell.getChildCount()){	
							i += rowSpan;
							if(!b){
								break cellMetrics;
							}
						}
						i = cell.getChildCount() + rowSpan;
						if(b){
							i ++;
						}
					}
					else{
						// An empty slot moves the walk one row on.
						i ++;
					}
				}
				this.spanBoxes.add(box);
				placeholderCount ++;
				// The walk goes on until the number of boxes reaches the number of row heights.
				if(placeholderCount < this.occupiedRows.size()){
					continue;
				}
			}
			else{
				i ++;
				if(!b){
					continue;
				}
			}
			break;
		}
	}
	
	/**
	 * Does for the last grid column what collectLeadingSpans does for the first, using the cell's
	 * right edge through setTopSpanMetrics, but several flag branches run the other way round.
	 * Every box this walk adds is marked keepTogether, and in a one-column table its rowIndex
	 * becomes 1.
	 */
	private void collectTrailingSpans(CssTableElement t){
		boolean b = CssProperties.getFlags() != 0;
		int columnIndex = this.columnCount - 1;
		int placeholderCount = 0;
		int i = this.firstRow;
		while(i <= this.lastRow && i < this.cells.length && this.cells[i] != null){
			if(this.occupiedRows.containsKey(i)){
				TableCell2 cell = (TableCell2)this.cells[i][columnIndex];
				TableCellStyle2 box = new TableCellStyle2();
				box.setRowIndex(columnIndex);
				cellMetrics: {
					if(cell != null){
						int rowSpan = ((HtmlBlockStyle)cell.getStyleData()).getRows();
						box.setGroupSize(rowSpan);
						int columnSpan = ((HtmlBlockStyle)cell.getStyleData()).getColumns();
						this.setTopSpanMetrics(box, cell, rowSpan, i);
						topBorder: {
							if(i - 1 >= 0 && this.cells[i - 1][columnIndex] != null){						
								// The cell's own top edge is used when it spans one column or
								// starts further right than the slot above; with the flag zero the
								// upper slot's bottom edge is then added as well and becomes the
								// top margin.
								if(columnSpan == 1 || i - 1 < 0 || cell.getColumnIndex() > ((TableCell2)this.cells[i - 1][columnIndex]).getColumnIndex()){
									box.setBorderWidth(box.getBorderWidth() + cell.getBorders().getBoxSpacing().getMarginTop());
									box.setMarginTop(cell.getBorders().getBoxSpacing().getMarginTop());
									if(b){
										break topBorder;
									}
								}
								box.setBorderWidth(box.getBorderWidth() + this.cells[i - 1][columnIndex].getBorders().getBoxSpacing().getMarginBottom());								
								box.setMarginTop(this.cells[i - 1][columnIndex].getBorders().getBoxSpacing().getMarginBottom());
								if(b){								
									break topBorder;
								}
							}
							if(i == 0 && this.cells[i][columnIndex] != null){
								box.setBorderWidth(box.getBorderWidth() + this.cells[i][columnIndex].getBorders().getBoxSpacing().getMarginBottom());
								box.setMarginTop(this.cells[i][columnIndex].getBorders().getBoxSpacing().getMarginBottom());
							}				
						}	
						if(i + 1 < this.cells.length && this.cells[i + 1][columnIndex] != null){								
							// Below, the cell's own bottom edge is used on the same test; with the
							// flag zero the lower slot's top edge is added as well and becomes the
							// bottom margin.
							if(columnSpan == 1 || i + 1 >= cells.length || cell.getColumnIndex() > ((TableCell2)this.cells[i + 1][columnIndex]).getColumnIndex()){
								box.setBorderWidth(box.getBorderWidth() + cell.getBorders().getBoxSpacing().getMarginBottom());		
								box.setMarginBottom(cell.getBorders().getBoxSpacing().getMarginBottom());		
								if(!b){
									box.setBorderWidth(box.getBorderWidth() + this.cells[i + 1][columnIndex].getBorders().getBoxSpacing().getMarginTop());								
									box.setMarginBottom(this.cells[i + 1][columnIndex].getBorders().getBoxSpacing().getMarginTop());								
								}
							}
							else{
								box.setBorderWidth(box.getBorderWidth() + this.cells[i + 1][columnIndex].getBorders().getBoxSpacing().getMarginTop());
								box.setMarginBottom(this.cells[i + 1][columnIndex].getBorders().getBoxSpacing().getMarginTop());							
							}	
						}								
						// Visibility follows the leading side with the right edge, but here the
						// flag zero keeps the box visible.
						if(cell.getBorders().getBoxSpacing().getMarginRight() == cell.getBorders().getBoxSpacing().getRightWidth() / 2F && cell.getBorders().getBoxSpacing().getRightStyle() == cell.getBorders().getBoxSpacing().getInnerRightStyle() && cell.getBorders().getBoxSpacing().getRightColor() == cell.getBorders().getBoxSpacing().getRightColor()){
							box.setVisible(false);
							if(!b){
								box.setVisible(true);
							}
						}
						else{
							box.setVisible(true);
						}
						// With the flag nonzero the walk jumps past the cell and leaves the block.
						// With the flag zero it also jumps, to start row plus span, then falls
						// into the placeholder code below, which overwrites the box with the
						// table's right border and moves one more row: a cell from row 2 with span
						// 2 leaves i at 5.
						if(cell.getChildCount() == i){	
							i += rowSpan;
							if(b){
								break cellMetrics;
							}
						}
						i = cell.getChildCount() + rowSpan;
						if(b){
							break cellMetrics;
						}
					}
					// outer placeholder box for rows without a last-column cell
					box.setGroupSize(1);
					// The placeholder covers one grid row at the current i and takes width, colour
					// and style from the table's right border.
					box.setColumnSpan(i);
					box.setColumnIndex(i);
					box.setVisible(true);
					box.setWidth(t.getBorders().getBoxSpacing().getRightWidth());
					box.setBackgroundColor(t.getBorders().getBoxSpacing().getRightColor());
					box.setBorderStyle(t.getBorders().getBoxSpacing().getRightStyle());
					i ++;					
				}				
				box.setKeepTogether(true);
				if(this.columnCount == 1){
					box.setRowIndex(1);
				}
				this.spanBoxes.add(box);
				placeholderCount ++;					
				if(placeholderCount < this.occupiedRows.size()){
					continue;
				}					
			}
			else{
				i ++;
				if(b){
					continue;
				}
			}
			break;
		}
	}

	/**
	 * Builds the edge boxes along the top of row firstRow and the bottom of a last row, then trims
	 * lengths between boxes that follow each other and merges them. A cell gives a box from its
	 * top or bottom edge through setLeftSpanMetrics or setRightSpanMetrics plus its left and right
	 * margins; a slot without a cell gives a one-column box in the table's own top or bottom
	 * border.
	 */
	private void buildFooterBoxes(CssTableElement table){
		boolean b = CssProperties.getFlags() != 0;
		int first = this.firstRow;
		int i = 0;
		// With the flag nonzero each cell box is followed by a jump over its span. With the flag
		// zero the pass stops after its first table-border box, which comes after the first cell
		// box, for the column past its span, when slot 0 holds a cell.
		while(i < this.columnCount){
			TableCell2 cell = (TableCell2)this.cells[first][i];
			if(cell != null){
				int columnSpan = ((HtmlBlockStyle)cell.getStyleData()).getColumns();
				TableCellStyle2 box = new TableCellStyle2();
				box.setRowSpan(columnSpan);
				this.setLeftSpanMetrics(box, cell, columnSpan, i);												
				box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginLeft());
				box.setMarginLeft(cell.getBorders().getBoxSpacing().getMarginLeft());
				box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginRight());
				box.setMarginRight(cell.getBorders().getBoxSpacing().getMarginRight());
				// The top edge is hidden when it matches the collapsed edge, as on the leading
				// side; with the flag zero the box stays visible.
				if(cell.getBorders().getBoxSpacing().getMarginTop() == cell.getBorders().getBoxSpacing().getTopWidth() / 2F && cell.getBorders().getBoxSpacing().getTopStyle() == cell.getBorders().getBoxSpacing().getInnerTopStyle() && cell.getBorders().getBoxSpacing().getTopColor() == cell.getBorders().getBoxSpacing().getTopColor()){
					box.setVisible(false);
					if(!b){
						box.setVisible(true);
					}
				}
				else{
					box.setVisible(true);
				}
				this.footerBoxes.add(box);
				i += columnSpan;
				if(b){
					continue;
				}
			}
			TableCellStyle2 box = new TableCellStyle2();
			box.setRowIndex(i);				
			box.setRowSpan(1);				
			// A column with no entry in columnWidths throws NullPointerException here.
			box.setHeight(((Float)this.columnWidths.get(i)).floatValue());
			box.setMarginRight(table.getBorders().getBoxSpacing().getRightWidth());
			box.setVisible(true);
			box.setWidth(table.getBorders().getBoxSpacing().getTopWidth());
			box.setBackgroundColor(table.getBorders().getBoxSpacing().getTopColor());
			box.setBorderStyle(table.getBorders().getBoxSpacing().getTopStyle());
			this.footerBoxes.add(box);
			i ++;
			if(!b){
				break;
			}			
		}
		int currentRow;
		// Chooses the bottom row. With a header style and 0 < lastRow < cells.length, the flag
		// nonzero uses lastRow - 1; every other case uses the last grid row. Example: 5 grid rows,
		// lastRow 3 and a header style give row 2 with the flag nonzero and row 4 otherwise.
		if(table.getHeaderStyle() != null && this.lastRow > 0 && this.lastRow < this.cells.length){
			currentRow = this.lastRow - 1;
			if(!b){
				currentRow = this.cells.length - 1;
			}
		}
		else{
			currentRow = this.cells.length - 1;
		}
		i = 0;
		while(i < this.columnCount && currentRow < this.cells.length){
			TableCell2 cell = (TableCell2)this.cells[currentRow][i];
			if(cell != null){
				int columnSpan = ((HtmlBlockStyle)cell.getStyleData()).getColumns();
				TableCellStyle2 box = new TableCellStyle2();
				box.setRowSpan(columnSpan);
				this.setRightSpanMetrics(box, cell, columnSpan, i);					
				box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginLeft());
				box.setMarginLeft(cell.getBorders().getBoxSpacing().getMarginLeft());
				box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginRight());
				box.setMarginRight(cell.getBorders().getBoxSpacing().getMarginRight());
				if(cell.getBorders().getBoxSpacing().getMarginBottom() == cell.getBorders().getBoxSpacing().getBottomWidth() / 2F && cell.getBorders().getBoxSpacing().getBottomStyle() == cell.getBorders().getBoxSpacing().getInnerBottomStyle() && cell.getBorders().getBoxSpacing().getBottomColor() == cell.getBorders().getBoxSpacing().getBottomColor()){
					box.setVisible(false);
					if(!b){
						box.setVisible(true);
					}
				}
				else{
					box.setVisible(true);
				}
				// Bottom cell boxes take columnIndex lastRow and bottom placeholders the number of
				// row heights; the trim and merge below pair boxes only when these values match.
				box.setColumnIndex(lastRow);
				this.footerBoxes.add(box);
				i += columnSpan;
				if(b){
					continue;
				}
			}
			TableCellStyle2 box = new TableCellStyle2();
			box.setRowIndex(i);				
			box.setColumnIndex(this.occupiedRows.size());				
		    box.setRowSpan(1);				
		    box.setHeight(((Float)this.columnWidths.get(i)).floatValue());
		    box.setMarginRight(table.getBorders().getBoxSpacing().getRightWidth());
		    box.setVisible(true);
		    box.setWidth(table.getBorders().getBoxSpacing().getBottomWidth());
		    box.setBackgroundColor(table.getBorders().getBoxSpacing().getBottomColor());
		    box.setBorderStyle(table.getBorders().getBoxSpacing().getBottomStyle());
		    this.footerBoxes.add(box);
		    i ++;
		    if(!b){
		    	break;
		    }			    
		}
		// Trims like resolveColumnOverlaps: for j starting at i's rowIndex + rowSpan in the same
		// columnIndex, the narrower box gives up twice its margin on the shared side. With the
		// flag nonzero the first matching case ends the block; with it zero every matching case
		// runs, the final trim of j follows, and only box 0 is compared with the box after it.
		for(i = 0; i < this.footerBoxes.size(); i ++){
			int first2 = ((TableCellStyle2)this.footerBoxes.get(i)).getColumnIndex();
			int first1 = ((TableCellStyle2)this.footerBoxes.get(i)).getRowIndex();
			for(int j = i + 1; j < this.footerBoxes.size(); j ++){
				overlap: {
					if(first1 + ((TableCellStyle2)this.footerBoxes.get(i)).getRowSpan() == ((TableCellStyle2)this.footerBoxes.get(j)).getRowIndex() && ((TableCellStyle2)this.footerBoxes.get(j)).getColumnIndex() == first2){
						if(((TableCellStyle2)this.footerBoxes.get(i)).getWidth() < ((TableCellStyle2)this.footerBoxes.get(j)).getWidth()){
							((TableCellStyle2)this.footerBoxes.get(i)).setHeight(((TableCellStyle2)this.footerBoxes.get(i)).getHeight() - (((TableCellStyle2)this.footerBoxes.get(i)).getMarginRight() + ((TableCellStyle2)this.footerBoxes.get(i)).getMarginRight()));
							if(b){
								break overlap;
							}						
						}
						if(((TableCellStyle2)this.footerBoxes.get(i)).getWidth() > ((TableCellStyle2)this.footerBoxes.get(j)).getWidth()){
							((TableCellStyle2)this.footerBoxes.get(j)).setHeight(((TableCellStyle2)this.footerBoxes.get(j)).getHeight() - (((TableCellStyle2)this.footerBoxes.get(j)).getMarginLeft() + ((TableCellStyle2)this.footerBoxes.get(j)).getMarginLeft()));
							if(b){
								break overlap;
							}							
						}
						if(((TableCellStyle2)this.footerBoxes.get(i)).isNoWrap()){
							((TableCellStyle2)this.footerBoxes.get(i)).setHeight(((TableCellStyle2)this.footerBoxes.get(i)).getHeight() - (((TableCellStyle2)this.footerBoxes.get(i)).getMarginRight() + ((TableCellStyle2)this.footerBoxes.get(i)).getMarginRight()));
							if(b){
								break overlap;
							}							
						}
						((TableCellStyle2)this.footerBoxes.get(j)).setHeight(((TableCellStyle2)this.footerBoxes.get(j)).getHeight() - (((TableCellStyle2)this.footerBoxes.get(j)).getMarginLeft() + ((TableCellStyle2)this.footerBoxes.get(j)).getMarginLeft()));
					}
				}
				if(!b){
					break;
				}
			}
			if(!b){
				break;
			}
		}
		// Merging runs on the trimmed boxes.
		this.mergeFooterBoxes();		
	}

	/**
	 * Joins span boxes in the same rowIndex where j starts at i's columnIndex + groupSize +
	 * indent, with equal width, a non-null equal colour and equal style; lengths add, and indent
	 * and groupSize each grow by j's groupSize minus one. Example: i at columnIndex 0, groupSize
	 * 2, indent 0 and j at 2 with groupSize 1 add 0 to both, so i's end stays at 2. With the flag
	 * zero only box 0 is compared, with the box after it. A null style on i throws
	 * NullPointerException in equals.
	 */
	private void mergeSpanBoxes(){
		boolean b = CssProperties.getFlags() != 0;
		for(int i = 0; i < this.spanBoxes.size(); i ++){
			for(int j = i + 1; j < this.spanBoxes.size(); j ++){
				if(((TableCellStyle2)this.spanBoxes.get(i)).getColumnIndex() + ((TableCellStyle2)this.spanBoxes.get(i)).getGroupSize() + ((TableCellStyle2)this.spanBoxes.get(i)).getIndent() == ((TableCellStyle2)this.spanBoxes.get(j)).getColumnIndex() &&
				((TableCellStyle2)this.spanBoxes.get(i)).getRowIndex() == ((TableCellStyle2)this.spanBoxes.get(j)).getRowIndex() &&
				((TableCellStyle2)this.spanBoxes.get(i)).getWidth() == ((TableCellStyle2)this.spanBoxes.get(j)).getWidth() &&
				((TableCellStyle2)this.spanBoxes.get(i)).getBackgroundColor() != null &&
				((TableCellStyle2)this.spanBoxes.get(i)).getBackgroundColor().equals(((TableCellStyle2)this.spanBoxes.get(j)).getBackgroundColor()) &&
				((TableCellStyle2)this.spanBoxes.get(i)).getBorderStyle().equals(((TableCellStyle2)this.spanBoxes.get(j)).getBorderStyle())){
				   ((TableCellStyle2)this.spanBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.spanBoxes.get(i)).getBorderWidth() + ((TableCellStyle2)this.spanBoxes.get(j)).getBorderWidth());
				   ((TableCellStyle2)this.spanBoxes.get(i)).setIndent(((TableCellStyle2)this.spanBoxes.get(i)).getIndent() + ((TableCellStyle2)this.spanBoxes.get(j)).getGroupSize() - 1);
				   ((TableCellStyle2)this.spanBoxes.get(i)).setGroupSize(((TableCellStyle2)this.spanBoxes.get(i)).getGroupSize() + ((TableCellStyle2)this.spanBoxes.get(j)).getGroupSize() - 1);
				   this.spanBoxes.remove(j);
				   j --;
				}
				if(!b){
					break;
				}
			}
			if(!b){
				break;
			}
		}							
	}

	/**
	 * Joins footer boxes the way mergeColumnBoxes joins column boxes, but compares styles with
	 * equals; a box that absorbed nothing gets indent rowSpan - 1. Here the flag nonzero limits
	 * the scan to box 0 and the box after it, while the flag zero scans every pair.
	 */
	private void mergeFooterBoxes(){
		boolean b = CssProperties.getFlagCode() != 0;
		for(int i = 0; i < this.footerBoxes.size(); i ++){
			boolean merge = false;
			for(int j = i + 1; j < this.footerBoxes.size(); j ++){
				if(((TableCellStyle2)this.footerBoxes.get(i)).getRowIndex() + ((TableCellStyle2)this.footerBoxes.get(i)).getRowSpan() == ((TableCellStyle2)this.footerBoxes.get(j)).getRowIndex() &&
				((TableCellStyle2)this.footerBoxes.get(i)).getColumnIndex() == ((TableCellStyle2)this.footerBoxes.get(j)).getColumnIndex() &&								
				((TableCellStyle2)this.footerBoxes.get(i)).getWidth() == ((TableCellStyle2)this.footerBoxes.get(j)).getWidth() &&
				((TableCellStyle2)this.footerBoxes.get(i)).getBackgroundColor() != null &&
				((TableCellStyle2)this.footerBoxes.get(i)).getBackgroundColor().equals(((TableCellStyle2)this.footerBoxes.get(j)).getBackgroundColor()) &&
				((TableCellStyle2)this.footerBoxes.get(i)).getBorderStyle().equals(((TableCellStyle2)this.footerBoxes.get(j)).getBorderStyle())){					
				   ((TableCellStyle2)this.footerBoxes.get(i)).setHeight(((TableCellStyle2)this.footerBoxes.get(i)).getHeight() + ((TableCellStyle2)this.footerBoxes.get(j)).getHeight());
				   ((TableCellStyle2)this.footerBoxes.get(i)).setIndent(((TableCellStyle2)this.footerBoxes.get(i)).getRowSpan() + ((TableCellStyle2)this.footerBoxes.get(j)).getRowSpan() - 1);
				   ((TableCellStyle2)this.footerBoxes.get(i)).setRowSpan(((TableCellStyle2)this.footerBoxes.get(i)).getRowSpan() + ((TableCellStyle2)this.footerBoxes.get(j)).getRowSpan());
				   merge = true;
				   this.footerBoxes.remove(j);
				   j --;
				}
				if(b){
					break;
				}
			}
			if(merge == false){
				((TableCellStyle2)this.footerBoxes.get(i)).setIndent(((TableCellStyle2)this.footerBoxes.get(i)).getRowSpan() - 1);
			}
			if(b){
				break;
			}
		}							
	}
	

	/**
	 * Adds the edge widths of two cells that meet at a border. When both span one row, the larger
	 * bottom edge width wins: 2 against 3 adds 3 and sets marginBottom to 3. With the flag nonzero,
	 * both edge widths are added.
	 */
	private void addPairSpacing(TableCell2 cell1, TableCell2 cell2, TableCellStyle2 box, int startIndex){		
		int cell1RowSpan = ((HtmlBlockStyle)cell1.getStyleData()).getRows();
		boolean b = CssProperties.getFlagCode() != 0;
		int cell2RowSpan = ((HtmlBlockStyle)cell2.getStyleData()).getRows();
		// With the flag zero each branch returns as soon as its top margin is set; with it nonzero
		// the method runs on through the later branches and adds their widths as well, so the last
		// one sets the margins.
		if(cell1RowSpan == 1 && cell2RowSpan == 1){
			if(cell1.getBorders().getBoxSpacing().getMarginBottom() > cell2.getBorders().getBoxSpacing().getMarginBottom()){
				box.setBorderWidth(box.getBorderWidth() + cell1.getBorders().getBoxSpacing().getMarginBottom());
				box.setMarginBottom(cell1.getBorders().getBoxSpacing().getMarginBottom());
				if(b){					
					box.setBorderWidth(box.getBorderWidth() + cell2.getBorders().getBoxSpacing().getMarginBottom());
					box.setMarginBottom(cell2.getBorders().getBoxSpacing().getMarginBottom());					
				}			
			}
			else{
				box.setBorderWidth(box.getBorderWidth() + cell2.getBorders().getBoxSpacing().getMarginBottom());
				box.setMarginBottom(cell2.getBorders().getBoxSpacing().getMarginBottom());
			}
			if(cell1.getBorders().getBoxSpacing().getMarginTop() > cell2.getBorders().getBoxSpacing().getMarginTop()){
				box.setBorderWidth(box.getBorderWidth() + cell1.getBorders().getBoxSpacing().getMarginTop());
				box.setMarginTop(cell1.getBorders().getBoxSpacing().getMarginTop());
				if(!b){
					return;
				}
			}
			box.setBorderWidth(box.getBorderWidth() + cell2.getBorders().getBoxSpacing().getMarginTop());
			box.setMarginTop(cell2.getBorders().getBoxSpacing().getMarginTop());	
			if(!b){
				return;
			}			
		}
		// A one-row cell1 beside a taller cell2: cell1's bottom edge counts, and the top edge is
		// the larger of the two when cell2 starts in the next column, otherwise cell1's.
		if(cell1RowSpan == 1 && cell2RowSpan > 1){
			box.setBorderWidth(box.getBorderWidth() + cell1.getBorders().getBoxSpacing().getMarginBottom());
			box.setMarginBottom(cell1.getBorders().getBoxSpacing().getMarginBottom());
			if(cell1.getColumnIndex() + 1 == cell2.getColumnIndex()){
				if(cell1.getBorders().getBoxSpacing().getMarginTop() > cell2.getBorders().getBoxSpacing().getMarginTop()){
					box.setBorderWidth(box.getBorderWidth() + cell1.getBorders().getBoxSpacing().getMarginTop());
					box.setMarginTop(cell1.getBorders().getBoxSpacing().getMarginTop());
					if(!b){
						return;
					}
				}
				box.setBorderWidth(box.getBorderWidth() + cell2.getBorders().getBoxSpacing().getMarginTop());
				box.setMarginTop(cell2.getBorders().getBoxSpacing().getMarginTop());
				if(!b){
					return;
				}
			}
			box.setBorderWidth(box.getBorderWidth() + cell1.getBorders().getBoxSpacing().getMarginTop());
			box.setMarginTop(cell1.getBorders().getBoxSpacing().getMarginTop());
			if(!b){
				return;
			}						
		}
		if(cell1RowSpan > 1 && cell2RowSpan == 1){
			// Here the length is reset to cell1's cell width plus cell2's bottom edge width,
			// replacing whatever setTopSpanMetrics or setBottomSpanMetrics had accumulated on this
			// box.
			box.setBorderWidth(cell1.getInnerHeight() + cell2.getBorders().getBoxSpacing().getMarginBottom());
			box.setMarginBottom(cell2.getBorders().getBoxSpacing().getMarginBottom());
			if(cell1.getColumnIndex() + 1 == cell2.getColumnIndex()){
				if(cell1.getBorders().getBoxSpacing().getMarginTop() > cell2.getBorders().getBoxSpacing().getMarginTop()){
					box.setBorderWidth(box.getBorderWidth() + cell1.getBorders().getBoxSpacing().getMarginTop());
					box.setMarginTop(cell1.getBorders().getBoxSpacing().getMarginTop());
					if(!b){
						return;
					}						
				}
				box.setBorderWidth(box.getBorderWidth() + cell2.getBorders().getBoxSpacing().getMarginTop());
				box.setMarginTop(cell2.getBorders().getBoxSpacing().getMarginTop());	
				if(!b){
					return;
				}						
			}
			box.setBorderWidth(box.getBorderWidth() + cell2.getBorders().getBoxSpacing().getMarginTop());
			box.setMarginTop(cell2.getBorders().getBoxSpacing().getMarginTop());	
			if(!b){
				return;
			}						
		}
		// For cells spanning different rows, the cell whose span ends first supplies the bottom
		// edge width.
		if(cell1RowSpan + cell1.getChildCount() - 1 < cell2RowSpan + cell2.getChildCount() - 1){
			box.setBorderWidth(box.getBorderWidth() + cell1.getBorders().getBoxSpacing().getMarginBottom());
			box.setMarginBottom(cell1.getBorders().getBoxSpacing().getMarginBottom());
			if(b){
				box.setBorderWidth(box.getBorderWidth() + cell2.getBorders().getBoxSpacing().getMarginBottom());
				box.setMarginBottom(cell2.getBorders().getBoxSpacing().getMarginBottom());					
			}			
		}
		else{
			box.setBorderWidth(box.getBorderWidth() + cell2.getBorders().getBoxSpacing().getMarginBottom());
			box.setMarginBottom(cell2.getBorders().getBoxSpacing().getMarginBottom());
		}	
		if(cell1.getChildCount() == cell2.getChildCount()){
			if(cell1.getBorders().getBoxSpacing().getMarginTop() > cell2.getBorders().getBoxSpacing().getMarginTop()){
				box.setBorderWidth(box.getBorderWidth() + cell1.getBorders().getBoxSpacing().getMarginTop());
				box.setMarginTop(cell1.getBorders().getBoxSpacing().getMarginTop());
				if(!b){
					return;
				}
			}
			box.setBorderWidth(box.getBorderWidth() + cell2.getBorders().getBoxSpacing().getMarginTop());
			box.setMarginTop(cell2.getBorders().getBoxSpacing().getMarginTop());
			if(!b){
				return;
			}
		}
		// When the cells start on different rows, cell1's top edge width is used only if cell1 starts
		// at startIndex; otherwise cell2's is used.
		if(cell1.getChildCount() == startIndex){
			box.setBorderWidth(box.getBorderWidth() + cell1.getBorders().getBoxSpacing().getMarginTop());
			box.setMarginTop(cell1.getBorders().getBoxSpacing().getMarginTop());
			if(!b){
				return;
			}
		}
		box.setBorderWidth(box.getBorderWidth() + cell2.getBorders().getBoxSpacing().getMarginTop());
		box.setMarginTop(cell2.getBorders().getBoxSpacing().getMarginTop());
	}	
	
	/**
	 * Returns the borderWidth of the last box in the list whose columnIndex equals index, or 0
	 * when none matches; with the flag nonzero only the first box is checked.
	 */
	private float findBoxHeight(int index, List<TableCellStyle2> list){
		float height = 0.0F;
		boolean b = CssProperties.getFlagCode() != 0;
		for(int i = 0; i < list.size(); i ++){
			if(list.get(i).getColumnIndex() == index){
				height = list.get(i).getBorderWidth();
			}
			if(b){
				break;
			}
		}
		return height;				
	}

	/**
	 * Reads occupiedRows, the row heights, by index; a missing key throws NullPointerException
	 * when the Float is unboxed.
	 */
	private float getColumnWidth(int index){
		float width = 0;
		width = ((Float)this.occupiedRows.get(index));
		return width;
	}
	
	/**
	 * Adds the left and right margins of two stacked cells to the height of a column box, choosing
	 * the widths by where index lies: the first column, a span reaching the last column, or an
	 * inner column. firstCell is buildColumnBoxes' leftBorder, true when the upper cell's metrics
	 * were applied last. With the flag zero the only early exit is the right-edge fit test of the
	 * last-column case; every other section runs in turn and adds its widths.
	 */
	private void addPairOffsets(TableCellStyle2 box, TableCell2 cell1, TableCell2 cell2, int index, boolean firstCell){
		boolean b = CssProperties.getFlags() != 0;
		if(index == 0){
			// With the flag zero and cell1's left margin larger, both left margins are added and
			// cell2's is kept; otherwise cell2's is added alone. Example: 2 against 1 adds 3 with
			// the flag zero and 2 with it nonzero.
			if(cell1.getBorders().getBoxSpacing().getMarginLeft() > cell2.getBorders().getBoxSpacing().getMarginLeft()){
				box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginLeft());
				box.setMarginLeft(cell1.getBorders().getBoxSpacing().getMarginLeft());
				if(!b){
					box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginLeft());
					box.setMarginLeft(cell2.getBorders().getBoxSpacing().getMarginLeft());
				}
			}
			else{
				box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginLeft());	
				box.setMarginLeft(cell2.getBorders().getBoxSpacing().getMarginLeft());
			}							 
		    // In the first column, when both cells' doubled marginLeft exceeds their getLeftWidth, the
		    // box is marked as not fitting and a doubled margin is removed.
		    if(cell1.getBorders().getBoxSpacing().getMarginLeft() + cell1.getBorders().getBoxSpacing().getMarginLeft() > cell1.getBorders().getBoxSpacing().getLeftWidth() &&
		    cell2.getBorders().getBoxSpacing().getMarginLeft() + cell2.getBorders().getBoxSpacing().getMarginLeft() > cell2.getBorders().getBoxSpacing().getLeftWidth()){
			    box.setBordered(false);
			    if(firstCell){
				    box.setHeight(box.getHeight() - (cell1.getBorders().getBoxSpacing().getMarginLeft() + cell1.getBorders().getBoxSpacing().getMarginLeft()));
				    if(!b){
					    box.setHeight(box.getHeight() - (cell2.getBorders().getBoxSpacing().getMarginLeft() + cell2.getBorders().getBoxSpacing().getMarginLeft()));
				    }
			    }
			    else{
				    box.setHeight(box.getHeight() - (cell2.getBorders().getBoxSpacing().getMarginLeft() + cell2.getBorders().getBoxSpacing().getMarginLeft()));	
			    }
		    }
			// When both cells end on the same column and cell1 has no right margin, a height below
			// that column's width is raised to it. Example: height 18 with width 25 gives 25.
			if(cell1.getColumnIndex() + (((HtmlBlockStyle)cell1.getStyleData()).getColumns()) == cell2.getColumnIndex() + ((HtmlBlockStyle)cell2.getStyleData()).getColumns()){
	 		    if(cell1.getBorders().getBoxSpacing().getMarginRight() == 0 && box.getHeight() < (Float)this.columnWidths.get(box.getRowIndex())){
				    box.setHeight(((Float)this.columnWidths.get(box.getRowIndex())).floatValue());
					if(b){
						return;
					}
				}								 		   
				if(cell1.getBorders().getBoxSpacing().getMarginRight() > cell2.getBorders().getBoxSpacing().getMarginRight()){
					box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginRight());
					box.setMarginRight(cell1.getBorders().getBoxSpacing().getMarginRight());
					if(b){
						return;						
					}
				}
				box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginRight());
				box.setMarginRight(cell2.getBorders().getBoxSpacing().getMarginRight());
				if(b){
					return;						
				}					
		    }
			if(cell1.getColumnIndex() + (((HtmlBlockStyle)cell1.getStyleData()).getColumns()) < cell2.getColumnIndex() + ((HtmlBlockStyle)cell2.getStyleData()).getColumns()){
				box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginRight());
				box.setMarginRight(cell1.getBorders().getBoxSpacing().getMarginRight());
				if(b){
					return;						
				}											   				    					
		    }
			box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginRight());
			box.setMarginRight(cell2.getBorders().getBoxSpacing().getMarginRight());
			if(b){
				return;						
			}	
		}
		// The last-column case: cell1's span from index reaches the grid edge. Example: index 2
		// with a two-column cell1 in a four-column grid (4 >= 4).
		if(index + (((HtmlBlockStyle)cell1.getStyleData()).getColumns()) >= this.columnCount){
			leftBorder: {
				if(cell1.getColumnIndex() == index && cell2.getColumnIndex() == index){
					if(cell1.getBorders().getBoxSpacing().getMarginLeft() > cell2.getBorders().getBoxSpacing().getMarginLeft()){
						box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginLeft());
						box.setMarginLeft(cell1.getBorders().getBoxSpacing().getMarginLeft());
						if(b){
							break leftBorder;
						}
					}
					box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginLeft());					
					box.setMarginLeft(cell2.getBorders().getBoxSpacing().getMarginLeft());
					if(b){
						break leftBorder;
					}
				}
				if(cell1.getColumnIndex() == index){
					box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginLeft());	
					box.setMarginLeft(cell1.getBorders().getBoxSpacing().getMarginLeft());
					if(!b){
			            box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginLeft());	
			            box.setMarginLeft(cell2.getBorders().getBoxSpacing().getMarginLeft());
					}
				}
				else{
					box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginLeft());	
					box.setMarginLeft(cell2.getBorders().getBoxSpacing().getMarginLeft());
				}				
			}
			// When both spans end at index, the right margins are added as on the left; the box
			// keeps its border unless both cells' doubled right margins exceed their right widths.
			// Then it is marked not bordered and a doubled right margin is removed, cell1's when
			// firstCell is true, and with the flag zero cell2's as well.
			if(cell1.getColumnIndex() + (((HtmlBlockStyle)cell1.getStyleData()).getColumns()) - 1 == index && cell2.getColumnIndex() + (((HtmlBlockStyle)cell2.getStyleData()).getColumns()) - 1 == index){
				if(cell1.getBorders().getBoxSpacing().getMarginRight() > cell2.getBorders().getBoxSpacing().getMarginRight()){
					box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginRight());
					box.setMarginRight(cell1.getBorders().getBoxSpacing().getMarginRight());
					if(!b){
						box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginRight());
						box.setMarginRight(cell2.getBorders().getBoxSpacing().getMarginRight());
					}
				}										
				else{
					box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginRight());
					box.setMarginRight(cell2.getBorders().getBoxSpacing().getMarginRight());
				}
                if(!(cell1.getBorders().getBoxSpacing().getMarginRight() + cell1.getBorders().getBoxSpacing().getMarginRight() > cell1.getBorders().getBoxSpacing().getRightWidth()) ||
                !(cell2.getBorders().getBoxSpacing().getMarginRight() + cell2.getBorders().getBoxSpacing().getMarginRight() > cell2.getBorders().getBoxSpacing().getRightWidth())){
                	return;
                }
                box.setBordered(false);
                if(firstCell){
                	box.setHeight(box.getHeight() - (cell1.getBorders().getBoxSpacing().getMarginRight() + cell1.getBorders().getBoxSpacing().getMarginRight()));
					box.setMarginRight(cell1.getBorders().getBoxSpacing().getMarginRight());
					if(b){
			            return;
					}							
                }
                box.setHeight(box.getHeight() - (cell2.getBorders().getBoxSpacing().getMarginRight() + cell2.getBorders().getBoxSpacing().getMarginRight()));
				box.setMarginRight(cell2.getBorders().getBoxSpacing().getMarginRight());
				if(b){
		            return;
				}							
			}
			if(cell1.getColumnIndex() + (((HtmlBlockStyle)cell1.getStyleData()).getColumns()) - 1 == index){
				box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginRight());
				box.setMarginRight(cell1.getBorders().getBoxSpacing().getMarginRight());
				if(b){
				    return;
				}
			}
			box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginRight());
			box.setMarginRight(cell2.getBorders().getBoxSpacing().getMarginRight());						
			if(b){
			    return;
			}
		}
		// Inner columns: the left margin comes from the larger of the two when both start at
		// index, otherwise from the cell starting further right; with the flag zero these cases
		// fall through and more margins are added.
		leftBorder: {
			if(cell1.getColumnIndex() == index && cell2.getColumnIndex() == index){
				if(cell1.getBorders().getBoxSpacing().getMarginLeft() > cell2.getBorders().getBoxSpacing().getMarginLeft()){
					box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginLeft());					
					box.setMarginLeft(cell1.getBorders().getBoxSpacing().getMarginLeft());
					if(b){
						break leftBorder;
					}
				}
				box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginLeft());	
				box.setMarginLeft(cell2.getBorders().getBoxSpacing().getMarginLeft());
				if(b){
					break leftBorder;
				}
			}
			if(cell1.getColumnIndex() > cell2.getColumnIndex()){
				box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginLeft());	
				box.setMarginLeft(cell1.getBorders().getBoxSpacing().getMarginLeft());
				if(!b){
	                box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginLeft());	
	                box.setMarginLeft(cell2.getBorders().getBoxSpacing().getMarginLeft());
				}
			}
			else{
				box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginLeft());	
				box.setMarginLeft(cell2.getBorders().getBoxSpacing().getMarginLeft());
			}
		}
		// The right margin is the larger one when both spans end together, else cell1's when its
		// span ends at index, else cell2's.
		if(cell1.getColumnIndex() + (((HtmlBlockStyle)cell1.getStyleData()).getColumns()) - 1 == cell2.getColumnIndex() + (((HtmlBlockStyle)cell2.getStyleData()).getColumns()) - 1){
			if(cell1.getBorders().getBoxSpacing().getMarginRight() > cell2.getBorders().getBoxSpacing().getMarginRight()){
				box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginRight());
				box.setMarginRight(cell1.getBorders().getBoxSpacing().getMarginRight());
				if(b){
					return;
				}
			}										
			box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginRight());
			box.setMarginRight(cell2.getBorders().getBoxSpacing().getMarginRight());						
			if(b){
				return;
			}
		}								
		if(cell1.getColumnIndex() + (((HtmlBlockStyle)cell1.getStyleData()).getColumns()) - 1 == index){
			box.setHeight(box.getHeight() + cell1.getBorders().getBoxSpacing().getMarginRight());					
			box.setMarginRight(cell1.getBorders().getBoxSpacing().getMarginRight());
			if(b){
				return;
			}						
		}
		box.setHeight(box.getHeight() + cell2.getBorders().getBoxSpacing().getMarginRight());
		box.setMarginRight(cell2.getBorders().getBoxSpacing().getMarginRight());				
	}
	
	/**
	 * Adds a cell's end margins to an edge box. In the first column, the left margin is added only
	 * when the cell's border matches its outer left border; otherwise the box is marked as not
	 * fitting and marginLeft is removed. The last column does the same on the right, using
	 * getRightWidth and marginRight.
	 */
	private void addTopSpacing(TableCellStyle2 box, TableCell2 cell, int startIndex){
		boolean b = CssProperties.getFlagCode() != 0;
		if(startIndex == 0){
	    	if(cell.getBorders().getBoxSpacing().getLeftWidth() == cell.getBorders().getBoxSpacing().getMarginLeft() + cell.getBorders().getBoxSpacing().getMarginLeft() &&
	    	cell.getBorders().getBoxSpacing().getLeftColor() == cell.getBorders().getBoxSpacing().getLeftColor() && 
	    	cell.getBorders().getBoxSpacing().getLeftStyle() == cell.getBorders().getBoxSpacing().getInnerLeftStyle()){
			    box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginLeft());
	            box.setMarginLeft(cell.getBorders().getBoxSpacing().getMarginLeft());
	            if(b){
					box.setBordered(false);
					box.setHeight(box.getHeight() - cell.getBorders().getBoxSpacing().getMarginLeft());					    	
	            }
	        }
	        else{
	        	box.setBordered(false);
	        	box.setHeight(box.getHeight() - cell.getBorders().getBoxSpacing().getMarginLeft());	        		
	        }	        	        
		    // The right margin is added in column 0 too; with the flag zero the method returns
		    // here, and with it nonzero the last-column and interior steps below may add more.
		    box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginRight());
			box.setMarginRight(cell.getBorders().getBoxSpacing().getMarginRight());	
			if(!b){
		        return;                    		
			}
		}	
	    if(startIndex == (this.columnCount - 1)){
		    box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginLeft());
	        box.setMarginLeft(cell.getBorders().getBoxSpacing().getMarginLeft());
		    if(cell.getBorders().getBoxSpacing().getRightWidth() == cell.getBorders().getBoxSpacing().getMarginRight() + cell.getBorders().getBoxSpacing().getMarginRight() && 
		    cell.getBorders().getBoxSpacing().getRightColor() == cell.getBorders().getBoxSpacing().getRightColor() &&
		    cell.getBorders().getBoxSpacing().getRightStyle() == cell.getBorders().getBoxSpacing().getInnerRightStyle()){
		    	box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginRight());
				box.setMarginRight(cell.getBorders().getBoxSpacing().getMarginRight());
				if(!b){
				    return;
				}		    			    
		    }
			box.setBordered(false);
			box.setHeight(box.getHeight() - cell.getBorders().getBoxSpacing().getMarginRight());
			if(!b){
				return;
			}					
	    }
		// Interior columns get both margins. Example: marginLeft 1 and marginRight 1.5 add 2.5.
		box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginLeft());
		box.setMarginLeft(cell.getBorders().getBoxSpacing().getMarginLeft());
		box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginRight());
		box.setMarginRight(cell.getBorders().getBoxSpacing().getMarginRight());				
	}
	 
	/**
	 * Works like addTopSpacing but never marks the box as not bordered: a mismatched edge in
	 * column 0 or the last column only subtracts its margin. With the flag nonzero a matching left
	 * edge in column 0 is added and then taken back.
	 */
	private void addBottomSpacing(TableCellStyle2 box, TableCell2 cell, int startIndex){
		boolean b = CssProperties.getFlagCode() != 0;
		if(startIndex == 0){
			if(cell.getBorders().getBoxSpacing().getLeftWidth() == cell.getBorders().getBoxSpacing().getMarginLeft() + cell.getBorders().getBoxSpacing().getMarginLeft() &&
		    cell.getBorders().getBoxSpacing().getLeftColor() == cell.getBorders().getBoxSpacing().getLeftColor() && 
		    cell.getBorders().getBoxSpacing().getLeftStyle() == cell.getBorders().getBoxSpacing().getInnerLeftStyle()){
		        box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginLeft());					
		        box.setMarginLeft(cell.getBorders().getBoxSpacing().getMarginLeft());
		        if(b){
					box.setHeight(box.getHeight() - cell.getBorders().getBoxSpacing().getMarginLeft());	        	
		        }
		    }
		    else{
				box.setHeight(box.getHeight() - cell.getBorders().getBoxSpacing().getMarginLeft());
		    }    
			box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginRight());
			box.setMarginRight(cell.getBorders().getBoxSpacing().getMarginRight());	
			if(!b){
			    return;                    		
			}
		}	
		if(startIndex == (this.columnCount - 1)){
			box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginLeft());
			box.setMarginLeft(cell.getBorders().getBoxSpacing().getMarginLeft());
			if(cell.getBorders().getBoxSpacing().getRightWidth() == cell.getBorders().getBoxSpacing().getMarginRight() + cell.getBorders().getBoxSpacing().getMarginRight() && 
			cell.getBorders().getBoxSpacing().getRightColor() == cell.getBorders().getBoxSpacing().getRightColor() &&
			cell.getBorders().getBoxSpacing().getRightStyle() == cell.getBorders().getBoxSpacing().getInnerRightStyle()){
				box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginRight());
				box.setMarginRight(cell.getBorders().getBoxSpacing().getMarginRight());
				if(!b){
					return;
				}				    			    
			}
			box.setHeight(box.getHeight() - cell.getBorders().getBoxSpacing().getMarginRight());
			if(!b){
				return;
			}					
		}
		// Interior columns get both margins, as in addTopSpacing.
		box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginLeft());
		box.setMarginLeft(cell.getBorders().getBoxSpacing().getMarginLeft());
		box.setHeight(box.getHeight() + cell.getBorders().getBoxSpacing().getMarginRight());
		box.setMarginRight(cell.getBorders().getBoxSpacing().getMarginRight());				
	}
	
	/**
	 * For each row box i, a later box j in the same rowIndex pairs with it when j's columnIndex
	 * lies past left but no further than i's end, left + groupSize. The narrower box gives up
	 * twice its margin on the shared side, and when i's bottom margin is the smaller one, i also
	 * loses the difference. With the flag zero only box 0 and the box after it are compared.
	 */
	private void resolveRowOverlaps(){		
		boolean b = CssProperties.getFlags() != 0;
		for(int i = 0; i < this.rowBoxes.size(); i ++){
			int left = ((TableCellStyle2)this.rowBoxes.get(i)).getColumnIndex();
			int top = ((TableCellStyle2)this.rowBoxes.get(i)).getRowIndex();
			for(int j = i + 1; j < this.rowBoxes.size(); j ++){
				overlap: {
					if(((TableCellStyle2)this.rowBoxes.get(j)).getColumnIndex() > left && 
					(left + ((TableCellStyle2)this.rowBoxes.get(i)).getGroupSize() == ((TableCellStyle2)this.rowBoxes.get(j)).getColumnIndex() || 
					left <= ((TableCellStyle2)this.rowBoxes.get(j)).getColumnIndex() && left + ((TableCellStyle2)this.rowBoxes.get(i)).getGroupSize() > ((TableCellStyle2)this.rowBoxes.get(j)).getColumnIndex()) &&
					((TableCellStyle2)this.rowBoxes.get(j)).getRowIndex() == top){
						// Example with the flag nonzero: i with width 2 and marginBottom 1 before
						// j with width 4 and marginTop 2 loses 2, then 1 more, 3 in all. If i's
						// margin is not the smaller one the block ends after the first trim,
						// whatever the flag.
						if(((TableCellStyle2)this.rowBoxes.get(i)).getWidth() < ((TableCellStyle2)this.rowBoxes.get(j)).getWidth()){
							((TableCellStyle2)this.rowBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.rowBoxes.get(i)).getBorderWidth() - (((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom() + ((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom()));
							if(!(((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom() < ((TableCellStyle2)this.rowBoxes.get(j)).getMarginTop())){
								break overlap;
							}
							((TableCellStyle2)this.rowBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.rowBoxes.get(i)).getBorderWidth() - (((TableCellStyle2)this.rowBoxes.get(j)).getMarginTop() - ((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom()));
							if(b){
								break overlap;
							}									 						
						}
						if(((TableCellStyle2)this.rowBoxes.get(i)).getWidth() > ((TableCellStyle2)this.rowBoxes.get(j)).getWidth()){
							((TableCellStyle2)this.rowBoxes.get(j)).setBorderWidth(((TableCellStyle2)this.rowBoxes.get(j)).getBorderWidth() - (((TableCellStyle2)this.rowBoxes.get(j)).getMarginTop() + ((TableCellStyle2)this.rowBoxes.get(j)).getMarginTop()));
							if(b){
								break overlap;
							}														 						
					    }
		                if(((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom() < ((TableCellStyle2)this.rowBoxes.get(j)).getMarginTop()){
							((TableCellStyle2)this.rowBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.rowBoxes.get(i)).getBorderWidth() - (((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom() + ((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom()));
							((TableCellStyle2)this.rowBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.rowBoxes.get(i)).getBorderWidth() - (((TableCellStyle2)this.rowBoxes.get(j)).getMarginTop() - ((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom()));
		                	if(b){
								break overlap;
							}	                								
		                }
						// Here i's length ends as j's length minus half the gap between i's bottom
						// and j's top margins. Example: j length 40, i marginBottom 3 and j
						// marginTop 1 give 40 - 1 = 39.
						if(((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom() > ((TableCellStyle2)this.rowBoxes.get(j)).getMarginTop()){
							((TableCellStyle2)this.rowBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.rowBoxes.get(j)).getBorderWidth() - (((TableCellStyle2)this.rowBoxes.get(j)).getMarginTop() + ((TableCellStyle2)this.rowBoxes.get(j)).getMarginTop()));
							((TableCellStyle2)this.rowBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.rowBoxes.get(j)).getBorderWidth() - (((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom() - ((TableCellStyle2)this.rowBoxes.get(j)).getMarginTop()) / 2.0F);
							if(b){
								break overlap;
							}					
						}	
		                ((TableCellStyle2)this.rowBoxes.get(i)).setBorderWidth(((TableCellStyle2)this.rowBoxes.get(i)).getBorderWidth() - (((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom() + ((TableCellStyle2)this.rowBoxes.get(i)).getMarginBottom()));	                								
					}
				}
				if(!b){
					break;
				}
			}
			if(!b){
				break;
			}
		}
	}

	/**
	 * For each column box i, a later box j in the same columnIndex pairs with it when it starts at
	 * i's rowIndex + rowSpan. The narrower box gives up twice its margin on the shared side; at
	 * equal widths i gives up its right margin when it is the smaller one, otherwise j gives up
	 * its left. With the flag zero the first matching case ends the block; with it nonzero only
	 * box 0 and the box after it are compared and the cases fall through.
	 */
	private void resolveColumnOverlaps(){
		boolean b = CssProperties.getFlagCode() != 0;
		for(int i = 0; i < this.columnBoxes.size(); i ++){
			int left = ((TableCellStyle2)this.columnBoxes.get(i)).getColumnIndex();
			int top = ((TableCellStyle2)this.columnBoxes.get(i)).getRowIndex();
			for(int j = i + 1; j < this.columnBoxes.size(); j ++){
				overlap: {
					if(top + ((TableCellStyle2)this.columnBoxes.get(i)).getRowSpan() == ((TableCellStyle2)this.columnBoxes.get(j)).getRowIndex() &&
					((TableCellStyle2)this.columnBoxes.get(j)).getColumnIndex() == left){
						if(((TableCellStyle2)this.columnBoxes.get(i)).getWidth() < ((TableCellStyle2)this.columnBoxes.get(j)).getWidth()){
							((TableCellStyle2)this.columnBoxes.get(i)).setHeight(((TableCellStyle2)this.columnBoxes.get(i)).getHeight() - (((TableCellStyle2)this.columnBoxes.get(i)).getMarginRight() + ((TableCellStyle2)this.columnBoxes.get(i)).getMarginRight()));
							if(!b){
								break overlap;
							}														 							
						}
						if(((TableCellStyle2)this.columnBoxes.get(i)).getWidth() > ((TableCellStyle2)this.columnBoxes.get(j)).getWidth()){
							((TableCellStyle2)this.columnBoxes.get(j)).setHeight(((TableCellStyle2)this.columnBoxes.get(j)).getHeight() - (((TableCellStyle2)this.columnBoxes.get(j)).getMarginLeft() + ((TableCellStyle2)this.columnBoxes.get(j)).getMarginLeft()));
							if(!b){
								break overlap;
							}											 							
					    }
						if(((TableCellStyle2)this.columnBoxes.get(i)).getMarginRight() < ((TableCellStyle2)this.columnBoxes.get(j)).getMarginLeft()){
							((TableCellStyle2)this.columnBoxes.get(i)).setHeight(((TableCellStyle2)this.columnBoxes.get(i)).getHeight() - (((TableCellStyle2)this.columnBoxes.get(i)).getMarginRight() + ((TableCellStyle2)this.columnBoxes.get(i)).getMarginRight()));					
							if(!b){
								break overlap;
							}											 						
					    }
						((TableCellStyle2)this.columnBoxes.get(j)).setHeight(((TableCellStyle2)this.columnBoxes.get(j)).getHeight() - (((TableCellStyle2)this.columnBoxes.get(j)).getMarginLeft() + ((TableCellStyle2)this.columnBoxes.get(j)).getMarginLeft()));
					}
				}
				if(b){
					break;
				}
			}
			if(b){
				break;
			}
		}
	}
	
	/**
	 * rowSpan counts the columns from index to the cell's last column, and height sums their
	 * widths. Columns at or beyond columnWidths.size() add nothing. Example with the flag zero:
	 * widths 30 and 50 from column 0 with span 2 give height 80 and rowSpan 2. The border is twice
	 * the top edge width.
	 */
	private void setLeftSpanMetrics(TableCellStyle2 box, TableCell2 cell, int span, int index){
		box.setRowIndex(index);
		boolean b = CssProperties.getFlagCode() != 0;
		box.setRowSpan(0);
		if(span > 1){
			// The loop starts at index but ends at the cell's first column plus span, so when
			// index is past the cell's start fewer columns are counted. Example: a cell at column
			// 0 spanning 3 with index 1 counts columns 1 and 2. The guard compares k with the
			// table size, not with the keys present.
			for(int k = index; k < span + cell.getColumnIndex(); k ++){
				if(k < this.columnWidths.size()){
					box.setHeight(box.getHeight() + ((Float)this.columnWidths.get(k)).floatValue());
				}
				box.setRowSpan(box.getRowSpan() + 1);
				if(b){
					break;
				}	
			}
			// With the flag nonzero one column is counted, then the height is replaced by the
			// cell's inner width and rowSpan becomes 2.
			if(b){
				box.setHeight(cell.getInnerWidth());
				box.setRowSpan(box.getRowSpan() + 1);
			}
		}
		else{
			box.setHeight(cell.getInnerWidth());
			box.setRowSpan(box.getRowSpan() + 1);
		}
		box.setWidth(cell.getBorders().getBoxSpacing().getMarginTop() * 2.0F);		
		box.setBackgroundColor(cell.getBorders().getBoxSpacing().getTopColor());
		box.setBorderStyle(cell.getBorders().getBoxSpacing().getInnerTopStyle());
	}
	
	
	/**
	 * Sets a box from a cell's bottom edge: width twice marginBottom, the bottom colour and the
	 * inner bottom style. For spans over one, height adds the widths of columns index to index +
	 * span - 1, skipping missing ones, and rowSpan counts them all. Example: widths 30 and 50 from
	 * column 0 with span 2 add 80 and give rowSpan 2. A single column replaces the height with
	 * that column's width.
	 */
	private void setRightSpanMetrics(TableCellStyle2 box, TableCell2 cell, int span, int index){		
		box.setRowIndex(index);
		boolean b = CssProperties.getFlagCode() != 0;
		box.setRowSpan(0);		
		if(span > 1){
			for(int k = index; k < span + index; k ++){
				if(this.columnWidths.get(k) != null){
					box.setHeight(box.getHeight() + ((Float)this.columnWidths.get(k)).floatValue());
				}
				box.setRowSpan(box.getRowSpan() + 1);
				// With the flag nonzero the loop counts one column, and the single-column code
				// below then replaces the height and raises rowSpan to 2.
				if(b){
					break;
				}					
			}
			if(!b){
			   box.setWidth(cell.getBorders().getBoxSpacing().getMarginBottom() * 2.0F);
			   box.setBackgroundColor(cell.getBorders().getBoxSpacing().getBottomColor());
			   box.setBorderStyle(cell.getBorders().getBoxSpacing().getInnerBottomStyle());
			   return;						
			}				
		}
		if(this.columnWidths.get(index) != null){
			box.setHeight(((Float)this.columnWidths.get(index)).floatValue());
		}
		box.setRowSpan(box.getRowSpan() + 1);
		box.setWidth(cell.getBorders().getBoxSpacing().getMarginBottom() * 2.0F);
		box.setBackgroundColor(cell.getBorders().getBoxSpacing().getBottomColor());
		box.setBorderStyle(cell.getBorders().getBoxSpacing().getInnerBottomStyle());			
	}
	
	/**
	 * Sets a box from a cell's right edge: width twice marginRight, the right colour and the inner
	 * right style, with columnIndex at index. For spans over one, the heights of rows from index
	 * up to the cell's start plus span are added to borderWidth, which is not reset, and groupSize
	 * counts only rows that have a height. Example: a cell starting at row 1 with span 3 and
	 * heights 10 and 12 for rows 1 and 2 adds 22 with groupSize 2.
	 */
	private void setTopSpanMetrics(TableCellStyle2 box, TableCell2 cell, int span, int index){
		box.setColumnIndex(index);
		boolean b = CssProperties.getFlagCode() != 0;
		box.setGroupSize(0);
		if(span > 1){
			for(int k = index; k < span + cell.getChildCount(); k ++){
				if(this.occupiedRows.containsKey(k)){
					box.setBorderWidth(box.getBorderWidth() + ((Float)this.occupiedRows.get(k)).floatValue());	
					box.setGroupSize(box.getGroupSize() + 1);
				}
				// With the flag nonzero only row index is added here, and the single-row code
				// below adds its height a second time and raises groupSize by one.
				if(b){
					break;
				}					
			}
			if(!b){
				box.setWidth(cell.getBorders().getBoxSpacing().getMarginRight() * 2.0F);
				box.setBackgroundColor(cell.getBorders().getBoxSpacing().getRightColor());
				box.setBorderStyle(cell.getBorders().getBoxSpacing().getInnerRightStyle());
				return;					
			}				
		}
		if(this.occupiedRows.containsKey(index)){	
			box.setBorderWidth(box.getBorderWidth() + ((Float)this.occupiedRows.get(index)).floatValue());
		}
		box.setGroupSize(box.getGroupSize() + 1);	
		box.setWidth(cell.getBorders().getBoxSpacing().getMarginRight() * 2.0F);
		box.setBackgroundColor(cell.getBorders().getBoxSpacing().getRightColor());
		box.setBorderStyle(cell.getBorders().getBoxSpacing().getInnerRightStyle());
	}
	
	/**
	 * Same as setTopSpanMetrics but from the cell's left edge: width twice marginLeft, the left
	 * colour and the inner left style. Here the flag zero stops the loop after row index and then
	 * falls into the single-row code, so a row of height 10 is added twice, 20 with groupSize 2;
	 * the flag nonzero sums the whole span and returns.
	 */
	private void setBottomSpanMetrics(TableCellStyle2 box, TableCell2 cell, int span, int index){						
		box.setColumnIndex(index);
		boolean b = CssProperties.getFlags() != 0;
		box.setGroupSize(0);
		if(span > 1){
			for(int k = index; k < span + cell.getChildCount(); k ++){
				if(this.occupiedRows.containsKey(k)){
					box.setBorderWidth(box.getBorderWidth() + ((Float)this.occupiedRows.get(k)).floatValue());
					box.setGroupSize(box.getGroupSize() + 1);				
				}
				if(!b){
					break;
				}					
			}
			if(b){
				box.setWidth(cell.getBorders().getBoxSpacing().getMarginLeft() * 2.0F);
				box.setBackgroundColor(cell.getBorders().getBoxSpacing().getLeftColor());
				box.setBorderStyle(cell.getBorders().getBoxSpacing().getInnerLeftStyle());
				return;					
			}
		}
		if(this.occupiedRows.containsKey(index)){	
			box.setBorderWidth(box.getBorderWidth() + ((Float)this.occupiedRows.get(index)).floatValue());
		}
		box.setGroupSize(box.getGroupSize() + 1);
		box.setWidth(cell.getBorders().getBoxSpacing().getMarginLeft() * 2.0F);
		box.setBackgroundColor(cell.getBorders().getBoxSpacing().getLeftColor());
		box.setBorderStyle(cell.getBorders().getBoxSpacing().getInnerLeftStyle());
	}

	/**
	 * Returns the width of the last column box at the given column and row index.
	 * @param columnIndex
	 * @param rowSpan
	 * @return
	 */
	private float sumOfSpans(int columnIndex, int rowSpan){
		float span = 0;
		boolean b = CssProperties.getFlagCode() != 0;
		// Reads the list through getColumnBoxes; with the flag zero the last match wins, and with
		// it nonzero only the first box is checked.
		for(int i = 0; i < getColumnBoxes().size(); i ++){
			if(((TableCellStyle2)getColumnBoxes().get(i)).getColumnIndex() == columnIndex &&
			((TableCellStyle2)getColumnBoxes().get(i)).getRowIndex() == rowSpan){
				span = ((TableCellStyle2)getColumnBoxes().get(i)).getWidth();
			}
			if(b){
				break;
			}
		}		
		return span;				
	}	
}
