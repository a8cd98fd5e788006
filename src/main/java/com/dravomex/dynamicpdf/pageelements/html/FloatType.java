package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the wrapping of an element around another element.
 */
public class FloatType extends Enums {

    /**
     * Represents the value Left.
     */
    public static final int VAR_Left = 0;

    /**
     * Represents the value Right.
     */
    public static final int VAR_Right = 1;

    /**
     * Represents the value None.
     */
    public static final int VAR_None = 2;

    /**
     * The element floats to the left of another element.
     */
    public static final FloatType Left = new FloatType(VAR_Left);

    /**
     * The element floats to the right of another element.
     */
    public static final FloatType Right = new FloatType(VAR_Right);

    /**
     * The element does not float.
     */
    public static final FloatType None = new FloatType(VAR_None);

    private static final String[] names = new String[3];

    // The first chunk length is fixed; each later chunk is preceded by its length.
    static {
        java.util.Arrays.fill(names, "");
        int index = 0;
        String s0 = "";
        int len0 = "".length();
        char inc0 = '\u0005';
        int i0 = -1;
        while (!s0.isEmpty()) {
            i0++;
            names[index++] = decodeString(95, toKeyChars(s0.substring(i0, i0 + inc0)));
            if ((i0 += inc0) >= len0) {
                break;
            }
            inc0 = s0.charAt(i0);
        }
    }

    private FloatType(int value) {
        super(value);
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_Left:
                return names[1];

            case VAR_Right:
                return names[0];

            case VAR_None:
                return names[2];

        }

        return String.valueOf(getValue());

    }

    @Override
    public boolean equals(Object value) {
        if (value instanceof FloatType) {
            return ((FloatType) value).getValue() == getValue();
        }

        return false;

    }

    @Override
    public String toString() {
        return getName();

    }

    private static char[] toKeyChars(String s) {
        char[] output = s.toCharArray();
        if (output.length == 1) {
            output[0] = (char) (output[0] ^ 55);
        }
        return output;
    }

    private static String decodeString(int key, char[] input) {
        int k = key;
        char[] output = input;
        int len = output.length;
        for (int i = 0; i < len; i++) {
            switch (i % 7) {
                case 0:
                    k = 102;
                    break;
                case 1:
                    k = 40;
                    break;
                case 2:
                    k = 41;
                    break;
                case 3:
                    k = 95;
                    break;
                case 4:
                    k = 87;
                    break;
                case 5:
                    k = 18;
                    break;
                default:
                    k = 55;
                    break;
            }
            output[i] ^= key ^ k;
        }
        return new String(output).intern();
    }
}
