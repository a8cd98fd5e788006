package com.dravomex.dynamicpdf.pageelements.html;

/**
* <p> Encapsulates all of the information needed by a
* page element to resolve the details of its rendering
* environment when rendering as a TableCell.</p>
*/
public class TableCell implements Comparable<TableCell>{
	
	private int row;
	private int column;
	private int span = 1;
	private float height;
	private TableCell2 element = null;
	
	/**
	 * Creates a new instance of a TableCell.
	 */
	public  TableCell(){
		
	}
	
	/**
	 * Creates an instance of a TableCell from a Layout Element.
	 * @param element The Layout Element.
	 */
	public TableCell(HtmlLayoutElement element){
		// The element must be a TableCell2 at run time, or this cast throws ClassCastException.
		this.element = (TableCell2) element;
		this.row = element.getChildCount();
		this.column = this.element.getColumnIndex();
		// Unlike the no-argument constructor, which leaves span at 1, this takes span from the
		// style's row count.
		this.span = ((HtmlBlockStyle)element.getStyleData()).getRows();
		this.height = element.getHeight();
	}
	
	/**
	 * Gets the row of the cell.
	 * @return The row.
	 */
	int getRow(){
		return this.row;
	}
	
	/**
	 * Gets the column of the cell.
	 * @return The column.
	 */
	int getColumn(){
		return this.column;
	}
	
	/**
	 * Gets the amount of rows this table cell is occupying.
	 * @return The row span.
	 */
	int getSpan(){
		return this.span;
	}
	
	/**
	 * Gets the height of the cell.
	 * @return The height.
	 */
	float getHeight(){
		return this.height;
	}
	
	/**
	 * Sets the height of the cell.
	 * @param height The height
	 */
	void setHeight(float height){
		this.height = height;
	}
	
	/**
	 * Gets the underlying layout element.
	 * @return The TableCell.
	 */
	TableCell2 getElement(){
		return this.element;
	}

	/**
	 * Orders by row first, then by span ascending. Cells with equal row and span compare as 0, so
	 * a sort keeps their existing order.
	 */
	public int compareTo(TableCell o) {
		int result = 0;
		if (this.row == o.row){
			if (this.span > o.span){
				result = 1;
			}
			else if (this.span < o.span){
				result = -1;
			}
		}
		else if (this.row > o.row){
			result = 1;
		}
		else if (this.row < o.row){
			result = -1;
		}
		return result;
	}
}
