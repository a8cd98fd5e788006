/*
 * Maps a child area's local coordinates onto a parent area by scaling, applying a 2x2 matrix and
 * adding a fixed origin. One constructor builds a rotation matrix from an angle in degrees, and
 * the other takes the four matrix entries directly; both work out the origin from where the parent
 * places the edge. transformX and transformY apply scale, matrix and origin, then pass the point
 * to the parent's own transform, so nested areas compose. writeFill emits a save and the same
 * transform as cm operators, and writeStroke emits the matching restore, so the two calls must
 * bracket the child's content.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;

/**
 * Area that maps its coordinates through a rotation/scale matrix onto a parent area.
 */
class TransformedArea extends AreaDimensions {
    /**
     * Receives every transformed point; duplicate returns it instead of a copy.
     */
    private AreaDimensions parent;
    /**
     * In transformX, A and B multiply x, and C and D multiply y.
     */
    private float matrixA;
    private float matrixB;
    private float matrixC;
    private float matrixD;
    private float scaleX;
    private float scaleY;
    /**
     * Set only by the angle constructor; the matrix constructor leaves it at 0, so getRotation,
     * getOffsetX and resolveX then act as if there were no rotation.
     */
    private double angleRadians;
    private float height;
    private float width;
    private float originX;
    private float originY;
    @Override
    public float getPdfX(float x){ return x; }
    @Override
    public float getPdfY(float y){ return height - y; }
    @Override
    public float getPdfY(float y, RelativeTo rel, boolean baseline){
        // If the high nibble of rel is zero, y is measured down from the top, otherwise it is only
        // negated; with height 100 and y 30 the result is 70 or -30.
        if ((rel.getValue() & 0xF0) == 0) {
            return height - y;
        }
        return - y;
	}
    @Override
    public float getPdfX(float x, RelativeTo rel, boolean baseline) {
		// The low nibble selects the anchor: 1 keeps x, 2 adds half the width, and any other value
		// adds the full width; with width 200 and x 10 the results are 10, 110 and 210.
		switch (rel.getValue() & 0xF) {
			case 1:
				return x;
			case 2:
				return x + width / 2F;
		}
        return x + width; 
	}
    @Override
    public float getInnerWidth(){
        return scaleX * parent.getInnerWidth();
    }
    @Override
    public float getInnerHeight(){
        return scaleY * parent.getInnerHeight();
    }
    @Override
    public AreaDimensions duplicate(){ return parent; }
    @Override
    public int getRotation(){
        // Converts radians to degrees and keeps the sign of %, so 100 gives 90 and 300 gives 270,
        // while -90 fails every range and gives 0.
        double degrees = angleRadians * 57.29577951308232 % 360.0;
		if (degrees > 225 && degrees <= 315){
			return 270;
		}
		if (degrees > 135 && degrees <= 225){
			return 180;
		}
		if (degrees > 45 && degrees <= 135){
			return 90;
		}
        return 0;
    }
    @Override
    public float getOffsetX(){ return (float)-(angleRadians * 57.29577951308232 % 360.0); }
    @Override
    public float getOffsetY(){ return matrixA; }
    @Override
    public float getSpacing(){ return matrixB; }
    private static final String[] MESSAGES;

