/*
 * Holds a float width fixed at construction and a boolean flag that can be changed afterwards; the
 * package-private constructor means only this package creates one.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class BorderSpec extends StyleBase
{
    private boolean flag;
    private float width;

    BorderSpec(float width)
    {
        this.width = width;
    }

    public boolean getFlag()
    {
        return flag;
    }

    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    public float getWidth()
    {
        return width;
    }
}
