package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A StackedAreaValue placed at a given index along its series' axis.
 */
public class IndexedStackedAreaValue extends StackedAreaValue
{
    private int position;

    public IndexedStackedAreaValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
