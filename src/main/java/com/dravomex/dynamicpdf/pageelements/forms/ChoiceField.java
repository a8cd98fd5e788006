/*
 * Abstract base for form elements that offer a list of choices, adding a font, a font size, a
 * no-export flag and an item list to the name and position passed up to FormElement.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;

public abstract class ChoiceField extends FormElement
{
    private Font font;
    private float fontSize;
    private boolean noExport;
    private ChoiceItemList items;
    private ChoiceItem defaultItem;
    
    protected ChoiceField(final String name, final float x, final float y, final float width, final float height) {
        super(name, x, y, width, height);
        this.font = null;
        this.fontSize = 0.0f;
        this.noExport = false;
        // The list is created once here and no shown code replaces it, so items are added through
        // the object getItems returns.
        this.items = new ChoiceItemList();
        this.defaultItem = null;
    }
    
    public void setFont(final Font font) {
        this.font = font;
    }
    
    public Font getFont() {
        return this.font;
    }
    
    public void setFontSize(final float fontSize) {
        this.fontSize = fontSize;
    }
    
    public float getFontSize() {
        return this.fontSize;
    }
    
    public boolean isNoExport() {
        return this.noExport;
    }
    
    public void setNoExport(final boolean noExport) {
        this.noExport = noExport;
    }
    
    public ChoiceItemList getItems() {
        return this.items;
    }
}
