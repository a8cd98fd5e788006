package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/*
 * The CSS border styles. The painters switch on the values: 1 and 4 draw a rule dark side first,
 * 2 and 3 light side first, 5 dots, 6 dashes, 7 a solid and 8 a double line.
 */
public class BorderStyle2 extends Enums {

    public static final BorderStyle2 None = new BorderStyle2(0);
    public static final BorderStyle2 Groove = new BorderStyle2(1);
    public static final BorderStyle2 Ridge = new BorderStyle2(2);
    public static final BorderStyle2 Outset = new BorderStyle2(3);
    public static final BorderStyle2 Inset = new BorderStyle2(4);
    public static final BorderStyle2 Dotted = new BorderStyle2(5);
    public static final BorderStyle2 Dashed = new BorderStyle2(6);
    public static final BorderStyle2 Solid = new BorderStyle2(7);
    public static final BorderStyle2 Double = new BorderStyle2(8);
    public static final BorderStyle2 Hidden = new BorderStyle2(9);

    private BorderStyle2(int value) {
        super(value);
    }

    @Override
    public String getName() {
        return String.valueOf(this.getValue());
    }
}
