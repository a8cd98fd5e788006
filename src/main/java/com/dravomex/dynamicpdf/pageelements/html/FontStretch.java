/*
 * Defines the CSS font-stretch keywords as fixed instances with int codes from 0 to 10. The
 * private constructor means no others can be built outside the class.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/*
 * The CSS font-stretch values.
 */
public class FontStretch extends Enums {

    public static final FontStretch Normal = new FontStretch(0);
    public static final FontStretch UltraCondensed = new FontStretch(1);
    public static final FontStretch ExtraCondensed = new FontStretch(2);
    public static final FontStretch Condensed = new FontStretch(3);
    public static final FontStretch SemiCondensed = new FontStretch(4);
    public static final FontStretch SemiExpanded = new FontStretch(5);
    public static final FontStretch Expanded = new FontStretch(6);
    public static final FontStretch ExtraExpanded = new FontStretch(7);
    public static final FontStretch UltraExpanded = new FontStretch(8);
    /**
     * Codes 1 to 8 run from narrowest to widest. Normal is 0 rather than sitting between 4 and 5,
     * and Wider and Narrower follow at 9 and 10.
     */
    public static final FontStretch Wider = new FontStretch(9);
    public static final FontStretch Narrower = new FontStretch(10);

    private FontStretch(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // Gives the code in decimal, e.g. Condensed is named "3".
        return String.valueOf(this.getValue());
    }
}
