package com.dravomex.dynamicpdf.pageelements.html;

// The name older callers use for ParsedElement.
public class SelectorQuery extends ParsedElement
{
    public SelectorQuery(int first, int limit)
    {
        super(first, limit);
    }

    public SelectorQuery(HtmlAttribute[] selectors)
    {
        super(selectors);
    }
}
