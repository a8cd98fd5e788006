/*
 * Base for typed style values. Its six as* methods return null, and GroupValue, LengthValue,
 * KeywordValue, BorderValue, RangeValue and ShorthandValue each override one of them to return
 * themselves, so callers narrow a value by a null check.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class StyleValue extends StyleBase
{
    public GroupValue asGroup()
    {
        return null;
    }

    public LengthValue asLength()
    {
        return null;
    }

    public KeywordValue asKeyword()
    {
        return null;
    }

    public BorderValue asBorder()
    {
        return null;
    }

    public RangeValue asRange()
    {
        return null;
    }

    public ShorthandValue asShorthand()
    {
        return null;
    }
}
