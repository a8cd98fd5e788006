package com.dravomex.dynamicpdf.pageelements.html;

public class CellCursor {
	/**
	 * One shared instance, so every caller reads and writes the same row and column counts.
	 */
	static final CellCursor instance = new CellCursor();
	int rowCount = 0;
	int colCount = 0;
	
	/**
     * Prevents instantiation from outside the class.
     */
    private CellCursor(){
            // intentionally blank
    }

    /**
     * Returns reference to a single instance of this class.
     * @return The instance of this class.
     */
    public static CellCursor getInstance(){
        return instance;
    }
    
    int getColCount(){
    	return this.colCount;
    }
    
    void setColCount(int count){
    	this.colCount = count;
    }
    
    int getRowCount(){
    	return this.rowCount;
    }
    
    void setRowCount(int count){
    	this.rowCount = count;
    }
    
    /**
     * Only the row count is cleared; the column count keeps its value.
     */
    void resetRow(){
    	this.rowCount = 0;
    }

    void reset(){
    	this.rowCount = 0;
    	this.colCount = 0;
    }
}
