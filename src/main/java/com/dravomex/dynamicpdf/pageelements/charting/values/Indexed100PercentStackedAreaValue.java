package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A Stacked100PercentAreaValue placed at a given index along its series' axis.
 */
public class Indexed100PercentStackedAreaValue extends Stacked100PercentAreaValue
{
    private int position;

    public Indexed100PercentStackedAreaValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
