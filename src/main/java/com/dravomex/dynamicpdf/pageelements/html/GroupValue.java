/*
 * Wraps a mutable FontStyle and overrides StyleValue.asGroup to return itself, so a StyleValue can
 * be narrowed to this type by a non-null check.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class GroupValue extends StyleValue
{
    private FontStyle group;

    public GroupValue(FontStyle group)
    {
        this.group = group;
    }

    public FontStyle getGroup()
    {
        return group;
    }

    public void setGroup(FontStyle value)
    {
        group = value;
    }

    @Override
    public GroupValue asGroup()
    {
        return this;
    }
}
