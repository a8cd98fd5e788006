/*
 * Keeps choice items in insertion order in one untyped ArrayList; add creates an item only when no
 * stored item has the same name, and the lookups and getSelectedItems all read that list.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import java.util.ArrayList;

public class ChoiceItemList
{
    private ArrayList items;
    
    public ChoiceItemList() {
        this.items = new ArrayList();
    }
    
    public ChoiceItem add(final String s) {
        return this.add(s, null, false);
    }
    
    public ChoiceItem add(final String s, final String s2) {
        return this.add(s, s2, false);
    }
    
    public ChoiceItem add(final String s, final boolean b) {
        return this.add(s, null, b);
    }
    
    /**
     * An existing item with name s comes back unchanged, so add("A", "x", true) after add("A")
     * keeps export value null and selected false.
     */
    public ChoiceItem add(final String s, final String s2, final boolean b) {
        ChoiceItem choiceItem = this.getChoiceItem(s);
        if (choiceItem == null) {
            choiceItem = new ChoiceItem(s, s2, b);
            this.items.add(choiceItem);
        }
        return choiceItem;
    }
    
    public int size() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }
    
    /**
     * The zero-length ChoiceItem array makes the result a ChoiceItem[] rather than Object[].
     */
    public ChoiceItem[] toArray() {
        return (ChoiceItem[])this.items.toArray(new ChoiceItem[0]);
    }

    public ChoiceItem getChoiceItem(final int n) {
        return (ChoiceItem)this.items.get(n);
    }
    
    /**
     * Compares with equals called on the stored name, so a null argument never matches; with no
     * match, null is returned.
     */
    public ChoiceItem getChoiceItem(final String obj) {
        final String cachedKey = FormElement.getCachedKey();
        int n = 0;
        while (n < this.items.size()) {
            if (((ChoiceItem)this.items.get(n)).getItemName().equals(obj)) {
                return (ChoiceItem)this.items.get(n);
            }
            ++n;
            if (cachedKey != null) {
                break;
            }
        }
        return null;
    }
    
    public void remove(final int index) {
        this.items.remove(index);
    }
    
    public int indexOf(final ChoiceItem o) {
        return this.items.indexOf(o);
    }
    
    /**
     * Fills a full-size scratch array and copies out the filled prefix; when
     * FormElement.getCachedKey() returns null, four items with the second and fourth selected
     * leave n at 2 and return those two in list order.
     */
    ChoiceItem[] getSelectedItems() {
        final ChoiceItem[] array = new ChoiceItem[this.items.size()];
        int n = 0;
        final String cachedKey = FormElement.getCachedKey();
        int n2 = 0;
        final String s = cachedKey;
        while (n2 < this.items.size()) {
            if (((ChoiceItem)this.items.get(n2)).getSelected()) {
                array[n++] = (ChoiceItem)this.items.get(n2);
            }
            ++n2;
            if (s != null) {
                break;
            }
        }
        final ChoiceItem[] array2 = new ChoiceItem[n];
        System.arraycopy(array, 0, array2, 0, n);
        return array2;
    }
}
