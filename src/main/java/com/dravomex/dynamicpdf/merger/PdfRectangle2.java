/*
 * Reads the first four numbers of a PDF array as two corners and stores them so the min getters
 * return the smaller of each pair and the max getters the larger, whatever order the array gave
 * them in.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A rectangle array ([x1 y1 x2 y2]) read from an existing PDF, with its corners put in order.
 */
public class PdfRectangle2
{
    private NumberObject minX;
    private NumberObject minY;
    private NumberObject maxX;
    private NumberObject maxY;

    public PdfRectangle2( PdfArray array )
    {
        NumberObject x1 = (NumberObject)array.getItem( 0 ), y1 = (NumberObject)array.getItem( 1 );
        NumberObject x2 = (NumberObject)array.getItem( 2 ), y2 = (NumberObject)array.getItem( 3 );
        // Example: [100 50 10 200] gives minX 10, maxX 100, minY 50, maxY 200; with equal values
        // no swap happens, so x1 or y1 stays the minimum.
        boolean swapX = x1.getFloat() > x2.getFloat(), swapY = y1.getFloat() > y2.getFloat();
        this.minX = swapX ? x2 : x1;
        this.maxX = swapX ? x1 : x2;
        this.minY = swapY ? y2 : y1;
        this.maxY = swapY ? y1 : y2;
    }

    public NumberObject getMinX()
    {
        return this.minX;
    }

    public NumberObject getMinY()
    {
        return this.minY;
    }

    public NumberObject getMaxX()
    {
        return this.maxX;
    }

    public NumberObject getMaxY()
    {
        return this.maxY;
    }
}
