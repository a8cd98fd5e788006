/*
 * Abstract action base that keeps a page number, set by subclass constructors and readable or
 * replaceable later, plus two shared byte-array constants.
 */
package com.dravomex.dynamicpdf;

/**
 * Represents the base class for all destinations.
*/
public abstract class Destination extends Action
{
    final static byte[] emptyBytes = new byte[0];
    /**
     * Holds the ASCII bytes for XYZ; the field is final, but the array contents can still be
     * changed.
     */
    final static byte[] xyzType = new byte[] 
        {(byte)'X', (byte)'Y', (byte)'Z'}; 
    private int pageNumber;
    protected Destination(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }
    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }
    public int getPageNumber()
    {
        return pageNumber;
    }
    
}
