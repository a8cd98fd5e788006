package com.dravomex.dynamicpdf.pageelements.html;

public class SelectorQuery
{
    private CharBuffer cursor;
    private HtmlAttribute[] selectors;
    int first;
    int limit;

    public SelectorQuery(int first, int limit)
    {
        this.first = first;
        this.limit = limit;
    }

    public SelectorQuery(HtmlAttribute[] selectors)
    {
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

    void setSelectors(HtmlAttribute[] value)
    {
        selectors = value;
    }

    int getFirst()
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
