/*
 * One entry in a singly linked chain of HTML elements, holding an element, a nesting level and the
 * next entry; all three start as null or zero until the setters are called.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class SelectorNode
{
    private BaseHtmlElement element = null;
    private int level = 0;
    private SelectorNode next = null;

    SelectorNode()
    {
    }

    BaseHtmlElement getElement()
    {
        return element;
    }

    void setElement(BaseHtmlElement value)
    {
        element = value;
    }

    int getLevel()
    {
        return level;
    }

    void setLevel(int value)
    {
        level = value;
    }

    SelectorNode getNext()
    {
        return next;
    }

    void setNext(SelectorNode value)
    {
        next = value;
    }

}
