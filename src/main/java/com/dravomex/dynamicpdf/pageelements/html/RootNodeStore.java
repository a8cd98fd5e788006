/*
 * A NodeStore backed by a HashNode chain whose head is created by the first putNode; later keys
 * are handed to HashNode.insert. On an empty store hasNode returns false and findNode returns
 * null.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class RootNodeStore extends NodeStore
{
    private HashNode root;

    @Override
    void putNode(int key, Object value)
    {
        int aFlag = StyleBase.getGlobalMode();

        if (root == null)
        {
            root = new HashNode(key, value);
            if (aFlag != 0)
            {
                return;
            }
        }

        root.insert(key, value);
    }

    @Override
    boolean hasNode(int key)
    {
        return ((root != null) && root.containsKey(key));
    }

    @Override
    HashNode findNode(int key)
    {
        if (root == null)
        {
            return null;
        }

        return root.findNodeByKey(key);
    }
}
