package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A Stacked100PercentLineValue placed at a given index along its series' axis.
 */
public class Indexed100PercentStackedLineValue extends Stacked100PercentLineValue
{
    private int position;

    public Indexed100PercentStackedLineValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
