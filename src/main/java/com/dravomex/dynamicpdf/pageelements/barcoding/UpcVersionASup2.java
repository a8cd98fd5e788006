package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * UPC Version A bar code that accepts a string and appends a two-digit
 * supplemental value.
 */
public class UpcVersionASup2 extends UpcVersionA {

    private String supplementalValue;
    private static final String errorMessage2 = decryptString4(84,
            toXorChars6(""));

    /**
     * Initializes a BarCode with the specified value and location. The last two digits are separated as the supplement value.
     *
     * @param value the value to encode in the bar code; the two last digits are separated as the supplement value
     * @param x     the x coordinate of the bar code
     * @param y     the y coordinate of the bar code
     */
    public UpcVersionASup2(String value, float x, float y) {
        this(value, x, y, 1.0F);
    }

    /**
     * Initializes a BarCode with the specified value, location, and xDimension. The last two digits are separated as the supplement value.
     *
     * @param value      the value to encode in the bar code; the two last digits are separated as the supplement value
     * @param x          the x coordinate of the bar code
     * @param y          the y coordinate of the bar code
     * @param xDimension the narrowest dimension of the bar code in user space units
     */
    public UpcVersionASup2(String value, float x, float y, float xDimension) {
        this(value.substring(0, value.length() - 2), value.substring(value.length() - 2), x, y, xDimension);
    }

    /**
     * Initializes a BarCode with the specified value, supplement value and location.
     *
     * @param value            the value to encode in the bar code
     * @param supplementalText the supplemental value to encode in the bar code
     * @param x                the x coordinate of the bar code
     * @param y                the y coordinate of the bar code
     */
    public UpcVersionASup2(String value, String supplementalText, float x, float y) {
        this(value, supplementalText, x, y, 1.0F);
    }

    /**
     * Initializes a BarCode with the specified value, supplement value, location, and xDimension.
     *
     * @param value            the value to encode in the bar code
     * @param supplementalText the supplemental value to encode in the bar code
     * @param x                the x coordinate of the bar code
     * @param y                the y coordinate of the bar code
     * @param xDimension       the narrowest dimension of the bar code in user space units
     */
    public UpcVersionASup2(String value, String supplementalText, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
        supplementalValue = supplementalText;
    }

    /**
     * Supplemental value of the bar code.
     */
    public String getSupplementalValue() {
        return supplementalValue;
    }

    /**
     * @param value Supplemental value of the bar code.
     */
    public void setSupplementalValue(String value) {
        supplementalValue = value;
    }

    /**
     * Gets the width of the bar code itself (does not incorporate the value of the SymbolPadding property); incorporates supplement.
     *
     */
    @Override
    public float getSymbolWidth() {
        return getXDimension() * 133;
    }

    @Override
    protected void drawBarCode(PageWriter writer) {
        try {
            if (supplementalValue.length() != 2) {
                throw new InvalidValueBarCodeException(errorMessage2);
            }
        } catch (InvalidValueBarCodeException exception2) {
            throw passThrough5(exception2);
        }
        char[] supplement = supplementalValue.toCharArray();
        super.drawBarCode(writer);
        super.drawTwoDigitAddOn(writer, supplement, getX() + (getXDimension() * 113), 0);
        super.drawTwoDigitLabel(writer, supplement, getX() + (getXDimension() * 120), 0);
    }

    private static InvalidValueBarCodeException passThrough5(InvalidValueBarCodeException exception) {
        return exception;
    }

    /*
     * ******************************************************
     * XOR/STRING SECTION
     */
    private static char[] toXorChars6(String s) {
        char[] charArray5 = s.toCharArray();
        if (charArray5.length == 1) {
            charArray5[0] = (char) (charArray5[0] ^ 88);
        }
        return charArray5;
    }

    private static String decryptString4(int key3, char[] str) {
        for (int j2 = 0, max2 = str.length; max2 > j2; j2++) {
            str[j2] = (char) (str[j2] ^ key3 ^ ((j2 % 7) == 0 ? 76 : ((j2 % 7) == 1 ? 85 : ((j2 % 7) == 2 ? 22 : ((j2 % 7) == 3 ? 85 : ((j2 % 7) == 4 ? 84 : ((j2 % 7) == 5 ? 27 : 88)))))));
        }
        return new String(str).intern();
    }
}
