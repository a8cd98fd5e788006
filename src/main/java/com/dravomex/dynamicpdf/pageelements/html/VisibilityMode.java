package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines value of VisibilityMode CSS property.
 */
public class VisibilityMode extends Enums {

    public static final int VAR_Visible = 0;
    public static final int VAR_Hidden = 1;
    public static final int VAR_Collapse = 2;

    private static final String[] names;
    static {
        // The packed string holds length-prefixed chunks; the first chunk's length is given here.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 8;
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(121, toXoredChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        names = decoded;
    }

    /**
     * Makes the element visible.
     */
    public static final VisibilityMode Visible = new VisibilityMode(VAR_Visible);

    /**
     * Makes the element invisible (but still take up space in the layout).
     */
    public static final VisibilityMode Hidden = new VisibilityMode(VAR_Hidden);

    /**
     * Hides a table column or row, allowing text to flow around it. Identical to Hidden if used on other elements.
     */
    public static final VisibilityMode Collapse = new VisibilityMode(VAR_Collapse);

    private VisibilityMode(int value) {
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
                result = names[2];
                break;
            case VAR_Hidden:
                result = names[1];
                break;
            case VAR_Collapse:
                result = names[0];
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
        if (value instanceof VisibilityMode) {
            return ((VisibilityMode)value).getValue() == getValue();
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
            array[0] ^= ':';
        }
        return array;
    }
    private static String decodeString(int seed, char[] array) {
        for (int index = 0; index < array.length; index++) {
            int value;
            switch (index % 7) {
                case 0:
                    value = 125;
                    break;
                case 1:
                    value = 63;
                    break;
                case 2:
                    value = 15;
                    break;
                case 3:
                    value = 55;
                    break;
                case 4:
                    value = 79;
                    break;
                case 5:
                    value = 119;
                    break;
                default:
                    value = ':';
                    break;
            }
            array[index] = (char)(array[index] ^ (seed ^ value));
        }
        return new String(array).intern();
    }
}
