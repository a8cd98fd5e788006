/*
 * Wraps a mutable FontVariant and overrides StyleValue.asBorder to return itself, so code holding
 * a StyleValue can narrow to this type by a non-null check.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class BorderValue extends StyleValue
{
    private FontVariant border;

    public BorderValue(FontVariant border)
    {
        this.border = border;
    }

    public FontVariant getBorder()
    {
        return border;
    }

    public void setBorder(FontVariant value)
    {
        border = value;
    }

    @Override
    public BorderValue asBorder()
    {
        return this;
    }
}
