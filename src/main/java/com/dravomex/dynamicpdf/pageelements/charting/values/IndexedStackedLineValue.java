package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A StackedLineValue placed at a given index along its series' axis.
 */
public class IndexedStackedLineValue extends StackedLineValue
{
    private int position;

    public IndexedStackedLineValue(float value, int position)
    {
        super(value);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
