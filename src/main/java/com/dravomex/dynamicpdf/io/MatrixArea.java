/*
 * Represents a child drawing area whose coordinates reach its parent through a 2x2 linear matrix
 * plus a translation. The matrix is either a rotation built from an angle or four coefficients
 * given directly. The constructor resolves the translation once through the parent's
 * getPdfX/getPdfY. transformX/transformY apply the matrix, add the translation and then hand the
 * point to the parent, so nested areas compose. writeFill saves graphics state and concatenates
 * the same transform, while writeStroke restores it, so the two must bracket the area's content.
 * toPdfX and toPdfY are unsupported and throw.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;

class MatrixArea extends AreaDimensions {

    /**
     * Every transformed point and inner-size query is passed on to this area, and duplicate
     * returns it.
     */
    private AreaDimensions parent;

    /**
     * Translation in parent PDF space, taken from relX0/relY0 through the parent's
     * getPdfX/getPdfY.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Coefficients a, b, c and d of the PDF cm form: x' = a·x + c·y + offsetX and y' = b·x + d·y +
     * offsetY.
     */
    private float matrixA;
    private float matrixB;
    private float matrixC;
    private float matrixD;
   /**
    * Exception texts for the two unsupported conversions, filled by the static initializer.
    */
   private static final String[] messages;

    MatrixArea(
            AreaDimensions parent,
            float relX0, float relY0, float angleDegrees,
            RelativeTo relativeTo,
            boolean strict) {
        // Dimensions takes left, bottom, right and top, so the edge has left -relX0, bottom 0,
        // right 0 and top relY0. As a result, getPdfX(15) with relX0 = 10 gives 5.
        super(new Dimensions(-relX0, 0, 0, relY0));
        this.parent = parent;
        this.offsetX = parent.getPdfX(relX0, relativeTo, strict);
        this.offsetY = parent.getPdfY(relY0, relativeTo, strict);
        // The angle is negated before conversion, so 90 degrees gives -π/2. That makes a ≈ 0, b =
        // -1, c = 1 and d ≈ 0, which is a clockwise turn.
        double angleRadiansOrig = -angleDegrees * (Math.PI / 180F);
        this.matrixA = (float)Math.cos(angleRadiansOrig);
        this.matrixB = (float)Math.sin(angleRadiansOrig);
        this.matrixC = -this.matrixB;
        this.matrixD = this.matrixA;
    }

    MatrixArea(
            AreaDimensions parent,
            float relX0, float relY0,
            float a, float b, float c, float d,
            RelativeTo relativeTo,
            boolean strict) {
        super(new Dimensions(-relX0, 0, 0, relY0));
        this.parent = parent;
        this.offsetX = parent.getPdfX(relX0, relativeTo, strict);
        this.offsetY = parent.getPdfY(relY0, relativeTo, strict);
        this.matrixA = a;
        this.matrixB = b;
        this.matrixC = c;
        this.matrixD = d;
    }

    // Overrides

    @Override public float getPdfY(float relCoord, RelativeTo relativeTo, boolean strict) {
        // relativeTo and strict are ignored. Y runs downward from the edge bottom, which is 0, so
        // getPdfY(5) returns -5.
        return getEdge().getBottom() - relCoord;
    }

    @Override public float getPdfX(float relCoord, RelativeTo relativeTo, boolean strict) {
        return relCoord + getEdge().getLeft();
    }

    @Override public float getInnerWidth() {
        return parent.getInnerWidth();
    }

    @Override public float getInnerHeight() {
        return parent.getInnerHeight();
    }

    /**
     * This returns the parent itself, not a copy, and resolveX/resolveY depend on that to reach
     * the enclosing area.
     */
    @Override public AreaDimensions duplicate() {
        return parent;
    }

    @Override public float toPdfX(float relCoord) {
        throw new GeneratorException(MatrixArea.messages[0]);
    }

    @Override public float toPdfY(float relCoord) {
        throw new GeneratorException(MatrixArea.messages[1]);
    }

    /**
     * Both coordinates are computed because the parent needs the full point. With the 90-degree
     * matrix and zero offset, the point (2, 3) becomes (3, -2) before it is passed up.
     */
    @Override public float transformX(float pdfX, float pdfY) {
        float x = pdfX * this.matrixA + pdfY * this.matrixC + this.offsetX;
        float y = pdfY * this.matrixD + pdfX * this.matrixB + this.offsetY;
        return parent.transformX(x, y);
    }

    @Override public float transformY(float pdfX, float pdfY) {
        float x = pdfX * this.matrixA + pdfY * this.matrixC + this.offsetX;
        float y = pdfY * this.matrixD + pdfX * this.matrixB + this.offsetY;
        return parent.transformY(x, y);
    }

    // Methods

    @Override public void writeFill(OperatorWriter out) {
        // Under cm concatenation, the matrix set last acts first on content points, matching
        // transformX: the matrix is applied first, then the offset.
        out.write_q_(true);
        out.write_cm(offsetX, offsetY);
        out.write_cm(matrixA, matrixB, matrixC, matrixD);
    }

    @Override public void writeStroke(OperatorWriter out) {
        // Restores the state saved by writeFill, so every writeFill needs exactly one later
        // writeStroke.
        out.write_Q(true);
    }

    @Override public float resolveX(AreaDimensions parent, float dLeft, float dTop) {
        // The same deltas are passed unchanged to the parent, so this rotation has no effect on
        // resolved positions.
        return duplicate().resolveX(parent, dLeft, dTop);
    }

    @Override public float resolveY(AreaDimensions parent, float dLeft, float dTop) {
        return duplicate().resolveY(parent, dLeft, dTop);
    }

    private static char[] unscrambleChars(String s) {
        // Only a single-character input has its character XORed with 0x37.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String unscrambleString(int key, char[] chars) {
        // XORs each character with key ^ mask, where the mask is chosen by the position modulo 7,
        // and returns the interned result.
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0: mask = 17; break;
                case 1: mask = 60; break;
                case 2: mask = 123; break;
                case 3: mask = 90; break;
                case 4: mask = 19; break;
                case 5: mask = 44; break;
                default: mask = 55; break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


static {
    // Packed messages: each part is preceded by its length, the first length is fixed
    String[] temp = new String[2];
    // Pre-filling the array means any slot the loop does not reach is still non-null.
    java.util.Arrays.fill(temp, "");
    int n = 0;
    final String s = "";
    int packedLength = s.length();
    // The char serves as a number through its character code. Each later part length is read the
    // same way, from the character just after a part.
    char partLength = '8';
    int pos = -1;
    // If the packed text is empty, the loop never runs. Otherwise each pass reads one part and
    // then the length character before the next part, stopping once pos reaches the end.
    while (!s.isEmpty()) {
        pos++;
        // n grows by one per part, so only two parts fit in temp.
        temp[n++] = unscrambleString(120, unscrambleChars(s.substring(pos, pos + partLength)));
        if ((pos += partLength) >= packedLength) {
            break;
        }
        partLength = s.charAt(pos);
    }
    messages = temp;
}

}
