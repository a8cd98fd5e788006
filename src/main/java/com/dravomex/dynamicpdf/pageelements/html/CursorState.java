package com.dravomex.dynamicpdf.pageelements.html;

class CursorState
{

    private SelectorQuery query;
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
        marker = -1;
    }

    SelectorQuery getQuery()
    {
        return query;
    }

    void setQuery(SelectorQuery value)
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
