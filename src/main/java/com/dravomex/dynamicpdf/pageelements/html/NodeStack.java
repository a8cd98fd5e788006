/*
 * A stack of SelectorNode copies linked through next, with top as the newest entry; push copies
 * the element and level, so the stack never links to the caller's own node.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class NodeStack
{
    private  SelectorNode top;
    private  SelectorNode node;

    NodeStack()
    {
    }

    SelectorNode getTop()
    {
        return top;
    }

    void push(SelectorNode value)
    {
        int altMode = StyleBase.getAltMode();

        // On an empty stack the first copy becomes top with no next entry.
        if(top == null)
        {
            top = new SelectorNode();
            top.setElement(value.getElement());
            top.setLevel(value.getLevel());
            top.setNext((SelectorNode)null);
            if(altMode == 0)
            {
                return;
            }
        }

        node = new SelectorNode();
        node.setElement(value.getElement());
        node.setLevel(value.getLevel());
        node.setNext(top);
        top = node;
    }

    // Moves the chain's nodes of the closed level onto this stack.
    void restore(int level, HtmlOptions options)
    {
        // Delegates entirely to the chain held by options, passing the level and the options
        // through.
        options.getSomeChain().flushMatches(level, options);
    }
}
