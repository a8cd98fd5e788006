package com.dravomex.dynamicpdf.pageelements.html;

/**
 * <p> Abstract class implementing common column
 * width solvers used in solving for column widths
 * from a total available width.</p>
 */
abstract  class ColumnSolverBase  {
    
    private float minWidth = 0f;
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative. It marks "no width
     * set", and computeWidths tests for it by equality, so a real width must never equal it.
     */
    private float width = Float.MIN_VALUE;
    private float[] columnWidths = null;
    private TableCellStyle[] cells = null;
    private float reservedWidth = 0f;
    private int columnCount = 0;
    
    /**
     * Computes the widths needed.
     * @return The computed widths.
     */
    abstract float[] computeWidths();
    
    /**
     * Creates a new instance of the ColumnSolverBase.
     */
    ColumnSolverBase(){
       
    }

    // Setter and Getters for Instance Properties

    /**
     * Gets the number of columns.
     * @return The column count.
     */
    int getColumnCount() {
        return this.columnCount;
    }

    /**
     * Sets the number of columns.
     * @param columnCount The column count.
     */
     void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Gets the set column widths
     * @return The set column widths
     */
    float[] getColumnWidths() {
        // Returns the stored array itself, so changes made through it change this solver's state.
        return columnWidths;
    }

    /**
     * Sets the set column widths.
     * @param columnWidths The set column widths
     */
    void setColumnWidths(float[] columnWidths) {
        // Keeps the caller's array reference. Solvers index it by column, so it needs at least
        // getColumnCount entries.
        this.columnWidths = columnWidths;
    }

    /**
     * Gets the cells to fit.
     * @return The cells to fit.
     */
    TableCellStyle[] getCells(){
        return cells;
    }

    /**
     * Sets the cells to fit.
     * @param cells The cells to fit.
     */
    void setCells(TableCellStyle[] cells) {
        // Entries are indexed by column. A null entry means that column has no percentage width,
        // and a null array skips specified-width handling.
        this.cells = cells;
    }

    /**
     * Gets the desired width.
     * @return The desired width
     */
    float getWidth() {
        return width;
    }

    /**
     * Sets the desired width.
     * @param width The desired width
     */
    void setWidth(float width) {
        this.width = width;
    }

    /**
     * Gets the reserved width.
     * @return The reserved width
     */
    float getReservedWidth() {
        return reservedWidth;
    }

    /**
     * Sets the reserved width.
     * @param reservedWidth The reserved width
     */
    void setReservedWidth(float reservedWidth) {
        this.reservedWidth = reservedWidth;
    }

    /**
     * Gets the minimum width.
     * @return The minimum width.
     */
    float getMinWidth() {
        return minWidth;
    }

    /**
     * Sets the minimum width.
     * @param minWidth The minimum width.
     */
    void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }
}
