/*
 * Keeps parsed elements keyed by int in a binary search tree whose root node is created on the
 * first add; every insert and lookup is handed to that root.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

class RootValueTree extends RuleCache {

    private ValueTreeNode root = null;

    RootValueTree() {
    }

    @Override
    void addEntry(int i, ParsedElement parsedElement) {
        int mode = StyleBase.getGlobalMode();
        // The first entry becomes the root; the fall-through insert of the same key into it stores
        // nothing more.
        if (this.root == null) {
            this.root = new ValueTreeNode(i, parsedElement);
            if (mode != 0) {
                return;
            }
        }
        this.root.insert(i, parsedElement);
    }

    @Override
    ArrayList<ParsedElement> getEntries(int i) {
        // An empty tree yields null, not an empty list.
        if (this.root == null) {
            return null;
        }
        return this.root.findHigher(i);
    }

    @Override
    ArrayList<ParsedElement> lookupLower(int i) {
        if (this.root == null) {
            return null;
        }
        return this.root.findLower(i);
    }
}
