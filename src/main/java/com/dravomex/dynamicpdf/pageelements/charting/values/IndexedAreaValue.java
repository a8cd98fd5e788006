package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A AreaValue placed at a given index along its series' axis.
 */
public class IndexedAreaValue extends AreaValue
{
    private int position;

    public IndexedAreaValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
