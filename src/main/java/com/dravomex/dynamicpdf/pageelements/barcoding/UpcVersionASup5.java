package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * UPC Version A bar code which accepts a string and appends a five-digit
 * supplemental value.
 */
public class UpcVersionASup5 extends UpcVersionA {

    private String supplementalValue;
    private static final String errorMessage3 = decryptString5(7,
            toXorChars7(""));

    /**
     * Initializes a UpcVersionASup5 with the specified value and location. The last five digits are separated as the supplement value.
     *
     * @param value the value to encode in the bar code; the five last digits are separated as the supplement value
     * @param x     the x coordinate of the bar code
     * @param y     the y coordinate of the bar code
     */
    public UpcVersionASup5(String value, float x, float y) {
        this(value, x, y, 1.0F);
    }

    /**
     * Initializes a UpcVersionASup5 with the specified value, location, and xDimension. The last five digits are separated as the supplement value.
     *
     * @param value      the value to encode in the bar code; the five last digits are separated as the supplement value
     * @param x          the x coordinate of the bar code
     * @param y          the y coordinate of the bar code
     * @param xDimension the narrowest dimension of the bar code in user space units
     */
    public UpcVersionASup5(String value, float x, float y, float xDimension) {
        this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, xDimension);
    }

    /**
     * Initializes a UpcVersionASup5 with the specified value, supplement value and location.
     *
     * @param value            the value to encode in the bar code
     * @param supplementalText the five digit supplemental value
     * @param x                the x coordinate of the bar code
     * @param y                the y coordinate of the bar code
     */
    public UpcVersionASup5(String value, String supplementalText, float x, float y) {
        this(value, supplementalText, x, y, 1.0F);
    }

    /**
     * Initializes a UpcVersionASup5 with the specified value, supplement value, location, and xDimension.
     *
     * @param value            the value to encode in the bar code
     * @param supplementalText the five digit supplemental value
     * @param x                the x coordinate of the bar code
     * @param y                the y coordinate of the bar code
     * @param xDimension       the narrowest dimension of the bar code in user space units
     */
    public UpcVersionASup5(String value, String supplementalText, float x, float y, float xDimension) {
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
     */
    @Override
    public float getSymbolWidth() {
        return getXDimension() * 160;
    }

    @Override
    protected void drawBarCode(PageWriter writer) {
        try {
            if (supplementalValue.length() != 5) {
                throw new InvalidValueBarCodeException(errorMessage3);
            }
        } catch (InvalidValueBarCodeException exception2) {
            throw passThrough6(exception2);
        }
        char[] supplement = supplementalValue.toCharArray();
        super.drawBarCode(writer);
        super.drawFiveDigitAddOn(writer, supplement, getX() + (getXDimension() * 113), 0);
        super.drawFiveDigitLabel(writer, supplement, getX() + (getXDimension() * 125), 0);
    }

    private static InvalidValueBarCodeException passThrough6(InvalidValueBarCodeException exception) {
        return exception;
    }

    /*
     * ******************************************************
     * XOR/STRING SECTION
     */

    private static char[] toXorChars7(String s) {
        char[] charArray5 = s.toCharArray();
        if (charArray5.length == 1) {
            charArray5[0] = (char) (charArray5[0] ^ 98);
        }
        return charArray5;
    }

    private static String decryptString5(int key4, char[] str) {
        for (int j2 = 0, max2 = str.length; max2 > j2; j2++) {
            str[j2] = (char) (str[j2] ^ key4 ^ ((j2 % 7) == 0 ? 84 : ((j2 % 7) == 1 ? 52 : ((j2 % 7) == 2 ? 8 : ((j2 % 7) == 3 ? 73 : ((j2 % 7) == 4 ? 107 : ((j2 % 7) == 5 ? 9 : 98)))))));
        }
        return new String(str).intern();
    }
}
