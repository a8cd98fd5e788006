/*
 * A singly linked chain of int keys that is searched and extended recursively from any node toward
 * the tail; RootNodeStore keeps the head of one such chain.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HashNode
{
    private int key;
    private HashNode next;

    HashNode(int key, Object value)
    {
        this.key = key;
    }

    boolean containsKey(int key)
    {
        if (key == this.key)
        {
            return true;
        }

        if (next == null)
        {
            return false;
        }

        return next.containsKey(key);
    }

    /**
     * Returns the node after the first one whose key matches, not the matching node itself; the
     * result is null when no node matches or when the match is the last node.
     */
    HashNode findNodeByKey(int key)
    {
        if (key == this.key)
        {
            return next;
        }

        if (next == null)
        {
            return null;
        }

        return next.findNodeByKey(key);
    }

    void setNextFor(int key, HashNode value)
    {
        next.findNodeByKey(key).next = value;
    }

    /**
     * When next is created here with this key, containsKey then finds the key in it, so the
     * recursive call is skipped. When next already exists, the key is passed down only if no node
     * from this one onward holds it. A nonzero StyleBase.getGlobalMode() returns right after
     * creating next.
     */
    void insert(int key, Object value)
    {
        int aFlag = StyleBase.getGlobalMode();

        if (next == null)
        {
            next = new HashNode(key, value);
            if (aFlag != 0)
            {
                return;
            }
        }

        if (!this.containsKey(key))
        {
            next.insert(key, value);
        }
    }
}
