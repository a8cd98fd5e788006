/*
 * Holds an OverflowMode fixed at construction and an italic flag that starts false and can be set
 * later; chain returns this same instance, so calls can be written in sequence on it.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class FontValue extends FontBase
{
    private OverflowMode family;
    private boolean italic;

    public FontValue(OverflowMode family)
    {
        this.family = family;
    }

    public boolean isItalic()
    {
        return italic;
    }

    public void setItalic(boolean italic)
    {
        this.italic = italic;
    }

    public OverflowMode getFamily()
    {
        return family;
    }

    public FontValue chain()
    {
        return this;
    }
}
