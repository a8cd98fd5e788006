package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Denotes the property from which element offset is calculated.
 */
public class OffsetType extends Enums {

    /**
     * No offset defined.
     */
    public static final int VAR_NoOffset = 0;

    /**
     * Offset calculated from Left property, if that property is set (i.e. when Left property is set), otherwise from Right property.
     */
    public static final int VAR_Horizontal = 1;

    /**
     *  Offset calculated from Top property, if that property is set (i.e. when Top property is set), otherwise from Bottom property.
     */
    public static final int VAR_Vertical = 2;

    /**
     * Offset calculated from Left and Top properties.
     */
    public static final int VAR_Both = 3;

    private static final String[] names;
    static {
        // Each packed string holds length-prefixed chunks; the first chunk's length is given here.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 8;
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(40, toXoredChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        String secondPacked = "";
        int secondPackedLength = "".length();
        char secondChunkLength = 10;
        int secondIndex = -1;
        while (!secondPacked.isEmpty()) {
            secondIndex++;
            decoded[count++] = decodeString(88, toXoredChars(secondPacked.substring(secondIndex, secondIndex + secondChunkLength)));
            if ((secondIndex += secondChunkLength) >= secondPackedLength) {
                break;
            }
            secondChunkLength = secondPacked.charAt(secondIndex);
        }
        names = decoded;
    }

    /**
     * No offset defined.
     */
    public static final OffsetType NoOffset = new OffsetType(VAR_NoOffset);

    /**
     * Offset calculated from Left property, if that property is set (i.e. when Left property is set), otherwise from Right property.
     */
    public static final OffsetType Horizontal = new OffsetType(VAR_Horizontal);

    /**
     *  Offset calculated from Top property, if that property is set (i.e. when Top property is set), otherwise from Bottom property.
     */
    public static final OffsetType Vertical = new OffsetType(VAR_Vertical);

    /**
     * Offset calculated from Left and Top properties.
     */
    public static final OffsetType Both = new OffsetType(VAR_Both);

    /**
     * Constructor.
     * @param value Enumeration value.
     */
    private OffsetType(int value) {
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
            case VAR_NoOffset:
                result = names[0];
                break;
            case VAR_Horizontal:
                result = names[2];
                break;
            case VAR_Vertical:
                result = names[3];
                break;
            case VAR_Both:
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
        if (value instanceof OffsetType) {
            return ((OffsetType)value).getValue() == getValue();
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
            array[0] ^= '-';
        }
        return array;
    }
    private static String decodeString(int seed, char[] array) {
        for (int index = 0; index < array.length; index++) {
            int value;
            switch (index % 7) {
                case 0:
                    value = 54;
                    break;
                case 1:
                    value = 45;
                    break;
                case 2:
                    value = 34;
                    break;
                case 3:
                    value = 68;
                    break;
                case 4:
                    value = 31;
                    break;
                case 5:
                    value = 27;
                    break;
                default:
                    value = '-';
                    break;
            }
            array[index] = (char)(array[index] ^ (seed ^ value));
        }
        return new String(array).intern();
    }
}
