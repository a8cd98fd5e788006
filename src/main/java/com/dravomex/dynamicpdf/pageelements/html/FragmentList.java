/*
 * Keeps HtmlElement fragments in a doubly linked chain of FragmentNodes, with head, tail and a
 * size count that the code maintains by hand. The one-argument constructor seeds head and tail
 * with a single node, and append links new nodes after the tail. clone rebuilds the chain with
 * cloned fragments, reading CssProperties' fallback code to decide how far it copies.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class FragmentList
{

    /**
     * Both are null only in a list made by the package-private constructor; otherwise tail is the
     * last node that append linked.
     */
    private FragmentNode head, tail;
    private int size = 0;

    /**
     * Leaves head and tail null and size 0; clone fills them in afterwards through setHead, tail
     * and setSize.
     */
    FragmentList()
    {

    }


    public FragmentList(HtmlElement fragment)
    {
        this.head = new FragmentNode(fragment);
        this.size++;
        this.tail = this.head;
    }

    /**
     * Needs a non-null tail, so on a list from the empty constructor it throws a
     * NullPointerException. The new node is linked both ways before tail moves to it.
     */
    public void append(HtmlElement fragment)
    {
        FragmentNode fragmentNode = new FragmentNode(fragment);
        this.size++;
        this.tail.setNext(fragmentNode);
        fragmentNode.setPrev(this.tail);
        this.tail = fragmentNode;
    }

    public FragmentNode getHead()
    {
        return this.head;
    }

    /**
     * Only sets the field; tail and size are not adjusted here, so the caller must keep them in
     * step.
     */
    void setHead(FragmentNode head)
    {
        this.head = head;
    }

    public FragmentNode getTail()
    {
        return this.tail;
    }

    public int getSize()
    {
        return size;
    }

    void setSize(int value)
    {
        this.size = value;
    }

    /**
     * Clones each fragment in order. When the fallback code is nonzero, it stops after the first
     * following node. The result has its head, tail and size set.
     */
    @Override
    protected FragmentList clone()
    {
        FragmentList nfl = new FragmentList();
        int fallback = CssProperties.getFallbackCode();
        FragmentNode fn = null;
        FragmentNode cloned = null;
        // An empty list, or one whose head holds no fragment, yields an empty copy with null head
        // and tail and size 0.
        if (this.head != null && this.head.getFragment() != null)
        {
            cloned = new FragmentNode(this.head.getFragment().clone());
            fn = cloned;
            // count starts at 1 for the head. A 3-node source gives size 3 when the fallback code
            // is 0, and size 2 when it is nonzero.
            int count = 1;
            FragmentNode current = null;
            for (current = this.head.getNext();
                current != null;
                current = current.getNext())
            {
                FragmentNode fnlocal = new FragmentNode(
                    current.getFragment().clone());
                fn.setNext(fnlocal);
                fnlocal.setPrev(fn);
                fn = fnlocal;
                count++;
                if (fallback != 0)
                {
                    break;
                }
            }
            nfl.setHead(cloned);
            nfl.tail = fn;
            nfl.setSize(count);
        }
        return nfl;
    }
}
