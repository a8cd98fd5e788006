/*
 * Holds a spacing amount fixed at construction, hidden and enabled flags that can be set, and a
 * CssUnit unit that starts null. chain returns this same instance. setHidden stores its argument
 * as given, whatever the parameter is named, so setHidden(true) makes isHidden() return true.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class SpacingValue extends SpacingBase
{
    private boolean hidden;
    private boolean enabled;
    private float amount;
    private CssUnit unit;

    public SpacingValue(float amount)
    {
        this.amount = amount;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean visible)
    {
        this.hidden = visible;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public float getAmount()
    {
        return amount;
    }

    public SpacingValue chain()
    {
        return this;
    }

    public CssUnit getUnit()
    {
        return unit;
    }

    public void setUnit(CssUnit unit)
    {
        this.unit = unit;
    }
}
