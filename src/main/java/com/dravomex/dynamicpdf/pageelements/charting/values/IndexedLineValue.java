package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A LineValue placed at a given index along its series' axis.
 */
public class IndexedLineValue extends LineValue
{
    private int position;

    public IndexedLineValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
