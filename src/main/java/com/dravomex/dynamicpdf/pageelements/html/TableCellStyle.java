/*
 * Mutable record of a width set at construction, visible and collapsed flags that start false, and
 * a CssUnit alignment that starts null. Each of the four fields has a getter and a setter, and
 * nothing here checks or derives values.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class TableCellStyle extends StyleBase
{
    private boolean visible;
    private boolean collapsed;
    private float width;
    private CssUnit alignment;

    public TableCellStyle(float width)
    {
        this.width = width;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public void setVisible(boolean value)
    {
        visible = value;
    }

    public boolean getCollapsed()
    {
        return collapsed;
    }

    public void setCollapsed(boolean value)
    {
        collapsed = value;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float value)
    {
        width = value;
    }

    public CssUnit getAlignment()
    {
        return alignment;
    }

    public void setAlignment(CssUnit alignment)
    {
        this.alignment = alignment;
    }
}
