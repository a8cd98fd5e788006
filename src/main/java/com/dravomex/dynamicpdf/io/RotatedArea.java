/*
 * Represents a child area of width by height that is rotated by an angle, or by four given matrix
 * coefficients, and placed at an origin in its parent. The constructor derives the rotation terms
 * and a translation from the parent's getPdfX/getPdfY. transformX/transformY apply that matrix and
 * translation and then pass the point to the parent. writeFill emits the same transform inside a
 * saved graphics state, and writeStroke restores that state. The rotation is also exposed through
 * getCos/getSin/getRotation and through getOffsetX/getOffsetY/getSpacing, while the toPdf
 * conversions throw.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;

class RotatedArea extends AreaDimensions {

    private AreaDimensions parent;

    /**
     * Origin of the area as given in the parent's relative coordinates.
     */
    private float originX;
    private float originY;
    private float width;
    private float height;

    /**
     * The matrix is [cos, sin, negSin, cosY] in PDF cm order, with offsetX/offsetY as the
     * translation.
     */
    private float cos;
    private float sin;
    private float negSin;
    private float cosY;
    /**
     * Holds the positive angle in radians and is used by getRotation, getOffsetX and the resolve
     * methods; the second constructor never sets it, so it stays 0 there.
     */
    private double angleRadians;
    private float offsetX;
    private float offsetY;
    private static final String[] messages;

    RotatedArea(AreaDimensions parent, float originX, float originY, float width, float height,
                float angleDegrees, RelativeTo relativeTo, boolean strict) {
        super(new Dimensions(0, 0, width, height));

        this.parent = parent;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;

        // The matrix is built from the negated angle, so 90 degrees gives cos ≈ 0, sin = -1 and
        // negSin = 1, while angleRadians keeps +π/2.
        double angleRadiansOrig = -angleDegrees * (Math.PI / 180F);
        angleRadians = -angleRadiansOrig;
        cos = (float)Math.cos(angleRadiansOrig);
        sin = (float)Math.sin(angleRadiansOrig);
        negSin = -sin;
        cosY = cos;
        // At 0 degrees, sin is 0 and cos is 1, so the offset is the parent PDF point of (originX,
        // originY + height), which is the box's bottom-left corner. Other angles shift it by the
        // height terms.
        offsetX = parent.getPdfX(originX, relativeTo, strict) + height * sin;
        offsetY = height - height * cosY + parent.getPdfY(originY + this.height, relativeTo, strict);
    }

    /**
     * The coefficients are taken as given, so getRotation returns 0 and getOffsetX returns zero
     * for areas built this way.
     */
    RotatedArea(AreaDimensions parent, float originX, float originY, float width, float height,
                float cosA, float sinA, float negSinA, float cosB,
                RelativeTo relativeTo, boolean strict) {
        super(new Dimensions(0, 0, width, height));

        this.parent = parent;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;

        cos = cosA;
        sin = sinA;
        negSin = negSinA;
        cosY = cosB;
        this.height = height;

        offsetX = parent.getPdfX(originX, relativeTo, strict) + height * sin;
        offsetY = height - height * cosY + parent.getPdfY(originY + this.height, relativeTo, strict);
    }


    // Overrides

    @Override public float getCos() {
        return cos;
    }

    @Override public float getSin() {
        return sin;
    }

    @Override public float getPdfY(float relCoord) {
        // Y is measured down from the box top after removing originY. With height 50 and originY
        // 10, relCoord 20 gives 40.
        return this.height - (relCoord - this.originY);
    }

    @Override public float getPdfX(float relCoord) {
        return relCoord - this.originX;
    }

    /**
     * Zero high bits measure from the top of the box, and any other value gives a negative
     * distance from the bottom. Each catch passes the same exception on unchanged.
     */
    @Override public float getPdfY(float relCoord, RelativeTo relativeTo, boolean strict) {
        int ver = relativeTo.getValue() & 0xF0;
        try {
            if (ver == 0) {
                return this.height - (relCoord - this.originY);
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        return -(relCoord - this.originY);
    }

    @Override public float getPdfX(float relCoord, RelativeTo relativeTo, boolean strict) {
        // A value of 1 means left, 2 means centre, and anything else means right. With width 100
        // and originX 0, relCoord 5 gives 5, 55 or 105.
        int hor = relativeTo.getValue() & 0x0F;
        try {
            if (hor == 1) {
                return relCoord - this.originX;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        try {
            if (hor == 2) {
                return this.width / 2F + relCoord - this.originX;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        return this.width + relCoord - this.originX;
    }

    @Override public AreaDimensions duplicate() {
        return parent;
    }

    @Override public float getInnerWidth() {
        return parent.getInnerWidth();
    }

    @Override public float getInnerHeight() {
        return parent.getInnerHeight();
    }

    @Override public int getRotation() {
        // The remainder keeps the sign of the angle, so negative angles always fall through to 0.
        // The buckets are (45, 135] → 90, (135, 225] → 180 and (225, 315] → 270. For example, 100
        // degrees gives 90, and 400 becomes 40, which gives 0.
        double angle = this.angleRadians * (180 / Math.PI) % 360;
        try {
            if (angle > 225 && angle <= 315) {
                return 270;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        try {
            if (angle > 135 && angle <= 225) {
                return 180;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        try {
            if (angle > 45 && angle <= 135) {
                return 90;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        return 0;
    }

    @Override public float getOffsetX() {
        // Returns the negated angle in degrees, taken modulo 360.
        return -(float)(this.angleRadians * (180 / Math.PI) % 360);
    }

    @Override public float getOffsetY() {
        // Returns the cosine term of the matrix.
        return this.cos;
    }

    @Override public float getSpacing() {
        // Returns the sine term of the matrix.
        return this.sin;
    }

    @Override public float transformX(float pdfX, float pdfY) {
        // This uses the same matrix and translation that writeFill emits, so computed points match
        // what is drawn.
        float x = pdfX * this.cos + pdfY * this.negSin + this.offsetX;
        float y = pdfY * this.cosY + pdfX * this.sin + this.offsetY;
        return parent.transformX(x, y);
    }

    @Override public float transformY(float pdfX, float pdfY) {
        float x = pdfX * this.cos + pdfY * this.negSin + this.offsetX;
        float y = pdfY * this.cosY + pdfX * this.sin + this.offsetY;
        return parent.transformY(x, y);
    }

    @Override public float toPdfX(float relCoord) {
        // Direct conversion is unsupported here; x uses messages[1] and y uses messages[0].
        throw new GeneratorException(RotatedArea.messages[1]);
    }

    @Override public float toPdfY(float relCoord) {
        throw new GeneratorException(RotatedArea.messages[0]);
    }

    // Methods

    @Override public void writeFill(OperatorWriter out) {
        // The translation cm comes after the matrix in effect on content, so a point is rotated
        // first and then moved, as in transformX.
        out.write_q_(true);
        out.write_cm(this.offsetX, this.offsetY);
        out.write_cm(this.cos, this.sin, this.negSin, this.cosY);
    }

    @Override public void writeStroke(OperatorWriter out) {
        // Restores the graphics state saved in writeFill, so the two must be paired.
        out.write_Q(true);
    }

    @Override public float resolveX(AreaDimensions parent, float dLeft, float dTop) {
        // Rotates (dLeft, dTop) by the positive angle and adds the body corner. At 90 degrees, the
        // result is left − dTop for x and top + dLeft for y.
        return this.getBody().getLeft() + dLeft * (float)Math.cos(this.angleRadians)
                - dTop * (float)Math.sin(this.angleRadians);
    }

    @Override public float resolveY(AreaDimensions parent, float dLeft, float dTop) {
        return this.getBody().getTop() + dLeft * (float)Math.sin(this.angleRadians)
                + dTop * (float)Math.cos(this.angleRadians);
    }



    /**
     * Returns its argument, so callers can write throw rethrow(e).
     */
    private static GeneratorException rethrow(GeneratorException e) {
        return e;
    }

    private static char[] unscrambleChars(String s) {
        // Only a one-character input has its character XORed with 0x10.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String unscrambleString(int key, char[] chars) {
        // XORs each character with key ^ mask, where the mask is chosen by the position modulo 7,
        // and returns the interned result.
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0: mask = 106; break;
                case 1: mask = 21; break;
                case 2: mask = 1; break;
                case 3: mask = 12; break;
                case 4: mask = 86; break;
                case 5: mask = 70; break;
                default: mask = 16; break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        // Packed messages: each part is preceded by its length, the first length is fixed
        String[] temp = new String[2];
        java.util.Arrays.fill(temp, "");
        int n = 0;
        // This uses the same length-prefixed part layout as other areas, and it is skipped
        // entirely when packed is empty.
        String packed = "";
        int packedLength = packed.length();
        char partLength = '8';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            // n grows by one per part, so at most two parts fit in temp.
            temp[n++] = unscrambleString(53, unscrambleChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = temp;
    }
}
