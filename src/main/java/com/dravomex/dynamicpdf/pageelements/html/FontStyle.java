/*
 * Defines the CSS font-style keywords as fixed instances with codes 0 to 2. A private constructor
 * keeps others from being built outside the class.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/*
 * The CSS font-style values.
 */
public class FontStyle extends Enums {

    public static final FontStyle Normal = new FontStyle(0);
    public static final FontStyle Italic = new FontStyle(1);
    public static final FontStyle Oblique = new FontStyle(2);

    private FontStyle(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // Italic is named "1".
        return String.valueOf(this.getValue());
    }
}
