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

    int getStart()
    {
        return start;
    }

    int getEnd()
    {
        return end;
    }

    SelectorKind getKind()
    {
        return SelectorKind.Simple;
    }
}
