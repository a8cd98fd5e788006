package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Indicates the position of the X axis title relative to the plot area and the
 * axis.
 */
public final class XAxisTitlePosition extends Enums {
    /**
     * Position the X axis title below the plot area.
     */
    public static final int VAR_BELOW_PLOTAREA = 0;
    /**
     * Position the X axis title above the plot area.
     */
    public static final int VAR_ABOVE_PLOTAREA = 1;
    /**
     * Position the X axis title below the X axis.
     */
    public static final int VAR_BELOW_XAXIS = 2;
    /**
     * Position the X axis title above the X axis.
     */
    public static final int VAR_ABOVE_XAXIS = 3;
    /**
     * Position the X axis title automatically.
     */
    public static final int VAR_AUTOMATIC = 4;
    private static final String[] names;

    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            String name = decode(103, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = name;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\t';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            String name = decode(23, toChars(packed2.substring(pos2, pos2 + chunkLength2)));
            decoded[index++] = name;
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        names = decoded;
    }

    /**
     * Position the X axis title below the plot area.
     */
    public static final XAxisTitlePosition BELOW_PLOTAREA = new XAxisTitlePosition(
            VAR_BELOW_PLOTAREA);
    /**
     * Position the X axis title above the plot area.
     */
    public static final XAxisTitlePosition ABOVE_PLOTAREA = new XAxisTitlePosition(
            VAR_ABOVE_PLOTAREA);
    /**
     * Position the X axis title below the X axis.
     */
    public static final XAxisTitlePosition BELOW_XAXIS = new XAxisTitlePosition(
            VAR_BELOW_XAXIS);
    /**
     * Position the X axis title above the X axis.
     */
    public static final XAxisTitlePosition ABOVE_XAXIS = new XAxisTitlePosition(
            VAR_ABOVE_XAXIS);
    /**
     * Position the X axis title automatically.
     */
    public static final XAxisTitlePosition AUTOMATIC = new XAxisTitlePosition(
            VAR_AUTOMATIC);

    private XAxisTitlePosition(final int internalValue) {
        super(internalValue);
    }

    @Override
    public String getName() {
        switch (getValue()) {
        case VAR_BELOW_PLOTAREA:
            return XAxisTitlePosition.names[0];
        case VAR_ABOVE_PLOTAREA:
            return XAxisTitlePosition.names[1];
        case VAR_BELOW_XAXIS:
            return XAxisTitlePosition.names[4];
        case VAR_ABOVE_XAXIS:
            return XAxisTitlePosition.names[2];
        case VAR_AUTOMATIC:
            return XAxisTitlePosition.names[3];
        default:
            return Integer.toString(getValue());
        }
    }

    @Override
    public boolean equals(final Object value) {
        if (value instanceof XAxisTitlePosition) {
            return ((XAxisTitlePosition) value).getValue() == getValue();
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
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // XORs each character with the key combined with a position-dependent mask.
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
