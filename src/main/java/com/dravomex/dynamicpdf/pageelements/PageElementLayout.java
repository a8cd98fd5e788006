/*
 * Holds a Table2's drawing position together with the PageWriter it is drawn through; x and y
 * start at the table's own coordinates and can then be moved through the setters without changing
 * the table.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

public class PageElementLayout {
    private float x;
    private float y;
    private Table2 table;
    private PageWriter writer;

    PageElementLayout(Table2 element, PageWriter writer) {
        this.x = element.getX();
        this.y = element.getY();
        this.writer = writer;
        this.table = element;
    }

    public float getX() { return this.x;}
    public void setX(float x) {this.x = x;}
    public float getY() {return this.y;}
    public void setY(float y) {this.y = y;}

    public PageWriter getWriter() {
        return this.writer;
    }

    public Table2 getTable() {return this.table;}
}
