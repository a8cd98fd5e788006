/*
 * A selector step that also carries the combinator linking it to its neighbouring step; its kind
 * is always Relational, unlike the Simple kind of a plain Step.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class CombinatorStep extends Step
{
    private SelectorCombinator combinator;

    CombinatorStep(int start, int end, SelectorCombinator combinator)
    {
        super (start, end);

        this.combinator = combinator;
    }

    SelectorCombinator getCombinator()
    {
        return combinator;
    }

    @Override
    SelectorKind getKind()
    {
        return SelectorKind.Relational;
    }

}
