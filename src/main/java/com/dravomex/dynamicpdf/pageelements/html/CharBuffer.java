/*
 * Holds a char array plus an offset and a length that mark a slice of it; each accessor reads or
 * replaces one of the three without checking it against the others.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class CharBuffer
{
    private char[] chars;
    private int offset;
    private int length;

    /**
     * The array reference is stored as given, not copied, so later writes to it are seen through
     * this object too.
     */
    CharBuffer(char[] chars, int offset, int length)
    {
        this.chars = chars;
        this.offset = offset;
        this.length = length;
    }

    char[] getChars()
    {
        return chars;
    }

    void setChars(char[] value)
    {
        chars = value;
    }

    int getOffset()
    {
        return offset;
    }

    void setOffset(int value)
    {
        offset = value;
    }

    int getLength()
    {
        return length;
    }

    void setLength(int value)
    {
        length = value;
    }
}
