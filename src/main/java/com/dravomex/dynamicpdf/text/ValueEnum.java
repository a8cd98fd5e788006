/*
 * Defines a closed set of three values, 0, 1 and 2, each with one shared instance built on Enums,
 * which stores the integer. getName maps each value to an entry of a name table that the static
 * block fills, and toString returns that name. Equality compares only the stored integers.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

final class ValueEnum extends Enums {
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    private static final String[] names;
    /**
     * These instances are created before the static block at the end runs, because static
     * initializers run in textual order. This does no harm, since getName reads names only when it
     * is called.
     */
    public static final ValueEnum ZERO_ITEM = new ValueEnum(0);
    public static final ValueEnum ONE_ITEM = new ValueEnum(1);
    public static final ValueEnum TWO_ITEM = new ValueEnum(2);

    private ValueEnum(int value) {
        super(value);
    }

    @Override // com.dravomex.dynamicpdf.Enums
    public String getName() {
        // Any value outside the table falls back to its decimal text, so 5 would give "5".
        switch (getValue()) {
            case 0:
                return names[0];
            case 1:
                return names[1];
            case 2:
                return names[2];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (obj instanceof ValueEnum) {
            return ((ValueEnum) obj).getValue() == getValue();
        }
        return false;
    }

    public String toString() {
        return getName();
    }

    private static char[] toXorChars(String input) {
        // Only a one-character input is changed, by an XOR with a fixed constant; longer inputs
        // are returned as their plain char array.
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (9 ^ chars[0]);
        }
        return chars;
    }

    // XORs each char with the seed and a key cycling through seven values
    private static String decryptString(int current, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 89;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 95;
                    break;
                default:
                    key = 9;
                    break;
            }
            // Each position is XORed with the seed combined with a key that repeats every seven
            // chars, so running the same pass again gives back the input.
            chars[i] = (char) (chars[i] ^ (current ^ key));
        }
        return new String(chars).intern();
    }

    static {
        // This uses the same segment layout as the font's table: the first piece is 7 chars, each
        // later length is the char after the previous piece, and up to three pieces go into names.
        // Pre-filling keeps every slot non-null.
        String[] strArr = new String[3];
        java.util.Arrays.fill(strArr, "");
        int num = 0;
        String str = "";
        int index = str.length();
        char i = 7;
        int pos = -1;
        while (!str.isEmpty()) {
            pos++;
            strArr[num++] = decryptString(4, toXorChars(str.substring(pos, pos + i)));
            if ((pos += i) >= index) {
                break;
            }
            i = str.charAt(pos);
        }
        names = strArr;
    }
}
