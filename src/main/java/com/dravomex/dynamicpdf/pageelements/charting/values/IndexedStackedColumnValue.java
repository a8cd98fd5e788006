package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A StackedColumnValue placed at a given index along its series' axis.
 */
public class IndexedStackedColumnValue extends StackedColumnValue
{
    private int position;

    public IndexedStackedColumnValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
