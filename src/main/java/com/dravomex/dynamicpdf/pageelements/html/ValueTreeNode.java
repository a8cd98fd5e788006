package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

/**
 * One node of an unbalanced binary search tree on int keys, smaller keys under lower and larger
 * under higher; each node holds the element list for its key.
 */
class ValueTreeNode {

    private ValueTreeNode higher = null;

    private ValueTreeNode lower = null;

    private int key;

    private ArrayList<ParsedElement> values = new ArrayList<>();

    private boolean disabled = false;

    ValueTreeNode(int i, ParsedElement parsedElement) {
        this.key = i;
        this.values.add(parsedElement);
    }

    ArrayList<ParsedElement> findLower(int i) {
        // The node's own list is returned, so callers that change it change the stored entries.
        if (i == this.key && !this.disabled) {
            return this.values;
        }
        if (i <= this.key && !this.disabled) {
            return this.lower == null ? null : this.lower.findLower(i);
        }
        if (this.higher == null) {
            return null;
        }
        return this.higher.findLower(i);
    }

    /**
     * Descends by comparing keys and returns the matching node's list, or null when the path runs
     * out.
     */
    ArrayList<ParsedElement> findHigher(int i) {
        if (i == this.key) {
            return this.values;
        }
        if (i > this.key) {
            return this.higher == null ? null : this.higher.findHigher(i);
        }
        return this.lower == null ? null : this.lower.findHigher(i);
    }

    void insert(int i, ParsedElement parsedElement) {
        int mode = StyleBase.getAltMode();
        if (i > this.key) {
            // With a nonzero mode the recursive call reaches the new equal-keyed child and returns
            // at once, so both modes end alike.
            if (this.higher == null) {
                this.higher = new ValueTreeNode(i, parsedElement);
                if (mode == 0) {
                    return;
                }
            }
            this.higher.insert(i, parsedElement);
            return;
        }
        // An equal key stops here, so a second element for an existing key is never added to its
        // list.
        if (i >= this.key) {
            return;
        }
        if (this.lower == null) {
            this.lower = new ValueTreeNode(i, parsedElement);
            if (mode == 0) {
                return;
            }
        }
        this.lower.insert(i, parsedElement);
    }
}
