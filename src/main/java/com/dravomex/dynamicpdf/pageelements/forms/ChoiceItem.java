/*
 * Holds one entry of a choice list: the visible name, an export value that may be null, and
 * whether it is selected; the constructor is package-private, so entries come from
 * ChoiceItemList.add.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

public class ChoiceItem
{
    private String itemName;
    private String exportValue;
    private boolean selected;
    
    ChoiceItem(final String itemName, final String exportValue, final boolean selected) {
        this.selected = false;
        this.itemName = itemName;
        this.exportValue = exportValue;
        this.selected = selected;
    }
    
    public String getItemName() {
        return this.itemName;
    }
    
    public String getExportValue() {
        return this.exportValue;
    }
    
    public void setExportValue(final String exportValue) {
        this.exportValue = exportValue;
    }
    
    public boolean getSelected() {
        return this.selected;
    }
    
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    /**
     * Returns the same selected flag as getSelected, so setSelected changes both.
     */
    public boolean getDefault() {
        return this.selected;
    }
}
