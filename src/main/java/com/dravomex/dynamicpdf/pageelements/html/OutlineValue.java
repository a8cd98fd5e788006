/*
 * A BorderBase value holding a thickness fixed at construction, plus filled, auto and style fields
 * that can be set later. style is a CssUnit that stays null until setStyle is called. chain
 * returns this same instance, so calls can be written in sequence on it.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class OutlineValue extends BorderBase
{
    private float thickness;
    private boolean filled;
    private boolean auto;
    private CssUnit style;

    public OutlineValue(float thickness)
    {
        this.thickness = thickness;
    }

    public boolean isFilled()
    {
        return filled;
    }

    public void setFilled(boolean isBorder)
    {
        filled = isBorder;
    }

    public void setAuto(boolean auto)
    {
        this.auto = auto;
    }

    public float getThickness()
    {
        return thickness;
    }

    public OutlineValue chain()
    {
        return this;
    }

    public CssUnit getStyle()
    {
        return style;
    }

    public void setStyle(CssUnit style)
    {
        this.style = style;
    }
}
