package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A ColumnValue placed at a given index along its series' axis.
 */
public class IndexedColumnValue extends ColumnValue
{
    private int position;

    public IndexedColumnValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
