/*
 * Holds a size set at construction and settable afterwards, an underlined flag that starts false
 * and a CssUnit alignment that starts null. It extends StyleBase directly and offers no as* view.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class TextAlignmentValue extends StyleBase
{
    private float size;
    private boolean underlined;
    private CssUnit alignment;

    public TextAlignmentValue(float size)
    {
        this.size = size;
    }

    public float getSize()
    {
        return size;
    }

    public void setSize(float size)
    {
        this.size = size;
    }

    public boolean isUnderlined()
    {
        return underlined;
    }

    public void setUnderlined(boolean underlined)
    {
        this.underlined = underlined;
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
