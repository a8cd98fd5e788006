package com.dravomex.dynamicpdf.pageelements.html;

public class StyleHolder extends StyleBase {
    public StyleHolder() {
        super();
    }
    
    public StringAttribute getBlockStyle() {
        return null;
    }
    
    public StringFlagAttribute getInlineStyle() {
        return null;
    }
    
    public ObjectAttribute getTableStyle() {
        return null;
    }
    
    public BoxStyle getBoxStyle() {
        return null;
    }
    
    public SizeAttribute getListStyle() {
        return null;
    }
}
