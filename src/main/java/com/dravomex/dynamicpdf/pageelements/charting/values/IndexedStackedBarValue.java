package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A StackedBarValue placed at a given index along its series' axis.
 */
public class IndexedStackedBarValue extends StackedBarValue
{
    private int position;

    public IndexedStackedBarValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
