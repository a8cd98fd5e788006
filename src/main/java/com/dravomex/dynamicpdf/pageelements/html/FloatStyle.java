/*
 * Holds a width for a StyleBase, beside the inherited important flag, plus a package-level enabled
 * switch that starts false.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class FloatStyle extends StyleBase {
    private float width;
    private boolean enabled;

    public FloatStyle(float width) {
        super();
        this.width = width;
    }
    
    boolean isEnabled() {
        return this.enabled;
    }
    
    void setEnabled(boolean value) {
        this.enabled = value;
    }

    public float getWidth() {
        return this.width;
    }
}
