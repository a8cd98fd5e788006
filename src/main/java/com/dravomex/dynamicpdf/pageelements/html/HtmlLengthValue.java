/*
 * Holds one CSS length as a number, a LengthType unit, a CssUnit style and an extra number;
 * applyLength fills it from an IndentProperty, and clone duplicates it through the copy
 * constructor.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class HtmlLengthValue
{
    private float value;
    private CssUnit borderStyle;
    private LengthType unit;
    private float extra;

    public HtmlLengthValue()
    {
        // value and extra start at Float.MIN_VALUE, the smallest positive float, and unit at None
        // until applyLength runs.
        this.value = Float.MIN_VALUE;
        this.extra = Float.MIN_VALUE;
        this.unit = LengthType.None;
        this.borderStyle = CssUnit.None;
    }

    public HtmlLengthValue(HtmlLengthValue other)
    {
        this.value = other.getValue();
        this.extra = other.getExtra();
        this.unit = other.getUnit();
        this.borderStyle = other.getBorderStyle();
    }

    /**
     * Does nothing when the source value is enabled. Otherwise stores its size and picks a unit:
     * left edge gives Percentage and right edge gives Number, each returning at once when flags is
     * non-zero; when neither edge holds, or flags is zero, unit ends as Length and borderStyle
     * takes the value's mode.
     */
    void applyLength(IndentProperty source)
    {
        int flags = CssProperties.getFlags();
        if (!source.getValue().isEnabled())
        {
            this.value = source.getValue().getSize();
            if (source.getValue().isLeftEdge())
            {
                this.unit = LengthType.Percentage;
                if (flags != 0)
                {
                    return;
                }
            }

            if (source.getValue().isRightEdge())
            {
                this.unit = LengthType.Number;
                if (flags != 0)
                {
                    return;
                }
            }

            this.unit = LengthType.Length;
            this.borderStyle = source.getValue().getMode();
        }
    }

    public float getValue()
    {
        return this.value;
    }

    public void setValue(float value)
    {
        this.value = value;
    }

    float getExtra()
    {
        return this.extra;
    }

    void setExtra(float value)
    {
        this.extra = value;
    }

    public LengthType getUnit()
    {
        return this.unit;
    }

    public void setUnit(LengthType value)
    {
        this.unit = value;
    }

    public CssUnit getBorderStyle()
    {
        return this.borderStyle;
    }

    @Override
    protected HtmlLengthValue clone()
    {
        return new HtmlLengthValue(this);
    }
}
