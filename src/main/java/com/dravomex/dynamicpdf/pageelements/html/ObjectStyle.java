/*
 * Holds a FloatType value for a StyleBase, together with an enabled switch that defaults to false
 * and is only reachable within the package.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class ObjectStyle extends StyleBase {
    private FloatType value;
    private boolean enabled;
    
    public ObjectStyle(FloatType value) {
        this.value = value;
    }

    public FloatType getValue() {
        return this.value;
    }
    
    boolean isEnabled() {
        return this.enabled;
    }
    
    void setEnabled(boolean value) {
        this.enabled = value;
    }
}
