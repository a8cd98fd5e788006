/*
 * Carries what a table cell needs while it is written: a drawing origin that starts at the given
 * table's X and Y and may be moved through the setters, plus the page writer and table passed in
 * at construction.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

public class CellContext {
    private float originX;
    private float originY;
    private PageWriter writer;
    private Table table;

    public CellContext(final Table outer, Table table, PageWriter writer) {
        this.originX = table.getX();
        this.originY = table.getY();
        this.writer = writer;
        this.table = table;
    }

    public float getX() {
        return this.originX;
    }

    public void setX(float value) {
        this.originX = value;
    }

    public float getY() {
        return this.originY;
    }

    public void setY(float value) {
        this.originY = value;
    }

    public PageWriter getWriter() {
        return this.writer;
    }

    public Table getTable() {
        return this.table;
    }
}
