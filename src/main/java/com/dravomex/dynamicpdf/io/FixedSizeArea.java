/*
 * Defines an area of fixed width and height anchored at the origin, whose only real work is
 * converting coordinates through the inherited getPdfX and getPdfY. It reports a 1 by 1 inner
 * size, writes nothing for fill or stroke, and refuses to be duplicated.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Fixed size area implementation.
 */
public class FixedSizeArea extends AreaDimensions {
	/**
	 * Built once at class load by passing the literal through toXorChars and then decodeString
	 * with key 11; it is the text of the exception thrown by duplicate.
	 */
	private static final String message = decodeString(11,
            toXorChars(""));
    /**
     * Creates a new FixedSizeArea object.
     * @param width The width of the area
     * @param height The height of the area
     */
    public FixedSizeArea(float width, float height) {
        // The edge starts at 0,0 and uses the given width and height as its far values.
        super(new Dimensions(0f, 0f, width, height));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float toPdfX(float x) {
        return getPdfX(x);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float toPdfY(float y) {
        return getPdfY(y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AreaDimensions duplicate() {
        // Every call throws, so callers cannot copy this area.
        throw new GeneratorException(FixedSizeArea.message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getInnerHeight() {
        // Returns 1 whatever height was passed to the constructor.
        return 1;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public float getInnerWidth() {
        // Returns 1 whatever width was passed to the constructor.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeFill(OperatorWriter writer) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void writeStroke(OperatorWriter writer) {
    }

    // Prepares an encoded string literal for decodeString.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character array has its character flipped with 0x4e; empty or longer arrays
        // are handed on unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // Reverses the XOR encoding of a string literal.
    private static String decodeString(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            // The mask repeats every 7 characters, and each character is XORed with key ^ mask;
            // with key 11, index 0 uses 11 ^ 6 = 13 and index 8 uses 11 ^ 102 = 109.
            switch (n % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
