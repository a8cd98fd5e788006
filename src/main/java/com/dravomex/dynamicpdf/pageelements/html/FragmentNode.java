/*
 * Holds one HtmlElement plus next and prev links, forming one link of FragmentList's doubly linked
 * chain, which sets those links through the package-private setters.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class FragmentNode
{

    private HtmlElement fragment;
    private FragmentNode next, prev;

    public FragmentNode(HtmlElement fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Cuts only the forward link; the following node still points back here through its prev.
     */
    void clearNext()
    {
        this.next = null;
    }

    public HtmlElement getFragment()
    {
        return this.fragment;
    }

    void setFragment(HtmlElement fragment)
    {
        this.fragment = fragment;
    }

    public FragmentNode getNext()
    {
        return this.next;
    }

    void setNext(FragmentNode value)
    {
        this.next = value;
    }

    FragmentNode getPrev()
    {
        return this.prev;
    }

    void setPrev(FragmentNode value)
    {
        this.prev = value;
    }

    /**
     * Drops the fragment and both links, but leaves the neighbours' pointers to this node
     * unchanged.
     */
    void clear()
    {
        this.fragment = null;
        this.prev = null;
        this.next = null;
    }
}
