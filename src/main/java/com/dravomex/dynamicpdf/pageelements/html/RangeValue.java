/*
 * Wraps a mutable FontWeight and overrides StyleValue.asRange to return itself, so a StyleValue
 * can be narrowed to this type by a non-null check.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class RangeValue extends StyleValue
{
    private FontWeight range;

    public RangeValue(FontWeight range)
    {
        this.range = range;
    }

    public FontWeight getRange()
    {
        return range;
    }

    public void setRange(FontWeight value)
    {
        range = value;
    }

    @Override
    public RangeValue asRange()
    {
        return this;
    }
}
