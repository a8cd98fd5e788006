/*
 * Holds one HtmlLayoutBox with next and prev links, all reachable through public getters and
 * setters; the code that builds a chain from these nodes maintains the links.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class ValueNode
{

    private HtmlLayoutBox value;
    private ValueNode next;
    private ValueNode prev;

    ValueNode()
    {

    }

    public ValueNode(HtmlLayoutBox value)
    {
        this.value = value;
    }

    /**
     * Copies value and next but not prev, so the copy points forward into the same chain while
     * nothing points back to it.
     */
    ValueNode(ValueNode node)
    {
        this.value = node.getValue();
        this.next = node.getNext();
    }

    public HtmlLayoutBox getValue()
    {
        return this.value;
    }

    public void setValue(HtmlLayoutBox value)
    {
        this.value = value;
    }

    public ValueNode getNext()
    {
        return this.next;
    }

    public void setNext(ValueNode value)
    {
        this.next = value;
    }

    public ValueNode getPrev()
    {
        return this.prev;
    }

    public void setPrev(ValueNode value)
    {
        this.prev = value;
    }

    /**
     * Carries over only the value reference, sharing the same HtmlLayoutBox object, and leaves
     * next and prev null.
     */
    @Override
    protected ValueNode clone()
    {
        return new ValueNode(this.value);
    }
}
