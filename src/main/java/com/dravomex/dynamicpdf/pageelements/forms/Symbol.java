package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Symbols available for form fields.
 *
 */
public final class Symbol extends Enums {
    static final int checkValue = 0x34;
    static final int circleValue = 0x6c;
    static final int crossValue = 0x38;
    static final int diamondValue = 0x75;
    static final int squareValue = 0x6e;
    static final int starValue = 0x48;

    private static final String[] symbolNames;

    // unpacks the encoded strings; each chunk after the first is preceded by its length
    static {
        String[] names = new String[6];
        java.util.Arrays.fill(names, "");
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            names[index++] = decode(20, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\u0005';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            names[index++] = decode(21, toChars(packed2.substring(pos2, pos2 + chunkLength2)));
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        symbolNames = names;
    }

    /**
     * Check mark symbol.
     */
    public static final Symbol CHECK = new Symbol(checkValue);

    /**
     * Circle symbol.
     */
    public static final Symbol CIRCLE = new Symbol(circleValue);

    /**
     * Cross symbol.
     */
    public static final Symbol CROSS = new Symbol(crossValue);

    /**
     * Diamond symbol.
     */
    public static final Symbol DIAMOND = new Symbol(diamondValue);

    /**
     * Square symbol.
     */
    public static final Symbol SQUARE = new Symbol(squareValue);

    /**
     * Star symbol.
     */
    public static final Symbol STAR = new Symbol(starValue);

    private Symbol(int value) {
        super(value);
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case checkValue:
                return symbolNames[4];
            case crossValue:
                return symbolNames[0];
            case diamondValue:
                return symbolNames[1];
            case squareValue:
                return symbolNames[2];
            case circleValue:
                return symbolNames[3];
            case starValue:
                return symbolNames[5];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Symbol) {
            return ((Symbol) obj).getValue() == getValue();
        }
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
