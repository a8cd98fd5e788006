package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A BarValue placed at a given index along its series' axis.
 */
public class IndexedBarValue extends BarValue
{
    private int position;

    public IndexedBarValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
