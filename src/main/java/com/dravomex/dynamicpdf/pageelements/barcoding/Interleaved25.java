/*
 * Renders a string of decimal digits as a bar code image: digits are taken two at a time, and each
 * pair becomes five steps, each writing one bar and one space that are one or three modules wide.
 * drawBarCode pads an odd-length value with a leading '0', writes a start pattern, the pairs and a
 * stop pattern into the bars bit set, then scales that single row and draws it as a bitmap, with
 * optional text below. The draw and add helpers share barPosition, lastBarWidth, lastEdge and
 * flag, so they must run in the order drawBarCode calls them, after it resets that state.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

public class Interleaved25 extends TextBarCode {

    /**
     * Message for a pair holding a value above 9, restored once at class load.
     */
    private static final String invalidMessage = decrypt(63, unmask(""));
    /**
     * One bit per module in drawing order: bars are written as set bits, spaces and the leading
     * element as clear bits.
     */
    private BitSet bars;

    /**
     * Index of the next bit to write, which also equals the number of modules written so far.
     */
    private int barPosition = 0;
    // true until the first element of the symbol has been drawn
    private boolean flag = true;
    /**
     * x as it stood after the last draw helper call; a draw call that finds x unchanged writes
     * nothing.
     */
    private float lastEdge = (float) 0.0;
    /**
     * Width in modules (1 or 3) recorded by the add helpers; the next draw call writes that many
     * set bits for its bar.
     */
    private float lastBarWidth = (float) 0.0;

    /**
     * Constructors without an x dimension pass 1, and those taking a Font always pass true for
     * showing text.
     */
    public Interleaved25(String value, float x, float y, float height) {
        super(value, x, y, height, 1F);
    }

    public Interleaved25(String value, float x, float y, float height, boolean showText) {
        super(value, x, y, height, 1F, showText);
    }

    public Interleaved25(String value, float x, float y, float height, Font f, float fontSize) {
        super(value, x, y, height, 1F, true, f, fontSize);
    }

    public Interleaved25(String value, float x, float y, float height, float xDimension) {
        super(value, x, y, height, xDimension);
    }

    public Interleaved25(String value, float x, float y, float height, float xDimension, boolean showText) {
        super(value, x, y, height, xDimension, showText);
    }

    public Interleaved25(String value, float x, float y, float height, float xDimension, Font f, float fontSize) {
        super(value, x, y, height, xDimension, true, f, fontSize);
    }

    /**
     * A digit pair takes 18 modules (per digit, two wide elements of 3 and three narrow of 1), and
     * the start and stop patterns add 9 together. Integer division rounds an odd count up to cover
     * the padded '0': 5 digits give (6 / 2) * 18 + 9 = 63 modules times the x dimension.
     */
    @Override
    public float getSymbolWidth() {
        return ((getValue().length() + 1) / 2 * 18 + 9) * getXDimension();
    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
        barPosition = 0;
        int mask = BarCode.getMaskValue();
        pageWriter.setGraphicsMode();
        try {
            if (pageWriter.getDocument().getTag() != null) {
                super.drawTagged(pageWriter);
            }
        } catch (InvalidValueBarCodeException e) {
            throw e;
        }

        pageWriter.setFillColor(super.getColor());
        char[] digits;
        if (getValue().length() % 2 == 0) {
            digits = getValue().toCharArray();
            if (mask != 0) {
                digits = new char[getValue().length() + 1];
                digits[0] = '0';
                System.arraycopy(getValue().toCharArray(), 0, digits, 1, getValue().length());
            }
        } else {
            digits = new char[getValue().length() + 1];
            digits[0] = '0';
            System.arraycopy(getValue().toCharArray(), 0, digits, 1, getValue().length());
        }


        FloatHolder x = new FloatHolder(getX());
        float s = 0;
        float w = 0;
        float y;

        TextLineList ls = null;

        // When text is shown, it is wrapped to the wider of the symbol and the text, and the bars
        // are shortened by its height so bars and text fit in getHeight().
        y = super.getHeight();
        if (super.getShowText()) {
            s = getSymbolWidth();
            w = getFont().getTextWidth(super.getValue(), super.getFontSize());
            float h;
            h = s < w ? w : s;

            ls = super.getFont().getTextLines(super.getValue().toCharArray(), h, super.getFontSize());

            y -= ls.getRequiredHeight(0);
        }

        bars = new BitSet((int) getSymbolWidth() * (int) y);

        // Makes the first draw helper call write the leading element as clear bits, since no bar
        // is pending yet.
        flag = true;
        s = getSymbolWidth();
        // Start pattern: narrow elements placed before the first pair.
        drawBarThenNarrowSpace(x);
        addNarrowElement(x);
        drawBarThenNarrowSpace(x);
        addNarrowElement(x);

        int i = 0;

        // Reads digits[i + 1], so digits needs an even length; padding an odd-length value
        // provides it.
        while (i < digits.length) {
            // Subtracting 48 turns a character '0' to '9' into 0 to 9.
            encodePair(x, (byte) (digits[i] - 48), (byte) (digits[i + 1] - 48));
            i += 2;
            if (mask != 0) {
                break;
            }
        }

        // Stop pattern: a wide space, then narrow elements, which also writes the bar left pending
        // by the last pair.
        drawBarThenWideSpace(x);
        addNarrowElement(x);
        drawBarThenNarrowSpace(x);

        // barPosition now counts the modules written, so the bitmap is that many modules wide in
        // pixels and one pixel row high.
        int width = barPosition * getPixelsPerXDimension();

        int height = 1;
        byte[] scaledBits = BarCode.scaleBits(bars, getPixelsPerXDimension(), 1, barPosition, height);

        try {
            pageWriter.drawBitmap(getX(), (y + getY()), s, y, width, height, scaledBits);
        } catch (InvalidValueBarCodeException e) {
            throw e;
        }

        if (super.getShowText()) {
            super.drawText(pageWriter, ls, (y + getY()));
        }

        // Closes the tag that drawTagged opened at the start, once both the bars and the text are
        // written.
        try {
            if (pageWriter.getDocument().getTag() != null) {
                pageWriter.setGraphicsMode();
                Tag g = getTag();
                g.closeTag(pageWriter);
            }
        } catch (InvalidValueBarCodeException e) {
            throw e;
        }
    }

    /**
     * Shifts char1's pattern into the odd bits 512, 128, 32, 8 and 2, and puts char2's pattern in
     * the even bits 256, 64, 16, 4 and 1.
     */
    private void encodePair(FloatHolder x, byte char1, byte char2) {
        int i = 0, mask = BarCode.getLicenseState();

        try {
            // Values above 9 are rejected with the class message before they are used to index
            // digitValues.
            if (char1 > 9 || char2 > 9) {
                throw new InvalidValueBarCodeException(invalidMessage);
            }
        } catch (InvalidValueBarCodeException e) {
            throw e;
        }

        // Example: the digits 3 and 8 give 320 * 2 + 260 = 900, which sets the bits 512, 256, 128
        // and 4.
        int value = digitValues[char1] * 2 + digitValues[char2];

        // Each step tests an odd bit i to pick the width of the space after the pending bar, then
        // the next even bit j to pick the next bar's width. i runs 512, 128, 32, 8, 2, giving five
        // steps; for 900 the first step gives a wide space and a wide next bar.
        i = 512;
        while (i > 1) {
            try {
                if ((value & i) == i) {
                    drawBarThenWideSpace(x);
                    if (mask == 0) {
                        drawBarThenNarrowSpace(x);
                    }
                } else {
                    drawBarThenNarrowSpace(x);
                }
            } catch (InvalidValueBarCodeException e2) {
                throw e2;
            }
            int j = i / 2;
            try {
                if ((value & j) == j) {
                    addWideElement(x);
                    if (mask == 0) {
                        addNarrowElement(x);
                    }
                } else {
                    addNarrowElement(x);
                }
            } catch (InvalidValueBarCodeException e2) {
                throw e2;
            }

            i = j / 2;
            if (mask == 0) {
                break;
            }
        }

    }

    /**
     * Moves x three modules and records 3 as the bar width the next draw call writes.
     */
    private void addWideElement(FloatHolder x) {
        x.value += getXDimension() * 3;
        lastBarWidth = 3;
    }

    private void addNarrowElement(FloatHolder x) {
        x.value += getXDimension();
        lastBarWidth = 1;
    }

    /**
     * Writes the pending bar as lastBarWidth set bits, then three clear bits for a wide space, and
     * moves x past them.
     */
    private void drawBarThenWideSpace(FloatHolder x) {
        int i = 0;
        int mask = BarCode.getLicenseState();

        try {
            if (flag) {
                for (i = 0; i < 3; i++) {
                    bars.set(barPosition, false);
                    barPosition++;
                    if (mask == 0) {
                        break;
                    }
                }

                x.value += getXDimension() * 3;
                lastEdge = x.value;
                flag = false;
                if (mask != 0) {
                    return;
                }
            }

            // An unchanged x means no add helper has run since the last draw, so writing again
            // would repeat the bar.
            if (x.value == lastEdge) {
                return;
            }

            for (i = 0; i < lastBarWidth; i++) {
                bars.set(barPosition, true);
                barPosition++;
                if (mask == 0) {
                    break;
                }
            }

            for (i = 0; i < 3; i++) {
                bars.set(barPosition, false);
                barPosition++;

                if (mask == 0) {
                    break;
                }
            }

            x.value += getXDimension() * 3;
            lastEdge = x.value;
        } catch (InvalidValueBarCodeException e) {
            throw e;
        }
    }

    /**
     * Works like drawBarThenWideSpace, but the space is a single clear bit and x moves one module.
     */
    private void drawBarThenNarrowSpace(FloatHolder x) {
        int i = 0;
        int mask = BarCode.getMaskValue();

        try {
            if (flag) {
                bars.set(barPosition, false);
                barPosition++;
                x.value += getXDimension();
                lastEdge = x.value;
                flag = false;
                if (mask == 0) {
                    return;
                }
            }

            if (x.value == lastEdge) {
                return;
            }

            for (i = 0; i < lastBarWidth; i++) {
                bars.set(barPosition, true);
                barPosition++;
                if (mask != 0) {
                    break;
                }
            }
            bars.set(barPosition, false);
            barPosition++;
            x.value += getXDimension();
            lastEdge = x.value;
        } catch (InvalidValueBarCodeException e) {
            throw e;
        }
    }

    /**
     * Patterns for digits 0 to 9: each value sets exactly two of the bits 256, 64, 16, 4 and 1,
     * marking which two of five elements are wide; for example 20 = 16 + 4.
     */
    static private int[] digitValues = new int[]{
        20, 257, 65, 320, 17, 272, 80, 5, 260, 68
    };

    /**
     * Returns the characters of s, XORing the character with 0x25 when s has length 1; longer
     * input comes back unchanged.
     */
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    // Restores a string constant that is stored in masked form.
    private static String decrypt(int key, char[] chars) {
        // XORs each character with key ^ salt, where the salt depends on position modulo 7, so a
        // second pass with the same key restores the input; the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 100;
                    break;
                case 1:
                    salt = 123;
                    break;
                case 2:
                    salt = 114;
                    break;
                case 3:
                    salt = 33;
                    break;
                case 4:
                    salt = 31;
                    break;
                case 5:
                    salt = 122;
                    break;
                default:
                    salt = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
