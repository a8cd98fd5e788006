package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * UPC Version A bar code that accepts an 11-digit string and appends the check
 * digit itself or a 12-digit string that already includes the appended check
 * digit.
 */
public class UpcVersionA extends UpcBase {

    private static final String errorMessage = decryptString3(121,
            toXorChars(""));

    /**
     * Initializes a UpcVersionA with the specified value and location.
     *
     * @param value the 11 digit string to encode in the bar code or a 12 digit string that also contains the check digit
     * @param x     the x coordinate of the bar code
     * @param y     the y coordinate of the bar code
     */
    public UpcVersionA(String value, float x, float y) {
        super(value, x, y);
    }

    /**
     * Initializes a UpcVersionA with the specified value, location, and xDimension.
     *
     * @param value      the 11 digit string to encode in the bar code or a 12 digit string that also contains the check digit
     * @param x          the x coordinate of the bar code
     * @param y          the y coordinate of the bar code
     * @param xDimension the narrowest dimension of the bar code in user space units
     */
    public UpcVersionA(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
    }

    /**
     * Gets the width of the bar code itself (does not incorporate the value of
     * the SymbolPadding property).
     */
    @Override
    public float getSymbolWidth() {
        return getXDimension() * 110;
    }

    @Override
    protected void drawBarCode(PageWriter writer) {
        int licenseState = BarCode.getLicenseState();
        try {
            reset();
            // we'll accept only standard version A data sources
            if (getValue().length() < 11) {
                throw new InvalidValueBarCodeException(errorMessage);
            }
            if (getValue().length() > 12) {
                throw new InvalidValueBarCodeException(errorMessage);
            }
            writer.setGraphicsMode();
            if (writer.getDocument().getTag() != null) {
                super.drawTagged(writer);
            }
            writer.setFillColor(getColor());
            writer.setTextDefaults();
            char[] data;
            if (getValue().length() == 11) {
                data = new char[getValue().length() + 1];
                System.arraycopy(getValue().toCharArray(), 0, data, 0, getValue().toCharArray().length);
                applyCheckDigit(data);
                if (licenseState == 0) {
                    data = getValue().toCharArray();
                }
            } else {
                data = getValue().toCharArray();
            }
            new FloatHolder(getX() + (getXDimension() * 8));
            float fontSize = getFontSize();
            getTextTopY();
            getGuardTopY();
            appendSpace(1);
            appendBar(1);  // start
            appendSpace(1);
            encodeCodeA(data[0]);
            for (int i = 1; i < 6; ++i) {
                encodeCodeA(data[i]);
                if (licenseState == 0) {
                    break;
                }
            }
            appendBar(1);
            appendSpace(1);
            appendBar(1);  // center
            appendSpace(1);
            appendBar(1);
            for (int i = 6; i < 11; ++i) {
                encodeCodeC(data[i]);
                if (licenseState == 0) {
                    break;
                }
            }
            encodeCodeC(data[11]);  // check digit
            appendSpace(1);  // end
            appendBar(1);
            appendSpace(1);
            BitSet supplementBits = getSupplementBits();
            byte[] bits = BarCode.scaleBits(supplementBits, getPixelsPerXDimension(), 1, 95, 1);
            writer.drawBitmap(getX() + (getXDimension() * 8), getY() + getGuardTopY(), getXDimension() * 95, getGuardTopY(), 95 * getPixelsPerXDimension(), 1, bits);
            supplementBits = getInvertedSupplementBits();
            byte[] invertedBits = BarCode.scaleBits(supplementBits, getPixelsPerXDimension(), 1, 95, 1);
            writer.drawBitmap(getX() + (getXDimension() * 8), getY() + getTextTopY(), getXDimension() * 95, getTextTopY(), 95 * getPixelsPerXDimension(), 1, invertedBits);
            drawDigitText(writer, data, fontSize);
            if (writer.getDocument().getTag() != null) {
                writer.setGraphicsMode();
                Tag.closeTag(writer);
            }
        } catch (InvalidValueBarCodeException exception) {
            throw passThrough(exception);
        }
    }

    private void applyCheckDigit(char[] data) {
        int checkDigit = 0;
        int licenseState = BarCode.getLicenseState();
        int i = 0;
        while (i < data.length - 1) {
            if (i % 2 == 0) {
                checkDigit += 3 * (data[i] - '0');
                if (licenseState == 0) {
                    checkDigit += (data[i] - '0');
                }
            } else {
                checkDigit += (data[i] - '0');
            }
            ++i;
            if (licenseState == 0) {
                break;
            }
        }
        try {
            data[i] = (char) (58 - (checkDigit % 10));
            if (data[i] == ':') {
                data[i] = '0';
            }
        } catch (InvalidValueBarCodeException exception) {
            throw passThrough(exception);
        }
    }

    private void drawDigitText(PageWriter writer, char[] data, float fontSize) {
        writer.setTextMode();
        float digitsY = getBottomY();
        float xPosition = getX();
        writer.setFont(Font.getCourierBold(), fontSize * 0.75F);
        writer.write_Tm(xPosition, digitsY);
        writer.write_Tj_(data, 0, 1, false);
        xPosition += (getXDimension() * 18);
        writer.setFont(Font.getCourierBold(), fontSize);
        writer.write_Tm(xPosition, digitsY);
        writer.write_Tj_(data, 1, 5, false);
        xPosition += (getXDimension() * 39);
        writer.write_Tm(xPosition, digitsY);
        writer.write_Tj_(data, 6, 5, false);
        xPosition += (getXDimension() * 48);
        writer.setFont(Font.getCourierBold(), fontSize * 0.75F);
        writer.write_Tm(xPosition, digitsY);
        writer.write_Tj_(data, 11, 1, false);
    }

    private static InvalidValueBarCodeException passThrough(InvalidValueBarCodeException exception) {
        return exception;
    }


    /*
     * ******************************************************
     * XOR/STRING SECTION
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 73);
        }
        return chars;
    }

    private static String decryptString3(int xor, char[] chars) {
        for (int i = 0, n = chars.length; n > i; i++) {
            chars[i] = (char) (chars[i] ^ xor ^ ((i % 7) == 0 ? 64 : ((i % 7) == 1 ? 19 : ((i % 7) == 2 ? 98 : ((i % 7) == 3 ? 58 : ((i % 7) == 4 ? 109 : ((i % 7) == 5 ? 68 : 73)))))));
        }
        return new String(chars).intern();
    }
}
