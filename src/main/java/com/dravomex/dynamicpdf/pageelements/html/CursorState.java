/*
 * Mutable state for one position in a walk; next links it to a further state so several can form a
 * singly linked chain, and it carries a query plus position, count, depth and a marker.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class CursorState
{

    private ParsedElement query;
    private CursorState next;

    private int position;
    private int count;
    private int depth;
    private int marker;

    CursorState()
    {
        next = null;

        query = null;
        position = 0;
        count = 0;
        depth = 0;
        // The marker starts at -1 while every counter starts at 0, so an untouched marker differs
        // from each counter's starting value.
        marker = -1;
    }

    ParsedElement getQuery()
    {
        return query;
    }

    void setQuery(ParsedElement value)
    {
        query = value;
    }

    CursorState getNext()
    {
        return next;
    }

    void setNext(CursorState value)
    {
        next = value;
    }

    int getPosition()
    {
        return position;
    }

    void setPosition(int value)
    {
        position = value;
    }

    int getCount()
    {
        return count;
    }

    void setCount(int value)
    {
        count = value;
    }

    int getDepth()
    {
        return depth;
    }

    void setDepth(int value)
    {
        depth = value;
    }

    int getMarker()
    {
        return marker;
    }

    void setMarker(int value)
    {
        marker = value;
    }
}
