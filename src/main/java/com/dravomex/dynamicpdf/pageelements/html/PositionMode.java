/*
 * Defines the four position modes as fixed constants, each holding an int value and a display
 * name. A static initializer decodes packed strings into the private names array once, when the
 * class is initialized. getName picks a slot of that array by the constant's value, and toString
 * and equals build on getValue and getName. Because the constructor is private, the only instances
 * are the four public constants.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines position mode property value.
 */
public class PositionMode extends Enums {

    public static final int VAR_Static = 0;
    public static final int VAR_Relative = 1;
    public static final int VAR_Absolute = 2;
    public static final int VAR_Fixed = 3;

    /**
     * Four slots, one per mode, filled by the static initializer below; getName reads slot n for
     * value n.
     */
    private static final String[] names;
    static {
        // Each packed string holds length-prefixed chunks; the first chunk's length is given here.
        String[] decoded = new String[4];
        // Prefilling keeps every slot non-null when the packed data yields fewer than four chunks.
        java.util.Arrays.fill(decoded, "");
        // Shared write position for both decoding loops, so the second loop continues where the
        // first stopped; more than four chunks in total would overflow the array.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 6;
        // Starts at -1 because each pass increments before reading: with chunkLength 6 the first
        // chunk is chars 0 to 5, index then lands on 6, whose char gives the next chunk's length,
        // and the next pass begins at 7.
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(13, toXoredChars(packed.substring(index, index + chunkLength)));
            // Stops once the index reaches or passes the end, so the last chunk needs no length
            // char after it.
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        // Second packed source, decoded with its own seed and first chunk length but appended to
        // the same names array.
        String secondPacked = "";
        int secondPackedLength = "".length();
        char secondChunkLength = 8;
        int secondIndex = -1;
        while (!secondPacked.isEmpty()) {
            secondIndex++;
            decoded[count++] = decodeString(95, toXoredChars(secondPacked.substring(secondIndex, secondIndex + secondChunkLength)));
            if ((secondIndex += secondChunkLength) >= secondPackedLength) {
                break;
            }
            secondChunkLength = secondPacked.charAt(secondIndex);
        }
        names = decoded;
    }

    public static final PositionMode Static = new PositionMode(PositionMode.VAR_Static);
    public static final PositionMode Relative = new PositionMode(PositionMode.VAR_Relative);
    public static final PositionMode Absolute = new PositionMode(PositionMode.VAR_Absolute);
    public static final PositionMode Fixed = new PositionMode(PositionMode.VAR_Fixed);

    /**
     * Constructor.
     * @param value Enumeration value.
     */
    private PositionMode(int value) {
        super(value);
    }

    /**
     * Returns the name of the enumeration.
     * @return The name of the enumeration.
     */
    @Override
    public String getName() {
        String result;
        // Values outside 0 to 3 fall to the default and come back as their decimal text, for
        // example 5 gives "5".
        switch (getValue()) {
            case VAR_Static:
                result = names[0];
                break;
            case VAR_Relative:
                result = names[1];
                break;
            case VAR_Absolute:
                result = names[2];
                break;
            case VAR_Fixed:
                result = names[3];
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
        // Compares only the int value, so any two PositionMode objects with the same value are
        // equal; null and other types give false because instanceof fails.
        if (value instanceof PositionMode) {
            return ((PositionMode)value).getValue() == getValue();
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

    /**
     * Only one-character chunks get this extra XOR with 'X'; longer chunks reach decodeString
     * unchanged.
     */
    private static char[] toXoredChars(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= 'X';
        }
        return array;
    }
    /**
     * Each char is XORed with seed ^ k, where k cycles through seven values by index % 7; for seed
     * 13 at index 9, 9 % 7 = 2 picks 95, and 13 ^ 95 = 82 is the mask. Interning makes equal names
     * share one String instance.
     */
    private static String decodeString(int seed, char[] array) {
        for (int index = 0; index < array.length; index++) {
            int value;
            switch (index % 7) {
                case 0:
                    value = 98;
                    break;
                case 1:
                    value = 44;
                    break;
                case 2:
                    value = 95;
                    break;
                case 3:
                    value = 107;
                    break;
                case 4:
                    value = 38;
                    break;
                case 5:
                    value = 104;
                    break;
                default:
                    value = 'X';
                    break;
            }
            array[index] = (char)(array[index] ^ (seed ^ value));
        }
        return new String(array).intern();
    }
}
