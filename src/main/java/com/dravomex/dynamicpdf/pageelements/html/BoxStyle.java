/*
 * Wraps a BackgroundAttachment as one kind of StyleHolder; getBoxStyle returns the instance
 * itself, where the base class returns null, so callers can tell this kind apart.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class BoxStyle extends StyleHolder {
    BackgroundAttachment target;
    
    public BoxStyle(BackgroundAttachment target) {
        super();
        this.target = target;
    }
    
    public BackgroundAttachment getTarget() {
        return this.target;
    }
    
    public void setTarget(BackgroundAttachment value) {
        this.target = value;
    }
    
    @Override
    public BoxStyle getBoxStyle() {
        return this;
    }
}
