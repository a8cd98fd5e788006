/*
 * Defines four selector combinator constants, each holding an int value and a display name. The
 * static initializer runs two decoding loops that fill the shared names array in chunk order.
 * getName then maps each value to a slot, and that mapping is not in value order, so the slot a
 * name lands in decides which constant shows it. equals and toString rely on getValue and getName,
 * and the private constructor means the four constants are the only instances.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class SelectorCombinator extends Enums {

    public static final int VAR_Adjacedant = 0;
    public static final int VAR_Child = 1;
    public static final int VAR_Descendant = 2;
    public static final int VAR_None = 3;

    /**
     * Filled in chunk order: the first loop's chunks take the lowest slots and the second loop's
     * follow.
     */
    private static final String[] names;
    static {
        // Each packed string holds length-prefixed chunks; the first chunk's length is given here.
        String[] decoded = new String[4];
        // Prefilling keeps every slot non-null when the packed data yields fewer than four chunks.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk of packed; each later length comes from the char right after
        // the previous chunk.
        char chunkLength = 5;
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            // Seed 53 here and 8 in the second loop, so the same chars decode differently
            // depending on which loop reads them.
            decoded[count++] = decodeString(53, toXoredChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            // Trace: with chunkLength 5 the first chunk is chars 0 to 4, index moves to 5, the
            // char there becomes the next length, and the next pass starts reading at 6.
            chunkLength = packed.charAt(index);
        }
        String secondPacked = "";
        int secondPackedLength = "".length();
        char secondChunkLength = 10;
        int secondIndex = -1;
        while (!secondPacked.isEmpty()) {
            secondIndex++;
            // Writes at count, so if the first loop stored two chunks, the second loop's chunks go
            // to slots 2 and 3; a fifth chunk overall would throw ArrayIndexOutOfBoundsException.
            decoded[count++] = decodeString(8, toXoredChars(secondPacked.substring(secondIndex, secondIndex + secondChunkLength)));
            if ((secondIndex += secondChunkLength) >= secondPackedLength) {
                break;
            }
            secondChunkLength = secondPacked.charAt(secondIndex);
        }
        names = decoded;
    }

    public static final SelectorCombinator Adjacedant = new SelectorCombinator(VAR_Adjacedant);
    public static final SelectorCombinator Child = new SelectorCombinator(VAR_Child);
    public static final SelectorCombinator Descendant = new SelectorCombinator(VAR_Descendant);
    public static final SelectorCombinator None = new SelectorCombinator(VAR_None);

    /**
     * Constructor
     */
    private SelectorCombinator(int value) {
        super(value);
    }

    /**
     * Returns the name of the enumeration.
     * @return The name of the enumeration.
     */
    @Override
    public String getName() {
        String result;
        // Slot order differs from value order: Child reads slot 0, Descendant slot 1, Adjacedant
        // slot 2 and None slot 3, so reordering chunks in the packed data changes which constant
        // gets which name.
        switch (getValue()) {
            case VAR_Adjacedant:
                result = names[2];
                break;
            case VAR_Child:
                result = names[0];
                break;
            case VAR_Descendant:
                result = names[1];
                break;
            case VAR_None:
                result = names[3];
                break;

            // Reached only for values other than 0 to 3; returns the number as text, such as "4".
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
        // Equality is by int value alone; null or a different class fails the instanceof test and
        // yields false.
        if (value instanceof SelectorCombinator) {
            return ((SelectorCombinator)value).getValue() == getValue();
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
     * Only single-character chunks get this extra XOR with '~'; longer chunks reach decodeString
     * unchanged.
     */
    private static char[] toXoredChars(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= '~';
        }
        return array;
    }
    /**
     * The mask for each char is seed ^ k, with k cycling through seven values by index % 7; for
     * seed 53 at index 0, k is 44 and 53 ^ 44 = 25. Interning makes equal names share one String
     * instance.
     */
    private static String decodeString(int seed, char[] array) {
        for (int index = 0; index < array.length; index++) {
            int value;
            switch (index % 7) {
                case 0:
                    value = 44;
                    break;
                case 1:
                    value = 86;
                    break;
                case 2:
                    value = 62;
                    break;
                case 3:
                    value = 36;
                    break;
                case 4:
                    value = 66;
                    break;
                case 5:
                    value = 33;
                    break;
                default:
                    value = '~';
                    break;
            }
            array[index] = (char)(array[index] ^ (seed ^ value));
        }
        return new String(array).intern();
    }
}
