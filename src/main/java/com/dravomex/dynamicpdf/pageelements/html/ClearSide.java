package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines the sides on which floating boxes are cleared.
 */
public class ClearSide extends Enums {

    public static final int VAR_None = 0;
    public static final int VAR_Bottom = 1;
    public static final int VAR_Top = 2;
    public static final int VAR_Both = 3;

    private static final String[] names;
    static {
        // Each packed string holds length-prefixed chunks; the first chunk's length is given here.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 3;
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(48, toXoredChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        String secondPacked = "";
        int secondPackedLength = "".length();
        char secondChunkLength = 4;
        int secondIndex = -1;
        while (!secondPacked.isEmpty()) {
            secondIndex++;
            decoded[count++] = decodeString(80, toXoredChars(secondPacked.substring(secondIndex, secondIndex + secondChunkLength)));
            if ((secondIndex += secondChunkLength) >= secondPackedLength) {
                break;
            }
            secondChunkLength = secondPacked.charAt(secondIndex);
        }
        names = decoded;
    }

    /**
     * The clear property is set to None. Allow floating boxes on all sides.
     */
    public static final ClearSide None = new ClearSide(VAR_None);

    /**
     * Clears floating boxes at the bottom side.
     */
    public static final ClearSide Bottom = new ClearSide(VAR_Bottom);

    /**
     * Clears floating boxes at the top side.
     */
    public static final ClearSide Top = new ClearSide(VAR_Top);

    /**
     * Clears floating boxes at both sides.
     */
    public static final ClearSide Both = new ClearSide(VAR_Both);

    private ClearSide(int value) {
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
            case VAR_None:
                result = names[1];
                break;
            case VAR_Bottom:
                result = names[3];
                break;
            case VAR_Top:
                result = names[0];
                break;
            case VAR_Both:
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
        if (value instanceof ClearSide) {
            return ((ClearSide)value).getValue() == getValue();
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
            array[0] ^= '@';
        }
        return array;
    }
    private static String decodeString(int seed, char[] array) {
        for (int index = 0; index < array.length; index++) {
            int value;
            switch (index % 7) {
                case 0:
                    value = 20;
                    break;
                case 1:
                    value = 72;
                    break;
                case 2:
                    value = 101;
                    break;
                case 3:
                    value = 26;
                    break;
                case 4:
                    value = 126;
                    break;
                case 5:
                    value = 100;
                    break;
                default:
                    value = '@';
                    break;
            }
            array[index] = (char)(array[index] ^ (seed ^ value));
        }
        return new String(array).intern();
    }
}
