/*
 * Abstract keyed contract: store a value under an int key, test for a key, and find a HashNode by
 * key.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public abstract class NodeStore
{
    abstract void putNode(int key, Object value);
    abstract boolean hasNode(int key);
    abstract HashNode findNode(int key);
}
