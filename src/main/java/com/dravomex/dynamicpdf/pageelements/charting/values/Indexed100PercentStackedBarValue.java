package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A Stacked100PercentBarValue placed at a given index along its series' axis.
 */
public class Indexed100PercentStackedBarValue extends Stacked100PercentBarValue
{
    private int position;

    public Indexed100PercentStackedBarValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
