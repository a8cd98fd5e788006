/*
 * Defines the three fixed layout choices for a signature panel as singleton instances on the Enums
 * base, each wrapping an integer code. Display names come from a static table filled once at class
 * load by slicing packed chunks and passing each through toChars and decode. getName maps a code
 * to its table slot, toString returns the same name, and equality compares codes only.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Layout of a signature panel.
 *
 */
public final class SignaturePanelLayout extends Enums {
    public static final int VAR_AUTO = 0x0;
    public static final int VAR_LEFTANDRIGHT = 0x1;
    public static final int VAR_TOPANDBOTTOM = 0x2;

    private static final String[] layoutNames;

    // unpacks the encoded strings; each chunk after the first is preceded by its length
    static {
        String[] names = new String[3];
        java.util.Arrays.fill(names, "");
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is fixed here, and each later length is the character after the
        // previous chunk. The loop stops once the position reaches the packed length.
        char chunkLength = '\f';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            names[index++] = decode(84, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        layoutNames = names;
    }

    /**
     * Automatic layout.
     */
    public static final SignaturePanelLayout AUTO = new SignaturePanelLayout(VAR_AUTO);

    /**
     * Left and right layout.
     */
    public static final SignaturePanelLayout LEFTANDRIGHT = new SignaturePanelLayout(VAR_LEFTANDRIGHT);

    /**
     * Top and bottom layout.
     */
    public static final SignaturePanelLayout TOPANDBOTTOM = new SignaturePanelLayout(VAR_TOPANDBOTTOM);

    private SignaturePanelLayout(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // Table slots are not in code order: AUTO reads slot 1 and LEFTANDRIGHT slot 0. A code
        // outside the three falls back to its digits, so a value of 7 would give "7".
        switch (getValue()) {
            case VAR_AUTO:
                return layoutNames[1];
            case VAR_LEFTANDRIGHT:
                return layoutNames[0];
            case VAR_TOPANDBOTTOM:
                return layoutNames[2];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Only the code is compared, so any two instances with the same code are equal.
        if (obj instanceof SignaturePanelLayout) {
            return ((SignaturePanelLayout) obj).getValue() == getValue();
        }
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character chunk is XORed with 2 before decoding; longer chunks pass through
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 2;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with the key combined with a mask chosen by position modulo
     * 7. Here positions 0 and 5 share a mask, and the cycle restarts at position 7.
     */
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
