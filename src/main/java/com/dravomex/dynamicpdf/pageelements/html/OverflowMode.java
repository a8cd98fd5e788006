package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines the overflow mode property value.
 */
public class OverflowMode extends Enums {

    public static final int VAR_Visible = 0;
    public static final int VAR_Hidden = 1;
    public static final int VAR_Scroll = 2;

    private static final String[] names;
    static {
        // The packed string holds length-prefixed chunks; the first chunk's length is given here.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 7;
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(30, toXoredChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        names = decoded;
    }

    public static final OverflowMode Visible = new OverflowMode(VAR_Visible);
    public static final OverflowMode Hidden = new OverflowMode(VAR_Hidden);
    public static final OverflowMode Scroll = new OverflowMode(VAR_Scroll);

    /**
     * Constructor
     */
    private OverflowMode(int value) {
        super(value);
    }

    /**
     * Returns the name of the enumeration.
     * @return The name of the enumeration.
     */
    @Override
    public String getName() {
        String result;
        switch (getValue()) {
            case VAR_Visible:
                result = names[0];
                break;
            case VAR_Hidden:
                result = names[1];
                break;
            case VAR_Scroll:
                result = names[2];
                break;

            default:
                result = String.valueOf(getValue());
                break;
        }
        return result;
    }
    /**
     * Indicates whether this instance enumeration is equal to another enumeration.
     * @param value Another enumeration to compare to.
     * @return True if the parameter and this instance are the same enumeration value; otherwise, false.
     */

    @Override
    public boolean equals(Object value) {
        if (value instanceof OverflowMode) {
            return ((OverflowMode)value).getValue() == getValue();
        }
        else {
            return false;
        }
    }

    /**
     * Returns a String representing this instance.
     * @return The name of the enumeration.
     */
    @Override
    public String toString() {
        return getName();
    }

    private static char[] toXoredChars(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= '(';
        }
        return array;
    }
    private static String decodeString(int seed, char[] array) {
        for (int index = 0; index < array.length; index++) {
            int value;
            switch (index % 7) {
                case 0:
                    value = 30;
                    break;
                case 1:
                    value = 34;
                    break;
                case 2:
                    value = 125;
                    break;
                case 3:
                    value = 3;
                    break;
                case 4:
                    value = 3;
                    break;
                case 5:
                    value = 26;
                    break;
                default:
                    value = '(';
                    break;
            }
            array[index] = (char)(array[index] ^ (seed ^ value));
        }
        return new String(array).intern();
    }
}
