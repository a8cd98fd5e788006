package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * The location of the tick marks for an XAxis.
 */
public class XAxisTickMarksPosition extends Enums {
    static final int ABOVE_VALUE = 0;
    static final int BELOW_VALUE = 1;
    static final int ACROSS_VALUE = 2;
    static final int AUTOMATIC_VALUE = 3;
    private static final String[] names;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            String name = decode(23, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = name;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\u0005';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            String name = decode(8, toChars(packed2.substring(pos2, pos2 + chunkLength2)));
            decoded[index++] = name;
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        names = decoded;
    }

    /**
     * Tick marks will be displayed above the axis.
     */
    public static final XAxisTickMarksPosition ABOVE = new XAxisTickMarksPosition(
            ABOVE_VALUE);
    /**
     * Tick marks will be displayed below the axis.
     */
    public static final XAxisTickMarksPosition BELOW = new XAxisTickMarksPosition(
            BELOW_VALUE);
    /**
     * Tick marks will be displayed across the axis at the given location.
     */
    public static final XAxisTickMarksPosition ACROSS = new XAxisTickMarksPosition(
            ACROSS_VALUE);
    /**
     * Tick marks will be positioned automatically based on the axis anchor.
     */
    public static final XAxisTickMarksPosition AUTOMATIC = new XAxisTickMarksPosition(
            AUTOMATIC_VALUE);

    private XAxisTickMarksPosition(final int internalValue) {
        super(internalValue);
    }

    @Override
    public String getName() {
        switch (getValue()) {
        case ABOVE_VALUE:
            return XAxisTickMarksPosition.names[2];
        case BELOW_VALUE:
            return XAxisTickMarksPosition.names[1];
        case ACROSS_VALUE:
            return XAxisTickMarksPosition.names[3];
        case AUTOMATIC_VALUE:
            return XAxisTickMarksPosition.names[0];
        default:
            return Integer.toString(getValue());
        }
    }

    @Override
    public boolean equals(final Object value) {
        if (value instanceof XAxisTickMarksPosition) {
            return ((XAxisTickMarksPosition) value).getValue() == getValue();
        }
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    // Converts an encoded chunk to characters, adjusting single-character chunks.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // XORs each character with the key combined with a position-dependent mask.
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
