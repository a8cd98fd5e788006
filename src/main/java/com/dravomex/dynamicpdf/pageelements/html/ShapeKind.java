/*
 * Enumerates where a background image goes as fixed Enums instances, one per int code, which only
 * this class can create through its private constructor. Codes 1 to 9 run through the rows top to
 * bottom, left to right within each row; 0 is unset and 10 means explicit offsets.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/*
 * Where a background image is placed: one of the nine keyword corners and centres, at explicit
 * x and y offsets (XY), or not set (None).
 */
public class ShapeKind extends Enums {

    /**
     * A keyword's code is (row - 1) * 3 + column, both counted from 1: BottomCenter, row 3 column
     * 2, is 6 + 2 = 8.
     */
    public static final int VAR_None = 0;
    public static final int VAR_TopLeft = 1;
    public static final int VAR_TopCenter = 2;
    public static final int VAR_TopRight = 3;
    public static final int VAR_CenterLeft = 4;
    public static final int VAR_CenterCenter = 5;
    public static final int VAR_CenterRight = 6;
    public static final int VAR_BottomLeft = 7;
    public static final int VAR_BottomCenter = 8;
    public static final int VAR_BottomRight = 9;
    public static final int VAR_XY = 10;

    public static final ShapeKind None = new ShapeKind(VAR_None);
    public static final ShapeKind TopLeft = new ShapeKind(VAR_TopLeft);
    public static final ShapeKind TopCenter = new ShapeKind(VAR_TopCenter);
    public static final ShapeKind TopRight = new ShapeKind(VAR_TopRight);
    public static final ShapeKind CenterLeft = new ShapeKind(VAR_CenterLeft);
    public static final ShapeKind CenterCenter = new ShapeKind(VAR_CenterCenter);
    public static final ShapeKind CenterRight = new ShapeKind(VAR_CenterRight);
    public static final ShapeKind BottomLeft = new ShapeKind(VAR_BottomLeft);
    public static final ShapeKind BottomCenter = new ShapeKind(VAR_BottomCenter);
    public static final ShapeKind BottomRight = new ShapeKind(VAR_BottomRight);
    public static final ShapeKind XY = new ShapeKind(VAR_XY);

    private ShapeKind(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // The name is the code as text, so TopRight gives "3", not a keyword.
        return String.valueOf(getValue());
    }
}
