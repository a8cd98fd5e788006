package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Type of selector in CSS.
 */
public class SelectorKind extends Enums {

    public static final int VAR_Simple = 0;
    public static final int VAR_Relational = 1;

    private static final String[] names;
    static {
        // The packed string holds length-prefixed chunks; the first chunk's length is given here.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 6;
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(20, toXoredChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        names = decoded;
    }

    /**
     * Specifies simple selector (like H2, P, .classname, etc.).
     */
    public static final SelectorKind Simple = new SelectorKind(VAR_Simple);

    /**
     * Complex selector, can contain combinators and like H2.Class, A, B C, D>E, A, etc.
     */
    public static final SelectorKind Relational = new SelectorKind(VAR_Relational);

    /**
     * Constructor.
     * @param value Enumeration value.
     */
    private SelectorKind(int value) {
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
            case VAR_Simple:
                result = names[0];
                break;
            case VAR_Relational:
                result = names[1];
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
        if (value instanceof SelectorKind) {
            return ((SelectorKind)value).getValue() == getValue();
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
            array[0] ^= '#';
        }
        return array;
    }
    private static String decodeString(int seed, char[] array) {
        for (int index = 0; index < array.length; index++) {
            int value;
            switch (index % 7) {
                case 0:
                    value = 126;
                    break;
                case 1:
                    value = 18;
                    break;
                case 2:
                    value = 119;
                    break;
                case 3:
                    value = 22;
                    break;
                case 4:
                    value = 48;
                    break;
                case 5:
                    value = 35;
                    break;
                default:
                    value = '#';
                    break;
            }
            array[index] = (char)(array[index] ^ (seed ^ value));
        }
        return new String(array).intern();
    }
}
