/*
 * A StyleValue carrying a float size, left-edge and right-edge flags, an enabled flag and a
 * CssUnit mode, all settable; the booleans start false and mode starts null. asShorthand returns
 * itself. StyleSheetParser.mergeAttribute casts entries read from a SelectorList to this type and
 * feeds them to an IndentProperty.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class ShorthandValue extends StyleValue
{
    private float size;
    private boolean leftEdge;
    private boolean rightEdge;
    private CssUnit mode;
    private boolean enabled;

    public ShorthandValue(float size)
    {
        this.size = size;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public float getSize()
    {
        return size;
    }

    public void setSize(float size)
    {
        this.size = size;
    }

    public boolean isLeftEdge()
    {
        return leftEdge;
    }

    public void setLeftEdge(boolean leftEdge)
    {
        this.leftEdge = leftEdge;
    }

    public boolean isRightEdge()
    {
        return rightEdge;
    }

    public void setRightEdge(boolean rightEdge)
    {
        this.rightEdge = rightEdge;
    }

    public CssUnit getMode()
    {
        return mode;
    }

    public void setMode(CssUnit mode)
    {
        this.mode = mode;
    }

    @Override
    public ShorthandValue asShorthand()
    {
        return this;
    }
}