    static {
        // Slots are pre-filled so none stays null; each run of the literal is decoded with key 81,
        // and the character after a run gives the next run's length.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char partLength = '8';
        int pos = -1;
        while (!encoded.isEmpty()) {
            pos++;
            String part = decodeString(81, toXorChars(encoded.substring(pos, pos + partLength)));
            decoded[index++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        MESSAGES = decoded;
    }

    TransformedArea(AreaDimensions parent, float x, float y, float width, float height, float angle, float scaleX, float scaleY, RelativeTo rel, boolean baseline){
        // The angle is turned into radians and negated, so the matrix uses cos and sin of -angle;
        // at 90 degrees A and D are about 0, B is -1 and C is 1.
        super(new Dimensions(x, y, x + width, x + height));
        this.parent = parent;
        double ang = -(angle * 0.017453292519943295);
        this.matrixA = (float)Math.cos(ang);
        this.matrixB = (float)Math.sin(ang);
        this.matrixC = -matrixB;
        this.matrixD = matrixA;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.height = height;
        this.width = width;
        this.angleRadians = -ang;
        // The origin comes from the parent's position for the left edge and for the top plus the
        // scaled height; at angle 0 the offset terms cancel and only the parent positions remain.
        float offset = height * scaleY;
        originX = parent.getPdfX(getEdge().getLeft(), rel, baseline) + offset * matrixB;
        originY = offset - offset * matrixD + parent.getPdfY(getEdge().getTop() + offset, rel, baseline);
    }
    TransformedArea(AreaDimensions parent, float x, float y, float width, float height, float matrixA, float matrixB, float matrixC, float matrixD, float scaleX, float scaleY, RelativeTo rel, boolean baseline){
        // The matrix is stored as given and angleRadians is not set.
        super(new Dimensions(x, y, x + width, x + height));
        this.parent = parent;
        this.matrixA = matrixA;
        this.matrixB = matrixB;
        this.matrixC = matrixC;
        this.matrixD = matrixD;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.height = height;
        this.width = width;
        float offset = height * scaleY;
        originX = parent.getPdfX(getEdge().getLeft(), rel, baseline) + offset * matrixB;
        originY = offset - offset * matrixD + parent.getPdfY(getEdge().getTop() + offset, rel, baseline);
    }
    @Override
    public float resolveX(AreaDimensions parentArea, float x, float y){
        // Rotates the scaled point by angleRadians around the body's top-left corner; parentArea
        // is not used.
        return getBody().getLeft() + (x * scaleX * (float)Math.cos(angleRadians)) - (y * scaleY * (float)Math.sin(angleRadians));
    }
    @Override
    public float resolveY(AreaDimensions parentArea, float x, float y){
        return getBody().getTop() + (x * scaleX * (float)Math.sin(angleRadians)) + (y * scaleY * (float)Math.cos(angleRadians));
    }
    @Override
    public float toPdfX(float x){ throw new GeneratorException(MESSAGES[1]); }
    @Override
    public float toPdfY(float y){ throw new GeneratorException(MESSAGES[0]); }
    @Override
    public float transformX(float x, float y){
        // Scaling comes first, then the matrix, then the origin; at angle 0 with scale 2, the
        // point (5,3) becomes (10 + originX, 6 + originY) before the parent's transform.
        x = x * scaleX;
        y = y * scaleY;
        float pdfX = this.matrixA * x + this.matrixC * y + originX;
        float pdfY = this.matrixB * x + this.matrixD * y + originY;
        return parent.transformX(pdfX, pdfY);
    }
    @Override
    public float transformY(float x, float y){
        x = x * scaleX;
        y = y * scaleY;
        float pdfX = this.matrixA * x + this.matrixC * y + originX;
        float pdfY = this.matrixB * x + this.matrixD * y + originY;
        return parent.transformY(pdfX, pdfY);
    }    
    @Override
    public void writeFill(OperatorWriter w){
        // The three cm calls repeat the scale, matrix and origin steps of transformX.
        w.write_q_(true);
        w.write_cm(originX, originY);
        w.write_cm(matrixA, matrixB, matrixC, matrixD);
        w.write_cm(scaleX, 0F, 0F, scaleY);
    }
    @Override
    public void writeStroke(OperatorWriter w){ w.write_Q(true); }

    // Prepares an encoded string literal for decodeString.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character array is flipped, here with 0xa.
        if (chars.length == 1) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    // Reverses the XOR encoding of a string literal.
    private static String decodeString(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            // With key 81, index 0 is XORed with 81 ^ 26 = 75.
            switch (n % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
