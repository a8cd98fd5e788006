/*
 * Append-only array of HtmlOptions that starts with three slots and grows by exactly one slot when
 * full, so the fourth add copies to length 4 and each later add copies again.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class ItemList
{
    private HtmlOptions[] items = new HtmlOptions[3];
    private int size = 0;
    private int snapshotSize = 0;

    /**
     * Runs after every add, so snapshotSize equals size once an add has finished.
     */
    private void snapshot()
    {
        snapshotSize = size;
    }

    private void grow()
    {
        HtmlOptions[] newItems = new HtmlOptions[items.length + 1];
        System.arraycopy(items, 0, newItems, 0, items.length);
        items = newItems;
    }

    public void add(HtmlOptions options)
    {
        if (size >= items.length)
        {
            this.grow();
        }

        items[size] = options;
        size++;

        this.snapshot();
    }
}
