package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines list marker position mode.
 */
public class ListMarkerPosition extends Enums {

    public static final int VAR_Inside = 0;
    public static final int VAR_Outside = 1;

    private static final String[] names;
    static {
        // The packed string holds length-prefixed chunks; the first chunk's length is given here.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 7;
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(115, toXoredChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        names = decoded;
    }

    public static final ListMarkerPosition Inside = new ListMarkerPosition(VAR_Inside);
    public static final ListMarkerPosition Outside = new ListMarkerPosition(VAR_Outside);

    /**
     * Constructor.
     * @param value Enumeration value.
     */
    private ListMarkerPosition(int value) {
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
            case VAR_Inside:
                result = names[1];
                break;
            case VAR_Outside:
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
        if (value instanceof ListMarkerPosition) {
            return ((ListMarkerPosition)value).getValue() == getValue();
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
            array[0] ^= 'k';
        }
        return array;
    }
    private static String decodeString(int seed, char[] array) {
        for (int index = 0; index < array.length; index++) {
            int value;
            switch (index % 7) {
                case 0:
                    value = 27;
                    break;
                case 1:
                    value = 113;
                    break;
                case 2:
                    value = 2;
                    break;
                case 3:
                    value = 24;
                    break;
                case 4:
                    value = 52;
                    break;
                case 5:
                    value = 79;
                    break;
                default:
                    value = 'k';
                    break;
            }
            array[index] = (char)(array[index] ^ (seed ^ value));
        }
        return new String(array).intern();
    }
}
