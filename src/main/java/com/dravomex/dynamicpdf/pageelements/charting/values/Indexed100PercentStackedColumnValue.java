package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A Stacked100PercentColumnValue placed at a given index along its series' axis.
 */
public class Indexed100PercentStackedColumnValue extends Stacked100PercentColumnValue
{
    private int position;

    public Indexed100PercentStackedColumnValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
