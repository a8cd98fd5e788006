/*
 * A selector step holding two ints: start is exposed as getKey and end as getWeight; its kind is
 * Simple.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class Step
{
    private int start;
    private int end;

    Step(int start, int end)
    {
        this.start = 0;
        this.start = start;
        this.end = end;
    }

    int getKey()
    {
        return start;
    }

    int getWeight()
    {
        return end;
    }

    SelectorKind getKind()
    {
        return SelectorKind.Simple;
    }
}
