package com.dravomex.dynamicpdf.pageelements.html;

/*
 * A value of one background property: each kind returns itself from its getter and null from the
 * others. TextProperty is also parsed as a CSS value, so this is a CssValue with empty parsing for
 * the other kinds, and carries the inherit flag itself.
 */
public class StyleHolder extends CssValue {
    private boolean important;

    public StyleHolder() {
        super();
    }

    public boolean isImportant() {
        return this.important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }
    
    public TextProperty getBlockStyle() {
        return null;
    }
    
    public DisplayProperty getInlineStyle() {
        return null;
    }
    
    public RepeatProperty getTableStyle() {
        return null;
    }
    
    public BoxStyle getBoxStyle() {
        return null;
    }
    
    public PlacementSpec getListStyle() {
        return null;
    }

    @Override
    void parse(StyleParser parser) {
    }

    @Override
    StyleBase getRenderer() {
        return null;
    }

    @Override
    public int getHashName2() {
        return 0;
    }
}
