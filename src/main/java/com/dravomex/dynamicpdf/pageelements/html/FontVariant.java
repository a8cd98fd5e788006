/*
 * Defines the CSS font-variant keywords Normal (0) and SmallCaps (1). getName gives the code as
 * text, so SmallCaps is named "1".
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/*
 * The CSS font-variant values.
 */
public class FontVariant extends Enums {

    public static final FontVariant Normal = new FontVariant(0);
    public static final FontVariant SmallCaps = new FontVariant(1);

    private FontVariant(int value) {
        super(value);
    }

    @Override
    public String getName() {
        return String.valueOf(this.getValue());
    }
}
