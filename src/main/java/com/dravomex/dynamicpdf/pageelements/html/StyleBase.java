/*
 * Base for parsed style values. Each instance carries its own important flag, while one static
 * mode is shared by every parser; the static initializer sets that mode to 23 if it is still 0.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class StyleBase {
    private boolean important;
    
    public StyleBase() {}
    
    public boolean isImportant() {
        return this.important;
    }
    
    public void setImportant(boolean important) {
        this.important = important;
    }
    
    private static int globalMode;
    
    static {
        if (StyleBase.getGlobalMode() == 0) {
            StyleBase.setGlobalMode(23);
        }
    }
    
    public static void setGlobalMode(int globalMode) {
        StyleBase.globalMode = globalMode;
    }
    
    public static int getGlobalMode() {
        return StyleBase.globalMode;
    }
    
    /**
     * Returns 0 whenever the global mode is nonzero and 49 otherwise, so testing getAltMode() == 0
     * matches testing getGlobalMode() != 0.
     */
    public static int getAltMode() {
        if (StyleBase.getGlobalMode() == 0) {
            return 49;
        }
        return 0;
    }
}
