/*
 * Holds a Node given at construction that can be read but not replaced; only this package can
 * create one.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class NodeRef extends StyleBase
{
    private Node node;

    NodeRef(Node node)
    {
        this.node = node;
    }

    public Node getNode()
    {
        return node;
    }
}
