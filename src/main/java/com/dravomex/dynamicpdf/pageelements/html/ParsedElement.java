/*
 * Pairs an int range, first and limit, with an optional selector array and a CharBuffer cursor
 * that starts null, is set by setCursor and cleared by resetCursor.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class ParsedElement
{
    private CharBuffer cursor;
    private HtmlAttribute[] selectors;
    int first;
    int limit;

    /**
     * Range form: selectors stay null until setSelectors is called.
     */
    public ParsedElement(int first, int limit)
    {
        this.first = first;
        this.limit = limit;
    }

    public ParsedElement(HtmlAttribute[] selectors)
    {
        // Selector form fixes first at Integer.MAX_VALUE and limit at 1000.
        this.first = Integer.MAX_VALUE;
        this.limit = 1000;
        this.selectors = selectors;
    }

    CharBuffer getCursor()
    {
        return cursor;
    }

    void setCursor(CharBuffer value)
    {
        cursor = value;
    }

    HtmlAttribute[] getSelectors()
    {
        return selectors;
    }

    HtmlAttribute[] getSomeSelectors()
    {
        return selectors;
    }

    void setSelectors(HtmlAttribute[] value)
    {
        selectors = value;
    }

    int getFirst()
    {
        return first;
    }

    int getSomeValue()
    {
        return first;
    }

    int getLimit()
    {
        return limit;
    }

    void resetCursor()
    {
        cursor = null;
    }

}
