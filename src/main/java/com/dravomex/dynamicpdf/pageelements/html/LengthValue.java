/*
 * A length style value. It holds a float length set at construction, an optional percent, a unit
 * that starts as CssUnit.None and an important2 flag that starts false. asLength returns itself,
 * so a StyleValue can be narrowed to this type by a non-null check.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class LengthValue extends StyleValue
{
    private boolean important2 = false;
    private float length;
    private float percent;
    private CssUnit unit = CssUnit.None;

    public LengthValue(float length)
    {
        this.length = length;
    }

    public boolean isImportant2()
    {
        return important2;
    }

    public void setImportant2(boolean important2)
    {
        this.important2 = important2;
    }

    public float getLength()
    {
        return length;
    }

    public void setLength(float length)
    {
        this.length = length;
    }

    public float getPercent()
    {
        return percent;
    }

    /**
     * Storing a percent clears length to 0, so after setPercent(50) getLength() returns 0 until
     * setLength is called again; setLength does not clear percent.
     */
    public void setPercent(float percent)
    {
        this.length = 0.0f;
        this.percent = percent;
    }

    public CssUnit getUnit()
    {
        return unit;
    }

    public void setUnit(CssUnit unit)
    {
        this.unit = unit;
    }

    @Override
    public LengthValue asLength()
    {
        return this;
    }
}
